/*
 * Holds shared application settings: list length, timeouts, download and picture-cache limits,
 * storage paths, preference names and size-unit suffixes. The storage paths are built by string
 * concatenation from one root directory. HAS_TITLE_BAR, FULL_SCREEN and CACHE_EFFECTIVE_TIME are
 * not final, so any code can change them at runtime, and later readers see the new value.
 */
package com.android.vgo4android;

public class GlobalConstants {
	public final static int DEFAULT_LIST_LENGTH = 30;
	public final static int CONNECT_TIMEOUT = 15000;
	public final static int SOCKET_TIMEOUT = 15000;
	public final static int MAX_DOWNLOAD_TASK_COUNT = 1;
	public final static int DOWNLOAD_LIST_FRESH_TIME = 1000;
	public static final int PICTURES_CACHE_NUMBER_LIMIT = 300;
	public static final int PICTURES_CACHE_PER_DELETE_NUMBER = 20;
	public static final String VGO_DIRECTORY = "/sdcard/vgo/";
	/**
	 * Each path below is derived from VGO_DIRECTORY, so changing the root moves all of them; for
	 * example, DOWNLOAD_DIRECTORY resolves to "/sdcard/vgo/cache/download/".
	 */
	public static final String CACHE_DIRECTORY = VGO_DIRECTORY+"cache/";
	public static final String DOWNLOAD_DIRECTORY = CACHE_DIRECTORY+"download/";
	public static final String PICTURES_CACHE_DIRECTORY = CACHE_DIRECTORY+"pic/";
	public static final String DOWNLOAD_ITEM_DATAS_PATH = CACHE_DIRECTORY+"xml/download.xml";
	public static final String PICTURES_CACHE_INDEX_FILE_PATH = CACHE_DIRECTORY+"index/picpath.xml";
	public static final String VGO_HISTORY_DEFAULT_PATH = CACHE_DIRECTORY+"xml/history.xml";
	
	public static final int VGO_HISTORY_MAX_LENGTH = 20;
	
	//RCMD_PIC : recommend pic
	public static final long RCMD_PIC_SHOW_PERIOD = 5000; 
	
	public static final String APP_DOWNLOAD_PATH = CACHE_DIRECTORY+"update/upgrade.apk";
	
	public static final String SETTING_FILE = "setting";
	public static final String PREFERENCE_NAME_SEARCH_PAGE = "search_name";
	public static final float fItemDipHeight = 62F;
	public static boolean HAS_TITLE_BAR = false;
	public static boolean FULL_SCREEN = true;
	/**
	 * 20*60*1000 is computed as an int, 1,200,000, and then widened to long. Larger factors could
	 * overflow before the widening.
	 */
	public static long CACHE_EFFECTIVE_TIME = 20*60*1000;//20min
	
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	
	public static final String ETRANS_APP_KEY = "YOUR_AP_KEY";
	public static final String ETRANS_APP_SECRET = "YOUR_AP_SECRET";
	
	public static final String SIZE_B = "B";
	public static final String SIZE_KB = "K";
	public static final String SIZE_MB = "M";
	public static final String SIZE_GB = "G";
	/**
	 * The separator string has a space on each side of the bar, so any code that splits on it must
	 * match all three characters.
	 */
	public static final String MESSAGE_SEPARATOR = " | ";
}
