/*
 * Tests binding a Sina Weibo account from settings, binding a different account in its place, and
 * sharing a video from its detail screen to the bound account. Before each test the saved account
 * is cleared and Weibo.postedStatuses emptied, so every test starts unbound and sees only its own
 * posts. authorize is called after each click that starts an authorization. It returns only once
 * that page is finishing, which the later waits for the account name or the send dialog depend on.
 */
package com.android.vgo4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.android.vgo4android.cache.ContentDetailData;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

/** Jobs 11 and 12: bind a Sina Weibo account and share a video to it. */
public class WeiboTest extends AppTestBase
{
	@Before
	public void unbound()
	{
		GlobalVariables.sina_weibo_data = null;
		Weibo.postedStatuses.clear();
	}

	/**
	 * Opens the authorization page that the app started and plays the browser's part: it hands
	 * the page's WebViewClient the callback that the authorization URL leads to.
	 */
	private static void authorize(boolean bindOnly)
	{
		Intent[] next = new Intent[1];
		waitFor("the authorization page", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The default is the opposite of the expected value, so a missing extra fails whichever
		// way bindOnly is set.
		assertEquals(bindOnly, next[0].getBooleanExtra("isBindOnly", !bindOnly));
		ActivityOauthSinaTwitter oauth = Robolectric.buildActivity(ActivityOauthSinaTwitter.class, next[0]).setup().get();
		WebView web = (WebView) oauth.findViewById(R.id.webview);
		ShadowWebView shadowWeb = shadowOf(web);
		String url = shadowWeb.getLastLoadedUrl();
		assertEquals(GlobalVariables.sina_request_token.getAuthorizationURL(), url);
		assertTrue(url.startsWith("weibo4android://OAuthCallBack?"));
		// the token exchange is a network call, made off the main thread
		final RequestToken requested = GlobalVariables.sina_request_token;
		final Thread[] exchange = new Thread[1];
		// The request token is wrapped so that getAccessToken records the thread doing the
		// exchange and then delegates to the original token. The assertion after the page closes
		// compares that thread with the main looper's.
		GlobalVariables.sina_request_token = new RequestToken(url)
		{
			@Override
			public AccessToken getAccessToken(String verifier) throws WeiboException
			{
				exchange[0] = Thread.currentThread();
				return requested.getAccessToken(verifier);
			}
		};
		// The authorization URL can be passed straight to shouldOverrideUrlLoading because it
		// already carries the weibo4android callback scheme, as asserted above.
		shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, url);
		waitFor("the page to close", oauth::isFinishing);
		assertNotSame(Looper.getMainLooper().getThread(), exchange[0]);
	}

	@Test
	public void bindShowsTheAccountOnTabEightAndChangeAccountBindsAgain()
	{
		ActivityMaster master = startApp();
		SettingTest.openSettings(master).findViewById(R.id.btnTwitter).performClick();
		authorize(true);
		waitFor("the account tab", () -> currentTab(master) instanceof ActivitySettingTwitter);
		ActivitySettingTwitter twitter = (ActivitySettingTwitter) currentTab(master);
		assertEquals("vgo用户", ((TextView) twitter.findViewById(R.id.tvTwitterName)).getText().toString());

		// The first token is kept to show the second binding replaces it. The screen name Weibo
		// returns is changed for the second authorization, and finally restores it for other
		// tests.
		String first = GlobalVariables.sina_weibo_data.token;
		Weibo.accountScreenName = "另一位用户";
		try
		{
			// the authorization page covers the main screen until it finishes
			Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
			twitter.findViewById(R.id.btnChangeTwitter).performClick();
			// Pausing master before authorize and resuming it after lets whatever master does on
			// resume run after the new binding.
			instrumentation.callActivityOnPause(master);
			authorize(true);
			instrumentation.callActivityOnResume(master);
		}
		finally
		{
			Weibo.accountScreenName = "vgo用户";
		}
		waitFor("the new account name", () -> "另一位用户".equals(((TextView) twitter.findViewById(R.id.tvTwitterName)).getText().toString()));
		assertFalse(first.equals(SinaWeibo.getSinaUser(master).token));
	}

	@Test
	public void shareBindsFirstThenPostsTheTextWithItsLinkAndRefusesTooLongText()
	{
		ActivityMaster master = startApp();
		GlobalFunction.getInstance().showContentDetail("明月", "m1001", 0, 3);
		waitFor("the detail", () -> currentTab(master) instanceof ActivityContentDetail && ((ActivityContentDetail) currentTab(master)).getContentData() != null);
		ActivityContentDetail detail = (ActivityContentDetail) currentTab(master);
		ContentDetailData content = detail.getContentData();
		detail.findViewById(R.id.btnTwitter).performClick();
		authorize(false);

		waitFor("the send dialog", () -> ShadowDialog.getLatestDialog() instanceof VgoDialog);
		Dialog dlg = ShadowDialog.getLatestDialog();
		EditText text = (EditText) dlg.findViewById(R.id.edTwitterContent);
		String shareText = "我正在看：" + content.getName();
		assertEquals(shareText, text.getText().toString());
		TextView counter = (TextView) dlg.findViewById(R.id.tvWordCount);
		// The share text may take 120 units less what the two fixed labels take by
		// SinaWeibo.getWeiboLength. The counter shows that limit minus the current text's length,
		// followed by 字.
		int maxLen = 120 - SinaWeibo.getWeiboLength(" 观看地址：") - SinaWeibo.getWeiboLength(" 客户端下载：");
		assertEquals((maxLen - SinaWeibo.getWeiboLength(shareText)) + "字", counter.getText().toString());

		StringBuilder tooLong = new StringBuilder();
		// This makes maxLen + 1 characters, one over the limit, so the counter reads -1 and the
		// post must be refused with the too-long toast and nothing posted.
		for (int i = 0; i <= maxLen; i++)
			tooLong.append('长');
		text.setText(tooLong);
		assertEquals("-1字", counter.getText().toString());
		dlg.findViewById(R.id.btnPositive).performClick();
		waitFor("the too-long toast", () -> master.getString(R.string.tips_share_twitter_too_long).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Weibo.postedStatuses.isEmpty());

		text.setText(shareText);
		dlg.findViewById(R.id.btnPositive).performClick();
		waitFor("the OK toast", () -> master.getString(R.string.tips_share_twitter_ok).equals(ShadowToast.getTextOfLatestToast()));
		// A posted status holds the text, the watch label with a playvideo.jsp link on the
		// server's port carrying cpId, videoId and movieName, and the download label with a
		// trailing space. A successful post also closes the dialog.
		String link = "http://127.0.0.1:" + PORT + "/playvideo.jsp?apKey=";
		String posted = Weibo.postedStatuses.get(0);
		assertTrue(posted, posted.startsWith(shareText + " 观看地址：" + link));
		assertTrue(posted, posted.contains("&cpId=" + content.getCpID() + "&videoId=" + content.getFiles().get(0).getVideoID() + "&movieName="));
		assertTrue(posted, posted.endsWith(" 客户端下载：" + master.getString(R.string.share_content_tail_dl_url) + " "));
		assertFalse(dlg.isShowing());
	}
}
