/*
 * Keeps a persistent HashMap from image id plus bucketed size to M6Image. It is read from storage
 * once by init and written back by save only after a put.
 */
package com.sollevia.m6info.imageloader;

import android.content.Context;
import android.os.SystemClock;

import com.sollevia.common.util.SerializationUtils;

import java.util.HashMap;

public class M6UrlCache {

	private static final String IMAGE_URL_CACHE_FILE = "M6_IMAGE_URL_CACHE_FILE.file";
	/**
	 * The three numbers are concatenated. For example, id 42, width -1 and height 720 give
	 * "42-1720".
	 */
	private static final String KEY_FORMAT = "%d%d%d";

	private HashMap<String, M6Image> mImageUrlsCache;
	private long mLastSavedTimestamp;
	private long mLastModifiedTimestamp;

	public void init(final Context context) {
		// Runs only once; a missing or non-HashMap stored object yields an empty map.
		if (mImageUrlsCache == null) {
			final Object cache = SerializationUtils.loadObject(context, IMAGE_URL_CACHE_FILE);
			if (cache instanceof HashMap) {
				mImageUrlsCache = (HashMap<String, M6Image>) cache;
			} else {
				mImageUrlsCache = new HashMap<String, M6Image>();
			}
		}
	}

	public void save(Context context) {
		// Saves only when a put happened after the last save.
		if (mImageUrlsCache != null && (mLastModifiedTimestamp > mLastSavedTimestamp)) {
			mLastSavedTimestamp = SystemClock.elapsedRealtime();
			SerializationUtils.saveObject(context, IMAGE_URL_CACHE_FILE, mImageUrlsCache);
		}
	}

	public M6Image get(long imageId, int desiredWidth, int desiredHeight) {
		return mImageUrlsCache.get(String.format(KEY_FORMAT, imageId, desiredWidth, desiredHeight));
	}

	public void put(long imageId, M6Image image, int desiredWidth, int desiredHeight) {
		mLastModifiedTimestamp = SystemClock.elapsedRealtime();
		mImageUrlsCache.put(String.format(KEY_FORMAT, imageId, desiredWidth, desiredHeight), image);
	}

}
