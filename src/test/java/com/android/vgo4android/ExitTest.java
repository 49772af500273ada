/*
 * Checks that the menu item, the Back key and the settings Quit button each raise the same exit
 * dialog, that its negative button keeps the app running, and that its positive button logs out
 * once and exits with status 0. While the dialog is confirmed, a temporary security manager turns
 * System.exit into ExitCalled so the test JVM survives. The finally block removes that manager and
 * gives GlobalVariables new thread pools before the logout is checked.
 */
package com.android.vgo4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.android.SimpleThreadPool.SimpleThreadPool;

import standin.StandInServer;

/** Job 16: exit. */
public class ExitTest extends AppTestBase
{
	/** Thrown instead of ending the test JVM when the app calls System.exit. */
	static class ExitCalled extends SecurityException
	{
		final int status;

		ExitCalled(int status)
		{
			this.status = status;
		}
	}

	/**
	 * Waits for a showing dialog and fails unless its message is the exit tip, so each caller's
	 * button click lands on that dialog.
	 */
	private static AlertDialog exitDialog(ActivityMaster master)
	{
		waitFor("the exit dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(master.getString(R.string.tips_exit), shadowOf(dlg).getMessage().toString());
		return dlg;
	}

	@SuppressWarnings("removal")
	@Test
	public void menuBackOnHomeAndQuitAskThenLogOutAndExit()
	{
		ActivityMaster master = startApp();
		// The upgrade tips are dismissed first so that the next latest dialog is the exit one.
		waitFor("the upgrade tips", () -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().dismiss();

		shadowOf(master).clickMenuItem(R.id.menu_exit);
		exitDialog(master).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		master.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exitDialog(master).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		SettingTest.openSettings(master).findViewById(R.id.btnQuit).performClick();
		AlertDialog dlg = exitDialog(master);

		System.setSecurityManager(new SecurityManager()
		{
			// An empty permission check lets all other calls through, including the later call
			// that removes this manager.
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new ExitCalled(status);
			}
		});
		try
		{
			dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The condition is never true, so only an ExitCalled thrown by the app's exit leaves
			// through the catch; any return reaches fail.
			waitFor("the exit", () -> false);
			fail("the app did not exit");
		}
		catch (ExitCalled e)
		{
			assertEquals(0, e.status);
		}
		finally
		{
			System.setSecurityManager(null);
			GlobalVariables.threadPool = new SimpleThreadPool(2, 2, 10L);
			GlobalVariables.picDownloadThreadPool = new SimpleThreadPool(2, 2, 10L);
		}
		assertEquals(1, StandInServer.logouts.size());
		// the session that the stand-in gave at login: 32 hex digits
		assertEquals(32, StandInServer.logouts.get(0).length());
	}
}
