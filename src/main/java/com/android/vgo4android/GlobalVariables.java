/*
 * Holds app-wide mutable state as public static fields that any class reads and writes directly.
 * It covers device identity strings, loaded content and player data, the download list, Weibo
 * login data, screen handlers, column names, the native interface object, two thread pools and the
 * play mode. No field is guarded here, so access from several threads relies on the callers.
 */
package com.android.vgo4android;

import android.os.Handler;

import com.android.SimpleThreadPool.SimpleThreadPool;
import com.android.vgo4android.cache.ColumnItem;

import java.util.List;

import weibo4android.http.RequestToken;

public class GlobalVariables 
{
	public static boolean isContentDetailLoaded = false;
	public static stContentDetailDatas stDetailDatas = null;
	public static stContentDetailDatas stMultiDetailDatas = null;
	
	public static String session = null;
	public static String sIP=null;
	public static String sIMSI=null;
	public static String sESN=null;
	public static String sMac=null;
	public static String sPhoneNo=null;
	public static String sKeyword=null;
	public static String sUserAgent = null;
	
	public static VideoPlayeInfo stPlayerDatas = null;
	public static boolean isPlayLoaded = false;
	public static List<stVgoDownloadItem> dlList = null;
	
	public static WeiboData sina_weibo_data = null;
	public static RequestToken sina_request_token = null;
	
	public static Handler master_handler = null;
	public static Handler player_handler = null;
	public static Handler search_page_handler = null;	
	public static Handler my_zone_handler = null;
	
	public static List<ColumnItem> list_column_name = null;
	
	public static vsapi jni = null;
	/**
	 * Two pools are built with the same arguments, so picture downloads run on their own workers
	 * and don't wait behind tasks queued on threadPool.
	 */
	public static SimpleThreadPool threadPool = new SimpleThreadPool(2,2,10L);
	public static SimpleThreadPool picDownloadThreadPool = new SimpleThreadPool(2,2,10L);//图片单独的线程池
	
	public static int play_mode = ActivitySetting.PLAY_MODE_AUTO;//播放模式
	
	/**
	 * -1 marks that no source page has been recorded yet.
	 */
	public static int fromPage2about = -1;
	public static int fromPage2twitter = -1;
}
