package com.android.vgo4android;

/**
 * Recommended content record; only id, group id and numeric measures are integers, other
 * attributes strings.
 */
class stVgoRecommend
{
	String 		sName;  //名称	
	String		sIcon;	//图标 	
	String		sCreate;//生成时间 
	String		sProvider;//提供商 
	String		sIssue;	//发行	
	String		sWeb;	//展示网址 
	String		sLanguage;//语言	
	String		sArea;	//区域		
	int			iSpeed;
	String		sStyle;	//风格 
	String		sType;	//类型	
	String 		sPlay;  //播放格式
	int			iHot;	//转热度	
	int			iFiles;	//件数	
	long		lSize; 	//大小
	int			iLength; //长度	
	int 		id;		 //内容ID	
	int 		iGroupId;//分组ID
}
