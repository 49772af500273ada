package com.android.vgo4android;

/**
 * Content source record filled by sourcesRead, one per call until the end.
 */
class vsapiSource
{
    public int      id;      //内容源ID
    public String   sName;   //名称
	public String   sIcon;	//图标
}
