package com.android.vgo4android.cache.base.listener;

import com.android.vgo4android.cache.base.BaseCacheObject;

/**
 * 缓存文件完成工作的监听器，但执行完缓存操作后，要接入此监听器，以处理下一步的工作
 */
public interface CompletedWorkListenerDataCache
{
	/**
	 * 完成Cache的工作
	 * @param retCode
	 *            返回码
	 */
	public void onCompletedWorkDataCache(int retCode, BaseCacheObject result);
}
