/*
 * Schedules a content-change signal on a Handler after every forced load, which turns the parent's
 * cache-then-reload behaviour into periodic refreshes.
 */
package com.sollevia.common.loader;

import android.content.Context;
import android.os.Handler;

/**
 * Reloads refreshDelay milliseconds after each load starts. A loader stopped at that moment is
 * only marked as changed and reloads on its next start.
 */
public abstract class AutoRefreshLoader<T> extends AbstractAsyncTaskLoader<T> {

	private final Runnable mRefreshRunnable = new Runnable() {

		@Override
		public void run() {
			onContentChanged();
		}
	};

	/**
	 * Bound to the looper of the thread that builds the loader, and that thread runs the refresh.
	 */
	private final Handler mHandler = new Handler();
	private final long mRefreshDelay;

	public AutoRefreshLoader(Context context, long refreshDelay) {
		super(context);
		mRefreshDelay = refreshDelay;
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		// At most one refresh is pending, counted from the latest load.
		mHandler.removeCallbacks(mRefreshRunnable);
		mHandler.postDelayed(mRefreshRunnable, mRefreshDelay);
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Drops the pending refresh so a reset loader is not marked changed again.
		mHandler.removeCallbacks(mRefreshRunnable);
	}
}
