package com.android.vgo4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.internal.view.menu.MenuBuilder;
import com.android.vgo4android.cache.ContentItem;
import com.android.vgo4android.cache.KeywordItem;
import com.android.vgo4android.cache.KeywordItemList;
import com.android.vgo4android.cache.RecommendContentGroupList;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.data.VgoDataClient;

import standin.StandInServer;


/** Jobs 2-5 from the main screen: switch screens, home recommendations, categories, search. */
public class BrowseTest extends AppTestBase
{
	/**
	 * The index is compared with ActivityMaster's ACT_INDEX constants to tell which screen a tap
	 * has opened.
	 */
	private static int tab(ActivityMaster master)
	{
		return ((TabHost) master.findViewById(R.id.tabhost)).getCurrentTab();
	}

	/** The names a list or grid shows, in order. */
	private static List<String> names(Adapter adapter)
	{
		// A null adapter yields an empty list, so waitFor can poll before the screen has set one.
		List<String> names = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			// Items of any other type are skipped, so only content titles and keyword texts are
			// counted.
			Object item = adapter.getItem(i);
			if (item instanceof ContentItem)
				names.add(((ContentItem) item).getTitle1());
			else if (item instanceof KeywordItem)
				names.add(((KeywordItem) item).getText());
		}
		return names;
	}

	/** A finger on the screen, as a user works it: lists keep their place when rows are added. */
	private static void touchMode()
	{
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
	}

	/** Scrolls the list to its end and lets it come to rest there. */
	private static void scrollToBottom(ListView list)
	{
		// Asking for the last position brings the list to its bottom, where the screens ask for
		// the next page; two seconds of idle main-looper time let the smooth scroll finish.
		list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The server, out of reach for a while, answers again; the login still holds. */
	private static void serverBack() throws Exception
	{
		// The session tokens seen before the restart are copied and added back afterward, so the
		// login made earlier is still accepted.
		Set<String> sessions = ReflectionHelpers.getStaticField(StandInServer.class, "sessions"), kept = new HashSet<String>(sessions);
		StandInServer.start(PORT);
		sessions.addAll(kept);
	}

	/** Whether the list's footer holds its "more" row. */
	/** Opens the search tab and searches the keyword; returns the search screen. */
	private static Activity search(ActivityMaster master, String keyword)
	{
		master.findViewById(R.id.rbtn_search).performClick();
		// The search tab is read right after the click, so the keyword goes into that screen's own
		// field.
		Activity search = currentTab(master);
		((TextView) search.findViewById(R.id.etKeyword)).setText(keyword);
		// The result tab may open only after the main looper runs, so callers idle before reading
		// it.
		search.findViewById(R.id.btnSearch).performClick();
		return search;
	}

	/** The catalogue with "片" before every content's name, so that a search for it matches all 22. */
	private static String everyNameHoldsPian(String xml)
	{
		// $1 keeps everything up to and including the opening quote of name, so <content id="x"
		// name="A"> becomes name="片A"; the lazy [^>]*? keeps the match inside one tag.
		return xml.replaceAll("(<content [^>]*? name=\")", "$1片");
	}

	private static boolean showsMore(ListView list)
	{
		// The adapter's last position is rendered afresh and searched for the footer's "more"
		// text, so the check works whether or not that row is on screen.
		ArrayList<View> found = new ArrayList<View>();
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewsWithText(found, list.getContext().getString(R.string.tv_list_footer_more), View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void bottomButtonsSwitchTabTitleAndTopBarAndMenuShowsTheSettingMenu()
	{
		// The top bar is looked up once, because its visibility is checked again on later tabs.
		ActivityMaster master = startApp();
		View topBar = master.findViewById(R.id.top_bar);
		// My zone shows the download edit checkbox in the shared top bar; the sort tab hides it.
		master.findViewById(R.id.rbtn_my_zone).performClick();
		assertTrue(currentTab(master) instanceof ActivityMyZone);
		assertEquals("我的空间", text(master, R.id.title));
		assertEquals(View.VISIBLE, master.findViewById(R.id.cbDownloadEdit).getVisibility());
		master.findViewById(R.id.rbtn_sort).performClick();
		assertTrue(currentTab(master) instanceof ActivitySort);
		// The sort title comes from its first column, which loads in the background, hence the
		// wait.
		waitFor("the column's title", () -> "电影".equals(text(master, R.id.title)));
		assertEquals(View.GONE, master.findViewById(R.id.cbDownloadEdit).getVisibility());
		master.findViewById(R.id.rbtn_search).performClick();
		assertTrue(currentTab(master) instanceof ActivitySearch);
		// The search tab hides the whole top bar, and the setting tab shows it again.
		assertEquals(View.GONE, topBar.getVisibility());
		master.findViewById(R.id.rbtn_more).performClick();
		assertTrue(currentTab(master) instanceof ActivitySetting);
		assertEquals(View.VISIBLE, topBar.getVisibility());
		assertEquals("设置", text(master, R.id.title));
		master.findViewById(R.id.rbtn_home).performClick();
		assertTrue(currentTab(master) instanceof ActivityHome);
		assertEquals("首页", text(master, R.id.title));
		// Going home must uncheck the more button, so only one bottom button stays checked.
		assertFalse(((RadioButton) master.findViewById(R.id.rbtn_more)).isChecked());

		// A fresh MenuBuilder is filled by onCreatePanelMenu, as the options panel would be, and
		// must hold the quit item.
		Menu menu = new MenuBuilder(master);
		assertTrue(master.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertEquals(master.getString(R.string.setting_btn_quit), menu.findItem(R.id.menu_exit).getTitle().toString());
	}

	/** Whether the item's placard shows a downloaded poster, not the adapter's placeholder image. */
	private static boolean showsPoster(View item, Class<?> adapter)
	{
		// The adapter's static defaultIcon is the placeholder, so only a BitmapDrawable that is a
		// different object counts as a downloaded poster.
		Drawable placard = item.findViewById(R.id.img_placard).getBackground();
		return placard instanceof BitmapDrawable && placard != ReflectionHelpers.getStaticField(adapter, "defaultIcon");
	}

	@Test
	public void homeShowsTheAdvancingBannerAndFourListsWithPostersAndTapsOpenTheDetail()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // posters are kept on the SD card
		ActivityMaster master = startApp();
		ActivityHome home = (ActivityHome) currentTab(master);
		VgoGallery gallery = (VgoGallery) home.findViewById(R.id.RecommendGallery);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.llPointGrp);
		// The gallery gets its adapter only once the recommendations have arrived.
		waitFor("the recommendations", () -> gallery.getAdapter() != null);
		// One dot is shown for each of the five banner items.
		assertEquals(5, gallery.getCount());
		assertEquals(5, dots.getChildCount());
		assertEquals("海上明月", text(home, R.id.txtRcmdTitle));
		List<String> groups = new ArrayList<String>();
		// Each pair holds a group's title view and its list.
		int[][] ids = { { R.id.txtGrp1, R.id.lvGrp1 }, { R.id.txtGrp2, R.id.lvGrp2 }, { R.id.txtGrp3, R.id.lvGrp3 }, { R.id.txtGrp4, R.id.lvGrp4 } };
		for (int[] id : ids)
			groups.add(text(home, id[0]) + names(((ListView) home.findViewById(id[1])).getAdapter()));
		assertEquals("[热门电影[山城往事, 午夜列车, 明月照我心, 开心假期, 星空下的约定], 热播剧集[家有儿女情, 江湖风云录, 都市白领], "
				+ "综艺动漫[欢乐大本营, 音乐之夜, 小龙历险记, 机器猫咪], 今日新闻[早间新闻, 财经快讯, 体育播报]]", groups.toString());

		ListView hot = (ListView) home.findViewById(R.id.lvGrp1);
		// Both the first hot-film row and the selected banner item must show posters, and the
		// files must then be found in the picture cache on the mounted card.
		waitFor("the posters", () -> showsPoster(hot.getChildAt(0), VgoListItemAdapter.class)
				&& showsPoster(gallery.getSelectedView(), VgoGalleryAdapter.class));
		assertTrue(new File("/sdcard/vgo/cache/pic").list().length > 0);

		CheckBox fold = (CheckBox) home.findViewById(R.id.folderGrp1);
		// Folding sets the list's height to zero, and unfolding must restore exactly the height it
		// had before.
		int open = hot.getLayoutParams().height;
		fold.performClick();
		assertEquals(0, hot.getLayoutParams().height);
		fold.performClick();
		assertEquals(open, hot.getLayoutParams().height);

		// The banner advances on its own timer; waitFor keeps idling the looper until item 1 is
		// selected, and the title and the second dot must follow it.
		waitFor("the banner to advance", () -> gallery.getSelectedItemPosition() == 1);
		assertEquals("家有儿女情", text(home, R.id.txtRcmdTitle));
		assertTrue(((RadioButton) dots.getChildAt(1).findViewById(R.id.rbtn_point)).isChecked());

		// A banner tap opens the multi-part detail tab, while a hot-film row opens the single
		// detail tab.
		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityMaster.ACT_INDEX_MULTI_CONTENT_DETAIL, tab(master));
		// Going back home first makes the hot list the visible screen again before its row is
		// tapped.
		master.findViewById(R.id.rbtn_home).performClick();
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityMaster.ACT_INDEX_SINGLE_CONTENT_DETAIL, tab(master));

		// One group asked for after the home's were kept comes from the server, not from their cache.
		final BaseCacheObject[] got = new BaseCacheObject[1];
		VgoDataClient.getInstance().getRecommendContentData(home, "99992", 1, 30, VgoDataClient.VgoClientMode.AUTO, (status, cache) -> got[0] = cache);
		waitFor("the group", () -> got[0] != null);
		// The reply must carry the requested group id, which none of the home's own groups has.
		assertEquals("99992", ((RecommendContentGroupList) got[0]).getListRecommend().get(0).getGroupID());
	}

	@Test
	public void closingTheMainScreenStopsTheBannerTimerAndLetsTheSearchScreenGo()
	{
		ActivityMaster master = startApp();
		ActivityHome home = (ActivityHome) currentTab(master);
		// The banner timer only exists for certain once the recommendations have shown.
		waitFor("the recommendations", () -> ((VgoGallery) home.findViewById(R.id.RecommendGallery)).getAdapter() != null);
		master.findViewById(R.id.rbtn_search).performClick();
		master.getLocalActivityManager().dispatchDestroy(true); // as the main screen does when it closes
		// Scheduling on a cancelled java.util.Timer throws IllegalStateException, so the assertion
		// proves the destroy cancelled the home's timer.
		Timer timer = ReflectionHelpers.getField(home, "timer");
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
			}
		}, 1000));
		// The search screen must clear its global handler, so nothing keeps a reference to the
		// destroyed screen.
		assertNull(GlobalVariables.search_page_handler);
	}

	@Test
	@Config(qualifiers = "w120dp") // narrower than the column strip
	public void sortListsEachColumnAndLoadsPagesAtTheBottomUntilTheEnd()
	{
		// Touch mode is set before start so the list keeps its place as the next page's rows are
		// added.
		touchMode();
		ActivityMaster master = startApp();
		master.findViewById(R.id.rbtn_sort).performClick();
		ActivitySort sort = (ActivitySort) currentTab(master);
		ListView list = (ListView) sort.findViewById(R.id.lvColItems);
		// The first page of the film column holds ten entries.
		waitFor("the first page", () -> names(list.getAdapter()).size() == 10);
		ViewGroup strip = (ViewGroup) sort.findViewById(R.id.columnListContainer);
		List<String> columns = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++)
			columns.add(((TextView) strip.getChildAt(i).findViewById(R.id.rbtn_column)).getText().toString());
		assertEquals("[电影, 电视剧, 综艺, 动漫, 新闻]", columns.toString());
		assertEquals("电影", text(master, R.id.title));
		CheckBox left = (CheckBox) sort.findViewById(R.id.colArrowLeft), right = (CheckBox) sort.findViewById(R.id.colArrowRight);
		// At the strip's start only the right arrow is checked; scrolling far past the narrow
		// screen's width flips both arrows.
		assertEquals("false true", left.isChecked() + " " + right.isChecked());
		sort.findViewById(R.id.hsvColumnContainer).scrollTo(1000, 0);
		assertEquals("true false", left.isChecked() + " " + right.isChecked());

		// The first film is the one the banner opened with.
		assertEquals("海上明月", names(list.getAdapter()).get(0));
		// a touch that a parent view takes over ends in a cancel, not a finger-up
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// After the cancelled touch, the scroll to the bottom must still load the next page.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		scrollToBottom(list);
		// The second page adds two entries, for twelve in all.
		waitFor("the second page", () -> names(list.getAdapter()).size() == 12);
		assertEquals("深海救援", names(list.getAdapter()).get(11));
		// The footer still offers more until a further stop at the bottom finds the end; the more
		// row must then go while the count stays at twelve.
		assertTrue(showsMore(list));
		scrollToBottom(list);
		waitFor("the end of the column", () -> !showsMore(list));
		assertEquals(12, names(list.getAdapter()).size());

		((RadioButton) strip.getChildAt(1).findViewById(R.id.rbtn_column)).performClick();
		// Switching to the second column replaces the list's entries, and the title follows.
		waitFor("the second column", () -> names(list.getAdapter()).toString().equals("[家有儿女情, 江湖风云录, 都市白领]"));
		assertEquals("电视剧", text(master, R.id.title));
		// A series row opens the multi-part detail tab.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityMaster.ACT_INDEX_MULTI_CONTENT_DETAIL, tab(master));
	}

	/** Job 4: switching column drops the poster downloads still waiting for the column left. */
	@Test
	public void columnSwitchDropsThePostersStillWaitingForTheColumnLeft()
	{
		// Posters are downloaded only when external storage reads as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The latch is held until the finally block, so the blocking tasks keep the picture
		// threads occupied.
		final CountDownLatch busy = new CountDownLatch(1);
		// With the threads taken, the screen's poster downloads wait in the pool's queue, where
		// the test can inspect them.
		for (int i = 0; i < 2; i++) // the picture threads are busy with other pictures
			GlobalVariables.picDownloadThreadPool.execute(new SimpleRunnable()
			{
				protected void runBody(Object... params)
				{
					try
					{
						busy.await();
					}
					catch (InterruptedException e)
					{
					}
				}
			});
		try
		{
			ActivityMaster master = startApp();
			master.findViewById(R.id.rbtn_sort).performClick();
			ActivitySort sort = (ActivitySort) currentTab(master);
			waitFor("the first page", () -> names(((ListView) sort.findViewById(R.id.lvColItems)).getAdapter()).size() == 10);
			// A poster task belongs to this screen when its inner class's this$0 reference is the
			// sort screen's adapter.
			VgoListItemAdapter adapter = ReflectionHelpers.getField(sort, "adapter");
			Predicate<Runnable> poster = r -> r instanceof VgoListItemAdapter.DownloadPicSimpleRunnable && ReflectionHelpers.getField(r, "this$0") == adapter;
			Collection<Runnable> waiting = ReflectionHelpers.getField(GlobalVariables.picDownloadThreadPool, "waitingQueue");
			// Before the switch, at least one of this column's poster tasks must be queued.
			assertTrue(waiting.stream().anyMatch(poster));
			((RadioButton) ((ViewGroup) sort.findViewById(R.id.columnListContainer)).getChildAt(1).findViewById(R.id.rbtn_column)).performClick();
			// The click that switches column must remove those queued tasks at once, with no
			// looper run in between.
			assertFalse(waiting.stream().anyMatch(poster));
		}
		finally
		{
			// Counting down in finally frees the pool's threads even if an assertion fails, so
			// later tests get a working pool.
			busy.countDown();
		}
	}

	@Test
	public void sortHidesTheLoaderWhenAColumnFailsAndTriesAFailedNextPageAgain() throws Exception
	{
		touchMode();
		ActivityMaster master = startApp();
		master.findViewById(R.id.rbtn_sort).performClick();
		ActivitySort sort = (ActivitySort) currentTab(master);
		ListView list = (ListView) sort.findViewById(R.id.lvColItems);
		// Touch mode and a full first page come first, so the later bottom scroll is a request for
		// page two.
		waitFor("the first page", () -> names(list.getAdapter()).size() == 10);
		// The bottom scroll that follows asks for page two while the server is down.
		StandInServer.stop();
		try
		{
			scrollToBottom(list);
			waitFor("the network error", () -> "网络异常，获取内容失败。".equals(ShadowToast.getTextOfLatestToast()));
			serverBack();
			// Going back to the top and down again gives the list a new stop at its bottom, and
			// that stop must ask for the failed page again.
			list.setSelection(0);
			shadowOf(Looper.getMainLooper()).idle();
			scrollToBottom(list);
			// Page two then arrives, for twelve entries in all.
			waitFor("the second page", () -> names(list.getAdapter()).size() == 12);

			StandInServer.stop();
			// Clearing the toasts makes the next wait see a new network error, not the old one.
			ShadowToast.reset();
			ViewGroup strip = (ViewGroup) sort.findViewById(R.id.columnListContainer);
			((RadioButton) strip.getChildAt(1).findViewById(R.id.rbtn_column)).performClick();
			waitFor("the network error", () -> "网络异常，获取内容失败。".equals(ShadowToast.getTextOfLatestToast()));
			// The failed column load must not leave the loader showing.
			assertEquals(View.GONE, sort.findViewById(R.id.bar_loader).getVisibility());
		}
		finally
		{
			// The restart in finally brings the server back for later tests even when an assertion
			// fails.
			StandInServer.start(PORT);
		}
	}

	@Test
	public void searchShowsKeywordsAndKeptHistoryListsMatchesAndWarnsOfNoMatch()
	{
		ActivityMaster master = startApp();
		master.findViewById(R.id.rbtn_search).performClick();
		ActivitySearch search = (ActivitySearch) currentTab(master);
		GridView keywords = (GridView) search.findViewById(R.id.gvKeywords), history = (GridView) search.findViewById(R.id.gvSearchHistory);
		waitFor("the hot keywords and the history", () -> keywords.getAdapter() != null && history.getAdapter() != null);
		// The grid shows the hot keywords in the order the server lists them.
		assertEquals("[明月, 江湖, 功夫, 星空, 新闻, 小龙, 追风, 音乐]", names(keywords.getAdapter()).toString());
		// Fewer keywords asked for once these are kept come from the server, not from their cache.
		final BaseCacheObject[] got = new BaseCacheObject[1];
		// Asking for three keywords once eight are kept must still return exactly three.
		VgoDataClient.getInstance().getKeywordList(search, 3, VgoDataClient.VgoClientMode.AUTO, (status, cache) -> got[0] = cache);
		waitFor("the keywords", () -> got[0] != null);
		assertEquals(3, ((KeywordItemList) got[0]).getLstKeyword().size());
		search.findViewById(R.id.btnSearch).performClick();
		// Searching with an empty field shows a toast and stays on the search tab.
		assertEquals(search.getString(R.string.tips_keyword_is_empty), ShadowToast.getTextOfLatestToast());

		// Tapping the first keyword searches it and opens the result tab.
		keywords.performItemClick(keywords.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ActivitySearchResult result = (ActivitySearchResult) currentTab(master);
		ListView matches = (ListView) result.findViewById(R.id.lvSearchResult);
		waitFor("the matches", () -> names(matches.getAdapter()).toString().equals("[海上明月, 明月照我心]"));
		// The back key on the result screen returns to the search tab.
		result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityMaster.ACT_INDEX_SEARCH, tab(master));

		((TextView) search.findViewById(R.id.etKeyword)).setText("无此片");
		search.findViewById(R.id.btnSearch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A keyword with no matches shows the no-content toast and stays on the search tab.
		waitFor("the no-content toast", () -> search.getString(R.string.tips_get_no_content).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(ActivityMaster.ACT_INDEX_SEARCH, tab(master));
		// The history lists the newest keyword first.
		assertEquals("[无此片, 明月]", names(history.getAdapter()).toString());
		// The stored preference holds the same two entries in the form the history screen saves
		// them.
		assertEquals("%E6%97%A0%E6%AD%A4%E7%89%87&%E6%98%8E%E6%9C%88", search.getSharedPreferences("search_name", 0).getString("schhis", null));

		search.findViewById(R.id.btnClearHistory).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(search.getString(R.string.dlg_tips_clear_history), shadowOf(ask).getMessage().toString());
		// Nothing is cleared until the dialog is confirmed.
		assertEquals(2, history.getAdapter().getCount());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, history.getAdapter().getCount());
		// Confirming empties both the grid and the stored history key.
		assertFalse(search.getSharedPreferences("search_name", 0).contains("schhis"));
	}

	@Test
	public void aNewKeywordOnTheResultPageWhileTheFirstSearchLoadsShowsItsOwnMatches()
	{
		ActivityMaster master = startApp();
		search(master, "明月");
		// runOneTask steps the looper one message at a time, so the loop stops as soon as the
		// result tab is current and before the first search's answer arrives.
		do // the result page opens; its search is under way
			shadowOf(Looper.getMainLooper()).runOneTask();
		while (!(currentTab(master) instanceof ActivitySearchResult));
		Activity result = currentTab(master);
		((TextView) result.findViewById(R.id.etKeyword)).setText("江湖");
		// The second search from the result screen must replace the first one's pending results.
		result.findViewById(R.id.btnSearch).performClick();
		ListView matches = (ListView) result.findViewById(R.id.lvSearchResult);
		waitFor("the new matches", () -> names(matches.getAdapter()).toString().equals("[江湖风云录]"));
		// The result tab stays current after the new search.
		assertEquals(ActivityMaster.ACT_INDEX_SEARCH_RESULT, tab(master));
	}

	@Test
	public void searchResultsComePageByPageWithNoneRepeated() throws Exception
	{
		// With every name edited to hold the keyword, all twenty-two contents match.
		serveCatalogue(BrowseTest::everyNameHoldsPian);
		try
		{
			touchMode();
			ActivityMaster master = startApp();
			search(master, "片");
			shadowOf(Looper.getMainLooper()).idle();
			ListView matches = (ListView) currentTab(master).findViewById(R.id.lvSearchResult);
			// Pages of ten, ten and two give running totals of 10, 20 and 22, and each stop at the
			// bottom asks for the next page.
			for (int shown : new int[] { 10, 20, 22 })
			{
				waitFor(shown + " matches", () -> names(matches.getAdapter()).size() == shown);
				scrollToBottom(matches);
			}
			waitFor("the end of the matches", () -> !showsMore(matches));
			List<String> names = names(matches.getAdapter());
			// A set of the same size as the list proves that no name was repeated across pages.
			assertEquals(22, new HashSet<String>(names).size());
			assertEquals(22, names.size());
		}
		finally
		{
			serveOwnCatalogue();
		}
	}

	@Test
	public void aFailedNextPageOfMatchesIsAskedForAgain() throws Exception
	{
		serveCatalogue(BrowseTest::everyNameHoldsPian);
		try
		{
			touchMode();
			ActivityMaster master = startApp();
			Activity search = search(master, "片");
			shadowOf(Looper.getMainLooper()).idle();
			ListView matches = (ListView) currentTab(master).findViewById(R.id.lvSearchResult);
			waitFor("the first page", () -> names(matches.getAdapter()).size() == 10);
			// With the server down, the next-page request made by the bottom scroll fails.
			StandInServer.stop();
			scrollToBottom(matches);
			// The failed page sends the app back to the search tab.
			waitFor("the search page", () -> tab(master) == ActivityMaster.ACT_INDEX_SEARCH);
			serverBack();
			// The server is back, and searching again reopens the result list with its first page.
			search.findViewById(R.id.btnSearch).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			matches.setSelection(0);
			shadowOf(Looper.getMainLooper()).idle();
			scrollToBottom(matches);
			// Going back to the top and down again must bring page two, for twenty entries.
			waitFor("the second page", () -> names(matches.getAdapter()).size() == 20);
		}
		finally
		{
			serveOwnCatalogue();
		}
	}

	@Test
	public void aNewKeywordDropsTheOldKeywordsNextPage() throws Exception
	{
		// Every name holds "片"; only the twelve films' names hold "甲".
		serveCatalogue(xml -> everyNameHoldsPian(xml).replaceAll("(<content id=\"m[^>]*? name=\")", "$1甲"));
		// everyNameHoldsPian runs first, then the second pattern puts 甲 before 片 for contents
		// whose id starts with m, so those names begin with 甲.
		try
		{
			touchMode();
			ActivityMaster master = startApp();
			search(master, "片");
			shadowOf(Looper.getMainLooper()).idle();
			Activity result = currentTab(master);
			EasyListView matches = (EasyListView) result.findViewById(R.id.lvSearchResult);
			waitFor("the first page", () -> names(matches.getAdapter()).size() == 10);
			// The list stops at its bottom, and before the next page of "片" comes the user searches "甲".
			((EasyListView.OnStopOnBottomListener) ReflectionHelpers.getField(matches, "mOnStopOnBottomListener")).onStopOnBottom();
			((TextView) result.findViewById(R.id.etKeyword)).setText("甲");
			// The new search starts while the list still waits at the bottom for the old keyword's
			// page two.
			result.findViewById(R.id.btnSearch).performClick();
			for (int shown : new int[] { 10, 12 })
			{
				// The list is hidden from the click until the new keyword's first page shows.
				waitFor(shown + " matches", () -> matches.getVisibility() == View.VISIBLE && names(matches.getAdapter()).size() == shown);
				scrollToBottom(matches);
			}
			// Ten and then twelve entries must show, and the more row must go with no page of 片
			// mixed in.
			waitFor("the end of the matches", () -> !showsMore(matches));
			List<String> names = names(matches.getAdapter());
			assertEquals(12, names.size());
			// Every entry starting with 甲 proves that the old keyword's page two never reached the
			// list.
			assertEquals(12, names.stream().filter(n -> n.startsWith("甲")).count());
		}
		finally
		{
			serveOwnCatalogue();
		}
	}
}
