package com.android.vgo4android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The home page's banner of recommended pictures. ActivityHome advances it on its timer.
 */
@SuppressWarnings("deprecation")
public class VgoGallery extends Gallery
{
	public VgoGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
