/*
 * Callback interface that receives a finished UpgradeClientTask and its integer return code.
 */
package com.android.vgo4android.agreement.client.listener;

import com.android.vgo4android.agreement.client.task.UpgradeClientTask;

public interface OnUpgradeClientTaskGotDataListener {
	public void onGotData(UpgradeClientTask task, int iRetCode);
}
