/*
 * Describes one file by name, cache, URL, MD5, type, long size and integer price.
 */
package com.android.vgo4android;

class stVgoContentFile
{
	String sName;
	String sCache;
	String sUrl;
	String sMd5;
	String sType;
	long lSize;
	int iPrice;
}
