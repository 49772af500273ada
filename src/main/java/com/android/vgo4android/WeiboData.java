/*
 * Holds four public strings for a user: id, name, token and token secret.
 */
package com.android.vgo4android;

class WeiboData {
	public String user_id;

	public String user_name;

	public String token;

	public String token_secret;
}
