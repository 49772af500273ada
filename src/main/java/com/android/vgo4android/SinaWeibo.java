/*
 * Binds a Sina Weibo account through OAuth, stores its token pair in the app's settings file, and
 * posts a status with video and download links added. Sending first checks isBound. An unbound
 * user goes through startGetOauth, which fetches a request token on a worker thread and opens
 * ActivityOauthSinaTwitter with a bundle carrying the post pieces. A bound user gets a VgoDialog
 * whose send button posts on the shared thread pool, using a Weibo built from the stored token.
 * One shared instance caches one OAuth Weibo and one logged-in Weibo until resetInstance or
 * clearInstance drops them.
 */
package com.android.vgo4android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.DataSaver.DataSysPreference;
import com.android.SimpleThreadPool.SimpleRunnable;

import java.io.UnsupportedEncodingException;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.AccessToken;

public class SinaWeibo{	
	/**
	 * Keys in GlobalConstants.SETTING_FILE under which saveSinaUser writes the bound account and
	 * getSinaUser reads it back.
	 */
	private static final String sina_user_id ="sina_user_id";
	private static final String sina_user_name ="sina_user_name";
	private static final String sina_token ="sina_token";
	private static final String sina_token_secret ="sina_token_secret";
	
	/**
	 * Created lazily; clearInstance sets it back to null, so the next getInstance builds a fresh
	 * instance with no cached Weibo objects.
	 */
	private static SinaWeibo sina_weibo = null;
	
	/**
	 * Sets the consumer key and secret as system properties when the instance is built, so they
	 * are in place before this instance creates any Weibo.
	 */
	private SinaWeibo(){
		System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
		System.setProperty("weibo4j.oauth.consumerSecret",Weibo.CONSUMER_SECRET);
	}
	
	public static SinaWeibo getInstance(){
		if(null==sina_weibo)
			sina_weibo = new SinaWeibo();
		return sina_weibo;
	}
	
	private Weibo logWeibo = null;
	/**
	 * The first token passed in wins: later calls return the cached Weibo and ignore their
	 * argument until resetInstance or clearInstance clears it.
	 */
	public Weibo getLoginWeibo(AccessToken acToken) {
		if(logWeibo==null)
		{
			logWeibo = new Weibo();
			logWeibo.setToken(acToken);
		}
		return logWeibo;
	}
	
	/**
	 * Used only to ask for a request token; both bind paths call resetInstance first, so each bind
	 * starts from a new object.
	 */
	private Weibo oauthWeibo = null;
	public Weibo getOauthWeibo() {		
		if(null==oauthWeibo)
			oauthWeibo = new Weibo();
		return oauthWeibo;
	}
	
	public void resetInstance() {
		logWeibo = null;
		oauthWeibo = null;
	}
	
	public static void clearInstance() {
		sina_weibo = null;
	}
	
