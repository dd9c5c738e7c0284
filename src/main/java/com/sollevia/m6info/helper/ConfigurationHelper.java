/*
 * One static check, isTablet, that reads a boolean resource, so its answer follows the current
 * configuration's resource qualifiers.
 */
package com.sollevia.m6info.helper;

import android.content.Context;

import fr.m6.m6info.R;

/**
 * Tells tablets from phones with R.bool.is_tablet, true only in values-sw600dp: the qualifier of
 * the tablet layouts and integers, so both always agree. Reads only resources, so the application
 * context does.
 */
public final class ConfigurationHelper {

	private ConfigurationHelper() {
	}

	public static boolean isTablet(Context context) {
		return context.getResources().getBoolean(R.bool.is_tablet);
	}
}
