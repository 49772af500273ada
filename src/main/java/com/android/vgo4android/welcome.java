/*
 * Shows the startup screen and drives sign-in before the main screen opens. onCreate starts the
 * background services and agents, records device identifiers in GlobalVariables, and launches a
 * cache clear on the thread pool. From there a main-thread Handler chains the steps through
 * messages: phone-number lookup, then login, then the column list fetch once both the cache-clear
 * and login flags are set. A successful column fetch hands over to ActivityMaster and finishes
 * this activity, while failures leave an error dialog on this screen.
 */
package com.android.vgo4android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.vgo4android.cache.ColumnItemList;
import com.android.vgo4android.cache.PhoneNoItem;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.data.DataClientStatus;
import com.android.vgo4android.data.VgoDataClient;
import com.android.vgo4android.data.listener.BaseGotDataListener;
import com.android.vgo4android.feeback.UMFeebackAnswerService;
import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;
import com.mobclick.android.MobclickAgent;
import com.umeng.fb.NotificationType;

import etrans.sdk.ETransAgent;

public class welcome extends Activity {

	private static final int MSG_LOGIN_OK = 1000;
	private static final int MSG_LOGIN_ERROR = 1001;
	private static final int MSG_LOGIN_ERROR_INTERNET = 1002;
	private static final int MSG_READ_COLUMN_ERROR = 1003;
	private static final int MSG_READ_COLUMN_OK = 1004;
	private static final int MSG_GET_PHONE_NO_OK = 1005;
	private static final int MSG_CLEARCACHE_OK = 1006;
	private static final int MSG_CLEARCACHE_OK_AND_LOGIN_OK = 1007;
	
