package com.android.vgo4android.etrans;

import android.util.Log;

import etrans.sdk.ETransAgent;
import etrans.sdk.param.MediaInfo;

/**
 * Asks the etrans service for the play URL of a video's download URL.
 */
public class EtransHelper
{
	/**
	 * @param downloadUrl the video's download URL; the parts of a multi-part video are joined by '|'
	 * @return the play URL, or null when the service gives none
	 */
	public static String getPlayUrlByEtransSDK(String downloadUrl, String videoId, String name, String encoderParam)
	{
		if (downloadUrl == null)
			return null;
		String[] parts = downloadUrl.split("\\|");
		MediaInfo[] medias = new MediaInfo[parts.length];
		for (int i = 0; i < parts.length; i++)
		{
			medias[i] = new MediaInfo(parts[i]);
		}
		try
		{
			return ETransAgent.createTransService().getMediaTransURI(medias, videoId, name, encoderParam);
		}
		catch (Exception e)
		{
			Log.w("EtransHelper", "no play url: " + e);
			return null;
		}
	}
}
