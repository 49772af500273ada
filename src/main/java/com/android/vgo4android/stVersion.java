package com.android.vgo4android;

/**
 * Version triple with the upgrade mode and the address to fetch from.
 */
class stVersion
{
	int 		iMajor;    //主版本号
	int         iMinor;  //次版本号
	int         iRelease; //发行号
	String      sMode;    // 升级模式:强制升级,建议升级,忽略升级
	String      sUrl;    //升级网址
}