	/**
	 * Only the handler sets these two flags, on the main thread; the column list is requested once
	 * both are true.
	 */
	private boolean isLogin;    
	private boolean isclearCache;
	/**
	 * Forwards resume to both agents; onPause calls them in the reverse order.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ETransAgent.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ETransAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Log.d("speed", "-----------------------------------------");

		setContentView(R.layout.act_welcome);	
		
		// Registers this activity as the current one and starts the traffic service outside video
		// mode before the startup chain issues any request.
		Constant.currentActivity = this;
		TrafficService.getInstance().setInVideoMode(false);
		TrafficService.getInstance().startService();
		UMFeebackAnswerService.getInstance().setAnswerType(NotificationType.AlertDialog);
		UMFeebackAnswerService.getInstance().startService();
		// The etrans agent starts before the first onResume submits a terminal report.
		ETransAgent.start(GlobalConstants.ETRANS_APP_KEY, GlobalConstants.ETRANS_APP_SECRET, getApplicationContext());

		//初始化下载
		ActivityDownload.initDownload();

		// Identifiers are stored globally before the handler is built, because the phone-number
		// and login steps read sESN and sMac from GlobalVariables.
		GlobalVariables.sIMSI = GlobalFunction.getInstance().getIMSI(this);
		GlobalVariables.sESN = GlobalFunction.getInstance().getESN(this);
		GlobalVariables.sUserAgent = Build.MODEL;
		GlobalVariables.sMac = getMac();
		Log.d("phoneInfo", GlobalVariables.sIMSI + " : " +GlobalVariables.sESN + " : " + GlobalVariables.sMac);
	
		// Created in onCreate, this handler processes messages on the main thread, so the flags
		// and UI calls here need no locking. The data-client callbacks post back into it through
		// sendEmptyMessage.
		final Handler handler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch (msg.what) {
				case MSG_LOGIN_OK:
                    isLogin = true;
					// Login only starts after the phone-number step, which itself follows
					// MSG_CLEARCACHE_OK, so isclearCache is already true when this branch runs.
					if(isclearCache && isLogin){
						sendEmptyMessage(MSG_CLEARCACHE_OK_AND_LOGIN_OK);
					}
					break;
				// Error cases show a dialog and hide the loader but stay on this screen. Only the
				// internet-error dialog shuts the app down, and only when it is cancelled.
				case MSG_LOGIN_ERROR:
					GlobalFunction.getInstance().showAlertDialog(welcome.this,
							android.R.drawable.ic_dialog_alert,
							R.string.dlg_title_error,
							R.string.error_login_fail);
					setLoaderVisibility(View.GONE);
					break;
				case MSG_LOGIN_ERROR_INTERNET:
					GlobalFunction.getInstance().showAlertDialog(welcome.this, 
							android.R.drawable.ic_dialog_alert, 
							R.string.dlg_title_error,
							R.string.error_login_fail_internet,
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									GlobalFunction.getInstance().shutVgo();									
								}});
					setLoaderVisibility(View.GONE);
					break;
				case MSG_READ_COLUMN_ERROR:
					GlobalFunction.getInstance().showAlertDialog(welcome.this,
							android.R.drawable.ic_dialog_alert,
							R.string.dlg_title_error,
							R.string.error_read_column_fail);
					setLoaderVisibility(View.GONE);
					break;
				case MSG_READ_COLUMN_OK:
					startVgo();
					break;
				case MSG_GET_PHONE_NO_OK:
					String lsUa = getUa(welcome.this);					
					String sPhoneNo = GlobalFunction.getInstance().getClientPhoneNum();
										
					Log.d("speed", "start login");
					// Login sends the MAC, the WebView user agent, the ESN and the client phone
					// number. Success posts MSG_LOGIN_OK, cache-read and internet failures post
					// their error messages, and any other status posts nothing, leaving the loader
					// running.
					VgoDataClient.getInstance().login(welcome.this, GlobalVariables.sMac, lsUa, GlobalVariables.sESN, sPhoneNo, new BaseGotDataListener() {
						
						@Override
						public void onGotData(int status, BaseCacheObject cache) {
							if(status == DataClientStatus.STATUS_SUCCESS)
							{
								Log.d("speed", "end login");
								sendEmptyMessage(MSG_LOGIN_OK);
							}
							else if(status == DataClientStatus.STATUS_ERROR_READ_CACHE)
							{
								sendEmptyMessage(MSG_LOGIN_ERROR);
							}
							else if(status == DataClientStatus.STATUS_ERROR_INTERNET)
							{
								sendEmptyMessage(MSG_LOGIN_ERROR_INTERNET);
							}
						}
					});
					break;	
				case MSG_CLEARCACHE_OK:
					//第二步获取phoneNo
					Log.d("cache", "start get phoneNo");
					// Starts once the cache is cleared, since the reply is written into the cleared
					// folder. Status 1000 reports a network error; other failures send nothing.
					VgoDataClient.getInstance().getPhoneNo(welcome.this, GlobalVariables.sESN,  new BaseGotDataListener() {				
			
						@Override
						public void onGotData(int status, BaseCacheObject cache) {
							if(status == DataClientStatus.STATUS_ERROR_INTERNET)
							{
								sendEmptyMessage(MSG_LOGIN_ERROR_INTERNET);
							}
							else if(status == DataClientStatus.STATUS_SUCCESS && cache != null)
							{
								Log.d("speed", "end to get phone no");
								String phone_str = ((PhoneNoItem) cache).getMobilePhoneNumber();
								// A reply containing a dot is kept as the client IP instead of a
								// phone number, so this step sets only one of sPhoneNo and sIP.
								if (phone_str.indexOf(".") ==-1)
									GlobalVariables.sPhoneNo = phone_str;
								else
									GlobalVariables.sIP = phone_str;
								Log.d("phoneState", String.valueOf(GlobalVariables.sPhoneNo));					
								Log.d("cache", "end get phoneNo");
								sendEmptyMessage(MSG_GET_PHONE_NO_OK);
							}
						}							
					});
                    // The phone request has only been started at this point, so the flag means the
                    // cache is cleared, not that the phone number is known.
                    isclearCache = true;
					if(isclearCache && isLogin){
                   	    sendEmptyMessage(MSG_CLEARCACHE_OK_AND_LOGIN_OK);
                    }
					break;
				case MSG_CLEARCACHE_OK_AND_LOGIN_OK:
					//清除cache并登录后获取栏目列表
					Log.d("speed", "start to get column list");
			      	// On success the column names are stored in GlobalVariables.list_column_name
			      	// before MSG_READ_COLUMN_OK opens the master screen; any other status shows
			      	// the column error.
			      	VgoDataClient.getInstance().getColumnList(welcome.this, VgoDataClient.VgoClientMode.AUTO, new BaseGotDataListener() {
			      		
			      		@Override
			      		public void onGotData(int status, BaseCacheObject cache) {
			      			if(status == DataClientStatus.STATUS_SUCCESS)
			      			{
			      				Log.d("speed", "end to get column list");
			      				ColumnItemList data = (ColumnItemList)cache;
			      				GlobalVariables.list_column_name = data.getColList();
			      				sendEmptyMessage(MSG_READ_COLUMN_OK);
			      			}
			      			else
			      				sendEmptyMessage(MSG_READ_COLUMN_ERROR);
			      		}
			      	});
	            // The case above falls through to here, which only breaks.
	            default:
		            break;
				}
			}
		};

		findViewById(R.id.bar_loader).setBackgroundColor(Color.TRANSPARENT);
		((TextView)findViewById(R.id.tvProgressTips)).setText(R.string.tips_logining);

		//第一步开始异步清除cache
		Log.d("cache", "start clear cache");
		// Cache clearing runs off the main thread. runBody casts params[0] to Handler and
		// params[1] to Integer, the same order as the constructor arguments, and posts that code
		// once clearing is done.
		SimpleRunnable srun = new SimpleRunnable(handler, MSG_CLEARCACHE_OK) {
			
			@Override
			protected void runBody(Object... params) {
				Handler h = (Handler) params[0];
				int msg_cleared = (Integer) params[1];
				GlobalFunction.getInstance().clearCache(welcome.this);
				Log.d("cache", "end clear cache");
				h.sendEmptyMessage(msg_cleared);
			}
		};
		// With no thread pool the task never runs, so no MSG_CLEARCACHE_OK arrives and the chain
		// stays at its first step.
		if (GlobalVariables.threadPool != null)
		{
			GlobalVariables.threadPool.execute(srun);
		}	
					
		PackageManager pm = getPackageManager();
		// AppUpdate is not imported, so its package is this one; a failed lookup leaves the
		// version label as laid out.
		String packageName = AppUpdate.class.getPackage().getName();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			String versionName = info.versionName;
			TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
			tvVersion.setText(getResources().getString(R.string.version_prefix) + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
				
		GlobalVariables.play_mode  = ActivitySetting.getDefinition(this);
		
		MobclickAgent.setDebugMode(false);
		MobclickAgent.updateOnlineConfig(this);
	}
	
	private String getMac()
	{
		// A null MAC becomes a fixed colon-separated placeholder; otherwise dots become colons, so
		// "a.b.c" turns into "a:b:c".
		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();		
		
		String lsMac = info.getMacAddress();
		if(lsMac == null)
			lsMac = "00:00:00:00:00:00";
		else
			lsMac = lsMac.replace('.', ':');
		
		return lsMac;
	}
		
	private String getUa(Context context)
	{
	  // A throwaway WebView supplies the default user agent string. WebView must be created on the
	  // UI thread, which holds here because the handler calls this method.
	  WebView webview = new WebView(context);
	  webview.layout(0, 0, 0, 0);
	  WebSettings settings = webview.getSettings();
	  String lsUa = settings.getUserAgentString();
	  return lsUa;
	}
	
	private int vsapiLogin(String asMac, String asUa, String asEsn, String asPhoneNo) {
		GlobalVariables.jni = new vsapi();
		
		// Creating vsapi runs its static block, which loads the vsapijni library on first use.
		// CACHE_EFFECTIVE_TIME is divided by 1000 and truncated because start takes seconds, so
		// 3,600,500 gives 3600.
		int cache_time = (int) (GlobalConstants.CACHE_EFFECTIVE_TIME / 1000);
		int iRet = GlobalVariables.jni.start(asMac, asUa, asEsn, asPhoneNo, cache_time);		
		
		return iRet;
	}
	
	private void setLoaderVisibility(int visibility) {
		findViewById(R.id.bar_loader).setVisibility(View.GONE);
	}
	
	private void startVgo()
	{
        // Opens ActivityMaster and finishes this screen, so going back does not return to the
        // welcome page.
        Intent it = new Intent(this, ActivityMaster.class);
        Log.d("phoneState", "phoneNo:" + GlobalVariables.sPhoneNo + " imsi:" + GlobalVariables.sIMSI 
        		+ " esn:" + GlobalVariables.sESN + " mac:" + GlobalVariables.sMac + " Ip:" + GlobalVariables.sIP);
        
        startActivity(it);
        finish();
	}

}
