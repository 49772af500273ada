package com.android.vgo4android.agreement.client.task;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.ClientStatus;
import com.android.vgo4android.agreement.client.listener.OnContentDetailClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.parse.ContentDetailAgreementParseListener;

import java.io.File;
import java.util.List;

/**
 * Fetches the detail of one content item, read back through getContentDetailData.
 */
public class ContentDetailClientTask extends AgreementClientTask {

	private static final String PAGE_CONTENT_DETAIL = "getMovInfo";

	@Override
	protected String selfGetUrl() {
		// The API path, page name and extension are joined with no separator between them.
		return String.format("%s%s%s", getApiPath(), PAGE_CONTENT_DETAIL, this.getExt());
	}

	@Override
	protected void selfDealWithResponse(File cacheFile, int client_status,
			Object listener) {
		// Parsing runs only on status 0. A parse failure replaces the status the listener
		// receives.
		if (client_status == ClientStatus.CLIENT_SUCCESS) {
			ContentDetailAgreementParseListener parseListener = new ContentDetailAgreementParseListener();
			client_status = parseXML(cacheFile, client_status, parseListener);
		}
		// The listener must implement OnContentDetailClientTaskGotDataListener, or this cast
		// throws ClassCastException.
		if (listener != null) {
			((OnContentDetailClientTaskGotDataListener) listener).onGotData(this,
					client_status);
		}
	}

	/**
	 * There is no success check and no caching, so each call re-reads the base-class data. The
	 * cast throws ClassCastException if that data is not a ContentDetail.
	 */
	public ContentDetail getContentDetailData() {
		return (ContentDetail) getAgreementData();
	}

	public static class ContentDetail {
		private String contentId;
		private String sName;
		private String sCategory;
		private String cpId;
		private String cpName;
		private String movLength;
		private String language;
		private String issue;
		private String sDescription;
		/**
		 * This is an int here but a String in AgreementContentItem. A missing value reads as 0,
		 * not null.
		 */
		private int movDetailType;
		private String photoUrl;
		/**
		 * This stays null until setFileList is called, because no empty list is assigned by
		 * default.
		 */
		private List<ContentFile> list_file;

		/**
		 * @return the contentId
		 */
		public String getContentId() {
			return contentId;
		}

		/**
		 * @param contentId
		 *            the contentId to set
		 */
		public void setContentId(String contentId) {
			this.contentId = contentId;
		}

		/**
		 * @return the sName
		 */
		public String getName() {
			return sName;
		}

		/**
		 * @param sName
		 *            the sName to set
		 */
		public void setName(String sName) {
			this.sName = sName;
		}

		/**
		 * @return the sCategory
		 */
		public String getCategory() {
			return sCategory;
		}

		/**
		 * @param sCategory
		 *            the sCategory to set
		 */
		public void setCategory(String sCategory) {
			this.sCategory = sCategory;
		}

		/**
		 * @return the cpId
		 */
		public String getCpId() {
			return cpId;
		}

		/**
		 * @param cpId
		 *            the cpId to set
		 */
		public void setCpId(String cpId) {
			this.cpId = cpId;
		}

		/**
		 * @return the cpName
		 */
		public String getCpName() {
			return cpName;
		}

		/**
		 * @param cpName
		 *            the cpName to set
		 */
		public void setCpName(String cpName) {
			this.cpName = cpName;
		}

		/**
		 * @return the movLength
		 */
		public String getMovLength() {
			return movLength;
		}

		/**
		 * @param movLength
		 *            the movLength to set
		 */
		public void setMovLength(String movLength) {
			this.movLength = movLength;
		}

		/**
		 * @return the language
		 */
		public String getLanguage() {
			return language;
		}

		/**
		 * @param language
		 *            the language to set
		 */
		public void setLanguage(String language) {
			this.language = language;
		}

		/**
		 * @return the issue
		 */
		public String getIssue() {
			return issue;
		}

		/**
		 * @param issue
		 *            the issue to set
		 */
		public void setIssue(String issue) {
			this.issue = issue;
		}

		/**
		 * @return the sDescription
		 */
		public String getDescription() {
			return sDescription;
		}

		/**
		 * @param sDescription
		 *            the sDescription to set
		 */
		public void setDescription(String sDescription) {
			this.sDescription = sDescription;
		}

		/**
		 * @return the movDetailType
		 */
		public int getMovDetailType() {
			return movDetailType;
		}

		/**
		 * @param movDetailType
		 *            the movDetailType to set
		 */
		public void setMovDetailType(int movDetailType) {
			this.movDetailType = movDetailType;
		}

		/**
		 * @return the photoUrl
		 */
		public String getPhotoUrl() {
			return photoUrl;
		}

		/**
		 * @param photoUrl
		 *            the photoUrl to set
		 */
		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}

		/**
		 * @return the list_file
		 */
		public List<ContentFile> getFileList() {
			return list_file;
		}

		/**
		 * @param list_file
		 *            the list_file to set
		 */
		public void setFileList(List<ContentFile> list_file) {
			this.list_file = list_file;
		}

	}

	/**
	 * One file of a content item. The price is a double, so sums and equality tests are subject to
	 * binary rounding. totalSize is a long, so sizes past the int range fit.
	 */
	public static class ContentFile {
		private int iType;
		private double dPrice;
		private long totalSize;
		private String jiName;
		private String playUrl;
		private String downLoadUrl;
		private String fileSourceId;
		private String sMD5;
		public int getType() {
			return iType;
		}
		public void setType(int iType) {
			this.iType = iType;
		}
		public double getPrice() {
			return dPrice;
		}
		public void setPrice(double dPrice) {
			this.dPrice = dPrice;
		}
		public long getTotalSize() {
			return totalSize;
		}
		public void setTotalSize(long totalSize) {
			this.totalSize = totalSize;
		}
		public String getJiName() {
			return jiName;
		}
		public void setJiName(String jiName) {
			this.jiName = jiName;
		}
		public String getPlayUrl() {
			return playUrl;
		}
		public void setPlayUrl(String playUrl) {
			this.playUrl = playUrl;
		}
		public String getDownLoadUrl() {
			return downLoadUrl;
		}
		public void setDownLoadUrl(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}
		public String getFileSourceId() {
			return fileSourceId;
		}
		public void setFileSourceId(String fileSourceId) {
			this.fileSourceId = fileSourceId;
		}
		public String getMd5() {
			return sMD5;
		}
		public void setMd5(String sMD5) {
			this.sMD5 = sMD5;
		}
	
		
	}

}
