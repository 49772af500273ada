/*
 * Enumerates the cache worker kinds, each carrying a fixed integer id returned by value(); the
 * worker factory uses these ids as keys when looking up which worker class to create.
 */
package com.android.vgo4android.cache.worker;

/** @ingroup group_data
 *  @brief 数据缓冲线程工厂中，注册的任务实例Id号，见Java自带工具类Properties
 */
public enum CacheWorkerId {

    WORKER_COLUMN(1),              ///< 栏目列表
    WORKER_KEYWORD(2),             ///< 关键字列表
    WORKER_RECOMMEND(3),           ///< 推荐列表
    WORKER_CONTENT_LIST(4),        ///< 媒体资源列表
    WORKER_CONTENT_DETAIL(5);      ///< 媒体详细信息列表

    private final int m_nValue;
    
    private CacheWorkerId(int value)
    {
        m_nValue = value;
    }
    
    public int value()
    {
        return m_nValue;
    }
}
