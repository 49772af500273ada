/*
 * Callback interface that receives a finished RecommendClientTask together with its integer return
 * code.
 */
package com.android.vgo4android.agreement.client.listener;

import com.android.vgo4android.agreement.client.task.RecommendClientTask;

public interface OnRecommendClientTaskGotDataListener {
	public void onGotData(RecommendClientTask task, int iRetCode);
}
