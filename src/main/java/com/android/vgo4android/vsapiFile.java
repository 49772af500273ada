/*
 * File record passed to vsapi.filesRead and playsRead: an integer id plus name, cache and URL
 * strings.
 */
package com.android.vgo4android;

class vsapiFile
{
	public int      id;
    public String   sName;
	public String   sCache;
	public String   sURL;
}
