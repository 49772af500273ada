package com.android.HttpConnect;

/**
 * 下载状态
 */
enum HttpDownloadStatus
{
    /**
     * Reordering these constants changes their ordinal() values.
     */
    Running,// 下载中
    Paused, // 被暂停了
    Stopped; // 被停止了
}
