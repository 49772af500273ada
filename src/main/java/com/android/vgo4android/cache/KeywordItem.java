/*
 * One hot keyword as kept in the cache: its id, display text and url, each set separately.
 */
package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

public class KeywordItem extends BaseCacheObject {
	private static final long serialVersionUID = 4412650213775603921L;

	private int iID;
	private String sText;
	private String sUrl;

	public void setId(int iID) {
		this.iID = iID;
	}

	public String getText() {
		return sText;
	}

	public void setText(String sText) {
		this.sText = sText;
	}

	public void setUrl(String sUrl) {
		this.sUrl = sUrl;
	}
}
