package com.android.vgo4android;

import com.android.HttpConnect.stHttpStatus;
import com.android.SimpleThreadPool.SimpleRunnable;

/**
 * One download's state, with the task running it and its parameters.
 */
class stVgoDownloadItem
{
	String sPath;
	int iStatus; 		//下载状态
	double iProgress;	//下载进度
	long lSize;			//文件总大小
	long lGot;			//已经下载的大小
	long lSpeed;		//下载的速度
	String sTitle;		//显示的视频标题
	String sUrl;		//视频的EPG地址
	SimpleRunnable srun;//下载的实例
	stHttpStatus stStatus;//下载的参数结构。
}
