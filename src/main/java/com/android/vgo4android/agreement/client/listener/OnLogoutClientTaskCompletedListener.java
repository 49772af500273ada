/*
 * Callback interface that receives a LogoutClientTask and an integer return code through
 * onGotData.
 */
package com.android.vgo4android.agreement.client.listener;

import com.android.vgo4android.agreement.client.task.LogoutClientTask;

public interface OnLogoutClientTaskCompletedListener {
	public void onGotData(LogoutClientTask task, int iRetCode);
}
