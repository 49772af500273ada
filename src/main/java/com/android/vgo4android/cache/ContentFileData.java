/*
 * Serializable cache record for one file of a content item. It holds a video ID, a provider ID and
 * an episode number as strings, plus a VideoUrlItem with the play, download and source URLs.
 */
package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

public class ContentFileData extends BaseCacheObject {
	private static final long serialVersionUID = -1056593155135032878L;

	private String sVideoID;
	
	private String sCpID;
	
	/**
	 * The episode number is kept as a string, so it is never parsed or range-checked here.
	 */
	private String sEpisodeNo;
	
	private VideoUrlItem videoURL;

	public void setVideoID(String sVideoID) {
		this.sVideoID = sVideoID;
	}
	public String getVideoID() {
		return this.sVideoID;
	}

	public void setCpID(String sCpID) {
		this.sCpID = sCpID;
	}
	public String getCpID() {
		return this.sCpID;
	}

	public void setEpisodeNo(String sEpisodeNo) {
		this.sEpisodeNo = sEpisodeNo;
	}

	public String getEpisodeNo() {
		return this.sEpisodeNo;
	}

	public void setVideoURL(VideoUrlItem videoURL) {
		this.videoURL = videoURL;
	}

	/**
	 * Returns null until setVideoURL is called.
	 */
	public VideoUrlItem getVideoURL() {
		return videoURL;
	}

}
