/*
 * Contract for a scrollable view that lets callers install and read back three callbacks: a plain
 * touch listener, an intercept-touch hook, and an over-scroll notification. The over-scroll
 * notification carries the scroll offsets and whether each axis was clamped.
 */
package com.sollevia.common.widget;

import android.view.MotionEvent;
import android.view.View;

public interface ObservableScrollableWidget {
    
    public static interface OnOverScrolledListener {
        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }
    
    public static interface OnInterceptTouchEventListener {
        boolean onInterceptTouchEvent(MotionEvent e);
    }

    void setOnTouchListener(View.OnTouchListener onTouchListener);

    View.OnTouchListener getOnTouchListener();

    void setOnInterceptTouchEventListener(OnInterceptTouchEventListener onInterceptTouchEventListener);

    OnInterceptTouchEventListener getOnInterceptTouchEventListener();

    void setOnOverScrolledListener(OnOverScrolledListener onOverScrolledListener);

    OnOverScrolledListener getOnOverScrolledListener();
}
