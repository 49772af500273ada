/*
 * Serializable cache record for the full details of one piece of content. It holds text fields for
 * its IDs, name, category, provider, length, language, release time, description and poster image,
 * an integer content type, and a list of ContentFileData records. Each of those file records
 * carries its own VideoUrlItem with the play, download and source URLs. Every getter returns the
 * stored value as it is, so a field that was never set reads back as null, or as 0 for the content
 * type.
 */
package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

import java.util.List;

public class ContentDetailData extends BaseCacheObject {
	private static final long serialVersionUID = -8000895285316884880L;

	/**
	 * Integer content type. It is 0 until setContentType is called, and no range is checked here.
	 */
	private int iContentType;

	// 视频ID
	private String sContentID;

	// 视频名称
	private String sName;

	// 主类型ID
	private String sCategory;

	// 视频制作商
	private String sCpName;

	// 视频制作商ID
	private String sCpID;

	// 视频时长
	private String sMovieLength;

	// 语言
	private String sLanguage;

	// 发行时间
	private String sIssueTime;

	// 描述
	private String sDescripttion;

	// 海报图片地址
	private String sPhotoUrl;

	/**
	 * File records for this content, one ContentFileData each. The list passed to setFiles is kept
	 * by reference, so later changes to that list show here.
	 */
	private List<ContentFileData> list_file;

	public void setContentID(String sContentID) {
		this.sContentID = sContentID;
	}

	public String getContentID() {
		return this.sContentID;
	}

	public void setName(String sName) {
		this.sName = sName;
	}

	public String getName() {
		return this.sName;
	}

	public void setCategory(String sCategory) {
		this.sCategory = sCategory;
	}

	public String getCategory() {
		return this.sCategory;
	}

	public void setCpName(String sCpName) {
		this.sCpName = sCpName;
	}

	public String getCpName() {
		return this.sCpName;
	}

	public void setCpID(String sCpID) {
		this.sCpID = sCpID;
	}

	public String getCpID() {
		return this.sCpID;
	}

	public void setMovieLength(String sMovieLength) {
		this.sMovieLength = sMovieLength;
	}

	public String getMovieLength() {
		return this.sMovieLength;
	}

	public void setLanguage(String sLanguage) {
		this.sLanguage = sLanguage;
	}

	public String getLanguage() {
		return this.sLanguage;
	}

	public void setIssueTime(String sIssueTime) {
		this.sIssueTime = sIssueTime;
	}

	public String getIssueTime() {
		return this.sIssueTime;
	}

	/**
	 * Writes the field spelled sDescripttion; this setter and getDescription are the only way to
	 * reach it.
	 */
	public void setDescription(String sDescripttion) {
		this.sDescripttion = sDescripttion;
	}

	public String getDescription() {
		return this.sDescripttion;
	}

	public void setContentType(int iContentType) {
		this.iContentType = iContentType;
	}

	public int getContentType() {
		return this.iContentType;
	}

	public void setPhotoUrl(String sPhotoUrl) {
		this.sPhotoUrl = sPhotoUrl;
	}

	public String getPhotoUrl() {
		return this.sPhotoUrl;
	}

	public void setFiles(List<ContentFileData> list_file) {
		this.list_file = list_file;
	}

	/**
	 * Returns null if setFiles was never called, so callers that loop over the files must check
	 * for that first.
	 */
	public List<ContentFileData> getFiles() {
		return this.list_file;
	}
}
