/*
 * Loads bitmaps from a URL or a file and writes them back compressed; the URL variant can shrink
 * the image at decode time.
 */
package com.sollevia.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * Downloads and decodes the image, subsampled by a power of two while it stays at least
	 * width x height. A size of -1 leaves that dimension unconstrained, so (-1, -1) keeps the
	 * original size. Returns null when the download or the decoding fails.
	 */
	public static Bitmap getBitmapFromUrl(String url, int width, int height) {
		byte[] data;
		try (InputStream in = HttpUtils.get(url)) {
			// The whole body is buffered because it is decoded twice, once for the bounds and once
			// for the pixels.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtils.copyStream(in, out);
			data = out.toByteArray();
		} catch (IOException e) {
			return null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Zero counts as unconstrained too, like -1.
		if (width > 0 || height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sampleSize = 1;
			while ((width <= 0 || options.outWidth / (sampleSize * 2) >= width)
					&& (height <= 0 || options.outHeight / (sampleSize * 2) >= height)) {
				// Doubles while the next halving still fits both limits. A 1000x800 image for
				// 200x150 goes to 2, then 4, and stops there since 1000 / 8 = 125 is below 200, so
				// it decodes at 250x200.
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Returns null when the file cannot be decoded.
	 */
	public static Bitmap getBitmapFromFile(File file) throws IOException {
		// A missing file throws, unlike an undecodable one.
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			return BitmapFactory.decodeStream(in);
		}
	}

	public static void saveBitmapToFile(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality)
			throws IOException {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
			// The try block closes the stream whether or not compression succeeds.
			if (!bitmap.compress(format, quality, out)) {
				throw new IOException("Could not compress the bitmap into " + file);
			}
		}
	}
}
