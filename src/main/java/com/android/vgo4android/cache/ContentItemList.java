package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

import java.util.ArrayList;

/**
 * <p>
 * Title:推荐
 * </p>
 * <p>
 * Description:推荐
 * </p>
 */
public class ContentItemList extends BaseCacheObject {
	private static final long serialVersionUID = -6296362659493409379L;
	/**
	 * Null until set; the getter and setter share this list by reference, so outside edits change
	 * the cached object.
	 */
	private ArrayList<ContentItem> lstContent;

	/**
	 * @return the lstContent
	 */
	public ArrayList<ContentItem> getContentList() {
		return lstContent;
	}

	/**
	 * @param lstContent
	 *            the lstContent to set
	 */
	public void setContentList(ArrayList<ContentItem> lstContent) {
		this.lstContent = lstContent;
	}
}
