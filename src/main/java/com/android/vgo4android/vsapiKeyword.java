package com.android.vgo4android;

/**
 * Keyword record filled by keywordsRead, one per call until the end.
 */
class vsapiKeyword
{
    public int      id;      //关键字ID
    public String   sName;  //名称
	public String   sURL;	//网址
}
