/*
 * Fetches the home page recommendations and hands them back grouped. The request address comes
 * from selfGetUrl. selfDealWithResponse parses the cached reply with a
 * RecommendAgreementParseListener only on CLIENT_SUCCESS and passes the resulting status to an
 * OnRecommendClientTaskGotDataListener. Each RecommendData holds one group's id, name and list of
 * RecommendDataItem entries, read back through getRecommendDataList.
 */
package com.android.vgo4android.agreement.client.task;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.ClientStatus;
import com.android.vgo4android.agreement.client.listener.OnRecommendClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.parse.RecommendAgreementParseListener;

import java.io.File;
import java.util.List;

/**
 * Fetches the home page recommendations, one RecommendData per group, read back through
 * getRecommendDataList.
 */
public class RecommendClientTask extends AgreementClientTask {

	private static final String PAGE_RECOMMEND = "searchRecommend";

	@Override
	protected String selfGetUrl() {
		// The info path, page name and extension are joined as they are, with no separator added
		// between them.
		return String.format("%s%s%s", getInfoPath(), PAGE_RECOMMEND, getExt());
	}

	@Override
	protected void selfDealWithResponse(File cacheFile, int client_status,
			Object listener) {
		if (client_status == ClientStatus.CLIENT_SUCCESS) {
			RecommendAgreementParseListener parseListener = new RecommendAgreementParseListener();
			// The status from parseXML replaces the incoming one, so the listener sees parse
			// failures as well as network ones.
			client_status = parseXML(cacheFile, client_status, parseListener);
		}
		// A listener that does not implement OnRecommendClientTaskGotDataListener makes this cast
		// throw ClassCastException.
		if (listener != null) {
			((OnRecommendClientTaskGotDataListener) listener).onGotData(this,
					client_status);
		}
	}

	/**
	 * The cast is unchecked, so a list holding other element types passes here and fails only when
	 * an element is read as RecommendData.
	 */
	@SuppressWarnings("unchecked")
	public List<RecommendData> getRecommendDataList() {
		return (List<RecommendData>) getAgreementData();
	}

	/**
	 * One group of recommendations, from the id and groupName attributes of a group element.
	 */
	public static class RecommendData {
		private String id;
		private String groupName;
		/**
		 * Null until setRecommendDataItem is called; the setter keeps the caller's list itself,
		 * not a copy.
		 */
		private List<RecommendDataItem> recommendDataItem;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getGroupName() {
			return groupName;
		}
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}
		public List<RecommendDataItem> getRecommendDataItem() {
			return recommendDataItem;
		}
		public void setRecommendDataItem(List<RecommendDataItem> recommendDataItem) {
			this.recommendDataItem = recommendDataItem;
		}
	}

	/**
	 * One item element of a group. Every value is kept as the parser's trimmed string; the
	 * fields it shares with a content list item come from AgreementContentItem.
	 */
	public static class RecommendDataItem extends AgreementContentItem {
		/**
		 * The item's own id, separate from the id of the group that holds it.
		 */
		private String id;
		private String web;
		private String play;
		private String iconUrl;
		private String provider;
		private String detailUrl;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setWeb(String web) {
			this.web = web;
		}
		public String getPlay() {
			return play;
		}
		public void setPlay(String play) {
			this.play = play;
		}
		public String getIconUrl() {
			return iconUrl;
		}
		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}
		public String getProvider() {
			return provider;
		}
		public void setProvider(String provider) {
			this.provider = provider;
		}
		public void setDetailUrl(String detailUrl) {
			this.detailUrl = detailUrl;
		}
	}
}
