package com.android.vgo4android.cache.worker;

import com.android.vgo4android.cache.KeywordItemList;
import com.android.vgo4android.cache.base.worker.DataCacheWorker;

/** @ingroup group_data
 *  @brief 关键字列表缓冲线程
 */
public class KeywordCacheWorker extends DataCacheWorker {

    /** @fn KeywordItemList getCacheObject()
     *  @brief 获取注册的缓存对象
     *  @param void
     *  @return KeywordItemList 缓存对象
     */
    @Override
    public KeywordItemList getCacheObject()
    {
        // Throws ClassCastException if the cache object is not a KeywordItemList.
        return (KeywordItemList)super.getCacheObject();
    }
 }
