/*
 * Opens each screen through its real activity and checks that every view id its code looks up
 * exists and is an instance of the class that code casts it to. The screens are the splash, the
 * master, the ten master tabs, the OAuth web view, the download list and the player. Tabs are
 * reached by posting a message to the master's handler and waiting until the TabHost shows that
 * index.
 */
package com.android.vgo4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewSwitcher;
import android.webkit.WebView;

import com.android.custom.widget.MarqueeTextView;

/** Each screen opens through its real activity, and the views its code looks up are there. */
public class ScreensTest extends AppTestBase
{
	/** Each pair is a view id and the class that the code casts it to. */
	private static void assertViews(Activity screen, Object... idsAndClasses)
	{
		// Arguments come in pairs, an id at even i and its class at i + 1; for example,
		// (R.id.tvVersion, TextView.class) is checked at i = 4 and i = 5 in the splash call, and
		// an odd count would overrun the array.
		for (int i = 0; i < idsAndClasses.length; i += 2)
		{
			View v = screen.findViewById((Integer) idsAndClasses[i]);
			// The resource entry name makes a failure readable, such as "tvVersion in welcome",
			// instead of a bare id number.
			String name = screen.getResources().getResourceEntryName((Integer) idsAndClasses[i]);
			assertTrue(name + " in " + screen.getClass().getSimpleName(),
					v != null && ((Class<?>) idsAndClasses[i + 1]).isInstance(v));
		}
	}

	private static Activity showTab(ActivityMaster master, int index)
	{
		// Message what 1001 with the tab index boxed as obj goes to the master's handler; the wait
		// ends once the TabHost's current tab equals that index, and the activity now shown in
		// that tab is returned.
		Message.obtain(GlobalVariables.master_handler, 1001, index).sendToTarget();
		waitFor("tab " + index, () -> ((TabHost) master.findViewById(R.id.tabhost)).getCurrentTab() == index);
		return currentTab(master);
	}

