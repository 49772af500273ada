/*
 * Carries one PicturesCache index entry: the file name and its add time.
 */
package com.android.Cache;

public class stPictureCacheDetail {
	public String 	sTag;
	public String 	sName;
	public long		lTime;
}
