/*
 * Callback interface that receives a finished PhoneNoClientTask and its integer return code.
 */
package com.android.vgo4android.agreement.client.listener;

import com.android.vgo4android.agreement.client.task.PhoneNoClientTask;

public interface OnPhoneNoClientTaskGotDataListener {
	public void onGotData(PhoneNoClientTask task, int iRetCode);
}
