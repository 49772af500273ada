/*
 * Fetches the getMovInfoListBySectId page and parses a successful response with
 * ContentListAgreementParseListener. SearchClientTask uses the same parser, so both tasks expose
 * their result as a list of AgreementContentItem. The listener passed in has to be an
 * OnColumnContentClientTaskGotDataListener, or the cast before onGotData throws
 * ClassCastException.
 */
package com.android.vgo4android.agreement.client.task;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.ClientStatus;
import com.android.vgo4android.agreement.client.listener.OnColumnContentClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.parse.ContentListAgreementParseListener;

import java.io.File;
import java.util.List;

public class ColumnContentClientTask extends AgreementClientTask {

	private static final String PAGE_COLUMN_LIST = "getMovInfoListBySectId";

	@Override
	protected String selfGetUrl() {
		return String.format("%s%s%s", getApiPath(), PAGE_COLUMN_LIST, getExt());
	}

	@Override
	protected void selfDealWithResponse(File cacheFile, int client_status,
			Object listener) {
		if (client_status == ClientStatus.CLIENT_SUCCESS) {
			ContentListAgreementParseListener parseListener = new ContentListAgreementParseListener();
			client_status = parseXML(cacheFile, client_status, parseListener);
		}
		if (listener != null) {
			((OnColumnContentClientTaskGotDataListener) listener).onGotData(this,
					client_status);
		}

	}
	
	/**
	 * Returns whatever getAgreementData holds, cast without checking element types; a null result
	 * passes through.
	 */
	public List<AgreementContentItem> getContentItemList(){
		return (List<AgreementContentItem>) getAgreementData();
	}
	
}
