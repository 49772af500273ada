/*
 * Drives the settings tab. Choosing high transcoding sets GlobalVariables.play_mode and the
 * "setting" preference, and the selector shows that choice when it is reopened. About shows the
 * version and its top icon leads back to the same settings activity. Clear Cache empties the cache
 * directory and shows two toasts. Opening settings sets feedback replies to arrive as an alert
 * dialog, and the feedback button opens a titled dialog whose view is an EditText. openSettings is
 * also used by ExitTest to reach the Quit button.
 */
package com.android.vgo4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.vgo4android.data.VgoDataClient;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

/** Job 9: settings on tab 4. */
public class SettingTest extends AppTestBase
{
	/** Opens the settings tab with its bottom button. */
	static ActivitySetting openSettings(ActivityMaster master)
	{
		master.findViewById(R.id.rbtn_more).performClick();
		// The tab starts through the TabHost's activity manager, so the click is followed by a
		// wait rather than an immediate read.
		waitFor("the settings tab", () -> currentTab(master) instanceof ActivitySetting);
		return (ActivitySetting) currentTab(master);
	}

	@Test
	public void definitionIsKeptAboutShowsTheVersionAndClearCacheEmptiesTheCache()
	{
		ActivityMaster master = startApp();
		ActivitySetting setting = openSettings(master);

		setting.findViewById(R.id.btnVideoSourceSelector).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.selTranscoding_high).performClick();
		// The choice is stored once the dialog closes, so both checks wait for that first.
		waitFor("the dialog to close", () -> !dlg.isShowing());
		assertEquals(ActivitySetting.PLAY_MODE_TRANSCODING_HIGH, GlobalVariables.play_mode);
		assertEquals(ActivitySetting.PLAY_MODE_TRANSCODING_HIGH, setting.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("setting_definition", 0));
		setting.findViewById(R.id.btnVideoSourceSelector).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) again.findViewById(R.id.rbtnTranscoding_high)).isChecked());
		assertFalse(((RadioButton) again.findViewById(R.id.rbtnAuto)).isChecked());
		again.dismiss();

		setting.findViewById(R.id.btnAbout).performClick();
		waitFor("the about tab", () -> currentTab(master) instanceof ActivityAbout);
		ActivityAbout about = (ActivityAbout) currentTab(master);
		assertEquals(setting.getString(R.string.version_prefix_sec) + "1.0.00", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
		about.findViewById(R.id.top_bar_icon).performClick();
		// The same instance comes back, so About returns to the existing settings activity instead
		// of starting a new one.
		waitFor("the settings tab again", () -> currentTab(master) == setting);

		File cache = new File(VgoDataClient.getInstance().getCacheDir(setting));
		// The cache must hold files first; otherwise the emptiness check below would pass without
		// clearing anything.
		assertTrue(cache.list().length > 0);
		setting.findViewById(R.id.btnClearCache).performClick();
		// Exactly two toasts are expected: the "clearing" tip and then the "cleared" tip as the
		// latest.
		waitFor("two toasts", () -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast(setting.getString(R.string.tips_clearing_cache)));
		assertEquals(setting.getString(R.string.tips_cleared_cache), ShadowToast.getTextOfLatestToast());
		// Passes whether the directory was deleted or left empty.
		assertFalse(cache.exists() && cache.list().length > 0);
	}

	/** Job 13: feedback. */
	@Test
	public void feedbackOpensTheFeedbackScreenAndRepliesComeAsAlertDialog()
	{
		// Cleared first so the next assertion shows that opening settings set the AlertDialog
		// reply mode.
		UMFeedbackService.replyNotification = null;
		ActivitySetting setting = openSettings(startApp());
		assertEquals(NotificationType.AlertDialog, UMFeedbackService.replyNotification);
		setting.findViewById(R.id.btnFeeBack).performClick();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("意见反馈", shadowOf(dlg).getTitle().toString());
		assertTrue(dlg.isShowing());
		assertTrue(shadowOf(dlg).getView() instanceof EditText);
	}
}
