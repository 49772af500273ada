/*
 * Shows the settings page: onCreate gives each row a click listener that either asks the master
 * handler to switch page, opens a dialog, or starts background work. The play-mode dialog writes
 * the chosen mode both to the setting file through setDefinition and to GlobalVariables.play_mode.
 * getDefinition reads the mode back and falls back to PLAY_MODE_AUTO. Cache clearing runs on
 * GlobalVariables.threadPool and reports its start and end through the activity's handler, which
 * turns them into toasts. onResume marks this page as current and turns video mode off.
 */
package com.android.vgo4android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.DataSaver.DataSysPreference;
import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;
import com.umeng.fb.UMFeedbackService;

/**
 * Settings page. Navigation never finishes this activity: it sends ACT_CHANGED with a page index in
 * obj to GlobalVariables.master_handler, and the message is dropped when that handler is null.
 */
public class ActivitySetting extends BaseVgoActivity
{
	/**
	 * Private message codes posted to handler by the cache-clearing task, one before the work and
	 * one after it.
	 */
	private static final int CLEARING_CACHE=1000;
	private static final int CLEARED_CACHE=1001;
	
	/**
	 * Play-mode codes stored under setting_definition and kept in GlobalVariables.play_mode; the
	 * dialog maps each one to one radio button. Code 1 (auto) is the default when nothing is
	 * stored.
	 */
	public static final int PLAY_MODE_AUTO=1;
	public static final int PLAY_MODE_TRANSCODING_LOW=2;
	public static final int PLAY_MODE_PLAY_SOURCE=3;
	public static final int PLAY_MODE_TRANSCODING_STANDARD=4;
	public static final int PLAY_MODE_TRANSCODING_HIGH=5;
	
	
	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to the
	 * main looper and the toasts run on the UI thread even though the messages come from a pool
	 * thread. Unknown codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEARING_CACHE:{
				Toast.makeText(ActivitySetting.this, 
	            		R.string.tips_clearing_cache, 
	            		Toast.LENGTH_LONG).show();
				
				break;
			}
			case CLEARED_CACHE:{
				Toast.makeText(ActivitySetting.this, 
	            		R.string.tips_cleared_cache, 
	            		Toast.LENGTH_LONG).show();
				break;
			}
			
