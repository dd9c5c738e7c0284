/*
 * Copies one stream into another in fixed chunks, and builds on that to read a stream into a
 * string.
 */
package com.sollevia.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers. Neither method closes the streams it is given.
 */
public final class FileUtils {

	private FileUtils() {
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		// Loops until read returns -1; an empty stream writes nothing.
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 text.
	 */
	public static String convertStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		// The whole stream is held in memory before decoding.
		return out.toString("UTF-8");
	}
}
