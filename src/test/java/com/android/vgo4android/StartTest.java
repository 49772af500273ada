/*
 * Checks the start-up path in four cases. Launching reaches the main screen with the expected
 * columns, title and full-screen window, and a device with only Wi-Fi still gets there. A saved
 * download list is read and its corrected entry written back. A stopped server makes the splash
 * screen show the network-error alert. The last test restarts the server on PORT in finally, so
 * later tests still find it.
 */
package com.android.vgo4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.vgo4android.cache.ColumnItem;

import standin.StandInServer;

/** Job 1: start and log in. */
public class StartTest extends AppTestBase
{
	@Test
	public void launcherLogsInAndReachesTheMainScreenWithTheColumns()
	{
		ActivityMaster master = startApp();
		List<String> names = new ArrayList<String>();
		for (ColumnItem c : GlobalVariables.list_column_name)
			names.add(c.getColName());
		assertEquals("[电影, 电视剧, 综艺, 动漫, 新闻]", names.toString());
		assertEquals("首页", ((TextView) master.findViewById(R.id.title)).getText().toString());
		// Full-screen must be set as a window flag. The bitwise test passes whatever other flags
		// are also set.
		assertTrue((master.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The download list is filled after the main screen appears, so the test polls rather than
		// reading it at once.
		waitFor("the download list", () -> GlobalVariables.dlList != null);
	}

	/** A Wi-Fi-only tablet has no mobile network at all. */
	@Test
	public void wifiOnlyTabletReachesTheMainScreen()
	{
		ShadowConnectivityManager cm = org.robolectric.Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The mobile entry is set to null so code asking for TYPE_MOBILE gets nothing, and Wi-Fi
		// is made the active network.
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		cm.setActiveNetworkInfo(wifi);
		assertEquals("首页", text(startApp(), R.id.title));
	}

	@Test
	public void aSavedDownloadListIsReadAndTheEntryItCorrectsWrittenBack() throws Exception
	{
		File saved = new File("/sdcard/vgo/cache/xml/download.xml");
		saved.getParentFile().mkdirs();
		// The entry's size is '?'. The check on the file below shows the read replaces it with 0
		// and writes the file back.
		Files.write(saved.toPath(), ("<items><item><name>海上明月</name><url>http://127.0.0.1/m1001.mp4</url><path></path>"
				+ "<size>?</size><status>1</status></item></items>").getBytes(StandardCharsets.UTF_8));
		ActivityDownload.initDownloadList(saved.getPath()); // as the start does
		assertEquals("海上明月", GlobalVariables.dlList.get(0).sTitle);
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("<size>0</size>"));
		// Every open descriptor of the process is compared with the saved file, so the read and
		// the rewrite must both have closed it.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(saved.getCanonicalPath(), fd.getCanonicalPath());
	}

	@Test
	public void serverDownShowsTheNetworkErrorAlert() throws Exception
	{
		StandInServer.stop();
		try
		{
			welcome splash = Robolectric.buildActivity(welcome.class).setup().get();
			waitFor("an alert", () -> ShadowDialog.getLatestDialog() != null);
			AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(alert.isShowing());
			assertEquals(splash.getString(R.string.error_login_fail_internet),
					((ShadowAlertDialog) org.robolectric.Shadows.shadowOf(alert)).getMessage().toString());
		}
		finally
		{
			StandInServer.start(PORT);
		}
	}
}
