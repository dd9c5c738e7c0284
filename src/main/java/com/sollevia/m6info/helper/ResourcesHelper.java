/*
 * Reads typed values out of resources: the ids of an array of references, and an integer of
 * minutes converted to milliseconds.
 */
package com.sollevia.m6info.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateUtils;

public final class ResourcesHelper {

	private ResourcesHelper() {
	}

	/**
	 * The ids of an array of @id references, in the array's order.
	 */
	public static int[] getIdArray(Context context, int arrayResId) {
		TypedArray array = context.getResources().obtainTypedArray(arrayResId);
		int[] ids = new int[array.length()];
		for (int i = 0; i < ids.length; i++) {
			// An entry that is not a resource reference gives 0.
			ids[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		return ids;
	}

	/**
	 * An integer resource holding minutes, in milliseconds.
	 */
	public static long getMillisFromResourceInMinutes(Context context, int integerResId) {
		// The multiplication widens the int to a long. For example, 5 gives 5 * 60,000 = 300,000
		// ms.
		return context.getResources().getInteger(integerResId) * DateUtils.MINUTE_IN_MILLIS;
	}
}
