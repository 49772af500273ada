/*
 * Public holder of a content title, URL string, content type code and tab index.
 */
package com.android.vgo4android;

public class stContentDetailDatas
{
	String sTitle;				// 标题
	String sUrl;				// url字符串
	int    iContentType;		//内容的类型
	int    iFromTabIndex;
}
