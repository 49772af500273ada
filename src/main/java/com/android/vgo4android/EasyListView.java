/*
 * Extends ListView so that when scrolling comes to rest at the very top or bottom, a matching
 * callback fires. Each constructor installs one internal scroll listener through the superclass.
 * The public setOnScrollListener only stores the caller's listener, and the internal listener
 * forwards every scroll event to it. onTouchEvent records whether a finger is down, so the top and
 * bottom checks run only after the finger lifts and the list goes idle or flings. isTop and
 * isBottom measure the clipped edge of the first or last visible child against a small pixel
 * tolerance.
 */
package com.android.vgo4android;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/*
 * 滑动停止在顶部或底部时回调监听器的ListView
 * 
 * */
public class EasyListView extends ListView {
	
	public interface OnStopOnTopListener{
		public void onStopOnTop();
	};
	
	public interface OnStopOnBottomListener{
		public void onStopOnBottom();
	};
	
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL, so the stop checks are skipped
	 * while a finger is on the list.
	 */
	private boolean isTouching = false;
	private Rect rTop , rBottom;
	/**
	 * Fixed tolerance in pixels for isTop, and the lowest tolerance isBottom will use.
	 */
	private final int max_effective_offset = 10;
	
	private OnScrollListener mOnScrollListener;
	private OnStopOnTopListener mOnStopOnTopListener = null;
	private OnStopOnBottomListener mOnStopOnBottomListener = null;
	
	public EasyListView(Context context) {
		super(context);
		setOnScrollToTopOrBottom();
	}

	public EasyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollToTopOrBottom();
	}
	
	public EasyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollToTopOrBottom();
	}
	
	public boolean isTouching(){
		return this.isTouching;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			isTouching = true;
		}
		else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
			isTouching = false;
		}
		return super.onTouchEvent(ev);
	}
	
	public void setOnStopOnTopListener(OnStopOnTopListener lis){
		mOnStopOnTopListener = lis;
	}
	
	public void setOnStopOnBottomListener(OnStopOnBottomListener lis){
		mOnStopOnBottomListener = lis;
	}
	
	/**
	 * Stores the listener rather than installing it, so the internal listener stays registered;
	 * replacing it would stop both the stop callbacks and the forwarding.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener lis){
		mOnScrollListener = lis;
	}
	
	private void setOnScrollToTopOrBottom(){
		super.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(null != mOnScrollListener){
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Top is checked before bottom. When every item fits on screen, both callbacks can
				// fire on one state change.
				if(!isTouching() && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)){
					//滑动静止 ，检查是否到顶或到底
					if(null != mOnStopOnTopListener && isTop()){
						mOnStopOnTopListener.onStopOnTop();
					}
					if(null != mOnStopOnBottomListener && isBottom()){
						mOnStopOnBottomListener.onStopOnBottom();
					}
				}
				if(null != mOnScrollListener){
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}
		});
	}
	
	public boolean isTop(){
		if(getChildCount() > 0){
			// Both rects are created on first use and reused, so no allocation happens on each
			// scroll-state change.
			if(null == rTop){
				rTop = new Rect();
			}
			View child = getChildAt(0);
			child.getLocalVisibleRect(rTop);
			// rTop.top is how many pixels of the first child are cut off above the list edge; for
			// example, 8 counts as the top, while 12 does not.
			if(getFirstVisiblePosition() == 0 && (rTop.top <= max_effective_offset)){
				return true;
			}
		}
		return false;
	}
	
	public boolean isBottom(){
		final int childCount = getChildCount();
		if(childCount > 0){
			// Adapter position of the last item, compared with getLastVisiblePosition below.
			final int idxBottom = getAdapter().getCount() - 1;
			if(null == rBottom){
				rBottom = new Rect();
			}
			View child = getChildAt(childCount - 1);
			child.getLocalVisibleRect(rBottom);
			
			final int childHeight = child.getHeight();
			// Pixels of the last child hidden below its visible part; 0 when it is fully shown.
			final int offset = childHeight - rBottom.bottom;
			// Tolerance is 10% of the child's height, but at least 10; a 62px child gives 6, which
			// is raised to 10, and a 200px child gives 20.
			int effectiveOffset = (int) (childHeight*0.1);
			if(effectiveOffset < max_effective_offset){
				effectiveOffset = max_effective_offset;
			}
			if(getLastVisiblePosition() == idxBottom && (offset <= effectiveOffset)){
				return true;
			}
		}
		return false;
	}
}
