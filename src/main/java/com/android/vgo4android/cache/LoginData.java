/*
 * Serializable cache record holding a login session string.
 */
package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

public class LoginData extends BaseCacheObject {
	private static final long serialVersionUID = 3579373721618299317L;
	private String sSession;

	public void setSession(String sSession) {
		this.sSession = sSession;
	}

	/**
	 * An unset or null session reads back as an empty string, never as null.
	 */
	public String getSession() {
		return (sSession == null ? "" : sSession);
	}
}
