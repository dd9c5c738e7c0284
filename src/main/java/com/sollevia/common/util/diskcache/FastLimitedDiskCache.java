/*
 * Maps keys to MD5-named files in one directory and keeps an in-memory, access-ordered table of
 * their sizes. Callers take a path from get, write the file themselves and then call put. put
 * registers the file and evicts least recently used files until both the byte limit and the count
 * limit hold again.
 */
package com.sollevia.common.util.diskcache;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A disk cache bounded in bytes and in file count. Recency is kept in memory, so reading a file
 * never changes its modification time, which callers may use as the download date. Each pair of
 * limits has its own directory under the application cache directory, so caches built with
 * different limits do not evict each other's files.
 */
public class FastLimitedDiskCache {

	private static final int DEFAULT_MAX_SIZE = 10 * 1024 * 1024;
	private static final int DEFAULT_MAX_FILE_COUNT = 200;

	private final File mDirectory;
	private final Md5FileNameGenerator mFileNameGenerator;
	private final long mMaxSize;
	private final int mMaxFileCount;

	/**
	 * Registered files with their sizes, least recently used first.
	 */
	private final LinkedHashMap<File, Long> mFiles = new LinkedHashMap<File, Long>(16, 0.75f, true);
	private long mSize;

	public FastLimitedDiskCache(Context context, Md5FileNameGenerator fileNameGenerator) {
		this(context, fileNameGenerator, DEFAULT_MAX_SIZE, DEFAULT_MAX_FILE_COUNT);
	}

	public FastLimitedDiskCache(Context context, Md5FileNameGenerator fileNameGenerator, int maxSize, int maxFileCount) {
		// With the defaults the directory is diskcache_10485760_200.
		mDirectory = new File(context.getCacheDir(), "diskcache_" + maxSize + "_" + maxFileCount);
		mDirectory.mkdirs();
		mFileNameGenerator = fileNameGenerator;
		mMaxSize = maxSize;
		mMaxFileCount = maxFileCount;

		// Files left by an earlier run are registered oldest first.
		File[] files = mDirectory.listFiles();
		// listFiles gives null when the directory cannot be read, which leaves the cache empty.
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					return Long.compare(lhs.lastModified(), rhs.lastModified());
				}
			});
			for (File file : files) {
				mFiles.put(file, file.length());
				mSize += file.length();
			}
		}
	}

	/**
	 * Returns the file for key, which may not exist yet. Never null.
	 */
	public synchronized File get(String key) {
		File file = new File(mDirectory, mFileNameGenerator.generate(key));
		// Marks the file as recently used.
		mFiles.get(file);
		return file;
	}

	/**
	 * Registers file, already written at the place get(key) gave, then deletes the least
	 * recently used files while the cache is over a limit. The file just put is kept.
	 */
	public synchronized void put(String key, File file) {
		Long previousSize = mFiles.put(file, file.length());
		if (previousSize != null) {
			// Putting a file again replaces its old size instead of counting it twice.
			mSize -= previousSize;
		}
		mSize += file.length();

		Iterator<Map.Entry<File, Long>> iterator = mFiles.entrySet().iterator();
		// The put moved the file to the end, so stopping at one entry means a single file larger
		// than mMaxSize still stays. With a limit of 3 files, a fourth put deletes only the
		// eldest.
		while ((mSize > mMaxSize || mFiles.size() > mMaxFileCount) && mFiles.size() > 1) {
			Map.Entry<File, Long> eldest = iterator.next();
			eldest.getKey().delete();
			mSize -= eldest.getValue();
			iterator.remove();
		}
	}
}
