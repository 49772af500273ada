package com.android.vgo4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.vgo4android.traffic.Constant;

import etrans.sdk.ETransAgent;
import etrans.sdk.release.BackgroundTaskRunner;
import standin.StandInServer;

/** Jobs 6, 7, 8, 14 and 15: content detail, playing, play history, traffic and etrans reports. */
public class PlayJobsTest extends AppTestBase
{
	private static final String MEDIA = "http://127.0.0.1:" + PORT + "/media/";
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	private ActivityController<ActivityPlayer> player;

	@Before
	public void freshProcess()
	{
		// The history is kept in memory for the life of the process; a new process reads the file.
		ReflectionHelpers.setField(PlayHistory.getInstance(), "listHistory", null);
		// The phone's mobile data goes through the ctnet APN, which Robolectric's network leaves unnamed.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm.getActiveNetworkInfo()).setExtraInfo("ctnet");
		Robolectric.buildContentProvider(Telephony.class).create("telephony");
	}

	/** As on Android 4.2 and later, the phone's APN table is closed to apps. */
	public static class Telephony extends ContentProvider
	{
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { throw new SecurityException("No permission to access APN settings"); }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@After
	public void leaveThePlayer()
	{
		if (player != null && !player.get().isFinishing())
			back();
	}

	/** Opens a detail page as a tap in a list of the given tab does. */
	private static Activity openDetail(final ActivityMaster master, String id, int fromTab, int type)
	{
		GlobalFunction.getInstance().showContentDetail(null, id, fromTab, type);
		waitFor("the detail", () -> currentTab(master) instanceof BaseActivityContentDetail
				&& currentTab(master).findViewById(R.id.page_content).getVisibility() == View.VISIBLE);
		return currentTab(master);
	}

	private static void tapEpisode(Activity series, int index)
	{
		GridView grid = (GridView) series.findViewById(R.id.gvEpisodes);
		grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
	}

