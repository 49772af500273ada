/*
 * Callback interface that receives a finished VideoUrlClientTask and its integer return code.
 */
package com.android.vgo4android.agreement.client.listener;

import com.android.vgo4android.agreement.client.task.VideoUrlClientTask;

public interface OnVideoUrlClientTaskGotDataListener {
	public void onGotData(VideoUrlClientTask task, int iRetCode);
}
