/*
 * Wraps android.util.Log with a tag taken from the stack.
 */
package com.sollevia.common.util;

import android.util.Log;

/**
 * Logs under the simple name of the calling class.
 */
public final class DebugLog {

	private DebugLog() {
	}

	public static void d(String message) {
		Log.d(callerTag(), message);
	}

	public static void e(String message) {
		Log.e(callerTag(), message);
	}

	private static String callerTag() {
		// [0] is this method, [1] is d or e, [2] is their caller.
		String className = new Throwable().getStackTrace()[2].getClassName();
		// Keeps everything after the last dot, so a nested class such as a.b.Outer$Inner logs as
		// Outer$Inner.
		return className.substring(className.lastIndexOf('.') + 1);
	}
}
