package com.android.vgo4android;

/**
 * Download state filled by httpStatus; sizes are ints, speed is bytes per second.
 */
class vsapiStatus
{
	public int iSize;
	public int iSaved;
	public int iSpeed; //字节/秒
	public int iPaused; //状态 0下载 1暂停 2完成
}
