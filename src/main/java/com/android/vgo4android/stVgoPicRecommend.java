/*
 * Holds a picture recommendation: name, hot value, icon, detail URL and play string.
 */
package com.android.vgo4android;

class stVgoPicRecommend
{
	String sName;
	int iHot;
	String sIcon;
	String sDetailUrl;
	String sPlay;
}
