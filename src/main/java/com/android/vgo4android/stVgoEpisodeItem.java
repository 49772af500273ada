/*
 * Holds a separate download URL and play URL for one item.
 */
package com.android.vgo4android;

class stVgoEpisodeItem
{
	String sDownloadUrl;
	String sPlayUrl;
}
