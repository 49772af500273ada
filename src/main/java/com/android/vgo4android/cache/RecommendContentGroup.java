package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

import java.util.ArrayList;

/**
 * <p>
 * Title:RecommendContentGroup
 * </p>
 * <p>
 * Description: 推荐列表
 * </p>
 */
public class RecommendContentGroup extends BaseCacheObject {
	private static final long serialVersionUID = 7202903129504033027L;
	/**
	 * Both group fields stay null until set, and their getters have no empty-string fallback.
	 */
	private String sGroupID;
	private String sGroupName;
	/**
	 * Holds ContentItem entries shared by reference; getListItem returns null until setListItem is
	 * called.
	 */
	private ArrayList<ContentItem> lstItem;

	/**
	 * @param sGroupID
	 *            the sGroupID to set
	 */
	public void setGroupID(String sGroupID) {
		this.sGroupID = sGroupID;
	}

	/**
	 * @return the sGroupID
	 */
	public String getGroupID() {
		return this.sGroupID;
	}

	/**
	 * @param sGroupName
	 *            the sGroupName to set
	 */
	public void setGroupName(String sGroupName) {
		this.sGroupName = sGroupName;
	}

	/**
	 * @return the sGroupName
	 */
	public String getGroupName() {
		return this.sGroupName;
	}

	/**
	 * @param lstItem
	 *            the lstItem to set
	 */
	public void setListItem(ArrayList<ContentItem> lstItem) {
		this.lstItem = lstItem;
	}

	/**
	 * @return the lstItem
	 */
	public ArrayList<ContentItem> getListItem() {
		return lstItem;
	}
}
