/*
 * Asks the is.gd service for a short form of a URL over one blocking HTTP request.
 */
package com.sollevia.common.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UrlShortenerUtils {

	private static final String IS_GD_URL = "http://is.gd/create.php?format=simple&url=";

	private UrlShortenerUtils() {
	}

	/**
	 * Blocking call to the is.gd service. Returns the short URL, or null on any failure.
	 */
	public static String shortenWithIsGD(String longUrl) {
		HttpURLConnection connection = null;
		try {
			// Encoding keeps the long URL's own ? and & inside the url parameter.
			connection = (HttpURLConnection) new URL(IS_GD_URL + URLEncoder.encode(longUrl, "UTF-8")).openConnection();
			// The service answers errors with another status and an "Error: ..." text.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				// trim strips whitespace around the returned URL.
				return FileUtils.convertStreamToString(in).trim();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the early return on a non-OK status.
				connection.disconnect();
			}
		}
	}
}
