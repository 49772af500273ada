package com.android.vgo4android.data.listener;

import com.android.vgo4android.cache.base.BaseCacheObject;

/**
 * Callback of every VgoDataClient request. status is one of DataClientStatus (0 data delivered,
 * 1000 network task failed, 1001 nothing cached); cache is the converted data or null.
 */
public interface BaseGotDataListener
{
	public void onGotData(int status, BaseCacheObject cache);
}