	@Test
	public void welcomeAndMaster()
	{
		Activity splash = Robolectric.buildActivity(welcome.class).setup().get();
		assertViews(splash, R.id.bar_loader, View.class, R.id.tvProgressTips, TextView.class, R.id.tvVersion, TextView.class);
		// The splash version text is the version_prefix string followed by "1.0.00".
		assertEquals(splash.getString(R.string.version_prefix) + "1.0.00",
				((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());
		ActivityMaster master = startApp();
		assertViews(master, R.id.tabhost, TabHost.class, R.id.top_bar, View.class, R.id.title, TextView.class,
				R.id.cbDownloadEdit, CheckBox.class, R.id.rbtn_home, RadioButton.class, R.id.rbtn_sort, RadioButton.class,
				R.id.rbtn_my_zone, RadioButton.class, R.id.rbtn_search, RadioButton.class, R.id.rbtn_more, RadioButton.class,
				R.id.bar_loader, View.class, R.id.tvProgressTips, TextView.class, R.id.barContainer, View.class,
				R.id.barDownload, ProgressBar.class, R.id.percentageUpgrade, TextView.class);
	}

	@Test
	public void tabScreens()
	{
		ActivityMaster master = startApp();
		assertViews(showTab(master, 0), R.id.RecommendGallery, VgoGallery.class, R.id.svRecommend, ScrollView.class,
				R.id.page_content, View.class, R.id.lvGrp1, ListView.class, R.id.lvGrp4, ListView.class,
				R.id.txtGrp1, TextView.class, R.id.folderGrp1, CheckBox.class, R.id.llPointGrp, LinearLayout.class,
				R.id.txtRcmdTitle, TextView.class, R.id.parent, View.class);
		assertViews(showTab(master, 1), R.id.lvColItems, EasyListView.class,
				R.id.hsvColumnContainer, ScrollListenHorizontalScrollView.class, R.id.colArrowLeft, CheckBox.class,
				R.id.colArrowRight, CheckBox.class, R.id.columnListContainer, LinearLayout.class);
		assertViews(showTab(master, 2), R.id.view_switcher, ViewSwitcher.class, R.id.lvHistory, ListView.class);
		assertViews(showTab(master, 3), R.id.etKeyword, EditText.class, R.id.gvKeywords, GridView.class,
				R.id.gvSearchHistory, GridView.class, R.id.btnSearch, Button.class, R.id.btnClearHistory, Button.class);
		assertViews(showTab(master, 4), R.id.btnTwitter, LinearLayout.class, R.id.btnVideoSourceSelector, LinearLayout.class,
				R.id.btnAbout, LinearLayout.class, R.id.btnUpgrade, LinearLayout.class, R.id.btnClearCache, LinearLayout.class,
				R.id.btnFeeBack, LinearLayout.class, R.id.btnQuit, Button.class);
		GlobalVariables.sKeyword = "明月";
		assertViews(showTab(master, 5), R.id.etKeyword, EditText.class, R.id.btnSearch, Button.class,
				R.id.lvSearchResult, EasyListView.class);
		// These views are shared by both detail screens, so the same pairs are checked on tab 6
		// and tab 7, and each screen then has its own buttons checked.
		Object[] detail = { R.id.top_bar_icon, ImageButton.class, R.id.tvMainTitle, TextView.class,
				R.id.ivPlacard, ImageView.class, R.id.tvContentTitle, TextView.class, R.id.linkVideo, MarqueeTextView.class,
				R.id.tvContentMessage, TextView.class, R.id.tvContentMessage2, TextView.class, R.id.btnFolder, CheckBox.class,
				R.id.page_content, ScrollView.class };
		// The detail content is requested before switching tabs: item m1001 with type 3 is then
		// checked on tab 6 with Button controls, and series s2001 with type 4 on tab 7 with
		// RadioButtons and the episode grid.
		GlobalFunction.getInstance().showContentDetail("明月照我心", "m1001", 0, 3);
		Activity single = showTab(master, 6);
		assertViews(single, detail);
		assertViews(single, R.id.btnPlay, Button.class, R.id.btnDownload, Button.class, R.id.btnTwitter, Button.class);
		GlobalFunction.getInstance().showContentDetail("江湖风云录", "s2001", 0, 4);
		Activity multi = showTab(master, 7);
		assertViews(multi, detail);
		assertViews(multi, R.id.rbtnPlay, RadioButton.class, R.id.rbtnDownload, RadioButton.class,
				R.id.rbtnTwitter, RadioButton.class, R.id.gvEpisodes, GridView.class);
		assertViews(showTab(master, 8), R.id.top_bar_icon, ImageButton.class, R.id.btnChangeTwitter, FrameLayout.class,
				R.id.tvTwitterName, TextView.class);
		assertViews(showTab(master, 9), R.id.tvMainTitle, TextView.class, R.id.top_bar_icon, ImageButton.class,
				R.id.tvVersion, TextView.class);
	}

	@Test
	public void otherScreens()
	{
		// The OAuth screen gets about:blank as its url extra, a page that loads without a network.
		Intent oauth = new Intent().putExtra("url", "about:blank").putExtra("isBindOnly", true);
		assertViews(Robolectric.buildActivity(ActivityOauthSinaTwitter.class, oauth).setup().get(), R.id.webview, WebView.class);
		ActivityDownload.initDownload();
		// The download screen is built only after initDownload has filled GlobalVariables.dlList.
		waitFor("the download list", () -> GlobalVariables.dlList != null);
		assertViews(Robolectric.buildActivity(ActivityDownload.class).setup().get(), R.id.lvDownload, ListView.class);
		// The player reads GlobalVariables.stPlayerDatas; here it gets an empty video list, and
		// only create() runs, so only the views set up in onCreate are checked.
		VideoPlayeInfo info = new VideoPlayeInfo();
		info.list_videos = new java.util.ArrayList<com.android.vgo4android.cache.ContentFileData>();
		GlobalVariables.stPlayerDatas = info;
		assertViews(Robolectric.buildActivity(ActivityPlayer.class).create().get(), R.id.sys_brightness, LinearLayout.class,
				R.id.tv_rightness, TextView.class, R.id.top_bar_icon, ImageButton.class, R.id.tvMainTitle, TextView.class,
				R.id.vPlayer, VideoView.class, R.id.player_controller, View.class, R.id.tvPlayerControllerTitle, TextView.class,
				R.id.bar_loader, View.class, R.id.logo_video_loading, View.class, R.id.tvProgressTips, TextView.class);
	}
}
