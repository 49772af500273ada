package com.android.vgo4android;

/**
 * Pairs a regular download address with a streaming address.
 */
class stUrl
{
	String sDownloadUrl;// 常规url
	String sPlayUrl;    // 串流url

}
