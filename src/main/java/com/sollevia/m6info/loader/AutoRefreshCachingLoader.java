package com.sollevia.m6info.loader;

import android.content.Context;
import android.os.Handler;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

/**
 * Loader that shows a cached result at once and, when built with a timeout, schedules a reload
 * that many milliseconds after each load starts.
 */
public abstract class AutoRefreshCachingLoader<T> extends
		AbstractAsyncTaskLoader<T> {

	/**
	 * Marks the content as changed. A started loader reloads; a stopped one reloads on its next
	 * start.
	 */
	private final Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			onContentChanged();
		}
	};

	private long timeout;
	private Handler handler;

	public AutoRefreshCachingLoader(Context context) {
		super(context);
	}

	public AutoRefreshCachingLoader(Context context, long timeout) {
		super(context);
		this.timeout = timeout;
		// Only the timed constructor creates a Handler, so without a timeout there is never an
		// auto refresh.
		handler = new Handler();
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		if (handler != null) {
			// Removing the pending callback first keeps at most one scheduled refresh, counted
			// from the latest load.
			handler.removeCallbacks(timeoutRunnable);
			handler.postDelayed(timeoutRunnable, timeout);
		}
	}

	@Override
	public void onCanceled(T data) {
		super.onCanceled(data);
		// Flags the content as changed so the canceled load is retried.
		onContentChanged();
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {

		T cachedResult = getCachedResult();
		if (cachedResult != null) {
			deliverResult(cachedResult);
		}

		// Reloads even after a cached delivery when the content was flagged as changed.
		if (takeContentChanged() || cachedResult == null) {
			forceLoad();
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		if (handler != null) {
			handler.removeCallbacks(timeoutRunnable);
		}
		onStopLoading();
	}

	/**
	 * Called when there is new data to deliver to the client. The superclass
	 * will deliver it to the registered listener (i.e. the LoaderManager),
	 * which will forward the results to the client through a call to
	 * onLoadFinished(Loader, Object).
	 */
	@Override
	public void deliverResult(T data) {
		// Results that arrive after stopping are dropped.
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	protected abstract T getCachedResult();
}
