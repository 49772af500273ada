/*
 * Serializable cache record for one entry shown in a list: content ID, two title lines, icon,
 * category, provider ID, play URL, video ID and an integer content type. RecommendContentGroup
 * gathers these in its item list, and ContentItemList wraps another list of them. Getters return
 * the stored values unchanged, so unset strings read back as null and the type reads 0.
 */
package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

/**
 * <p>
 * Title:ContentItem
 * </p>
 * <p>
 * Description: 推荐数据
 * </p>
 */
public class ContentItem extends BaseCacheObject {
	private static final long serialVersionUID = 3591140806187314878L;

	/**
	 * Integer content type, 0 by default, with no range check.
	 */
	private int iContentType;

	private String sContentID;

	private String sTitle1;
	
	private String sTitle2;

	private String sIcon;

	private String sCategory;

	private String sCpID;

	/**
	 * A single play URL string, unlike ContentFileData, which holds its URLs in a VideoUrlItem.
	 */
	private String sPlayURL;
	
	private String sVideoID;

	public void setContentID(String sContentID) {
		this.sContentID = sContentID;
	}

	public String getContentID() {
		return this.sContentID;
	}

	/**
	 * Both title setters take a parameter named sTitle; this one writes sTitle1 and setTitle2
	 * writes sTitle2.
	 */
	public void setTitle1(String sTitle) {
		this.sTitle1 = sTitle;
	}

	public String getTitle1() {
		return this.sTitle1;
	}
	
	public void setTitle2(String sTitle) {
		this.sTitle2 = sTitle;
	}

	public String getTitle2() {
		return this.sTitle2;
	}

	public void setIcon(String sIcon) {
		this.sIcon = sIcon;
	}

	public String getIcon() {
		return this.sIcon;
	}

	public void setCategory(String sCategory) {
		this.sCategory = sCategory;
	}

	public String getCategory() {
		return this.sCategory;
	}

	public void setCpID(String sCpId) {
		this.sCpID = sCpId;
	}

	public String getCpID() {
		return this.sCpID;
	}

	public void setPlayURL(String sPlayURL) {
		this.sPlayURL = sPlayURL;
	}

	public String getPlayURL() {
		return this.sPlayURL;
	}

	public void setVideoID(String sVideoID) {
		this.sVideoID = sVideoID;
	}

	public String getVideoID() {
		return this.sVideoID;
	}

	public void setContentType(int iContentType) {
		this.iContentType = iContentType;
	}

	public int getContentType() {
		return this.iContentType;
	}
}
