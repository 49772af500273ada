/*
 * Serializable cache wrapper for a list of KeywordItem objects, stored and returned by the same
 * reference.
 */
package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

import java.util.ArrayList;

public class KeywordItemList extends BaseCacheObject {
	private static final long serialVersionUID = -7804484466460475774L;
	/**
	 * Null until setLstKeyword is called; getLstKeyword returns it without a null check.
	 */
	private ArrayList<KeywordItem> lstKeyword;

	/**
	 * @return the lstKeyword
	 */
	public ArrayList<KeywordItem> getLstKeyword() {
		return lstKeyword;
	}

	/**
	 * @param lstKeyword
	 *            the lstKeyword to set
	 */
	public void setLstKeyword(ArrayList<KeywordItem> lstKeyword) {
		this.lstKeyword = lstKeyword;
	}
}
