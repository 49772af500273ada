/*
 * Cache object holding the user's mobile phone number, which stays null until setMobilePhoneNumber
 * is called.
 */
package com.android.vgo4android.cache;

import com.android.vgo4android.cache.base.BaseCacheObject;

public class PhoneNoItem extends BaseCacheObject {
	private static final long serialVersionUID = -2290563716864105387L;
	private String sMobilePhoneNumber;

	public void setMobilePhoneNumber(String sMobilePhoneNumber) {
		this.sMobilePhoneNumber = sMobilePhoneNumber;
	}

	public String getMobilePhoneNumber() {
		return sMobilePhoneNumber;
	}
}
