package com.android.vgo4android;

/**
 * Row of a content list: ids, texts, icon, popularity and play format.
 */
class stVgoListItem
{
	int 	 id;		 //内容ID
	String 	 sSortName;  //排序名
	String   sTitle;	 //名称		
	String 	 sUrl;	     //源网址
	String   sIconUrl;	 //图标
	String   sIconPath;	 //图标Path
	String 	 sMessage;   //介绍 
	int		 iHot;		 //转热度
	String	 sVideoId;	 //videoId
	String   sCpId;		 //cpId
	String   sPlay;      //播放格式
	String   sType;		 //类型 电影|电视剧|动漫等
}
