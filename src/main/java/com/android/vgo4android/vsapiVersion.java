package com.android.vgo4android;

/**
 * Out-parameter of upgrade; the release is a string here, unlike stVersion's int.
 */
class vsapiVersion
{
	public int 		iMajor;    //主版本号
	public int      iMinor;  //次版本号
	public String   sRelease; //发行号
	public String   sURL;    //升级网址
	public int      iSize;   //大小
	public String   sMD5;    //MD5校验码
	public int      iMode;   //升级模式
}