			default:
				break;
			}
			
		}
	};
	
	
	@Override
	public void onResume(){
		// Registers this page as current for the traffic code and leaves video mode before the
		// base class resume runs.
		Constant.currentActivity = this;
		TrafficService.getInstance().setInVideoMode(false);
		
		super.onResume();
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		
		UMFeedbackService.setGoBackButtonVisible();
		
		//初始化twitter显示模块
		LinearLayout btnTwitter = (LinearLayout) this.findViewById(R.id.btnTwitter);
		btnTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If a Weibo account is bound, switch to the twitter page; otherwise start binding
				// and stay on this page.
				if(SinaWeibo.isBound(ActivitySetting.this)){
					// jump to the twitter settings page
					Message msg = new Message();
                	// Page-switch message to the twitter page. fromPage2twitter records this page, so
                	// the twitter page's return button and back key lead back here.
                	msg.what = ActivityMaster.ACT_CHANGED;
                	msg.obj = ActivityMaster.ACT_INDEX_SETTING_TWITTER;
                	if(null != GlobalVariables.master_handler){
                		 GlobalVariables.master_handler.sendMessage(msg);
                	}
					
					// Set after sendMessage; the twitter page reads it only when the user presses
					// its return button or back key, which is later than this click.
					GlobalVariables.fromPage2twitter = ActivityMaster.ACT_INDEX_SETTING;
				}
				else{
					SinaWeibo.getInstance().bindSinaWeiboOnly(ActivitySetting.this);
				}
			}
		});
		
		
		//source selector
		LinearLayout btnSourceSelector = (LinearLayout)this.findViewById(R.id.btnVideoSourceSelector);
		btnSourceSelector.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSourceSelectDialog(ActivitySetting.this);
			}
		});
		
		
		//about
		LinearLayout btnAbout = (LinearLayout)this.findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view){
				// Unlike the twitter row, the origin page is recorded before the switch message is
				// sent.
				GlobalVariables.fromPage2about = ActivityMaster.ACT_INDEX_SETTING;
				Message msg = new Message();
            	msg.what = ActivityMaster.ACT_CHANGED;
            	msg.obj = ActivityMaster.ACT_INDEX_SETTING_ABOUT;
            	if(null != GlobalVariables.master_handler){
            		 GlobalVariables.master_handler.sendMessage(msg);
            	}
			}
		});
		
		
		//upgrade
		LinearLayout btnUpgrade = (LinearLayout)this.findViewById(R.id.btnUpgrade);
		btnUpgrade.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view){
				Message msg = new Message();
            	msg.what = ActivityMaster.START_CHECK_UPGRADE;
            	// The upgrade check request carries false in obj; its meaning is decided by the
            	// master handler.
            	msg.obj = false;
            	if(null != GlobalVariables.master_handler){
            		 GlobalVariables.master_handler.sendMessage(msg);
            	}
			}
		});
		
		//clear cache
		LinearLayout btnClearCache = (LinearLayout)this.findViewById(R.id.btnClearCache);
		btnClearCache.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view){
				// The handler and both codes are passed to the constructor, and runBody reads them
				// as params[0], params[1] and params[2], so the casts below rely on this argument
				// order.
				SimpleRunnable srun = new SimpleRunnable(handler,CLEARING_CACHE,CLEARED_CACHE){
					protected void runBody(Object...params){
			        	Handler h = (Handler)params[0];
			        	int msg_clearing = (Integer)params[1];
			        	int msg_cleared= (Integer)params[2];
			        	h.sendEmptyMessage(msg_clearing);
			        	// clearCache runs on the pool thread between the two messages, so
			        	// CLEARED_CACHE is posted only after it returns; if it throws, the second
			        	// toast never appears.
			        	GlobalFunction.getInstance().clearCache(ActivitySetting.this);
			        	h.sendEmptyMessage(msg_cleared);
					}
				};
				
				// With no pool the click does nothing: no toast and no clearing.
				if(null != GlobalVariables.threadPool){
					GlobalVariables.threadPool.execute(srun);
				}
			}
		});
		
		
		//feedback
		LinearLayout btnFeeBack = (LinearLayout)this.findViewById(R.id.btnFeeBack);
		btnFeeBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view){
				UMFeedbackService.openUmengFeedbackSDK(ActivitySetting.this);
			}
		});
		
		Button btnQuit = (Button)this.findViewById(R.id.btnQuit);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view){
				GlobalFunction.getInstance().showExitDialog(ActivitySetting.this);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back is consumed and leads to the home page instead of closing the activity; every other
		// key gets the base class handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			// back key returns to the main page
			Message msg = new Message();
			msg.what = ActivityMaster.ACT_CHANGED;
			msg.obj = ActivityMaster.ACT_INDEX_HOME;
			if(null != GlobalVariables.master_handler){
				GlobalVariables.master_handler.sendMessage(msg);
			}
			
			consumed = true;
		}
		else{
			consumed =  super.onKeyDown(keyCode, event);
		}
		
		return consumed;
	}
	
	
	
	/**
	 * Preference key shared by setDefinition and getDefinition.
	 */
	private static final String setting_definition = "setting_definition";
	/**
	 * Stores a play-mode code in the setting file without checking its range and returns commit's
	 * result, which is true when the write succeeded. Commit is synchronous, so the calling thread
	 * waits for the write.
	 */
	public static boolean setDefinition(Context context, int defLevel)
	{
        DataSysPreference saver = new DataSysPreference(context, 
        				GlobalConstants.SETTING_FILE,
        				Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saver.getEditor();
        editor.putInt(setting_definition, defLevel);
        
        return editor.commit();
	}
	
	/**
	 * Returns the stored code, or PLAY_MODE_AUTO (1) when the key is absent; any other stored
	 * number is returned as it is.
	 */
	public static int getDefinition(Context context)
	{
		DataSysPreference saver = new DataSysPreference(context, 
				GlobalConstants.SETTING_FILE,
				Context.MODE_PRIVATE);
		
		return saver.getInt(setting_definition, PLAY_MODE_AUTO);
	}
	
	/**
	 * Builds the play-mode dialog with the current GlobalVariables.play_mode already checked. Each
	 * row saves its mode, updates the global, moves the check and dismisses the dialog. Because
	 * the stored value and the global are set together, they are equal after any pick.
	 */
	public void showSourceSelectDialog(final Context context)
	{
		final VgoDialog dlg = new VgoDialog(context);
		dlg.setVgoTitle(R.string.setting_source_select_dlg_title);
		dlg.setVgoContentView(R.layout.dlg_video_source_selector_content);
		final View contentView = dlg.getVgoContentView();
		// Marks the current choice by mode code; the click handlers below mark by radio button id
		// through setSourceSelectorChecked.
		initSourceSelectorChecked(contentView, GlobalVariables.play_mode);
		
		
		View selAuto = contentView.findViewById(R.id.selAuto);
		selAuto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitySetting.setDefinition(context, PLAY_MODE_AUTO);
				GlobalVariables.play_mode = PLAY_MODE_AUTO;
				setSourceSelectorChecked(contentView, R.id.rbtnAuto);
				
				dlg.dismiss();
			}
		});
		
		
		final View selTranscoding_low = contentView.findViewById(R.id.selTranscoding_low);
		selTranscoding_low.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitySetting.setDefinition(context, PLAY_MODE_TRANSCODING_LOW);
				GlobalVariables.play_mode =PLAY_MODE_TRANSCODING_LOW;
				setSourceSelectorChecked(contentView, R.id.rbtnTranscoding_low);
				
				dlg.dismiss();
			}
		});
		
		View selTranscoding_standard = contentView.findViewById(R.id.selTranscoding_standard);
		selTranscoding_standard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitySetting.setDefinition(context, PLAY_MODE_TRANSCODING_STANDARD);
				GlobalVariables.play_mode =PLAY_MODE_TRANSCODING_STANDARD;
				setSourceSelectorChecked(contentView, R.id.rbtnTranscoding_standard);
				
				dlg.dismiss();
			}
		});
		
		View selTranscoding_high = contentView.findViewById(R.id.selTranscoding_high);
		selTranscoding_high.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitySetting.setDefinition(context, PLAY_MODE_TRANSCODING_HIGH);
				GlobalVariables.play_mode = PLAY_MODE_TRANSCODING_HIGH;
				setSourceSelectorChecked(contentView, R.id.rbtnTranscoding_high);
				
				dlg.dismiss();
			}
		});
		
		
		View selSource = contentView.findViewById(R.id.selSource);
		selSource.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivitySetting.setDefinition(context, PLAY_MODE_PLAY_SOURCE);
				GlobalVariables.play_mode =PLAY_MODE_PLAY_SOURCE;
				setSourceSelectorChecked(contentView, R.id.rbtnSource);
				
				dlg.dismiss();
			}
		});
		
		// Shown only after every row listener is attached.
		dlg.vgoShow();
	}
	
	/**
	 * Checks only the button whose id equals res_rbtn and unchecks the other four; an id that
	 * matches none leaves all five unchecked. Example: passing R.id.rbtnSource checks the source
	 * button and clears the rest.
	 */
	public void setSourceSelectorChecked(View contentView, int res_rbtn)
	{
		RadioButton rbtnAuto = (RadioButton)contentView.findViewById(R.id.rbtnAuto);
		if(R.id.rbtnAuto == res_rbtn)
			rbtnAuto.setChecked(true);
		else
			rbtnAuto.setChecked(false);
		
		
		RadioButton rbtnTranscoding_low = (RadioButton)contentView.findViewById(R.id.rbtnTranscoding_low);
		if(R.id.rbtnTranscoding_low == res_rbtn)
			rbtnTranscoding_low.setChecked(true);
		else
			rbtnTranscoding_low.setChecked(false);
		
		RadioButton rbtnTranscoding_standard = (RadioButton)contentView.findViewById(R.id.rbtnTranscoding_standard);
		if(R.id.rbtnTranscoding_standard== res_rbtn)
			rbtnTranscoding_standard.setChecked(true);
		else
			rbtnTranscoding_standard.setChecked(false);
		
		RadioButton rbtnTranscoding_high = (RadioButton)contentView.findViewById(R.id.rbtnTranscoding_high);
		if(R.id.rbtnTranscoding_high== res_rbtn)
			rbtnTranscoding_high.setChecked(true);
		else
			rbtnTranscoding_high.setChecked(false);
		
		RadioButton rbtnSource = (RadioButton)contentView.findViewById(R.id.rbtnSource);
		if(R.id.rbtnSource == res_rbtn)
			rbtnSource.setChecked(true);
		else
			rbtnSource.setChecked(false);
	}
	
	/**
	 * Works like setSourceSelectorChecked but is keyed by play-mode code. Example: play_mode 4
	 * checks rbtnTranscoding_standard; a code outside 1 to 5 leaves nothing checked.
	 */
	public void initSourceSelectorChecked(View contentView, int play_mode)
	{
		RadioButton rbtnAuto = (RadioButton)contentView.findViewById(R.id.rbtnAuto);
		if(PLAY_MODE_AUTO == play_mode)
			rbtnAuto.setChecked(true);
		else
			rbtnAuto.setChecked(false);
		
		RadioButton rbtnTranscoding_low = (RadioButton)contentView.findViewById(R.id.rbtnTranscoding_low);
		if(PLAY_MODE_TRANSCODING_LOW == play_mode)
			rbtnTranscoding_low.setChecked(true);
		else
			rbtnTranscoding_low.setChecked(false);
		
		RadioButton rbtnTranscoding_standard = (RadioButton)contentView.findViewById(R.id.rbtnTranscoding_standard);
		if(PLAY_MODE_TRANSCODING_STANDARD== play_mode)
			rbtnTranscoding_standard.setChecked(true);
		else
			rbtnTranscoding_standard.setChecked(false);
		
		RadioButton rbtnTranscoding_high = (RadioButton)contentView.findViewById(R.id.rbtnTranscoding_high);
		if(PLAY_MODE_TRANSCODING_HIGH== play_mode)
			rbtnTranscoding_high.setChecked(true);
		else
			rbtnTranscoding_high.setChecked(false);
		
		RadioButton rbtnSource = (RadioButton)contentView.findViewById(R.id.rbtnSource);
		if(PLAY_MODE_PLAY_SOURCE == play_mode)
			rbtnSource.setChecked(true);
		else
			rbtnSource.setChecked(false);
	}
}
