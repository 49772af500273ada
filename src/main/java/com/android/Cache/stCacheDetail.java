/*
 * Holds one HttpCache entry: element name, file path, store time and lifetime in milliseconds.
 */
package com.android.Cache;

public class stCacheDetail {
	public String 	sTag;
	public String 	sPath;
	public long	lTime;
	public long 	lEffectiveTime;
	
	public stCacheDetail( long effective_time ) {
		this.lEffectiveTime = effective_time;
	}
}
