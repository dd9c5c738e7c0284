/*
 * Turns a clip's URL string into the Uri a video player takes, and passes null straight through.
 */
package com.sollevia.m6info.helper;

import android.net.Uri;

/**
 * Makes the Uri that VideoView plays from a clip's URL.
 */
public final class VideoUrlMaker {

	private VideoUrlMaker() {
	}

	/**
	 * The URL as given; null for a null URL, as for a clip with nothing to play.
	 */
	public static Uri generateClipUrl(String url) {
		return url == null ? null : Uri.parse(url);
	}
}
