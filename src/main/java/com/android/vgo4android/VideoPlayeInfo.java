/*
 * Plain holder of playback fields: indexes, tab, type codes, a ContentFileData list, name, icon
 * URL, path and start offset.
 */
package com.android.vgo4android;

import com.android.vgo4android.cache.ContentFileData;

import java.util.List;

class VideoPlayeInfo {
	int iPlayFromMainIndex;
	int iPlayFromSubIndex;
	int iFromTabIndex;
	int iType;
	int content_type;
	List<ContentFileData> list_videos;
	String sMainId;
	String sContentName;
	String sIconUrl;
	String sPath;
	int		iPlayTimeOffset;//默认为0,从断点非0开始。
}
