package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

/**
 * A version, major.minor.release, and for a version offered by the server its upgrade mode (2 is
 * a forced upgrade) and the address of the new package.
 */
public class UpgradeItem extends BaseCacheObject {
	private static final long serialVersionUID = -5121375540390876420L;

	private int iMode;
	private int iMajor;
	private int iMinor;
	private int iRelease;
	private String sUrl;

	public int getMode() {
		return iMode;
	}

	public void setMode(int iMode) {
		this.iMode = iMode;
	}

	public int getMajor() {
		return iMajor;
	}

	public void setMajor(int iMajor) {
		this.iMajor = iMajor;
	}

	public int getMinor() {
		return iMinor;
	}

	public void setMinor(int iMinor) {
		this.iMinor = iMinor;
	}

	public int getRelease() {
		return iRelease;
	}

	public void setRelease(int iRelease) {
		this.iRelease = iRelease;
	}

	public String getUrl() {
		return sUrl;
	}

	public void setUrl(String sUrl) {
		this.sUrl = sUrl;
	}
}
