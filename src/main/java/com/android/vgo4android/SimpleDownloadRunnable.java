/*
 * Runs one download on a pool thread. It takes the URL from the item, derives a file name from it,
 * and builds the target path under the download directory. It then starts an HTTP task with the
 * item's status object passed to the client.
 */
package com.android.vgo4android;

import android.util.Log;

import com.android.HttpConnect.HttpConnectClient;
import com.android.SimpleThreadPool.SimpleRunnable;

/**
 * 下载任务的线程
 * 
 */
class SimpleDownloadRunnable extends SimpleRunnable
{
	SimpleDownloadRunnable(stVgoDownloadItem obj)
	{
		super(obj);		
	}
	@Override
	protected void runBody(Object... params)
	{
		stVgoDownloadItem stItem = (stVgoDownloadItem) params[0];
		if (stItem != null)
		{
			Log.d("download", "start download thread");
			String sUrl = stItem.sUrl;
			String sTargetFileName = GlobalFunction.getInstance().getFileName(sUrl);
			// When no file name can be derived, nothing is downloaded, yet both log lines still
			// print.
			if (sTargetFileName != null)
			{
				String sTargetPath = GlobalConstants.DOWNLOAD_DIRECTORY + sTargetFileName;
				// The control code is reset to 0 before the client receives the status object.
				stItem.stStatus.iCtrlCode = 0;	
				HttpConnectClient client = new HttpConnectClient();
				client.startComplexHttpTask(sUrl, null, sTargetPath, false, -1, -1, stItem.stStatus);				
			}			
			Log.d("download", "end download thread");
		}
	}	
}
