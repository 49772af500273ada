/*
 * Serializable cache record for one column, with an integer ID and a name whose getters replace
 * bad values with defaults.
 */
package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

public class ColumnItem extends BaseCacheObject {
	private static final long serialVersionUID = -6463162849097519455L;

	private int iID;
	private String sName;

	public int getColID() {
		// A negative stored ID reads back as 0, so -3 gives 0 while the field still holds -3.
		return iID < 0 ? 0 : iID;
	}

	public void setColID(int iID) {
		this.iID = iID;
	}

	public String getColName() {
		// An unset or null name reads back as an empty string, never null.
		return sName == null ? "" : sName;
	}

	public void setColName(String sName) {
		this.sName = sName;
	}
}
