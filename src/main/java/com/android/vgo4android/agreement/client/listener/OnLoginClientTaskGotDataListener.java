/*
 * Callback interface that receives a finished LoginClientTask and its integer return code.
 */
package com.android.vgo4android.agreement.client.listener;

import com.android.vgo4android.agreement.client.task.LoginClientTask;

public interface OnLoginClientTaskGotDataListener {
	public void onGotData(LoginClientTask task, int iRetCode);
}
