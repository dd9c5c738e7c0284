/*
 * Fixed feature switches. Each is a static method returning a constant, so every call site reads
 * the same answer for the whole run.
 */
package com.sollevia.m6info.helper;

import com.sollevia.m6info.model.INews;

/**
 * Feature switches of this build of the app.
 */
public final class FeaturesHelper {

	private FeaturesHelper() {
	}

	/**
	 * The menu lists one row per magazine, the way to the magazine and newscast screens.
	 */
	public static boolean hasMagazines() {
		return true;
	}

	/**
	 * The menu starts with the weather header.
	 */
	public static boolean hasWeather() {
		return true;
	}

	/**
	 * No feed serves folders, so the menu hides them.
	 */
	public static boolean hasFolders() {
		return false;
	}

	/**
	 * No news item is left out of the lists on account of a feature.
	 */
	public static boolean shouldShowINews(INews news) {
		// The news argument is not read.
		return true;
	}
}
