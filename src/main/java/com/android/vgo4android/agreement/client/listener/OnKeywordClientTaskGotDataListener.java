/*
 * Callback interface that receives a finished KeywordClientTask and its integer return code.
 */
package com.android.vgo4android.agreement.client.listener;

import com.android.vgo4android.agreement.client.task.KeywordClientTask;

public interface OnKeywordClientTaskGotDataListener {
	public void onGotData(KeywordClientTask task, int iRetCode);
}
