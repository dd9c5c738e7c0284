/*
 * Caches each delivered result in mData, which onStartLoading replays and onReset clears, so a
 * restarted loader skips the reload unless its content changed.
 */
package com.sollevia.common.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * An AsyncTaskLoader that keeps its last result: on start it delivers that result at once and
 * loads when it has none or its content changed. Subclasses only implement loadInBackground.
 */
public abstract class AbstractAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

	private T mData;

	public AbstractAsyncTaskLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		}
		if (takeContentChanged() || mData == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void deliverResult(T data) {
		// Stored even while stopped, so the next onStartLoading delivers it without loading again.
		mData = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Cancels any running load before the cached result is dropped.
		onStopLoading();
		mData = null;
	}
}
