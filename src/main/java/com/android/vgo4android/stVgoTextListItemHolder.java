/*
 * Holds the single TextView of a text-only list row.
 */
package com.android.vgo4android;

import android.widget.TextView;

class stVgoTextListItemHolder
{
	TextView 	tvText;
}
