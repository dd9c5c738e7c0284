package com.sollevia.m6info.loader;

import android.content.Context;
import android.os.SystemClock;

import com.sollevia.m6info.util.AbortableCountDownLatch;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the tasks from getTasks in parallel and returns getResult once all have finished.
 */
public abstract class ParallelTaskLoader<T> extends AutoRefreshCachingLoader<T> {

	/**
	 * One static pool is shared by every loader instance. Tasks beyond six wait in its queue.
	 */
	private final static int PARALLEL_TASKS_COUNT = 6;

	private static ThreadPoolExecutor sThreadPool = (ThreadPoolExecutor) Executors
			.newFixedThreadPool(PARALLEL_TASKS_COUNT);

	private AbortableCountDownLatch mCompletionSignal;

	private Object mLock = new Object();

	private static final String TAG = "ParallelTaskLoader";
	private static boolean sIsLoggable;

	public static void setLoggable(boolean isLoggable) {
		sIsLoggable = isLoggable;
	}

	private void log(String message) {
	}

	public ParallelTaskLoader(Context context) {
		super(context);
	}

	public ParallelTaskLoader(Context context, long refreshTimeout) {
		super(context, refreshTimeout);
	}

	@Override
	public final T loadInBackground() {

		onInitLoading();

		ParallelTask[] parallelTasks = getTasks();

		// Counts one per task. An empty task array lets await return at once.
		mCompletionSignal = new AbortableCountDownLatch(parallelTasks.length);

		long benchTime = SystemClock.elapsedRealtime();

		for (ParallelTask parallelTask : parallelTasks) {
			sThreadPool.execute(parallelTask);
		}

		try {
			// Blocks the loader thread until every task has counted down.
			mCompletionSignal.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// An interrupted wait delivers null instead of a partial result.
			return null;
		}

		log(String.format("total loading time : %d",
				SystemClock.elapsedRealtime() - benchTime));

		return getResult();
	}

	/**
	 * Initialize loading task. This method is called on loader worker thread
	 * before tasks launching
	 */
	protected abstract void onInitLoading();

	/**
	 * @return {@link ParallelTask} list for downloading step
	 */
	protected abstract ParallelTask[] getTasks();

	/**
	 * @return {@link T} result
	 */
	protected abstract T getResult();

	/**
	 * Inner class, so each task reaches its loader's lock and latch.
	 */
	public abstract class Task<D> implements ParallelTask {

		/**
		 * Work on background to load data
		 * 
		 * @return {@link D} loaded data
		 */
		public abstract D onLoadInBackGround();

		/**
		 * Method called when parallel task ends, on the task's worker thread,
		 * synchronized with the other tasks of this loader
		 * 
		 * @param result
		 */
		public abstract void onFinishedLoading(D result);

		@Override
		public final void run() {
			long benchTime = SystemClock.elapsedRealtime();
			try {
				D result = onLoadInBackGround();
				// The loader lock serializes result merging across tasks, so onFinishedLoading may
				// write shared state without its own locking.
				synchronized (mLock) {
					onFinishedLoading(result);
				}
			} finally {
				// Counted down only after the merge, so getResult sees every merged result, and
				// also when the load or the merge throws, so the loader never waits forever.
				mCompletionSignal.countDown();
			}
			log(String.format("task : %s loading time : %d", this.getClass()
					.getName(), SystemClock.elapsedRealtime() - benchTime));
		}
	}

	public interface ParallelTask extends Runnable {}

	@Override
	protected T getCachedResult() {
		// No cache by default, so every start triggers a load.
		return null;
	}

	protected void cancelAllTasks() {
		// Needs a prior loadInBackground. The latch is created there.
		mCompletionSignal.abort();
	}
}
