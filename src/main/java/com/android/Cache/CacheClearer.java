/*
 * Works with cache files named "<millis>_<hash><extension>", where the hash is a URL's
 * String.hashCode written with a leading "0" instead of a minus sign. Static helpers build such
 * names from URLs and split them back into their time, hash and remaining parts. clearCache uses
 * the time prefix to delete files older than a given age. An instance scans one directory once and
 * maps each file's hash part to its full name, so a caller can ask by hash text, or by the raw int
 * hash code, whether a URL already has a cached file.
 */
package com.android.Cache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// 缓存清理者
public class CacheClearer {
	/**
	 * Maps hash part to file name; stays null when the constructor's path is not a directory,
	 * which the lookups treat as empty.
	 */
	private Map<String, String> filesNameMap;

	/**
	 * Only indexes the files present at construction time. Files created afterwards are not found
	 * by hasCacheFile or getCacheFileName.
	 */
	public CacheClearer(String sDir) {
		File f = new File(sDir);

		if (f.isDirectory()) {
			final File[] files = f.listFiles();
			filesNameMap = new HashMap<String, String>(files.length + 50);
			
			for (int i = 0; i < files.length; i++) {
				String file_name = files[i].getName();
				String tmp_hash_code = getCacheFileHashCodeString( file_name );
				if ( tmp_hash_code != null && !"".equals(tmp_hash_code) ) {
					// Two files with the same hash part collide: the one listed later replaces the
					// earlier, and listFiles gives no order.
					filesNameMap.put( tmp_hash_code, file_name );
				}
			}
		}

	}

	// 判断文件是否存在
	public static boolean isFileExists(String asPath) {
		File f = new File(asPath);
		return f.exists();
	}

	// 获取文件的后缀名
	public static String getFileType(final String asUrl) {
		String result;

		if (asUrl != null && !"".equals(asUrl)) {
			final int idx1 = asUrl.lastIndexOf("/");
			final int idx2 = asUrl.lastIndexOf(".");

			if (idx2 > idx1) {
				final int idx3 = asUrl.lastIndexOf("?");

				// Traces: ".../pic.jpg" has no '?' and yields ".jpg"; ".../pic.jpg?w=1" also
				// yields ".jpg"; a '?' before the last dot, as in ".../a?v=1.5", falls through to
				// "".
				if (idx3 <= 0) {
					return asUrl.substring(idx2);
				} else if (idx3 > idx2) {
					return asUrl.substring(idx2, idx3);
				}
			}

			result = "";
		} else {
			result = null;
		}

		return result;
	}

	// 获取根据URL hashCode之后的文件名
	public static String getFileNameFromUrl(String asUrl) {
		String result;

		if (asUrl != null && !"".equals(asUrl)) {
			final long time = System.currentTimeMillis();
			final int hcUrl = asUrl.hashCode();
			final String tmp = getCacheFileHashCodeString(hcUrl);
			
			// The timestamp makes each call give a new name, so two calls for one URL differ in
			// time but share the hash part.
			result = time + "_" + tmp + getFileType(asUrl);
		} else {
			result = null;
		}

		return result;
	}

	// 获取缓存文件的时间
	public static long getCacheFileTime(String sFileName) {
		long time = -1;
		int idx = sFileName.indexOf('_');
		
		// Example: "1500_123.jpg" gives 1500; a name with no '_', a leading '_' or a non-numeric
		// prefix gives -1.
		if ( idx > 0 ) {
			String sTime = sFileName.substring(0, idx);
			
			try {
				time = Long.valueOf(sTime);
			} catch (NumberFormatException ex) {
				
			}
		}
		
		return time;
	}
	
	// 获取缓存文件名中 '_' 之后的固定部分
	public static String getCacheFixedFileName(String sFileName) {
		String fn = "";
		int idx = sFileName.indexOf('_');
		
		if ( idx > 0 ) {
			fn = sFileName.substring(idx + 1 );
		}
		
		return fn;
	}
	
	// 获取 hash code 的字符串 (根据缓存文件的命名规则)
	public static String getCacheFileHashCodeString( int iHashCode ) {
		// Example: 123 gives "123" and -123 gives "0123", keeping a minus sign out of the name.
		return new StringBuilder( (iHashCode < 0 )? "0" : "" )
				.append( String.valueOf( Math.abs(iHashCode) ) ).toString();
	}
	
	public static String getCacheFileHashCodeString( String sFileName ) {
		String s_cache_code = null;
		
		if ( sFileName != null && !"".equals(sFileName) ) {
			int idx1 = sFileName.indexOf('_');
			int idx2 = sFileName.indexOf('.');
			
			if ( idx1 > 0 ) {
				// Uses the first '.', so "1500_123.jpg" gives "123" and "1500_123" gives "123"; a
				// name with no '_' after position 0 gives null.
				if ( idx1 < idx2 ) {
					s_cache_code = sFileName.substring(idx1 + 1, idx2);
				} else {
					s_cache_code = sFileName.substring(idx1 + 1);
				}
			}
		}
		
		return s_cache_code;
	}
	
	// 判断是否有缓存文件的记录
	public boolean hasCacheFile( String asCacheFileHashCode ) {
		return ( 
					(asCacheFileHashCode != null && !"".equals(asCacheFileHashCode)) &&
					(filesNameMap != null) 
				)? 
					filesNameMap.containsKey(asCacheFileHashCode) : false;
	}
	
	// 获取缓存文件的存放路径
	public String getCacheFileName( String asCacheFileHashCode ) {
		return (filesNameMap != null)? filesNameMap.get(asCacheFileHashCode) : null; 
	}
	
	/**
	 * Encodes the int the same way names are built, so passing url.hashCode() finds the file made
	 * by getFileNameFromUrl for that URL.
	 */
	public String getCacheFileName( int aiCacheFileHashCode ) {
		String sCacheFileHashCode = getCacheFileHashCodeString( aiCacheFileHashCode );
		return getCacheFileName( sCacheFileHashCode );
	}
	
	// 清理缓存 (根据各种缓存的存放规则来确定删除规则) ；iDelPerMilliseconds 每删除一个文件休眠一段时间(ms)
	public static int clearCache(String sDir, long lCacheEffectiveTime, long iDelPerMilliseconds) throws InterruptedException {
		int count = 0;
		File fDir = new File(sDir);
		long time_now = System.currentTimeMillis();

		if (fDir.isDirectory()) {
			final File[] files = fDir.listFiles();

			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName();
				long cache_time = getCacheFileTime(name);

				// cache_time > 0 skips names without a numeric prefix. Example: now 10000,
				// lCacheEffectiveTime 3000: "6000_1.jpg" (age 4000) is deleted, "8000_1.jpg" (age
				// 2000) is kept.
				if ((time_now - cache_time) > lCacheEffectiveTime && cache_time > 0) {

					files[i].delete();
					// Counts the attempt whatever delete() returns.
					count++;

					if (iDelPerMilliseconds > 0) {
						// Throttles deletion; an interrupt ends the loop with the earlier
						// deletions already done.
						Thread.sleep(iDelPerMilliseconds);
					}
				}
			}
		}

		return count;
	}
}
