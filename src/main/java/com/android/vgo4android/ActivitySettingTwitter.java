/*
 * Shows the bound Weibo account and lets the user bind it again. The return button and back key
 * both ask the master handler to switch to GlobalVariables.fromPage2twitter, the page that opened
 * this one. onResume loads the account from storage if no global copy exists. It then shows the
 * user name, or the user id when the name is empty, but only when both the token and the token
 * secret are present.
 */
package com.android.vgo4android;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;

public class ActivitySettingTwitter extends BaseVgoActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_twitter);
				
		ImageButton btnReturn = (ImageButton) this.findViewById(R.id.top_bar_icon);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				return2prepage(GlobalVariables.fromPage2twitter);
			}
		});
		
		FrameLayout btnChangeTwitter = (FrameLayout) this.findViewById(R.id.btnChangeTwitter);
		btnChangeTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					SinaWeibo.getInstance().bindSinaWeiboOnly(ActivitySettingTwitter.this);
			}
		});
	}

	@Override
	public void onResume(){
		Constant.currentActivity = this;
		TrafficService.getInstance().setInVideoMode(false);
		// Loaded only while the global is null, so later resumes reuse the cached copy without
		// reading storage again.
		if(null == GlobalVariables.sina_weibo_data)
			GlobalVariables.sina_weibo_data = SinaWeibo.getSinaUser(this);
		
		// Without both token parts, the name view keeps whatever text it already had.
		if(null != GlobalVariables.sina_weibo_data 
				&&!TextUtils.isEmpty(GlobalVariables.sina_weibo_data.token)
				&&!TextUtils.isEmpty(GlobalVariables.sina_weibo_data.token_secret))
		{
			TextView tvTwitterName = (TextView)this.findViewById(R.id.tvTwitterName);
			if(TextUtils.isEmpty(GlobalVariables.sina_weibo_data.user_name) 
					&& !TextUtils.isEmpty(GlobalVariables.sina_weibo_data.user_id)){
				tvTwitterName.setText(GlobalVariables.sina_weibo_data.user_id);
			}
			else if(!TextUtils.isEmpty(GlobalVariables.sina_weibo_data.user_name)){
				tvTwitterName.setText(GlobalVariables.sina_weibo_data.user_name);
			}
			else
				tvTwitterName.setText("");
			
		}
		
		super.onResume();
	}
	
	// asks the master handler to jump to the given page
	private void return2prepage(int toPageIndex){
		Message msg = new Message();
        msg.what = ActivityMaster.ACT_CHANGED;
        msg.obj = toPageIndex;
        if(null != GlobalVariables.master_handler){
        	 GlobalVariables.master_handler.sendMessage(msg);
        }
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back is consumed and leads to the origin page rather than finishing the activity; other
		// keys get the base class handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return2prepage(GlobalVariables.fromPage2twitter);
			consumed = true;
		}
		else{
			consumed =  super.onKeyDown(keyCode, event);
		}
		
		return consumed;
	}
}
