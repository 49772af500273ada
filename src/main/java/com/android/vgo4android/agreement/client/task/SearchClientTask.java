/*
 * Fetches the search page and parses a successful response with ContentListAgreementParseListener,
 * the parser ColumnContentClientTask also uses. Search results therefore come back as the same
 * AgreementContentItem list. The status parseXML returns replaces the download status before the
 * OnSearchClientTaskGotDataListener is told.
 */
package com.android.vgo4android.agreement.client.task;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.ClientStatus;
import com.android.vgo4android.agreement.client.listener.OnSearchClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.parse.ContentListAgreementParseListener;

import java.io.File;
import java.util.List;

public class SearchClientTask extends AgreementClientTask {

	private static final String PAGE_SEARCH = "search";

	@Override
	protected String selfGetUrl() {
		return String.format("%s%s%s", getApiPath(), PAGE_SEARCH, getExt());
	}

	@Override
	protected void selfDealWithResponse(File cacheFile, int client_status, Object listener) {
		
		if (client_status == ClientStatus.CLIENT_SUCCESS) {
			ContentListAgreementParseListener parseListener = new ContentListAgreementParseListener();
			client_status = parseXML(cacheFile, client_status, parseListener);
		}
		if (listener != null) {
			((OnSearchClientTaskGotDataListener) listener).onGotData(this, client_status);
		}

	}
	
	/**
	 * Reads the base task's stored data through an unchecked list cast, so element types are
	 * checked only when items are used.
	 */
	public List<AgreementContentItem> getContentItemList(){
		return (List<AgreementContentItem>) getAgreementData();
	}
	
}
