/*
 * Checks the app's helpers one rule at a time under Robolectric. Updater decides, from a made-up
 * descriptor, whether the splash shows an update dialog and whether it goes on to the home screen.
 * CatalogUpdateHelper remembers the last catalog date. DeeplinkUrlParser sends links to the splash
 * until the managers hold cached data, and to their own screens after that. The last tests cover
 * ConfigurationHelper's tablet check and DateUtils' lag between server and local time. The
 * deeplink test clears the managers' in-memory singletons before and after it runs, so its data
 * does not leak into other tests.
 */
package com.sollevia.m6info.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sollevia.m6info.activity.MagazineDetailsActivity;
import com.sollevia.m6info.activity.MainActivity;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.activity.SectionActivity;
import com.sollevia.m6info.activity.SplashActivity;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.Catalog;
import com.sollevia.m6info.model.CatalogVideoResult;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.NewsType;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The helpers' rules under the jobs: the update check, the catalog date check, the deeplinks and
 * the tablet switch.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Only the forced flag and the latest version code change between cases; the update frequency
	 * is always 7 and the message always null.
	 */
	private static Updater.UpdaterDescriptor update(final boolean forced, final int versionCode) {
		return new Updater.UpdaterDescriptor() {
			public boolean shouldForceUpdate() { return forced; }
			public Uri getUpdateUri() { return Uri.parse("market://details?id=fr.m6.m6info"); }
			public String getUpdateTitle() { return "A new version is available"; }
			public String getUpdateMessage() { return null; }
			public int getUpdateFrequency() { return 7; }
			public int getLatestVersionCode() { return versionCode; }
		};
	}

	/** What the splash starts next, once its 500 ms are over. */
	private static Intent next(SplashActivity splash) {
		// Runs 600 ms of looper time, more than the splash's 500 ms delay, so any screen the
		// splash starts next has been started by the time this returns.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * Clears the recorded dialogs first, so a null result means this check showed none. A latest
	 * version of 2 is newer than the installed one, while 1 shows no dialog below.
	 */
	private static AlertDialog offer(SplashActivity splash, boolean forced) {
		ShadowAlertDialog.reset();
		Updater.checkUpdate(splash, update(forced, 2));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void updateCheckGoesOnExceptPastAForcedUpdateAndOffersAnOptionalOneOncePerFrequency() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		// Latest version 1 shows no dialog, and the splash goes on to the home screen.
		Updater.checkUpdate(splash, update(false, 1));
		assertNull("the installed version is the latest", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());

		// An optional update can be cancelled; its positive button opens the market link with
		// ACTION_VIEW, and the splash still goes on to the home screen.
		AlertDialog optional = offer(splash, false);
		assertTrue(shadowOf(optional).isCancelable());
		optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent market = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=fr.m6.m6info", market.getDataString());
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());

		// The same optional update is not offered again within its frequency, and the splash still
		// goes on.
		assertNull("offered just now, within its 7 days", offer(splash, false));
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());

		// A new splash, so the forced case does not go on from the earlier screen's flow.
		splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		// A forced update cannot be cancelled, shows no negative button and leaves the splash
		// open. After the market link, the splash starts nothing more and finishes.
		AlertDialog forced = offer(splash, true);
		assertFalse(shadowOf(forced).isCancelable());
		assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		assertFalse(splash.isFinishing());
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
		assertNull("no way on but the update", next(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void catalogDateIsNewUntilKeptAndAnyOtherDateIsNewAgain() {
		// A date that has never been kept needs an update. checkAndSetUpdateTimeStamp keeps it and
		// returns true, and the same date then returns false from both methods. Keeping 500
		// replaces 1000, so 1000 counts as new again, which shows that only the last kept date is
		// compared.
		assertTrue(CatalogUpdateHelper.isUpdateNeeded(mContext, 1000));
		assertTrue(CatalogUpdateHelper.checkAndSetUpdateTimeStamp(mContext, 1000));
		assertFalse(CatalogUpdateHelper.isUpdateNeeded(mContext, 1000));
		assertFalse(CatalogUpdateHelper.checkAndSetUpdateTimeStamp(mContext, 1000));
		assertTrue(CatalogUpdateHelper.checkAndSetUpdateTimeStamp(mContext, 500));
		assertTrue(CatalogUpdateHelper.isUpdateNeeded(mContext, 1000));
	}

	/**
	 * Compares only the component, the extra keys and each extra's value, treating missing extras
	 * as empty; action and flags are not compared.
	 */
	private static void assertOpens(Intent expected, Intent actual) {
		assertEquals(expected.getComponent(), actual.getComponent());
		Bundle extras = expected.getExtras() == null ? new Bundle() : expected.getExtras();
		assertEquals(extras.keySet(), actual.getExtras() == null ? new Bundle().keySet() : actual.getExtras().keySet());
		for (String key : extras.keySet()) {
			assertEquals(extras.get(key), actual.getExtras().get(key));
		}
	}

	/** A new process: nothing in memory, and these tests' files are new. */
	private static void forgetCachedData() throws Exception {
		for (Object[] target : new Object[][] { { VideoManager.getInstance(), "mData" },
				{ MagazineManager.getInstance(), "mMagazines" }, { SectionManager.getInstance(), "mSections" } }) {
			java.lang.reflect.Field field = target[0].getClass().getDeclaredField((String) target[1]);
			field.setAccessible(true);
			field.set(target[0], null);
		}
	}

	@Test
	public void deeplinksOpenTheirScreenOrTheSplashUntilItsDataIsCached() throws Exception {
		forgetCachedData();
		try {
			Uri video = Uri.parse("m6info://video/1001302");
			// With nothing cached, a video link goes to the splash with the link in
			// EXTRA_DEEPLINK_URI.
			Intent uncached = DeeplinkUrlParser.parseIntent(mContext, video);
			assertOpens(new Intent(mContext, SplashActivity.class).putExtra(SplashActivity.EXTRA_DEEPLINK_URI, video), uncached);
			assertTrue("from the push receiver", (uncached.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

			// Fills the three managers with one section, one magazine and a catalog holding one
			// video and an empty section map, which is just enough for each deeplink to find its
			// target.
			Section politique = Section.create(9734L, "Politique", "politique", "politique", 0L, 0L);
			SectionManager.getInstance().setSections(mContext, Arrays.asList(politique));
			MagazineManager.getInstance().setMagazines(mContext, Arrays.asList(Magazine.create(9698, "Capital", null, "", 5773548, 5787364, 1158)));
			Catalog catalog = new Catalog();
			catalog.setSectionVideoIdsMap(new HashMap<String, List<Long>>());
			CatalogVideoResult videos = new CatalogVideoResult();
			videos.videosMap.put(1001302L, new Video());
			VideoManager.getInstance().setContent(mContext, videos, catalog);

			// With data cached, each link opens its own screen: the video detail, the magazine by
			// id and the section with its Section object.
			assertOpens(NewsDetailActivity.newIntent(mContext, NewsType.VIDEO, 1001302L), DeeplinkUrlParser.parseIntent(mContext, video));
			assertOpens(new Intent(mContext, MagazineDetailsActivity.class).putExtra(MagazineDetailsActivity.ARG_MAGAZINE_ID, 9698L),
					DeeplinkUrlParser.parseIntent(mContext, Uri.parse("m6info://magazine/9698")));
			assertOpens(new Intent(mContext, SectionActivity.class).putExtra(SectionActivity.ARG_SECTION, politique),
					DeeplinkUrlParser.parseIntent(mContext, Uri.parse("m6info://section/9734")));
			// A magazine id that is not cached and a null link both fall back to the home screen.
			assertOpens(new Intent(mContext, MainActivity.class), DeeplinkUrlParser.parseIntent(mContext, Uri.parse("m6info://magazine/1")));
			assertOpens(new Intent(mContext, MainActivity.class), DeeplinkUrlParser.parseIntent(mContext, null));
		} finally {
			// Cleared again even if an assertion failed, so later tests do not see these managers'
			// data.
			forgetCachedData();
		}
	}

	@Test
	public void phoneIsNoTablet() {
		// With Robolectric's default qualifiers the device is not a tablet.
		assertFalse(ConfigurationHelper.isTablet(mContext));
	}

	@Test
	@Config(qualifiers = "sw720dp")
	public void sw720dpIsATablet() {
		assertTrue(ConfigurationHelper.isTablet(mContext));
	}

	@Test
	public void localTimeIsTheServerTimeMovedByTheLagInHours() {
		// A lag of 2 hours makes local time 2 × 60 × 60 × 1000 = 7,200,000 ms ahead of server
		// time.
		DateUtils.init(1411300000000L, TimeZone.getTimeZone("Europe/Paris"), 2);
		assertEquals(2 * 60 * 60 * 1000L, DateUtils.localDateNow().getTime() - DateUtils.serverDateNow().getTime());
	}
}
