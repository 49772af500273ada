/*
 * Callback interface that receives a finished ContentDetailClientTask together with its integer
 * return code.
 */
package com.android.vgo4android.agreement.client.listener;

import com.android.vgo4android.agreement.client.task.ContentDetailClientTask;

public interface OnContentDetailClientTaskGotDataListener {
	public void onGotData(ContentDetailClientTask task, int iRetCode);
}
