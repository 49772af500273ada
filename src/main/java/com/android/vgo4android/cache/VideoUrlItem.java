/*
 * Serializable cache record with three URL strings for one video: play, download and source. Each
 * getter returns its field unchanged, so a URL that was never set reads back as null.
 */
package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

public class VideoUrlItem extends BaseCacheObject {
	private static final long serialVersionUID = 5266141916901037604L;

	private String sVideoPlayURL;
	
	/**
	 * Unlike the other two fields, this one has no s prefix, and its accessors end in Url rather
	 * than URL.
	 */
	private String videoDownloadUrl;
	
	private String sVideoSourceURL;
	
	public String getVideoPlayURL() {
		return this.sVideoPlayURL;
	}

	public void setVideoPlayURL(String sVideoPlayURL) {
		this.sVideoPlayURL = sVideoPlayURL;
	}

	public String getVideoDownloadUrl() {
		return videoDownloadUrl;
	}

	public void setVideoDownloadUrl(String videoDownloadUrl) {
		this.videoDownloadUrl = videoDownloadUrl;
	}

	public String getVideoSourceURL() {
		return this.sVideoSourceURL;
	}

	public void setVideoSourceURL(String sVideoSourceURL) {
		this.sVideoSourceURL = sVideoSourceURL;
	}
}
