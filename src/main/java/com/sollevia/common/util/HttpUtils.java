/*
 * Opens a plain HTTP GET and returns its body stream buffered.
 */
package com.sollevia.common.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtils {

	private HttpUtils() {
	}

	/**
	 * Opens a GET request on url and returns the response body. The caller closes it.
	 */
	public static InputStream get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// getInputStream throws an IOException for error statuses of 400 and above, so only
		// successful bodies are returned.
		return new BufferedInputStream(connection.getInputStream());
	}
}
