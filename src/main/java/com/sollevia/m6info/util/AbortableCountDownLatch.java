/*
 * Wraps CountDownLatch with one volatile flag that abort sets and await checks after waking.
 */
package com.sollevia.m6info.util;

import java.util.concurrent.CountDownLatch;

/**
 * A CountDownLatch that can be released early: after abort, await returns at once by throwing
 * an InterruptedException, and further countDown calls do nothing.
 */
public class AbortableCountDownLatch extends CountDownLatch {

	private volatile boolean mAborted;

	public AbortableCountDownLatch(int count) {
		super(count);
	}

	public void abort() {
		// Set before releasing, so a waiter woken by the count reaching zero sees it.
		mAborted = true;
		// Loops until the count reaches zero, even if other threads count down at the same time.
		// The count only goes down, so the loop ends.
		while (getCount() > 0) {
			countDown();
		}
	}

	@Override
	public void await() throws InterruptedException {
		super.await();
		// An ordinary release, with the count reaching zero by normal countDown calls, returns
		// without throwing.
		if (mAborted) {
			throw new InterruptedException("aborted");
		}
	}
}
