package com.android.vgo4android;

/**
 * Catalogue entry; lSize is a long, so sizes beyond int range fit.
 */
class stVgoContentItem
{
	String sName;		//名称
	String sCreate;		//创建
	String sType;		//类型
	String sIssue;		//发行
	String sSource;		//来源
	int	iLength;		//长度
	long lSize;			//大小
	String sLanguage;	//语言
	String sArea;		//区域
	int iSpeed;
	String sCategory;	//种类
	String sUrl;		//展示页 
	String sIcon;		//图标
	String sStyle;		//风格
	int iHot;			//热度
	int iFiles;			//文件数	
}
