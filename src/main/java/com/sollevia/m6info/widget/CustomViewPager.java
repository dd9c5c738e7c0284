/*
 * Feeds every touch to a GestureDetector before the normal ViewPager dispatch. Double taps reach
 * the registered listener, and the detector's verdict never changes what the pager or its pages
 * receive.
 */
package com.sollevia.m6info.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager that reports double taps. The taps are only watched, so swipes still page.
 */
public class CustomViewPager extends ViewPager {

	public interface OnDoubleTapListener {
		void onDoubleTap(CustomViewPager pager);
	}

	private GestureDetector mGestureDetector;
	private OnDoubleTapListener mOnDoubleTapListener;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Built once per pager. The listener can be set or swapped later, because the detector
		// reads the field on each tap.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// With no listener set, a double tap is still detected but does nothing.
				if (mOnDoubleTapListener != null) {
					mOnDoubleTapListener.onDoubleTap(CustomViewPager.this);
				}
				// The detector's result is ignored in dispatchTouchEvent, so returning true here
				// does not consume the touch.
				return true;
			}
		});
	}

	public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
		mOnDoubleTapListener = onDoubleTapListener;
	}

	/**
	 * Sees every touch before the pages do, without taking any from them or from the paging.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs first so the detector sees the full down/up sequence, even for touches a child or
		// the paging then takes.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
