package com.android.HttpConnect;

import java.io.Serializable;

public class stHttpStatus implements Serializable
{
	public static final int STATUS_READY = 0;          //初始状态
	public static final int STATUS_DOWNLOADING = 1;    //下载中       
	public static final int STATUS_PAUSE = 2;          //断点续传中. 即强制停止下载了

	public static final int STATUS_FINISHED_AUTO = 3;  //自动停止下载
	public static final int STATUS_STOPPED = 4;        //返回值=-1 强制停止下载
	public static final int STATUS_FINISHED_ERROR = 5; //返回错误码
	public String sUrl; //下载URL
	public String sPath; //下载文件的存储路径

	/**
	 * Example: lGot 512 with lSize 2048 is 25%. Check lSize for 0 before dividing.
	 */
	public long lSize; //要下载的大小
	public long lGot;  //已经下载的大小
	/**
	 * Holds one of the STATUS_* values above.
	 */
	public int iStatus; //请参照下载中的状态
	public int iCtrlCode; //返回值时，有需要时带下
	public long lSpeed; //预留信息
}
