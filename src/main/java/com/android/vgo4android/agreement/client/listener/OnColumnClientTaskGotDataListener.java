/*
 * Callback interface that receives a finished ColumnClientTask and its integer return code.
 */
package com.android.vgo4android.agreement.client.listener;

import com.android.vgo4android.agreement.client.task.ColumnClientTask;

public interface OnColumnClientTaskGotDataListener {
	public void onGotData(ColumnClientTask task, int iRetCode);
}
