/*
 * Callback interface that receives a finished SearchClientTask and its integer return code.
 */
package com.android.vgo4android.agreement.client.listener;

import com.android.vgo4android.agreement.client.task.SearchClientTask;

public interface OnSearchClientTaskGotDataListener {
	public void onGotData(SearchClientTask task, int iRetCode);
}
