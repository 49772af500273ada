package com.android.HttpConnect;

import android.text.TextUtils;

import com.android.Cache.HttpCache;

import java.io.File;
import java.io.IOException;

/**
 * 功能说明：
 *
 * 1、支持同步下载、异步下载、超时不缓存处理
 *
 * 使用说明：
 *
 * 1、下载信息结构缓存在一个文件中
 */
public class HttpDownloadSavingRate
{
    /**
     * 返回值 名称　　　　　值
     */
    public final static int RET_HTTP_OK       = 200;  //正常下载文件

    public final static int RET_HTTP_PARTITION = 206;  //分段下载文件

    public final static int RET_HTTP_CACHE     = 1001; //文件已缓存

    public final static int RET_ERR_UNKNOWN        = -1; // 未知错误

    public final static int RET_ERR_HTTP           = -2;

    public final static int RET_ERR_HTTP_RESPONSE   = -3;

    public final static int RET_ERR_FILE_WRITE       = -4;

    public final static int RET_ERR_HTTP_CLIENT      = -5;

    /**
     * 下载方式 名称　　　　　值
     */
    public enum HttpDownloadMode
    {
        sync,   //同步下载

        async,  //异步下载

        auto    //自动分配下载方式
    }

    private int                con_timeout = 15000; //指定链接超时，单位毫秒

    private int                so_timeout  = 15000; //指定socket读取流的超时时间，单位毫秒

    private EasyHttpClient client = null;

    private HttpCache          cache;

    /**
     * 构造函数
     *
     * @param cacheDetailFilePath 下载文件的缓存文件路径
     * @param ueffective_time     缓存文件有效时间,ms
     */
    public HttpDownloadSavingRate( String cacheDetailFilePath, long ueffective_time )
    {
        client = new EasyHttpClient();
        cache = new HttpCache( cacheDetailFilePath, ueffective_time );
    }

    /**
     * 设置链接超时时间
     *
     * @param aiValue 超时时间，单位毫秒
     */
    public void setConnectTimeout( int aiValue )
    {
        con_timeout = aiValue;
    }

    /**
     * 设置socket流读取超时时间
     *
     * @param aiValue 超时时间，单位毫秒
     */
    public void setSocketTimeout( int aiValue )
    {
        so_timeout = aiValue;
    }

    /**
     * 同步下载 异步下载 利用 缓存策略 来提升用户体验
     *
     * @param asURL         下载地址
     * @param asPost        提交的数据
     * @param asPath        保存路径
     * @param cacheFileKey  保存在缓存中时使用的KEY
     * @param mode          下载方式
     */
    public int httpDownload( String asURL, String asPost, String asPath,
                             String cacheFileKey, HttpDownloadMode mode ) throws IOException
    {
        int retCode = RET_ERR_UNKNOWN;

        // The cache is consulted only in auto mode, with a non-empty key and an unexpired entry;
        // sync and async modes always skip it.
        if( HttpDownloadMode.sync != mode && !TextUtils.isEmpty( cacheFileKey ) && HttpDownloadMode.auto == mode
            && !cache.isCacheOverdue( cacheFileKey ) )
        {
            //缓存文件未超出有效期
            String path = cache.getCacheFile( cacheFileKey );

            // A cache hit needs the stored path to equal asPath and the file to still exist;
            // otherwise the file is downloaded below.
            if( path != null && !"".equals( path ) && path.equals( asPath ) )
            {
                File f = new File( asPath );

                if( f.exists() )
                {
                    retCode = RET_HTTP_CACHE;
                }
            }
        }

        if( RET_HTTP_CACHE != retCode )
        {
            // Sync mode, and auto mode without a cache hit, download here.
            if( HttpDownloadMode.async != mode )
            {
                // Timeouts are pushed to the client on every call, so setter changes apply to the
                // next download.
                client.setConnectTimeout( con_timeout );

                client.setSocketTimeout( so_timeout );

                retCode = client.startEasyFileDownload( asURL, asPost, asPath, true, -1, -1 );

                // The key is recorded only after a 200 or 206 result, and committed at once so the
                // cache file stays current.
                if( isDownloadOk( retCode ) && !TextUtils.isEmpty( cacheFileKey ) )
                {
                    cache.setCacheFileString( cacheFileKey, asPath );

                    cache.commit();
                }
            }
        }

        return retCode;
    }

    /**
     * 206 counts as success, but RET_HTTP_CACHE does not.
     */
    public boolean isDownloadOk( int aiRetCode )
    {
        return aiRetCode == RET_HTTP_OK || aiRetCode == RET_HTTP_PARTITION;
    }

}
