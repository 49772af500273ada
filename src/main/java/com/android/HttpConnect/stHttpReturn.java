/*
 * Carries a download result: a code to compare with the constants below, plus a file path and
 * name.
 */
package com.android.HttpConnect;

public class stHttpReturn
{
	public final static int RET_HTTP_OK = 200;
	public final static int RET_HTTP_PARTITION = 206;  //分段下载
	public final static int RET_HTTP_ERROR = -1;
	public final static int HTTP_RESPONSE_ERROR = -2;
	public final static int FILE_WRITE_ERROR = -3;
	/**
	 * Unlike the other error codes, this one is positive, so testing for a negative code does not
	 * detect it.
	 */
	public final static int HTTP_CLIENT_ERROR = 4;
	
	//文件已存在
	public final static int RET_HTTP_CACHE = 1001; 
	
	public int iRetCode; //0:ok
	public String sFilePath;
	public String sFileName;
	
	//未初始化调用时可能出现异常，因此提供默认初始化赋值
	public stHttpReturn()
	{
		iRetCode = 0;
	}
}
