/*
 * Bounds a bitmap memory cache by the bytes its bitmaps use rather than by how many entries it
 * holds, by measuring each bitmap's pixel memory.
 */
package com.sollevia.m6info.imageloader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of bitmaps by URL, bounded in bytes. The support LruCache is thread-safe and works
 * below API 12.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

	public BitmapLruCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Row bytes times height. For example, a 100x50 ARGB_8888 bitmap has 400 bytes per row, so
		// it counts 400 x 50 = 20000 bytes against maxBytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
