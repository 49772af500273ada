/*
 * Extends HorizontalScrollView to report its scroll position, its own width and its first child's
 * width to one listener. Scroll changes pass the new and old positions. After each layout it
 * reports zero positions with the width from the layout bounds, so the listener can check whether
 * the content is wider than the view before any scrolling. With no listener or no child, nothing
 * is reported.
 */
package com.android.vgo4android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ScrollListenHorizontalScrollView extends HorizontalScrollView
{
	
	OnHorizontalScrollChangedListener mScrollChangedListener;

	public ScrollListenHorizontalScrollView(Context context)
	{
		super(context);
	}

	public ScrollListenHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScrollListenHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public int getMaxScrollWidth()
	{
		// Returns the framework's horizontal scroll range for this view, the full width of the
		// scrollable content.
		return super.computeHorizontalScrollRange();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if(mScrollChangedListener != null)
		{
			if (this.getChildCount() > 0)
			{
				View child = this.getChildAt(0);
				if (child != null)
				{
					// The widths let the listener tell whether either end is reached, e.g. view
					// 480, child 1200 and l 720 means the right edge is visible.
					mScrollChangedListener.onHorizontalScrollChanged(l, t, oldl, oldt, this.getWidth(), child.getWidth());
				}
			}			
		}
	}

	public void setOnHorizontalScrollChangedListener(OnHorizontalScrollChangedListener l)
	{
		mScrollChangedListener = l;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		if (mScrollChangedListener != null)
		{
			if (this.getChildCount() > 0)
			{
				View child = this.getChildAt(0);
				if (child != null)
				{
					// Positions are zero here because layout, not scrolling, triggered the call;
					// r-l is the new width, e.g. l 0 and r 480 give 480.
					mScrollChangedListener.onHorizontalScrollChanged(0, 0, 0,
							0, r-l, child.getWidth());
				}
			}	
		}
	}

	public interface OnHorizontalScrollChangedListener
	{
		public void onHorizontalScrollChanged(int l, int t, int oldl, int oldt,int self_width,int child_width);
	}
}
