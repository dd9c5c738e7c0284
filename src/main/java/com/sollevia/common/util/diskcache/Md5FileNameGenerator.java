/*
 * Turns arbitrary keys into fixed-length hex names for FastLimitedDiskCache.
 */
package com.sollevia.common.util.diskcache;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cache file after the hex MD5 of its key, so any key gives a safe file name.
 */
public class Md5FileNameGenerator {

	public String generate(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the number positive, and %032x restores the leading zeros that
			// BigInteger drops, so names are always 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has MD5.
			throw new IllegalStateException(e);
		}
	}
}
