package com.android.vgo4android;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.Cache.PicturesCache;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server in stubs/, started once on a free
 * local port, with the server settings pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected static final int PORT;

	static
	{
		try
		{
			PORT = StandInServer.start(0);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		String here = "127.0.0.1:" + PORT;
		System.setProperty("vgo.server", "127.0.0.1");
		System.setProperty("vgo.port", ":" + PORT);
		System.setProperty("vgo.play.host", here);
		System.setProperty("vgo.share.host", "127.0.0.1");
		System.setProperty("vgo.share.port", String.valueOf(PORT));
		System.setProperty("etrans.api.host", here);
		System.setProperty("etrans.admin.host", here);
		System.setProperty("etrans.proxy.host", "127.0.0.1");
		System.setProperty("etrans.proxy.port", String.valueOf(PORT));
	}

	@Before
	public void cleanState()
	{
		deleteTree(new File(GlobalConstants.VGO_DIRECTORY));
		// A new process builds its picture index afresh in the folder just deleted.
		ReflectionHelpers.setStaticField(PicturesCache.class, "pc", null);
		StandInServer.logouts.clear();
		StandInServer.terminalReports.clear();
		StandInServer.flowReports.clear();
	}

	private static void deleteTree(File f)
	{
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	/** Runs the main looper and lets the app's threads work until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 60000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the launcher screen and follows it to the main screen. */
	protected static ActivityMaster startApp()
	{
		// ActivityMaster's tabs launch through ActivityThread.startActivityNow, which reads the
		// system context that Robolectric leaves unset.
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
		final ActivityController<welcome> splash = Robolectric.buildActivity(welcome.class).setup();
		final Intent[] next = new Intent[1];
		waitFor("the main screen", () -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(ActivityMaster.class, next[0]).setup().get();
	}

	/** The text of a TextView on the screen. */
	protected static String text(Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Restarts the stand-in server on an edited copy of its catalogue. */
	protected static void serveCatalogue(UnaryOperator<String> edit) throws Exception
	{
		String xml;
		try (InputStream in = StandInServer.class.getResourceAsStream("catalogue.xml"))
		{
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		File file = File.createTempFile("catalogue", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), edit.apply(xml).getBytes(StandardCharsets.UTF_8));
		System.setProperty("standin.catalogue", file.getPath());
		StandInServer.start(PORT);
	}

	/** Restarts the stand-in server on its own catalogue. */
	protected static void serveOwnCatalogue() throws Exception
	{
		System.clearProperty("standin.catalogue");
		StandInServer.start(PORT);
	}

	/** The activity that ActivityMaster's TabHost shows now. */
	protected static Activity currentTab(ActivityMaster master)
	{
		TabHost tabHost = (TabHost) master.findViewById(R.id.tabhost);
		return master.getLocalActivityManager().getActivity(tabHost.getCurrentTabTag());
	}
}
