/*
 * Drives the app from launch to its main screen and prints a text snapshot of it: the server port,
 * the number of loaded columns, the title, each tab's label with an asterisk on the checked one,
 * the gallery size and the item titles of each visible home list. It asserts nothing, so it
 * reports what the screen holds rather than checking it.
 */
package com.android.vgo4android;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * The start command (see README): launches welcome against the stand-in server, follows it to the
 * main screen and prints what the screen shows. Not part of the test run.
 */
public class StartApp extends AppTestBase
{
	@Test
	public void start()
	{
		ActivityMaster master = startApp();
		System.out.println("stand-in server: 127.0.0.1:" + PORT);
		System.out.println("columns: " + GlobalVariables.list_column_name.size());
		System.out.println("title: " + ((TextView) master.findViewById(R.id.title)).getText());
		System.out.print("tabs:");
		for (int id : new int[] { R.id.rbtn_home, R.id.rbtn_sort, R.id.rbtn_my_zone, R.id.rbtn_search, R.id.rbtn_more })
		{
			CompoundButton b = (CompoundButton) master.findViewById(id);
			System.out.print(" [" + b.getText() + (b.isChecked() ? "*" : "") + "]");
		}
		System.out.println();
		final Activity home = currentTab(master);
		// The home lists fill asynchronously, so the gallery count is polled until it is non-zero
		// before anything else is read from the home tab.
		waitFor("the home lists", () -> ((AdapterView<?>) home.findViewById(R.id.RecommendGallery)).getCount() > 0);
		AdapterView<?> gallery = (AdapterView<?>) home.findViewById(R.id.RecommendGallery);
		System.out.println("gallery: " + gallery.getCount() + " pictures");
		int[] lists = { R.id.lvGrp1, R.id.lvGrp2, R.id.lvGrp3, R.id.lvGrp4 };
		int[] titles = { R.id.txtGrp1, R.id.txtGrp2, R.id.txtGrp3, R.id.txtGrp4 };
		for (int i = 0; i < lists.length; i++)
		{
			AdapterView<?> list = (AdapterView<?>) home.findViewById(lists[i]);
			// A group with no adapter or not visible is skipped. Each row of the others is built
			// through the adapter with no recycled view, only to read its title.
			if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE)
				continue;
			System.out.println("list " + ((TextView) home.findViewById(titles[i])).getText() + ":");
			for (int j = 0; j < list.getAdapter().getCount(); j++)
			{
				View row = list.getAdapter().getView(j, null, (ViewGroup) list);
				System.out.println("  " + ((TextView) row.findViewById(R.id.txt_item_title)).getText());
			}
		}
	}
}
