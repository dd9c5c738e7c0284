/*
 * Each test builds its own caches, loaders or parsers, so no state passes between tests. The disk
 * and memory cache tests drive eviction with a few small writes and a fake clock
 * (ShadowSystemClock). The loader tests call loadInBackground straight from the test thread, under
 * a timeout, so a loader that never finishes fails instead of hanging. The image tests poll a
 * callback while idling the main looper, because results arrive there.
 */
package com.sollevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import com.sollevia.common.helper.MultiThreadImageLoader;
import com.sollevia.common.util.LifeSpanLruCache;
import com.sollevia.common.util.diskcache.FastLimitedDiskCache;
import com.sollevia.common.util.diskcache.Md5FileNameGenerator;
import com.sollevia.m6info.imageloader.ImageLoadedCallBack;
import com.sollevia.m6info.imageloader.ImageLoader;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.loader.ParallelTaskLoader;
import com.sollevia.m6info.model.YahooNews;
import com.sollevia.m6info.parser.WeatherLocationCodeParser;
import com.sollevia.m6info.parser.YahooNewsListParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The rules under the jobs: the disk cache's limits, the memory cache's expiry, the parallel
 * loader's abort, and the SAX and pull parser helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

	/**
	 * Asks the cache for the key's file, fills it with the given number of zero bytes, and only
	 * then calls put. The cache therefore sees the real size when it checks its limits.
	 */
	private static File write(FastLimitedDiskCache cache, String key, int bytes) throws IOException {
		File file = cache.get(key);
		try (FileOutputStream os = new FileOutputStream(file)) {
			os.write(new byte[bytes]);
		}
		cache.put(key, file);
		return file;
	}

	@Test
	public void diskCacheEvictsLeastRecentlyUsedPastItsByteAndFileLimits() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Byte limit of 1000 and file limit of 2. Three 10-byte files stay far under the bytes, so
		// only the file count can trigger eviction.
		FastLimitedDiskCache byCount = new FastLimitedDiskCache(context, new Md5FileNameGenerator(), 1000, 2);
		File a = write(byCount, "a", 10);
		File b = write(byCount, "b", 10);
		// Makes a's file look oldest on disk just before it is read. b is still the one evicted,
		// which shows that recency comes from the cache's own record of gets and puts, not from
		// file times.
		a.setLastModified(1000);
		assertTrue(byCount.get("a").exists());
		assertEquals("get leaves the modification time alone", 1000, a.lastModified());
		// The third file goes over two files. b, last touched when written, is older in use than
		// a, which was just read.
		File c = write(byCount, "c", 10);
		assertTrue(a.exists());
		assertFalse("b, the least recently used, is gone past two files", b.exists());
		assertTrue(c.exists());

		FastLimitedDiskCache bySize = new FastLimitedDiskCache(context, new Md5FileNameGenerator(), 100, 10);
		// With a 100-byte limit, 60 + 60 = 120 bytes is over the limit after y, so x goes first.
		File x = write(bySize, "x", 60);
		File y = write(bySize, "y", 60);
		assertFalse("over 100 bytes, the older file goes", x.exists());
		assertTrue(y.exists());
		// get only names the file for a key and creates nothing on disk.
		assertFalse("a new key's file does not exist until written", bySize.get("z").exists());
	}

	@Test
	public void memoryCacheEntriesExpireAfterTheirLifeSpanAndTheEldestGoesPastTheSize() {
		// At most 2 entries, each living 60000 ms.
		LifeSpanLruCache<String, String> cache = new LifeSpanLruCache<String, String>(2, 60000);
		cache.put("a", "1");
		cache.put("b", "2");
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		// At 30 s this read makes a more recent than b, so adding c evicts b.
		cache.get("a");
		cache.put("c", "3");
		assertNull(cache.get("b"));
		assertEquals("1", cache.get("a"));
		// Now at 61 s, a is 61 s past its put and expired, even though it was read at 30 s. The
		// life span counts from the put. c, put at 30 s, is 31 s old and survives.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
		assertNull(cache.get("a"));
		assertEquals("3", cache.get("c"));
	}

	/** A loader whose first task never ends and whose second one gives up, as SplashLoader does. */
	private static class AbortingLoader extends ParallelTaskLoader<String> {

		/**
		 * Blocks the first task until the test releases it after the assertion.
		 */
		final CountDownLatch mNeverReleased = new CountDownLatch(1);

		AbortingLoader(Context context) {
			super(context);
		}

		@Override
		protected void onInitLoading() {
		}

		@Override
		protected ParallelTask[] getTasks() {
			return new ParallelTask[] { new Task<Void>() {
				@Override
				public Void onLoadInBackGround() {
					try {
						mNeverReleased.await();
					} catch (InterruptedException e) {
					}
					return null;
				}

				@Override
				public void onFinishedLoading(Void result) {
				}
			}, new Task<Void>() {
				@Override
				public Void onLoadInBackGround() {
					// The second task cancels everything while the first is still blocked. That
					// must be enough for loadInBackground to return.
					cancelAllTasks();
					return null;
				}

				@Override
				public void onFinishedLoading(Void result) {
				}
			} };
		}

		@Override
		protected String getResult() {
			return "complete";
		}
	}

	@Test(timeout = 10000)
	public void abortReleasesTheParallelLoaderWithNoResult() {
		AbortingLoader loader = new AbortingLoader(RuntimeEnvironment.getApplication());
		// Aborting yields null instead of getResult's "complete", and returns while the first task
		// still waits.
		assertNull(loader.loadInBackground());
		// Releases the still-blocked first task so its thread does not outlive the test.
		loader.mNeverReleased.countDown();
	}

	/** Both image loaders' callbacks. */
	private static class ImageResult implements ImageLoadedCallBack, MultiThreadImageLoader.ImageLoadedCallBack {
		/**
		 * Volatile because the callback writes it on the main looper while the test thread polls
		 * it.
		 */
		volatile String mResult;

		@Override
		public void onImageLoaded(ImageView imageView, String url) {
			mResult = "loaded";
		}

		@Override
		public void onImageLoadingFailed(ImageView imageView, String url) {
			mResult = "failed";
		}

		String await() throws InterruptedException {
			// Up to 100 polls of 100 ms, about 10 s. Each one idles the main looper so callbacks
			// posted there can run.
			for (int i = 0; i < 100 && mResult == null; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			return mResult;
		}
	}

	@Test
	public void aCanceledLoaderReportsItsImageAsFailedSoTheUrlIsFreedForOthers() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ImageResult common = new ImageResult();
		MultiThreadImageLoader canceled = new MultiThreadImageLoader();
		// Canceled before the load is requested, so the load ends as failed instead of fetching
		// the URL.
		canceled.cancel();
		canceled.loadImage("http://images.example/a.png", new ImageView(context), null, false, common, true, MultiThreadImageLoader.NO_PLACE_HOLDER);
		assertEquals("failed", common.await());

		// a second loader's cancel holds for its own loads, here one from a file that is there
		new ImageLoader();
		ImageLoader second = new ImageLoader();
		second.cancel();
		File file = new File(context.getCacheDir(), "a.png");
		// Copies an existing PNG into the cache directory. The canceled loader then has a readable
		// file, and the failure cannot come from a missing file.
		Files.copy(new File("src/main/res/drawable/ic_launcher.png").toPath(), file.toPath());
		ImageResult m6 = new ImageResult();
		second.loadImage("http://images.example/b.png", new ImageView(context),
				new ImageOptions.Builder().setDesiredFile(file).setImageLoadedCallback(m6).create());
		assertEquals("failed", m6.await());
	}

	@Test(timeout = 10000)
	public void aTaskThatThrowsStillLetsTheParallelLoaderFinish() {
		// Its only task throws from the background work. loadInBackground must still reach
		// getResult and return "complete".
		ParallelTaskLoader<String> loader = new ParallelTaskLoader<String>(RuntimeEnvironment.getApplication()) {
			@Override
			protected void onInitLoading() {
			}

			@Override
			protected ParallelTask[] getTasks() {
				return new ParallelTask[] { new Task<Void>() {
					@Override
					public Void onLoadInBackGround() {
						throw new IllegalStateException("broken feed");
					}

					@Override
					public void onFinishedLoading(Void result) {
					}
				} };
			}

			@Override
			protected String getResult() {
				return "complete";
			}
		};
		assertEquals("complete", loader.loadInBackground());
	}

	@Test
	public void saxParserGivesAbsolutePathsAndPullHelpersWalkTheLastChannel() throws Exception {
		WeatherLocationCodeParser sax = new WeatherLocationCodeParser();
		// Only weather elements directly under the root count. The nested one under x is skipped,
		// and of the two direct ones the first is kept and "later" is not taken.
		sax.parse(new ByteArrayInputStream(("<weatherdata><x><weather weatherlocationcode='no'/></x>"
				+ "<weather weatherlocationcode='FRXX0076'/><weather weatherlocationcode='later'/></weatherdata>")
				.getBytes("UTF-8")));
		assertEquals("FRXX0076", sax.getResult());

		// Every item is stamped with section id 7. Only the last channel's items are kept, which
		// is why "old" is missing from the result.
		YahooNewsListParser pull = new YahooNewsListParser(7);
		pull.parse(new ByteArrayInputStream(("<rss><channel><item><title>old</title></item></channel>"
				+ "<channel><item><title>A</title><link>http://news.example/a</link>"
				+ "<pubDate>Tue, 15 Dec 2026 08:00:00 +0100</pubDate></item>"
				+ "<item><title>B</title><pubDate></pubDate></item></channel></rss>")
				.getBytes("UTF-8")));
		List<YahooNews> news = pull.getResult();
		assertEquals(2, news.size());
		assertEquals("A", news.get(0).getTitle());
		assertEquals("http://news.example/a", news.get(0).getLink());
		assertEquals(7, news.get(0).getSectionId());
		assertTrue(news.get(0).getPublicationDate() != null);
		assertEquals("B", news.get(1).getTitle());
		// Item B has an empty pubDate element, which gives a null date instead of a parse failure
		// or a default date.
		assertNull("an empty date is no date", news.get(1).getPublicationDate());
	}
}