	/** Starts the player that the app asked for, and waits until its VideoView has a path. */
	private ActivityPlayer startPlayer()
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityPlayer.class.getName(), intent.getComponent().getClassName());
		player = Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
		waitFor("a video path", () -> video().getVideoPath() != null);
		return player.get();
	}

	private ShadowVideoView video()
	{
		return shadowOf((VideoView) player.get().findViewById(R.id.vPlayer));
	}

	/** VideoView plays nothing here: the test prepares the part as the media player would. */
	private void prepared()
	{
		video().getOnPreparedListener().onPrepared(new MediaPlayer()
		{
			@Override
			public void start()
			{
			}
		});
	}

	/** Plays the part to its end as the media player would; returns the next path, or null when the player ended. */
	private String endOfPart()
	{
		final String path = video().getVideoPath();
		prepared();
		video().getOnCompletionListener().onCompletion(new MediaPlayer());
		waitFor("the next part", () -> player.get().isFinishing() || !path.equals(video().getVideoPath()));
		return player.get().isFinishing() ? null : video().getVideoPath();
	}

	/** Back in the player; the system then stops it. */
	private void back()
	{
		player.get().onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		shadowOf(Looper.getMainLooper()).idle();
		player.pause().stop().destroy();
	}

	/** Off Wi-Fi the app asks before playing the source; the user plays on. */
	private static void playOn()
	{
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_continuePlay).performClick();
	}

	private static String etransUrl(String quality, String... parts) throws Exception
	{
		String src = "";
		for (String p : parts)
			src += (src.isEmpty() ? "" : "|") + MEDIA + quality + "/" + p + ".mp4";
		return "http://127.0.0.1:" + PORT + "/etrans/play.3gp?level=" + quality + "&src=" + URLEncoder.encode(src, "UTF-8");
	}

	/** Job 6: a list tap opens the detail of a single item or of a series; return goes back. */
	@Test
	public void detailShowsTheContentAndReturnsToTheList()
	{
		final ActivityMaster master = startApp();
		Activity detail = openDetail(master, "m1001", 0, 3);
		assertTrue(detail instanceof ActivityContentDetail);
		assertEquals("海上明月", text(detail, R.id.tvContentTitle));
		assertEquals("源地址: http://movie.cp101.example/v1001a.html", text(detail, R.id.linkVideo));
		assertEquals("来源: 星空影视", text(detail, R.id.tvContentMessage));
		assertEquals("时长: 96分钟\n语言: 国语\n时间: 2011\n介绍: 渔村少女与灯塔守望人的故事。", text(detail, R.id.tvContentMessage2));
		assertEquals(View.GONE, detail.findViewById(R.id.btnFolder).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btnDownload).getVisibility());
		final View poster = detail.findViewById(R.id.ivPlacard);
		waitFor("the poster", () -> poster.getBackground() != ReflectionHelpers.getStaticField(BaseActivityContentDetail.class, "default_drawable"));
		detail.findViewById(R.id.top_bar_icon).performClick();
		waitFor("the home tab", () -> currentTab(master) instanceof ActivityHome);

		Activity series = openDetail(master, "s2001", 1, 4);
		assertTrue(series instanceof ActivityMultiContentDetail);
		assertEquals("家有儿女情", text(series, R.id.tvContentTitle));
		GridView grid = (GridView) series.findViewById(R.id.gvEpisodes);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("第5集", ((TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.tvEpisodeNo)).getText().toString());
		assertEquals(View.GONE, series.findViewById(R.id.rbtnDownload).getVisibility());
		series.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		waitFor("the sort tab", () -> currentTab(master) instanceof ActivitySort);
	}

	/** Job 6: a detail that comes after its page was left does not take the place of the one shown. */
	@Test
	public void aLateDetailOfAPageLeftDoesNotReplaceTheShownOne() throws Exception
	{
		final ActivityMaster master = startApp();
		String playHost = System.getProperty("vgo.play.host");
		try (ServerSocket stall = new ServerSocket(0))
		{
			// The first detail waits on its source URL until the second one is shown.
			stall.setSoTimeout(10000);
			System.setProperty("vgo.play.host", "127.0.0.1:" + stall.getLocalPort());
			GlobalFunction.getInstance().showContentDetail(null, "m1002", 0, 3);
			shadowOf(Looper.getMainLooper()).idle();
			Socket first = stall.accept();
			System.setProperty("vgo.play.host", playHost);
			currentTab(master).findViewById(R.id.top_bar_icon).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Activity detail = openDetail(master, "m1001", 0, 3);
			stall.close();
			first.close();
			long until = System.currentTimeMillis() + 1000;
			waitFor("the late detail", () -> System.currentTimeMillis() > until);
			assertEquals("海上明月", text(detail, R.id.tvContentTitle));
			assertEquals("海上明月", ((BaseActivityContentDetail) detail).getContentData().getName());
		}
		finally
		{
			System.setProperty("vgo.play.host", playHost);
		}
	}

	/** Job 6: a film whose one file has no source id still opens. */
	@Test
	public void aFilmWhoseFileHasNoSourceIdOpens() throws Exception
	{
		serveCatalogue(xml -> xml.replace("<file video=\"v1002\"/>", "<file video=\"\"/>"));
		try
		{
			assertEquals("山城往事", text(openDetail(startApp(), "m1002", 0, 3), R.id.tvContentTitle));
		}
		finally
		{
			serveOwnCatalogue();
		}
	}

	/** Job 7: an episode tap plays the URL the etrans server computed, then the next episode. */
	@Test
	public void episodePlaysTheEtransUrlAndGoesOnToTheNextEpisode() throws Exception
	{
		final ActivityMaster master = startApp();
		tapEpisode(openDetail(master, "s2002", 0, 4), 0);
		ActivityPlayer p = startPlayer();
		assertEquals(etransUrl("vgo_low", "v2002e1a", "v2002e1b"), video().getVideoPath());
		assertEquals("江湖风云录", text(p, R.id.tvMainTitle));
		assertEquals(View.VISIBLE, p.findViewById(R.id.bar_loader).getVisibility());
		assertEquals("正在缓冲0%，请稍候…", text(p, R.id.tvProgressTips));
		assertEquals(View.VISIBLE, p.findViewById(R.id.player_controller).getVisibility());
		assertEquals("源地址: http://video.cp102.example/v2002e1a.html", text(p, R.id.tvPlayerControllerTitle));
		assertEquals(etransUrl("vgo_low", "v2002e2"), endOfPart());
		// A mobile network whose APN has no name plays the next episode all the same.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm.getActiveNetworkInfo()).setExtraInfo(null);
		assertEquals(etransUrl("vgo_low", "v2002e3"), endOfPart());

		// the player is paused and resumed while the next episode plays: it starts again at the
		// episode it was opened on
		prepared();
		final int toasts = ShadowToast.shownToastCount();
		player.pause().resume();
		waitFor("the play tips", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals(etransUrl("vgo_low", "v2002e1a", "v2002e1b"), video().getVideoPath());
	}

	/** Job 7, a downloaded file: it plays, is reloaded after a passing read error, and ends the player at its end. */
	@Test
	public void localFilePlaysIsReloadedAfterAnErrorAndEnds()
	{
		startApp();
		VideoPlayeInfo local = new VideoPlayeInfo();
		local.sContentName = "海上明月";
		local.sPath = GlobalConstants.VGO_DIRECTORY + "download/v1001.mp4";
		local.iFromTabIndex = 2;
		local.iType = ActivityPlayer.VIDEO_TYPE_LOCAL;
		GlobalVariables.stPlayerDatas = local;
		player = Robolectric.buildActivity(ActivityPlayer.class).setup();
		assertEquals(local.sPath, video().getVideoPath());
		prepared();
		video().getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		assertEquals(View.VISIBLE, player.get().findViewById(R.id.bar_loader).getVisibility());
		assertEquals(local.sPath, video().getVideoPath());
		assertNull(endOfPart());
	}

	/** Job 7, play-source mode: the download URL's parts play in turn, then the player ends; the phone has no Wi-Fi. */
	@Test
	public void sourceModePlaysTheDownloadPartsInTurn()
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		final ActivityMaster master = startApp();
		GlobalVariables.play_mode = ActivitySetting.PLAY_MODE_PLAY_SOURCE;
		openDetail(master, "m1001", 0, 3).findViewById(R.id.btnPlay).performClick();
		playOn();
		startPlayer();
		assertEquals(MEDIA + "vgo_high/v1001a.mp4", video().getVideoPath());
		assertEquals(MEDIA + "vgo_high/v1001b.mp4", endOfPart());
		assertNull(endOfPart());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(currentTab(master) instanceof ActivityContentDetail);
	}

	/** Job 7: asking for a video's URL writes none of the phone's identity to the system log. */
	@Test
	public void videoUrlRequestLogsNoPhoneIdentity()
	{
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
		tm.setDeviceId("A1000012345678");
		tm.setSubscriberId("460030912345678");
		final ActivityMaster master = startApp();
		ShadowLog.clear();
		openDetail(master, "m1002", 0, 3).findViewById(R.id.btnPlay).performClick();
		startPlayer();
		for (ShadowLog.LogItem line : ShadowLog.getLogs())
			assertFalse(line.msg, line.msg.contains("13312345678") || line.msg.contains("460030912345678") || line.msg.contains("A1000012345678"));
	}

	/** Job 8: Back in the player saves the play point; My Zone lists it, resumes it, and clears after asking. */
	@Test
	public void historyListsTheResumePointResumesAndClears()
	{
		final ActivityMaster master = startApp();
		GlobalVariables.play_mode = ActivitySetting.PLAY_MODE_PLAY_SOURCE;
		tapEpisode(openDetail(master, "s2002", 0, 4), 0);
		playOn();
		startPlayer();
		endOfPart();
		((VideoView) player.get().findViewById(R.id.vPlayer)).seekTo(125000);
		back();

		master.findViewById(R.id.rbtn_my_zone).performClick();
		waitFor("my zone", () -> currentTab(master) instanceof ActivityMyZone);
		ListView list = (ListView) currentTab(master).findViewById(R.id.lvHistory);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("江湖风云录 第1集 第2段", ((TextView) row.findViewById(R.id.txt_item_title)).getText().toString());
		assertEquals("上次播放到：2分", ((TextView) row.findViewById(R.id.txt_item_message)).getText().toString());

		row.findViewById(R.id.btn_back).performClick();
		playOn();
		startPlayer();
		assertEquals(MEDIA + "vgo_high/v2002e1b.mp4", video().getVideoPath());
		assertEquals(125000, ((VideoView) player.get().findViewById(R.id.vPlayer)).getCurrentPosition());
		back();

		list.performItemClick(row, 0, 0);
		waitFor("the detail", () -> currentTab(master) instanceof ActivityMultiContentDetail);
		master.findViewById(R.id.rbtn_my_zone).performClick();
		waitFor("my zone", () -> currentTab(master) instanceof ActivityMyZone);
		master.findViewById(R.id.cbDownloadEdit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, PlayHistory.getInstance().getHistory().size());
	}

	/** Job 8: a new process reads the saved history back from its file, a name with "&" whole. */
	@Test
	public void historyIsReadBackFromItsFile()
	{
		stVgoHistoryItem item = new stVgoHistoryItem();
		item.sContentID = "m1001";
		item.sContentName = "猫&老鼠";
		PlayHistory.getInstance().addHistory(item);
		assertTrue(PlayHistory.getInstance().outputHistory());
		freshProcess();
		assertEquals("猫&老鼠", PlayHistory.getInstance().getHistory().get(0).sContentName);
	}

	/** Job 14: requests and replies are counted; the watched video is reported when the player stops. */
	@Test
	public void trafficIsCountedAndTheVideoFlowReported()
	{
		final ActivityMaster master = startApp();
		long up = Constant.dataFlow.getUpSize(), down = Constant.dataFlow.getDownSize();
		openDetail(master, "m1002", 0, 3).findViewById(R.id.btnPlay).performClick();
		assertTrue(Constant.dataFlow.getUpSize() > up && Constant.dataFlow.getDownSize() > down);
		startPlayer();
		prepared();
		back();
		waitFor("the flow report", () -> !StandInServer.flowReports.isEmpty());
		Map<String, String> report = StandInServer.flowReports.get(0);
		assertEquals("101", report.get("cpId"));
		assertEquals("v1002", report.get("videoId"));
		assertEquals("1", report.get("flowType"));
		assertTrue(Long.parseLong(report.get("endTime")) >= Long.parseLong(report.get("startTime")));
	}

	/** Job 15: the etrans agent reports the terminal at start, and again when the app comes back after a while. */
	@Test
	public void screensReportTheTerminalToEtrans()
	{
		// A new process: the agent has not run yet, and the phone is a CDMA phone with its SIM.
		ReflectionHelpers.setStaticField(ETransAgent.class, "dispatcher", new BackgroundTaskRunner());
		ReflectionHelpers.setStaticField(ETransAgent.class, "lastResumeMillis", -1L);
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
		tm.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		tm.setDeviceId("A1000012345678");
		tm.setSubscriberId("460030912345678");
		final ActivityMaster master = startApp();
		waitFor("a terminal report", () -> !StandInServer.terminalReports.isEmpty());
		Map<String, String> report = StandInServer.terminalReports.get(0);
		assertEquals("YOUR_AP_KEY", report.get("appKey"));
		assertEquals("460030912345678", report.get("IMSI"));
		assertEquals("13312345678", report.get("mobileNum"));
		assertEquals("A1000012345678", report.get("MEID"));

		// The user leaves the app and comes back a minute later: the shown screen pauses and resumes.
		StandInServer.terminalReports.clear();
		master.getLocalActivityManager().dispatchPause(false);
		ReflectionHelpers.setStaticField(ETransAgent.class, "lastPauseMillis", System.currentTimeMillis() - 60000);
		master.getLocalActivityManager().dispatchResume();
		waitFor("another terminal report", () -> !StandInServer.terminalReports.isEmpty());
	}
}