	/**
	 * Overwrites the four keys with empty strings rather than removing them; isBound treats an
	 * empty token as unbound, so the account counts as unbound afterwards.
	 */
	public void deleteSinaUser(Context context) {
		DataSysPreference userSaver = new DataSysPreference(context, GlobalConstants.SETTING_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = userSaver.getEditor();
		ed.putString(sina_user_id, "");
		ed.putString(sina_user_name, "");
		ed.putString(sina_token, "");
		ed.putString(sina_token_secret, "");
		ed.commit();
		
		// 清空微博实例
		SinaWeibo.clearInstance();
	}
	
	/**
	 * Returns false without writing anything when the token is null, the token or the secret is
	 * null or empty; a null id or name is stored as an empty string. Otherwise the result is the
	 * editor's commit result, so a failed write also gives false.
	 */
	public static boolean saveSinaUser(Context context, AccessToken acToken, String user_id, String user_name) {
		if(acToken==null || acToken.getToken()==null || "".equals(acToken.getToken()) || acToken.getTokenSecret()==null || "".equals(acToken.getTokenSecret()))
			return false;
		
		user_id = user_id==null ? "" : user_id;
		user_name = user_name==null ? "" : user_name;
		DataSysPreference userSaver = new DataSysPreference(context, GlobalConstants.SETTING_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = userSaver.getEditor();
		ed.putString(sina_user_id, user_id);
		ed.putString(sina_user_name, user_name);
		ed.putString(sina_token, acToken.getToken());
		ed.putString(sina_token_secret, acToken.getTokenSecret());
		
		return ed.commit();
	}
	
	/**
	 * Wraps the stored pair in an AccessToken and delegates, so the same token checks apply; a
	 * null WeiboData gives false.
	 */
	public static boolean saveSinaUser(Context context, WeiboData sinaData) {
		if(sinaData==null)
			return false;
		
		AccessToken acToken = new AccessToken(sinaData.token, sinaData.token_secret);
		return saveSinaUser(context, acToken, sinaData.user_id, sinaData.user_name);
	}
	
	/**
	 * Builds a new WeiboData from the four keys on each call; nothing is cached between calls.
	 */
	public static WeiboData getSinaUser(Context context) {
		WeiboData sinaData = new WeiboData();
		DataSysPreference userSaver = new DataSysPreference(context, GlobalConstants.SETTING_FILE, Context.MODE_PRIVATE);
		sinaData.user_id = userSaver.getString(sina_user_id);
		sinaData.user_name = userSaver.getString(sina_user_name);
		sinaData.token = userSaver.getString(sina_token);
		sinaData.token_secret = userSaver.getString(sina_token_secret);
		
		return sinaData;
	}
	
	/**
	 * Bound means both token and secret are non-empty; user id and name are not checked.
	 */
	public static boolean isBound(Context context) {
		WeiboData sinaData = SinaWeibo.getSinaUser(context);
		if(sinaData==null || TextUtils.isEmpty(sinaData.token) || TextUtils.isEmpty(sinaData.token_secret))
			return false;
		return true;
	}
	
	/**
	 * Starts an OAuth bind with no post attached: the bundle carries isBindOnly true, from 0 and
	 * an empty content string.
	 */
	public void bindSinaWeiboOnly(final Context context) {
		SinaWeibo sina_weibo = SinaWeibo.getInstance();
		sina_weibo.resetInstance();
		Weibo iWeibo = sina_weibo.getOauthWeibo(); 
		
		Bundle b = getTwitterOauthWebBundle(null, null, null, null, null, null, null, 0, true);
		startGetOauth(context, iWeibo, b);
	}
	
	/**
	 * 发送一条微博（public）
	 */
	public void sendSinaWeibo(final Context context, final String videoUrlHead, final String videoUrl, final String tail_head, final String tail_dl_url, final String tail_tail, final String default_text, final int from) {
		// The from value reaches only the bind path; the dialog path has no use for it.
		if(SinaWeibo.isBound(context)) {
			showSendTwitterWindow(context, videoUrlHead, videoUrl,tail_head,tail_dl_url,tail_tail,default_text);
		} else {//去绑定
			bindSinaWeibo2send(context, videoUrlHead, videoUrl, tail_head, tail_dl_url, tail_tail, default_text, from);
		}
	}
	
	/**
	 * 绑定微博并发表（public）
	 */
	public void bindSinaWeibo2send(final Context context, final String videoUrlHead, final String videoUrl, final String tail_head, final String tail_dl_url, final String tail_tail, final String text, final int from) {
		// Same start as bindSinaWeiboOnly, but the bundle keeps the post text and link pieces with
		// isBindOnly false, so the OAuth activity receives them as extras.
		SinaWeibo sina_weibo = SinaWeibo.getInstance();
		sina_weibo.resetInstance();
		Weibo iWeibo = sina_weibo.getOauthWeibo(); 
		
		Bundle b =getTwitterOauthWebBundle(null, videoUrlHead, videoUrl, tail_head, tail_dl_url, tail_tail, text, from, false);		
		startGetOauth(context, iWeibo, b);
	}
	
	/**
	 * The Handler below is built without a Looper argument, so it binds to the calling thread's
	 * Looper; call this on a Looper thread such as the UI thread, where the toast and
	 * startActivity then run.
	 */
	public void startGetOauth(final Context context, final Weibo oauth_weibo, final Bundle b) {
		String tips_loader = context.getResources().getString(R.string.tips_wait);
		// The page loader is shown only when a master handler exists; both result cases below hide
		// it again under the same check.
		if(GlobalVariables.master_handler!=null) {
			Message msg=new Message();
			msg.what = ActivityMaster.MSG_SHOW_PAGE_LOADER;
			msg.obj =tips_loader;
			GlobalVariables.master_handler.sendMessage(msg);
		}
		
		// What 1000 carries is the bundle with the authorization url added; 1001 means no url was
		// obtained.
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					Bundle b = (Bundle) msg.obj;
					if (GlobalVariables.master_handler != null)
						GlobalVariables.master_handler.sendEmptyMessage(ActivityMaster.MSG_HIDE_PAGE_LOADER);
					startBindWebActivity(context, b);
					break;

				case 1001:
					if (GlobalVariables.master_handler != null)
						GlobalVariables.master_handler.sendEmptyMessage(ActivityMaster.MSG_HIDE_PAGE_LOADER);
					Toast.makeText(context, R.string.tips_get_oauth_url_fail,Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		
		SimpleRunnable srun = new SimpleRunnable( oauth_weibo, b ) {
			@Override
			protected void runBody(Object... params) {
				Weibo oauth_weibo = (Weibo) params[0];
				Bundle b = (Bundle) params[1];
				String url = null;

				try {
					// The request token is kept in GlobalVariables.sina_request_token, state
					// shared outside this class, and its authorization URL becomes the page to
					// open. A WeiboException leaves url null, which takes the 1001 branch.
					GlobalVariables.sina_request_token = oauth_weibo.getOAuthRequestToken("weibo4android://OAuthCallBack");
					url = GlobalVariables.sina_request_token.getAuthorizationURL();
				} catch (WeiboException e) {
					e.printStackTrace();
				}

				if (!TextUtils.isEmpty(url)) {
					b.putString("url", url);
					Message msg = new Message();
					msg.what = 1000;
					msg.obj = b;
					h.sendMessage(msg);
				} else
					h.sendEmptyMessage(1001);
			}

		};
		new Thread(srun).start();
	}
	
	// The authorization url is filled in later, so a bundle is only built while it is still empty
	private Bundle getTwitterOauthWebBundle(String oauth_url, final String videoUrlHead, final String videoUrl, final String tail_head, final String tail_dl_url, final String tail_tail, String text, int from, boolean isBindOnly) {
		// With a non-empty oauth_url this returns null, and startBindWebActivity then starts
		// nothing.
		Bundle b = null;
		if(TextUtils.isEmpty(oauth_url)) {
			b = new Bundle();
			// Holds the null or empty oauth_url for now; startGetOauth replaces it once the
			// authorization URL is known.
			b.putString("url", oauth_url);
			if(videoUrl!=null)
				b.putString("videoUrl", videoUrl);
			// Content is always present, as an empty string when text is null, while the other
			// string keys are left out when null.
			b.putString("content", text!=null ? text : "");
			if(videoUrlHead!=null)
				b.putString("video_url_head", videoUrlHead);
			if(tail_head!=null)
				b.putString("tail_head", tail_head);
			if(tail_dl_url!=null)
				b.putString("tail_dl_url", tail_dl_url);
			if(tail_tail!=null)
				b.putString("tail_tail", tail_tail);
			b.putBoolean("isBindOnly", isBindOnly);
			b.putInt("from", from);
		} 
		return b;
	}
		
	/**
	 * A null bundle starts nothing; otherwise every bundle entry becomes an extra on the OAuth
	 * activity's intent.
	 */
	private void startBindWebActivity(Context context, Bundle b) {
		if(b!=null) {
			Intent i = new Intent(context, ActivityOauthSinaTwitter.class);
			i.putExtras(b);
			context.startActivity(i);
		}
	}
	
	/**
	 * 显示发送wb对话框
	 */
	public void showSendTwitterWindow(final Context context, final String videoUrlHead, final String videoUrl, final String tail_head, final String tail_dl_url, final String tail_tail, final String default_text) {		
		// Account data is read once when the dialog opens, so a send uses the token stored at that
		// moment.
		final WeiboData wbData = SinaWeibo.getSinaUser(context);
		// Room left for the user's text: 120 minus the counted length of videoUrlHead, tail_head
		// and tail_tail; with lengths 10, 5 and 5, max_len is 100. All three must be non-null,
		// because getWeiboLength calls replace on its argument.
		final int max_len = 120 - SinaWeibo.getWeiboLength(videoUrlHead) - SinaWeibo.getWeiboLength(tail_head) - SinaWeibo.getWeiboLength(tail_tail);
		
		final VgoDialog dlg = new VgoDialog(context);
		dlg.setVgoTitle(R.string.share_twitter_title)
		    .setVgoContentView(R.layout.vgo_dlg_send_twitter)
		    .setVgoPositiveButton(new View.OnClickListener() {
			      // Codes local to this listener's handler; they share values with the codes in
			      // startGetOauth but go to a different Handler.
			      final static int MSG_SEND_SUCCESS = 1000;
			      final static int MSG_SEND_FAIL = 1001;
			      final static int MSG_NOT_OAUTHORIZED = 1002;
			      final static int MSG_LENGTH_ERROR = 1003;
			
			      // Created as a field when the listener is built, so it binds to the Looper of
			      // the thread that builds the dialog.
			      Handler  handler = new Handler(){
					 
					public void handleMessage(Message msg) {	
						switch(msg.what) {
					 		case MSG_SEND_SUCCESS://成功
					 			Toast.makeText(context, R.string.tips_share_twitter_ok, Toast.LENGTH_LONG).show();
					 			dlg.setCanShut(true);
					 			dlg.dismiss();
					 			break;
					 		// On failure the dialog stays open with the loader hidden and closing
					 		// re-enabled, so the user can edit the text and send again.
					 		case MSG_SEND_FAIL://发送失败
					 			Toast.makeText(context, R.string.tips_share_twitter_fail, Toast.LENGTH_LONG).show();
					 			dlg.setCanShut(true);
					 			dlg.setVgoDialogLoaderVisibility(View.GONE);
					 			break;
					 		// A 401 means the stored token was rejected, so the stored account is
					 		// cleared and the next send goes through binding again.
					 		case MSG_NOT_OAUTHORIZED://Unauthorized
					 			Toast.makeText(context, R.string.tips_share_twitter_fail_without_oauthorization,Toast.LENGTH_LONG).show();
					 			dlg.setCanShut(true);
					 			dlg.dismiss();
					 			SinaWeibo.this.deleteSinaUser(context);
					 			break;
					 		// Closing was already enabled at the top of onClick, so only the
					 		// loader needs hiding.
					 		case MSG_LENGTH_ERROR:
					 			dlg.setVgoDialogLoaderVisibility(View.GONE);
						 		Toast.makeText(context, R.string.tips_share_twitter_too_long,Toast.LENGTH_LONG).show();
						 		break;
					 		default:
					 			dlg.setCanShut(true);
					 		break;
						}					    
					}      
			    };

				public void onClick(View v) {
					EditText edContent = (EditText) dlg.findViewById(R.id.edTwitterContent);
					String content = edContent.getText().toString();

					// Closing is enabled first so the length-error path leaves the dialog
					// closable; only the sending path disables it again.
					dlg.setCanShut(true);
					int wordCount = getWeiboLength(content);
					// Example: text counted 90 against max_len 100 passes. The link pieces are
					// appended after the check, so they do not count against the text.
					if (wordCount <= max_len) {
						content += videoUrlHead + videoUrl + tail_head + tail_dl_url + tail_tail;
						dlg.setVgoDialogLoaderVisibility(View.VISIBLE);
						// While this is false, VgoDialog ignores dismiss and cancel, which keeps
						// the dialog open until a result message arrives.
						dlg.setCanShut(false);
						 
						// getLoginWeibo returns its cached Weibo when one exists, so this token is
						// used only when none has been built yet.
						final Weibo weibo = SinaWeibo.getInstance().getLoginWeibo(new AccessToken(wbData.token, wbData.token_secret));
						SimpleRunnable srun = new SimpleRunnable(handler, weibo, content){
							@Override
							protected void runBody(Object... params) {
								Handler h = (Handler) params[0];
								Weibo weibo = (Weibo) params[1];
								String content = (String) params[2];
		
								try {
									weibo.updateStatus(content);
									h.sendEmptyMessage(MSG_SEND_SUCCESS);
								} catch (WeiboException e) {
									e.printStackTrace();
									if (e.getErrorCode() == 401)
										h.sendEmptyMessage(MSG_NOT_OAUTHORIZED);
									else
										h.sendEmptyMessage(MSG_SEND_FAIL);
								}
		
							}
						};
						GlobalVariables.threadPool.execute(srun);
						
					} else {
						handler.sendEmptyMessage(MSG_LENGTH_ERROR);
					}
				}
		},R.string.share_twitter_btn_ok,-1)
				.setVgoNegativeButton(new View.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
					}
				}, -1, -1);

		// vgoShow builds the view tree, so the lookups for the text box and counter must come
		// after it.
		dlg.vgoShow();
		EditText edContent = (EditText) dlg.findViewById(R.id.edTwitterContent);
		TextView tvWordCount = (TextView)dlg.findViewById(R.id.tvWordCount);
		// The listener is attached before setText, so the default text already passes through it
		// as a change.
		edContent.addTextChangedListener(new InputListener(tvWordCount,max_len));	
		edContent.setText(default_text);
	}
	
	/**
	 * Newlines are removed and both ends trimmed before counting; normalString must not be null.
	 * If the UTF-8 conversion throws, the result is 0.
	 */
	public static int getWeiboLength(String normalString)   
    {
		int count=0;
		String tmpStr=normalString.replace("\n", "").trim();
		String utf8Str=null;
        try   
        {   
            utf8Str = new String(tmpStr.getBytes("UTF-8"));
        }   
        catch(UnsupportedEncodingException e){   
            e.printStackTrace();   
        }   
        
        if(utf8Str==null){
        	return count;
        }
        char[] strChars = tmpStr.toCharArray();
        
        // A non-ASCII char counts 2 after a pending ASCII char, otherwise 1; two ASCII chars count 1
        boolean lastWordFlag =false;
        boolean newWordFlag =false;
        // Traced: "abc" gets 1 at b, leaves c pending and gets 1 more at the end, giving 2; "a中"
        // gives 2, both counted at the wide char; "中文" gives 2.
        for (int i = 0; i < strChars.length; i++){   
            if (strChars[i] > 128){
                if (lastWordFlag) {
                    lastWordFlag = !lastWordFlag;
                    count++;
                }
                count++;
            }   
            else{
                if (lastWordFlag) {
                	
                    count++;
                }
                newWordFlag = !lastWordFlag;
                lastWordFlag=newWordFlag;
                    
            }
        }
        
        // A lone ASCII char still pending at the end rounds up to 1, so pure ASCII text counts
        // half its length rounded up.
        if (lastWordFlag){   
            count++;
        }
        
        return count;
    }
		
}
