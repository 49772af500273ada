/*
 * Holds a byte buffer, how many bytes are filled, and a written flag.
 */
package com.android.HttpConnect;

//跟缓存相关结构体
class stHttpCache
{
	public boolean isWrote; //已经写入文件
	public byte[] cache; //缓冲区
	public int iCount; //实际在缓冲区中的数据
	
	public stHttpCache()
	{
		iCount = 0;
		isWrote = false;
		cache = null;
	}
}
