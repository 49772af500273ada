package com.android.vgo4android.cache.worker;

import com.android.vgo4android.cache.ContentDetailData;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.cache.base.listener.CompletedWorkListenerDataCache;
import com.android.vgo4android.cache.base.worker.DataCacheWorker;

/** @ingroup group_data
 *  @brief 多集内容缓冲线程
 */
public class ContentDetailCacheWorker extends DataCacheWorker {

    /** @fn ContentDetailCacheWorker()
     *  @brief 构造函数
     *  @param void
     *  @return void
     */
    public ContentDetailCacheWorker()
    {
        // The factory builds workers through Class.newInstance(), so this public no-argument
        // constructor is required. Its fields are then set through setters.
        super();
    }

    /** @fn ContentDetailCacheWorker(String sCacheDir, String sCacheFileName, long lEffectiveTime, BaseCacheObject cache,
     *  CompletedWorkListenerDataCache lRead, CompletedWorkListenerDataCache lWrite)
     *  @brief 构造函数, 见DataCachWorker描述
     *  @param[in] String sCacheDir 缓存文件所在目录
     *  @param[in] String sCacheFileName 缓存文件名
     *  @param[in] long lEffectiveTime 缓存文件有效时间
     *  @param[in] BaseCacheObject cache 操作的缓存对象
     *  @param[in] CompletedWorkListenerDataCache lRead 读文件完成的通知函数
     *  @param[in] CompletedWorkListenerDataCache lWrite 写文件完成的通知函数
     *  @return void
     */
    public ContentDetailCacheWorker(String sCacheDir,
                                    String sCacheFileName,
                                    long lEffectiveTime,
                                    BaseCacheObject cache,
                                    CompletedWorkListenerDataCache lRead,
                                    CompletedWorkListenerDataCache lWrite)
    {
        // Passes every argument unchanged to DataCacheWorker.
        super(sCacheDir, sCacheFileName, lEffectiveTime, cache, lRead, lWrite);
    }

    /** @fn ContentDetailData getCacheObject()
     *  @brief 获取注册的缓存对象
     *  @param void
     *  @return ContentDetailData 缓存对象
     */
    @Override
    public ContentDetailData getCacheObject()
    {
        // Throws ClassCastException if the registered cache object is not a ContentDetailData.
        return (ContentDetailData)selfGetCacheObject();
    }
 }
