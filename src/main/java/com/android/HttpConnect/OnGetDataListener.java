/*
 * Callbacks for streamed data: total length, byte chunks given by offset and length, and hooks
 * before and after, with RET_OK and RET_ERR codes.
 */
package com.android.HttpConnect;

public interface OnGetDataListener {
	public static final int RET_OK = 0;
	public static final int RET_ERR = -1;
	public abstract void gotDataLength(long length);
	public abstract int gotData(Object handle,byte[] data,int offset,int len);
	public abstract int beforeGetData( Object handle);
	public abstract void afterGotData( int iRet, Object handle);
}
