/*
 * Plain holder pairing a URL string with a post string.
 */
package com.android.HttpConnect;

public class HttpDownloadItem {
	public String sUrl;
	public String sPost;
}
