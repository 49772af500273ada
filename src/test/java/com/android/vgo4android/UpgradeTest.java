/*
 * Tests the upgrade flow: the tips dialog offered at start, the check started from the settings
 * button, the download that ends in an install intent, and a failed download. serveVersion changes
 * the offered version by rewriting the version element of the served catalogue. Each test that
 * calls it restores the catalogue in finally with serveOwnCatalogue, and the mode-two case also
 * sets ActivityMaster.isCanContinue back to true.
 */
package com.android.vgo4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.android.HttpConnect.stHttpStatus;


/** Job 10: app upgrade. */
public class UpgradeTest extends AppTestBase
{
	/**
	 * Polls until the latest dialog is a showing AlertDialog and returns it. Because it takes the
	 * latest one, a call after a new check returns the new dialog, which the assertNotSame below
	 * relies on.
	 */
	private static AlertDialog upgradeTips()
	{
		waitFor("the upgrade tips", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled()
	{
		ActivityMaster master = startApp();
		// The check made at start offers the upgrade unasked. Dismissing it lets the dialog opened
		// from settings be told apart.
		AlertDialog silent = upgradeTips();
		assertEquals(master.getString(R.string.dlg_upgrade_message), shadowOf(silent).getMessage().toString());
		silent.dismiss();

		SettingTest.openSettings(master).findViewById(R.id.btnUpgrade).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(master.getString(R.string.tips_checking_upgrade), ShadowToast.getTextOfLatestToast());
		AlertDialog tips = upgradeTips();
		assertNotSame(silent, tips);
		tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, master.findViewById(R.id.barContainer).getVisibility());

		Intent[] install = new Intent[1];
		// A one-element array holds the intent because the lambda cannot assign a local.
		// getNextStartedActivity consumes each intent, so the polled one must be kept.
		waitFor("the install intent", () -> (install[0] = shadowOf(master).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("file:///sdcard/vgo/cache/update/upgrade.apk", install[0].getData().toString());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(100, ((ProgressBar) master.findViewById(R.id.barDownload)).getProgress());
		assertTrue(new File("/sdcard/vgo/cache/update/upgrade.apk").length() > 0);
	}

	@Test
	public void noNewerVersionIsToldOnlyWhenAskedAndModeTwoForcesTheUpgrade() throws Exception
	{
		try
		{
			serveVersion("major=\"1\" minor=\"0\" release=\"0\" mode=\"1\"");
			ActivityMaster master = startApp();
			View btnUpgrade = SettingTest.openSettings(master).findViewById(R.id.btnUpgrade);
			// There are no toasts before the click and two after it: the checking toast and the
			// no-upgrade one, which the start-time check did not show.
			assertEquals(0, ShadowToast.shownToastCount());
			btnUpgrade.performClick();
			waitFor("the no-upgrade toast", () -> master.getString(R.string.tips_no_upgrade).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(2, ShadowToast.shownToastCount());

			serveVersion("major=\"2\" minor=\"1\" release=\"5\" mode=\"2\"");
			btnUpgrade.performClick();
			assertEquals(master.getString(R.string.dlg_must_upgrade_message), shadowOf(upgradeTips()).getMessage().toString());
		}
		finally
		{
			serveOwnCatalogue();
			ActivityMaster.isCanContinue = true;
		}
	}

	@Test
	public void failedDownloadEndsItsProgressLoop() throws Exception
	{
		try
		{
			ActivityMaster master = startApp();
			AlertDialog tips = upgradeTips();
			serveVersion("major=\"2\" minor=\"1\" release=\"6\" mode=\"1\"");
			tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The download may fail before the progress loop first looks, so the test waits for the
			// failure and then for both threads to end.
			AppUpgrade upgrade = ReflectionHelpers.getField(ReflectionHelpers.getField(master, "handler"), "appUpgrade");
			waitFor("the failed download", () -> upgrade.getDownloadStatus() != null
					&& upgrade.getDownloadStatus().iStatus == stHttpStatus.STATUS_FINISHED_ERROR);
			waitFor("the progress loop to end", () -> upgradeThreads() == 0);
		}
		finally
		{
			serveOwnCatalogue();
		}
	}

	/** Threads running the upgrade's download or its progress loop. */
	private static long upgradeThreads()
	{
		// A thread counts when any frame of its stack belongs to a nested or anonymous class of
		// AppUpgrade, whose names begin with AppUpgrade's name and '$'.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(e -> e.getClassName().startsWith(AppUpgrade.class.getName() + "$"))).count();
	}

	/** Restarts the stand-in server on a copy of its catalogue that holds this version. */
	private static void serveVersion(String attributes) throws Exception
	{
		// Only the first self-closing version element is replaced, and its attributes are swapped
		// whole.
		serveCatalogue(xml -> xml.replaceFirst("<version [^>]*/>", "<version " + attributes + "/>"));
	}
}
