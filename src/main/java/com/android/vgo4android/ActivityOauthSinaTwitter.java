/*
 * Runs a web-based OAuth login for a Sina Weibo account inside a WebView, then saves the resulting
 * account. The start URL and the follow-up mode come from the intent extras. Stored cookies, cache
 * and form data are cleared first, so no earlier login carries over. When the page redirects to
 * the weibo4android callback scheme, the oauth_verifier is pulled from the URL and traded on a
 * worker thread for an access token, using GlobalVariables.sina_request_token, which must already
 * hold a request token. The user's name and id are looked up and written with the token into
 * GlobalVariables.sina_weibo_data and persisted. The master handler is then told to open the
 * Twitter settings page, or to send a pending share post, depending on isBindOnly.
 */
package com.android.vgo4android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;
import com.mobclick.android.MobclickAgent;

import etrans.sdk.ETransAgent;

import java.util.HashMap;
import java.util.Map;

import weibo4android.User;
import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.AccessToken;

public class ActivityOauthSinaTwitter extends Activity
{
	/**
	 * Replaced in onCreate by the "isBindOnly" extra; Bundle.getBoolean yields false when that key
	 * is absent, which selects the share path.
	 */
	private boolean isBindOnly = true;
	
	@Override
	public void onResume() {
		super.onResume();

		Constant.currentActivity = this;
		TrafficService.getInstance().setInVideoMode(false);
		
		// Both agents get paired calls here and in onPause.
		MobclickAgent.onResume(this);
		ETransAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
		ETransAgent.onPause(this);
	}
	
    @Override  
    public void onCreate(Bundle savedInstanceState)  
    {           
        super.onCreate(savedInstanceState);     
        
        // 隐藏标题栏  
        if (!GlobalConstants.HAS_TITLE_BAR)
        {  
            requestWindowFeature(Window.FEATURE_NO_TITLE);  
        }

        setContentView(R.layout.act_oauth_sina_twitter_web);  

        // Extras are required: "url" is the page to load, "isBindOnly" picks the follow-up, and
        // the share keys are read later on the worker thread through this final bundle.
        final Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        isBindOnly = bundle.getBoolean("isBindOnly");
        
        final WebView web=(WebView)findViewById(R.id.webview);  
        web.setWebChromeClient(new WebChromeClient()
        {
            // When the page's script closes its window, the activity finishes.
            public void onCloseWindow(WebView window) 
            {
            	ActivityOauthSinaTwitter.this.finish();
            }
            
        });
        WebSettings settings = web.getSettings();  
        settings.setJavaScriptEnabled(true);  
        web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);  

        settings.setSupportZoom(true);  

        settings.setBuiltInZoomControls(true);  

        web.setHorizontalScrollBarEnabled(false);  

        web.setHorizontalScrollbarOverlay(true);  

        web.requestFocus(View.FOCUS_DOWN);  

        // Nothing typed into the login form is kept, and the cache, history and form data are
        // wiped before loading.
        settings.setSaveFormData(false);  
        settings.setSavePassword(false);  
        web.clearCache(false);  
        web.clearHistory();  
        web.clearFormData();  
        
