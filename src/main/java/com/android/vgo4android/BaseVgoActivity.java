package com.android.vgo4android;

import android.app.Activity;

import com.mobclick.android.MobclickAgent;

import etrans.sdk.ETransAgent;

/**
 * Base of the screens: on resume and pause it reports to the analytics and etrans agents, as the
 * screens that extend Activity directly do by hand.
 */
public class BaseVgoActivity extends Activity
{
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		ETransAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		ETransAgent.onPause(this);
	}
}
