/*
 * Serializable record of one played item: name, type, last play time and position, icon, episode
 * indexes and IDs. Because serialVersionUID is explicit, editing fields does not by itself change
 * the serialized stream version.
 */
package com.android.vgo4android;

import java.io.Serializable;

class stVgoHistoryItem implements Serializable {

	private static final long serialVersionUID = -369077469573239286L;
	public String sContentName;// 电影名称。
	public int iType;// 类型 MOVIE 电影，DRAMA 电视剧。
	public long lPlayTime;// 最后播放的时间。
	public int iVideoTime;// 最后播放的视频播放的时长,可以直接seek到该位置。
	public String sIconUrl;
	public String sIconPath;
	public int iMainIndex;// 点播的是第几集。
	public int iSubIndex;// 分卷排列。
	public String sEpisode;//第几卷。
	public String sVideoID;
	public String sCpID;
	public String sContentID;
}