        //删除之前保存的所有cookie
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        
        web.setWebViewClient(new WebViewClient()   
        {  
            // These run through runOnUiThread because the token exchange runs off the UI thread.
            // The toast uses the application context, so it can still show after the page has
            // finished.
            private final Runnable bindFailed = new Runnable()
            {
                public void run()
                {
                    Toast.makeText(ActivityOauthSinaTwitter.this.getApplicationContext(), R.string.err_setting_twitter_bind, Toast.LENGTH_LONG).show();
                }
            };
            
            private final Runnable closePage = new Runnable()
            {
                public void run()
                {
                    ActivityOauthSinaTwitter.this.finish();
                }
            };
            
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {  
                // Only the callback scheme is handled here; every other URL is loaded into the
                // same WebView.
                if( url.startsWith("weibo4android://OAuthCallBack") )
                {
                	int iVerifierPos = url.indexOf("oauth_verifier=");
                	int iSubStart = iVerifierPos + "oauth_verifier=".length();
                	int iSubEnd = url.indexOf('&', iSubStart);
                	// iSubStart and iSubEnd are also computed when the key is missing, but they
                	// are used only inside this branch.
                	if( iVerifierPos >= 0 )	//得到 oauth_verifier
                	{
                		final String verifier;
                		if( iSubEnd > 0 )
                		{
                			verifier = url.substring(iSubStart, iSubEnd);
                		}
                		else
                		{
                			verifier = url.substring(iSubStart).trim();
                		}

                		// The token exchange and the user lookup are network calls, so they run on a
                		// thread of their own. Its toasts and the closing of the page go back to the
                		// UI thread, after the account is saved and the master is told.
                		new Thread()
                		{
                			public void run()
                			{
                		AccessToken acToken = null;
	                    try {
	                    	// A WeiboException leaves acToken null, which leads to the failure
	                    	// toast below.
	                    	acToken = GlobalVariables.sina_request_token.getAccessToken(verifier);
	                    } catch (WeiboException e) {
	                            e.printStackTrace();
	                    }
						
	                    if( acToken != null )
	                    {
	                    	// A token object with an empty token string counts as a failed bind.
	                    	if( !TextUtils.isEmpty(acToken.getToken()))
	                    	{
	                            Weibo weibo = SinaWeibo.getInstance().getLoginWeibo(acToken);
	                            
		                		// The user lookup uses the id carried by the token. If showUser
		                		// throws, user stays null and blank name and id are stored, but
		                		// the token is still saved.
		                		String user_id = String.valueOf(acToken.getUserId());
		                		User user = null;
		                		try {
		                        	user = weibo.showUser(user_id);
		                        } catch (WeiboException e) {
		                                e.printStackTrace();
		                        }
		                		
		                        /*验证成功*/
		                        if( GlobalVariables.sina_weibo_data == null  )
		                        {
		                        	// An existing holder is reused and overwritten field by field.
		                        	GlobalVariables.sina_weibo_data = new WeiboData();
		                        }
		                		
		                		if( user != null )
		                		{
		                			GlobalVariables.sina_weibo_data.user_name = user.getScreenName();
		                			GlobalVariables.sina_weibo_data.user_id = String.valueOf(user.getId());
		                		}
		                		else
		                		{
		                			GlobalVariables.sina_weibo_data.user_name = "";
		                			GlobalVariables.sina_weibo_data.user_id = "";
		                		}
		                		GlobalVariables.sina_weibo_data.token = acToken.getToken();
		                		GlobalVariables.sina_weibo_data.token_secret = acToken.getTokenSecret();
		                		
		                		//持久化
		                		SinaWeibo.saveSinaUser(ActivityOauthSinaTwitter.this, GlobalVariables.sina_weibo_data);
		                		
		                		// The user is saved before either message is sent, and
		                		// fromPage2twitter is set before ACT_CHANGED is sent. Both messages are
		                		// dropped when master_handler is null.
		                		if( isBindOnly )
		                		{
		                			Message msg = new Message();
			    		            msg.what = ActivityMaster.ACT_CHANGED;
			    		            msg.obj = ActivityMaster.ACT_INDEX_SETTING_TWITTER;
			    		            GlobalVariables.fromPage2twitter = ActivityMaster.ACT_INDEX_SETTING;
			    		            if( GlobalVariables.master_handler != null )
			    		            {
			    		            	GlobalVariables.master_handler.sendMessage(msg);
			    		            }
		                		}
		                		else
		                		{
                                    // The share extras are copied into a map under their own
                                    // names. getInt gives 0 for a missing "from".
                                    String videoUrl = bundle.getString("videoUrl");
                                    String content = bundle.getString("content");
                                    String video_url_head = bundle.getString("video_url_head");
                                    String tail_head = bundle.getString("tail_head");
                                    String tail_dl_url = bundle.getString("tail_dl_url");
                                    String tail_tail = bundle.getString("tail_tail");
                                    int from = bundle.getInt("from");
                                    
                                    Map<String, Object> map = new HashMap<String, Object>();
	                                map.put("videoUrl", videoUrl);
	                                map.put("content", content);
	                                map.put("video_url_head", video_url_head);
	                                map.put("tail_head", tail_head);
	                                map.put("tail_dl_url", tail_dl_url);
	                                map.put("tail_tail", tail_tail);
	                                map.put("from", from);
	                                
	                                Message msg = new Message();
	                                // The receiver of MSG_SEND_TWITTER reads the map by these same
	                                // keys.
	                                msg.what = ActivityMaster.MSG_SEND_TWITTER;
	                                msg.obj = map;
	                                if( GlobalVariables.master_handler != null )
	                                {
	                                    GlobalVariables.master_handler.sendMessage(msg);
	                                }
				    		    }
	                    	}
	                    	else
	                    	{
	                    		// The token string was empty.
	                    		runOnUiThread(bindFailed);
	                    	}
	                    }
	                    else
	                    {
	                    	// No token could be obtained.
	                    	runOnUiThread(bindFailed);
	                    }
	                    // The page closes after every outcome, and after any failure toast,
	                    // because both are queued on the UI thread in that order.
	                    runOnUiThread(closePage);
                			}
                		}.start();
                		// Returning true here stops the WebView from loading the callback URL; the
                		// thread finishes the page itself.
                		return true;
                	}
                	else
                	{
                		// The callback URL has no oauth_verifier.
                		Toast.makeText(ActivityOauthSinaTwitter.this.getApplicationContext(), R.string.err_setting_twitter_bind, Toast.LENGTH_LONG).show();
                	}
                	
                	// Reached when the callback has no verifier; the thread above closes the page
                	// itself once it is done, so the page always closes after the callback.
                	ActivityOauthSinaTwitter.this.finish();
                }
                else
                {        
                	// Returning true after loading the URL here keeps navigation inside this
                	// WebView instead of handing it off.
                	view.loadUrl(url);                
                }

                return true;  
            }  
  
            public void onReceivedError(WebView view, int errorCode,  
                    String description, String failingUrl) {  
                super.onReceivedError(view, errorCode, description,  
                        failingUrl);  
            } 
            
        });  

        // Starts the flow; all later steps run from shouldOverrideUrlLoading.
        web.loadUrl(url);  
    }  
}
