package com.android.vgo4android.cache.worker;

import com.android.vgo4android.cache.ContentItemList;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.cache.base.worker.DataCacheWorker;

/** @ingroup group_data
 *  @brief 媒体资源列表缓冲线程
 */
public class ContentListCacheWorker extends DataCacheWorker {

    /** @fn BaseCacheObject getCacheObject()
     *  @brief 获取注册的缓存对象
     *  @param[out] void
     *  @return BaseCacheObject 缓存对象
     */
    @Override
    public BaseCacheObject getCacheObject()
    {
        // The declared return type is BaseCacheObject, but this cast still checks at runtime. Any
        // other object type throws ClassCastException.
        return (ContentItemList)super.getCacheObject();
    }
 }
