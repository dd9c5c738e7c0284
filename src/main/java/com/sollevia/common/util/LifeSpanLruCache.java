/*
 * Wraps an access-ordered LinkedHashMap of timestamped entries; expiry is checked lazily on get,
 * and the size is capped on put.
 */
package com.sollevia.common.util;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An LRU map of at most maxSize entries, each of which expires lifeSpan milliseconds after its
 * put. Safe to share between threads.
 */
public class LifeSpanLruCache<K, V> {

	private final long mLifeSpan;
	private final LinkedHashMap<K, Entry<V>> mMap;

	public LifeSpanLruCache(final int maxSize, long lifeSpan) {
		mLifeSpan = lifeSpan;
		// Access order makes get move an entry to the end. With maxSize 2, putting A and B,
		// reading A, then putting C evicts B.
		mMap = new LinkedHashMap<K, Entry<V>>(16, 0.75f, true) {

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, Entry<V>> eldest) {
				return size() > maxSize;
			}
		};
	}

	public synchronized void put(K key, V value) {
		// elapsedRealtime ignores wall-clock changes, and a new put resets the entry's expiry.
		mMap.put(key, new Entry<V>(value, SystemClock.elapsedRealtime() + mLifeSpan));
	}

	/**
	 * Returns null for a missing or expired entry.
	 */
	public synchronized V get(K key) {
		Entry<V> entry = mMap.get(key);
		if (entry == null) {
			return null;
		}
		if (SystemClock.elapsedRealtime() >= entry.expiry) {
			mMap.remove(key);
			return null;
		}
		return entry.value;
	}

	private static class Entry<V> {

		final V value;
		final long expiry;

		Entry(V value, long expiry) {
			this.value = value;
			this.expiry = expiry;
		}
	}
}
