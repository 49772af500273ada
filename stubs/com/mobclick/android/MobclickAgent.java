// Stand-in for the Umeng analytics SDK, which no registry serves: each call the app makes does
// nothing; nothing is kept or sent.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
