/*
 * A LazyList that passes over-scroll and touch-intercept events on to optional listeners and keeps
 * the touch listener so callers can read it back. Each listener is a single slot that the matching
 * setter replaces and the getter returns. Any of them may be null.
 */
package com.sollevia.common.widget.lazy;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sollevia.common.widget.ObservableScrollableWidget;

/**
 * A LazyList which can notify when an event occurs.
 *
 */
public class ObservableLazyList extends LazyList implements
        ObservableScrollableWidget {

    private OnOverScrolledListener mOnOverScrolledListener;
    private OnInterceptTouchEventListener mOnInterceptTouchEventListener;
    private OnTouchListener mOnTouchListener;

    public ObservableLazyList(final Context context) {
        super(context);
    }

    public ObservableLazyList(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableLazyList(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onOverScrolled(final int scrollX, final int scrollY,
                                  final boolean clampedX, final boolean clampedY) {
        // The listener is called after the superclass has handled the over-scroll, with the same
        // scroll values and clamp flags.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (mOnOverScrolledListener != null) {
            mOnOverScrolledListener.onOverScrolled(scrollX, scrollY, clampedX,
                    clampedY);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // The listener is consulted only when the list itself does not intercept; short-circuit
        // evaluation skips it when super returns true.
        return super.onInterceptTouchEvent(ev)
                || (mOnInterceptTouchEventListener != null && mOnInterceptTouchEventListener
                .onInterceptTouchEvent(ev));
    }

    @Override
    public void setOnTouchListener(final OnTouchListener l) {
        super.setOnTouchListener(l);

        // Stores the listener so getOnTouchListener can return it; it stays null until a listener
        // is set here.
        mOnTouchListener = l;
    }

    @Override
    public OnTouchListener getOnTouchListener() {
        return mOnTouchListener;
    }

    @Override
    public void setOnOverScrolledListener(
            final OnOverScrolledListener overScrolledListener) {
        mOnOverScrolledListener = overScrolledListener;
    }

    @Override
    public OnOverScrolledListener getOnOverScrolledListener() {
        return mOnOverScrolledListener;
    }

    @Override
    public void setOnInterceptTouchEventListener(
            final OnInterceptTouchEventListener onInterceptTouchEventListener) {
        mOnInterceptTouchEventListener = onInterceptTouchEventListener;
    }

    @Override
    public OnInterceptTouchEventListener getOnInterceptTouchEventListener() {
        return mOnInterceptTouchEventListener;
    }

}
