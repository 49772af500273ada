/*
 * Serializable cache wrapper around a list of column records, kept and returned by the same
 * reference, not a copy.
 */
package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

import java.util.ArrayList;

public class ColumnItemList extends BaseCacheObject {
	private static final long serialVersionUID = 8595890697799391690L;

	private ArrayList<ColumnItem> lstColumn;

	/**
	 * Returns null until setColList is called.
	 */
	public ArrayList<ColumnItem> getColList() {
		return this.lstColumn;
	}

	public void setColList(ArrayList<ColumnItem> lstColumn) {
		this.lstColumn = lstColumn;
	}
}
