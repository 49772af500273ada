/*
 * Result pair passed to vsapi.getDownloadUrl: an integer return code and a URL string.
 */
package com.android.vgo4android;

class vsapiDownloadUrl
{
	public int		iRetCode;
	public String   sRetUrl;
}
