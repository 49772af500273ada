/*
 * Callback interface that receives a finished ColumnContentClientTask together with its integer
 * return code.
 */
package com.android.vgo4android.agreement.client.listener;

import com.android.vgo4android.agreement.client.task.ColumnContentClientTask;

public interface OnColumnContentClientTaskGotDataListener {
	public void onGotData(ColumnContentClientTask task, int iRetCode);
}
