/*
 * Holds a list row's title and message views, a hot rating bar and two image views.
 */
package com.android.vgo4android;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class stVgoListItemHolder
{
	TextView tvTitle;
	TextView tvMessage;
	RatingBar rbarHot;
	ImageView  ivPlacard;
	ImageView  ivBtnBack;
}
