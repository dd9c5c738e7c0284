/*
 * Runs DataProvider's disk-cached download and parse against a local HTTP server whose body,
 * status and cut-off behaviour each test changes between calls. setUp binds the server to a free
 * loopback port, counts every request and initialises DataProvider before any load. load() parses
 * the reply with MoreAppsParser and returns the first app's name, so the assertions check both
 * what was parsed and how many requests reached the server.
 */
package com.sollevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sollevia.m6info.model.AppItem;
import com.sollevia.m6info.parser.MoreAppsParser;
import com.sollevia.m6info.util.DataProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * DataProvider's disk-cached download, with the app's more-apps parser, over local HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProviderCacheTest {

	private HttpServer mServer;
	/**
	 * The server's handler thread reads this while the test thread writes it, hence volatile; the
	 * same holds for the status and cut flags.
	 */
	private volatile String mBody;
	private volatile int mStatus = 200;
	private volatile boolean mCut;
	/**
	 * Tells a cache hit (count unchanged) from a real download (count up by one).
	 */
	private final AtomicInteger mHits = new AtomicInteger();
	private String mUrl;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, read back when the URL is built; a backlog of 0
		// takes the system default.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/apps", exchange -> {
			mHits.incrementAndGet();
			byte[] body = mBody.getBytes("UTF-8");
			if (mCut) { // the connection drops halfway through the answer
				// Length 0 selects chunked transfer, so the client only learns the body is short
				// when the thrown exception ends the exchange before the final chunk.
				exchange.sendResponseHeaders(mStatus, 0);
				exchange.getResponseBody().write(body, 0, body.length / 2);
				exchange.getResponseBody().flush();
				throw new IOException("cut");
			}
			exchange.sendResponseHeaders(mStatus, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		mServer.start();
		mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/apps";
		DataProvider.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private static String apps(String title) {
		return "{\"result\":[{\"title\":\"" + title + "\",\"position\":1,\"remoteImageURL\":\" http://img.example/a.png \",\"actionURL\":\"market://details?id=a\"}]}";
	}

	/**
	 * As the test uses it, 60 keeps a copy written moments ago, while 0 treats any copy on disk as
	 * stale and downloads again.
	 */
	private String load(int timeoutInMinutes) throws IOException {
		List<AppItem> apps = DataProvider.downLoadAndParseWithDiskCache(RuntimeEnvironment.getApplication(), mUrl,
				new MoreAppsParser(), timeoutInMinutes);
		return apps.get(0).name;
	}

	@Test
	public void freshCopyIsKeptStaleCopyIsRefreshedFailedRefreshFallsBack() throws Exception {
		mBody = apps("first");
		assertEquals("first", load(60));
		assertEquals(1, mHits.get());

		mBody = apps("second");
		assertEquals("first", load(60));
		assertEquals("the copy is younger than the timeout: no download", 1, mHits.get());

		// A few milliseconds pass so that the copy on disk is older than the zero timeout when its
		// age is compared.
		Thread.sleep(5);
		assertEquals("second", load(0));
		assertEquals(2, mHits.get());

		mStatus = 500;
		mBody = "broken";
		Thread.sleep(5);
		assertEquals("a failed refresh parses the copy on disk", "second", load(0));

		mStatus = 200;
		mBody = apps("third");
		mCut = true;
		Thread.sleep(5);
		assertEquals("a download cut short leaves the copy on disk whole", "second", load(0));
	}

	@Test
	public void nothingCachedAndNoAnswerIsAnError() {
		// Nothing was loaded earlier in this test, so a 404 with an empty body leaves no copy to
		// fall back on.
		mStatus = 404;
		mBody = "";
		try {
			load(0);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void asyncResultHoldsTheDataOrThrowsTheDownloadError() throws Exception {
		mBody = apps("x");
		assertEquals("http://img.example/a.png", DataProvider.downLoadAndParseAsyncResult(mUrl, new MoreAppsParser())
				.getData().get(0).picture);
		// The body is still a valid list, so the expected IOException comes from the 500 status
		// and not from parsing.
		mStatus = 500;
		try {
			DataProvider.downLoadAndParseAsyncResult(mUrl, new MoreAppsParser()).getData();
			fail();
		} catch (IOException expected) {
		}
	}
}
