/*
 * Fetches data over HTTP and hands the stream to an IParser, either straight from the network or
 * through a disk cache keyed by URL. init must run first to create the shared static cache; the
 * cached variant throws IllegalStateException without it. The cached path downloads into the cache
 * file when the device is connected and the file is stale. It then parses whatever that file
 * holds, so a failed refresh falls back to older data.
 */
package com.sollevia.m6info.util;

import android.content.Context;

import com.sollevia.common.parser.IParser;
import com.sollevia.common.util.ConnectivityUtils;
import com.sollevia.common.util.FileUtils;
import com.sollevia.common.util.diskcache.FastLimitedDiskCache;
import com.sollevia.common.util.diskcache.Md5FileNameGenerator;
import com.sollevia.m6info.model.AsyncResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataProvider {
	
	/**
	 * 25 MiB (26,214,400 bytes) and at most 250 files; both limits are handed to the cache in
	 * init.
	 */
	private static final int MAX_CACHE_SIZE = 1024 * 1024 * 25;
	private static final int MAX_FILE_COUNT = 250;

	private static FastLimitedDiskCache sDiskCache;
	
	private DataProvider() {}
	
	// ======================================================= //
	// ===================== PUBLIC API ====================== //
	// ======================================================= //
	
	public static void init(Context context) {
		// The application context is taken, so the static cache keeps no reference to an activity
		// or other short-lived context.
		sDiskCache = new FastLimitedDiskCache(context.getApplicationContext(), new Md5FileNameGenerator(), MAX_CACHE_SIZE, MAX_FILE_COUNT);
	}
	
	public static <T> AsyncResult<T> downLoadAndParseAsyncResult(String url, IParser<T> parser) {
		AsyncResult<T> result = new AsyncResult<T>();
		try {
			result.setData(downLoadAndParse(url, parser));
		} catch (IOException e) {
			// Only IOException is captured into the result; runtime exceptions, including ones
			// thrown by the parser, still propagate.
			result.setException(e);
		}
		return result;
	}
	
	public static <T> T downLoadAndParse(String url, IParser<T> parser) throws IOException {
		InputStream is = null;
		try {
			is = getBufferedInputStream(url);
			parser.parse(is);
			return parser.getResult();
			
		} catch (IOException e) {
			throw e;
			
		} finally {	
			try {
				// If opening the connection failed, is is still null and the resulting exception
				// is swallowed here, so the original IOException still reaches the caller.
				is.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}
	
	public static <T> T downLoadAndParseWithDiskCache(Context context, String url, IParser<T> parser) throws IOException {
		return downLoadAndParseWithDiskCache(context, url, parser, 0);
	}
	
	public static <T> T downLoadAndParseWithDiskCache(Context context, String url, IParser<T> parser, int timeoutInMinutes) throws IOException {
		if (sDiskCache == null) {
			throw new IllegalStateException("The DataProvider has not been initialized, call init in your Application onCreate");
		}
		
		InputStream is = null;
		try {
			// A file that does not exist yet reports lastModified 0, so its age exceeds any
			// timeout and a connected device downloads it. With timeoutInMinutes 5 the threshold
			// is 300,000 ms; with 0, nearly every connected call refreshes.
			File file = sDiskCache.get(url);
			
			/*
			 * Refresh the cached file from the network when connected and the file is older than the given timeout
			 */
			if (ConnectivityUtils.checkConnectivity(context)
				&& ((System.currentTimeMillis() - file.lastModified()) > (timeoutInMinutes * 60 * 1000L))) {
				InputStream inputStream = null;
				OutputStream outputStream = null;
				try {
					inputStream = getBufferedInputStream(url);
	
					file.createNewFile();
					// The download goes to a file beside the cached one, which it replaces only once
					// complete, so a download cut short leaves the previous copy whole.
					File download = new File(file.getPath() + ".part");
					outputStream = new FileOutputStream(download);
	
					FileUtils.copyStream(inputStream, outputStream);
					outputStream.close();
					download.renameTo(file);
					
					sDiskCache.put(url, file);					
					
				} catch (Exception e) {
					// A network or disk failure during the refresh is only logged; the parse below
					// then reads whatever the cache file holds at that point.
					e.printStackTrace();
					
				} finally {
					try {
						inputStream.close();
						outputStream.close();
					} catch (Exception e) {
						//ignored
					}
				}
			}
			
			/*
			 * Parse the cached file, which still holds the previous data if the refresh failed
			 */
			is = new BufferedInputStream(new FileInputStream(file));
			parser.parse(is);
			return parser.getResult();
			
		} finally {	
			try {
				is.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	private static InputStream getBufferedInputStream(String url) throws IOException {
		URL connectUrl = new URL(url);
		final HttpURLConnection connection = (HttpURLConnection) connectUrl.openConnection();
		connection.connect();
		// getInputStream throws an IOException for failed requests, including HTTP error statuses,
		// so no error body is ever parsed.
		return new BufferedInputStream(connection.getInputStream());
	}
}
