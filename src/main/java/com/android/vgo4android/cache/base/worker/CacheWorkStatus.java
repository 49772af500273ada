package com.android.vgo4android.cache.base.worker;

/**
 * 缓存操作的状态码
 */
public class CacheWorkStatus
{
    /**
     * 缓存文件操作成功
     */
    public static final int STATUS_SUCCESS = 0;

    /**
     * 找不到缓存文件
     */
    public static final int STATUS_ERROR_IO_FILE_NOT_FOUND = 1;

    /**
     * 缓存IO操作出错
     */
    public static final int STATUS_ERROR_IO = 2;

    /**
     * 要操作的文件与要序列化的对象不匹配，无法进行operation
     */
    public static final int STATUS_ERROR_INVALID_WORK = 3;

    /**
     * 无法反序列化回对象
     */
    public static final int STATUS_ERROR_CLASS_NOT_FOUND = 4;
}
