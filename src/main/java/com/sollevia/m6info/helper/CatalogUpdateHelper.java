/*
 * Compares a catalog's generation date with the one kept in private shared preferences.
 * isUpdateNeeded only reads. checkAndSetUpdateTimeStamp reads and then writes under the class
 * lock, so two of its callers cannot both see the same date as new.
 */
package com.sollevia.m6info.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the generation date of the last catalog whose videos were loaded, to tell whether a
 * downloaded catalog is new. Dates are in milliseconds; any change, earlier or later, counts as
 * new.
 */
public final class CatalogUpdateHelper {

	private static final String PREFERENCES = "CATALOG_UPDATE";
	private static final String LAST_UPDATE_TIME_STAMP = "LastUpdateTimeStamp";

	private CatalogUpdateHelper() {
	}

	/**
	 * Whether the date differs from the kept one, or none is kept yet. Keeps nothing.
	 */
	public static boolean isUpdateNeeded(Context context, long timeStamp) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// The contains check is needed because the default of 0 would otherwise make a first date
		// of 0 look already kept.
		return !preferences.contains(LAST_UPDATE_TIME_STAMP) || preferences.getLong(LAST_UPDATE_TIME_STAMP, 0) != timeStamp;
	}

	/**
	 * Same answer as isUpdateNeeded; when true, the date is kept as the last one. Synchronized
	 * because the splash screen and the refresh service may both ask.
	 */
	public static synchronized boolean checkAndSetUpdateTimeStamp(Context context, long timeStamp) {
		boolean updateNeeded = isUpdateNeeded(context, timeStamp);
		if (updateNeeded) {
			// commit writes synchronously, so the date is stored before the lock is released.
			context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong(LAST_UPDATE_TIME_STAMP, timeStamp).commit();
		}
		return updateNeeded;
	}
}
