/*
 * About screen that shows the installed version name after a prefix string. The top-bar icon and
 * the back key both ask the master activity, through GlobalVariables.master_handler, to switch to
 * the page index held in GlobalVariables.fromPage2about. Each resume registers the screen as the
 * current activity and turns video mode off.
 */
package com.android.vgo4android;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;

public class ActivityAbout extends BaseVgoActivity {

	@Override
	public void onResume() {
		Constant.currentActivity = this;
		TrafficService.getInstance().setInVideoMode(false);
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_about);
		((TextView) findViewById(R.id.tvMainTitle)).setText(R.string.about_title);
		ImageButton btnReturn = (ImageButton) findViewById(R.id.top_bar_icon);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return2prepage(GlobalVariables.fromPage2about);
			}
		});
		String curVersionName = "";
		PackageManager pm = ActivityAbout.this.getPackageManager();
		// The version is looked up under the Java package name of AppUpdate. If that is not an
		// installed package name, NameNotFoundException leaves curVersionName empty and only the
		// prefix is shown.
		String packageName = AppUpdate.class.getPackage().getName();
		try {
			curVersionName = pm.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(getResources().getString(R.string.version_prefix_sec) + curVersionName);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// The back key is consumed (true is returned) and turned into a page-change message
		// instead of finishing the activity. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return2prepage(GlobalVariables.fromPage2about);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void return2prepage(int toPageIndex) {
		Message msg = new Message();
		// ACT_CHANGED carries the target page index in obj. It is dropped silently when
		// master_handler is null.
		msg.what = ActivityMaster.ACT_CHANGED;
		msg.obj = toPageIndex;
		if (GlobalVariables.master_handler != null) {
			GlobalVariables.master_handler.sendMessage(msg);
		}
	}

}
