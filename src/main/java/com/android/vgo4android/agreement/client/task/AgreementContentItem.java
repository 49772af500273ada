/*
 * Holds one entry of a content list as plain strings. Each field has a getter and setter pair with
 * no checks, so every field is null until set. ColumnContentClientTask and SearchClientTask return
 * their parsed results as lists typed with this class.
 */
package com.android.vgo4android.agreement.client.task;

public class AgreementContentItem {

	private String contentId;
	private String sName;	//名称
	private String sType;	//类型
	private String sCategory;	//分类
	private String sSource;	//来源
	private String sLength;//长度
	private String sArea;	//地区
	private String sIssue;
	private String sLanguage;//语言
	private String photoUrl;	//图片路径
	private String sFiles;
	private String cpId;
	private String pubPlayPath;
	private String movDetailType;
	private String huiJuVideoId;
	private String createDate;
	
	
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	/**
	 * Accessors drop the s prefix of the field names, so getName reads sName, getType reads sType
	 * and so on, and callers never see the prefixed names.
	 */
	public String getName() {
		return sName;
	}
	public void setName(String sName) {
		this.sName = sName;
	}
	public String getType() {
		return sType;
	}
	public void setType(String sType) {
		this.sType = sType;
	}
	public String getCategory() {
		return sCategory;
	}
	public void setCategory(String sCategory) {
		this.sCategory = sCategory;
	}
	public String getSource() {
		return sSource;
	}
	public void setSource(String sSource) {
		this.sSource = sSource;
	}
	public String getLength() {
		return sLength;
	}
	public void setLength(String sLength) {
		this.sLength = sLength;
	}
	public String getArea() {
		return sArea;
	}
	public void setArea(String sArea) {
		this.sArea = sArea;
	}
	public String getIssue() {
		return sIssue;
	}
	public void setIssue(String sIssue) {
		this.sIssue = sIssue;
	}
	public String getLanguage() {
		return sLanguage;
	}
	public void setLanguage(String sLanguage) {
		this.sLanguage = sLanguage;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getFiles() {
		return sFiles;
	}
	public void setFiles(String sFiles) {
		this.sFiles = sFiles;
	}
	public String getCpId() {
		return cpId;
	}
	public void setCpId(String cpId) {
		this.cpId = cpId;
	}
	public String getPubPlayPath() {
		return pubPlayPath;
	}
	public void setPubPlayPath(String pubPlayPath) {
		this.pubPlayPath = pubPlayPath;
	}
	/**
	 * movDetailType is a String here, while ContentDetailClientTask.ContentDetail keeps a field of
	 * the same name as an int, so values moved between the two need conversion.
	 */
	public String getMovDetailType() {
		return movDetailType;
	}
	public void setMovDetailType(String movDetailType) {
		this.movDetailType = movDetailType;
	}
	public String getHuiJuVideoId() {
		return huiJuVideoId;
	}
	public void setHuiJuVideoId(String huiJuVideoId) {
		this.huiJuVideoId = huiJuVideoId;
	}
	/**
	 * createDate and sLength are strings too, so sorting or arithmetic on them needs parsing
	 * first. No setter enforces any format.
	 */
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
	
	
}
