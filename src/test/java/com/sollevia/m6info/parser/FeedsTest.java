/*
 * Runs every feed the app downloads through its real loaders and parsers, against a local
 * ContentServer started before each test and stopped after it. The loaders' loadInBackground is
 * called straight on the test thread, so each feed downloads and parses before the next line runs.
 * Results from one loader feed the next: the splash model gives the catalog, magazines, sections
 * and launch settings that the later loaders take as input. The last test parses inline XML to
 * check two edge cases of the parsers that no downloaded feed exercises.
 */
package com.sollevia.m6info.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import com.sollevia.m6info.helper.CatalogUpdateHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6Image;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.loader.CatalogVideoListLoader;
import com.sollevia.m6info.loader.ClipInfosLoader;
import com.sollevia.m6info.loader.LivefeedLoader;
import com.sollevia.m6info.loader.MoreAppsLoader;
import com.sollevia.m6info.loader.QuizzDetailLoader;
import com.sollevia.m6info.loader.QuizzListLoader;
import com.sollevia.m6info.loader.SplashLoader;
import com.sollevia.m6info.loader.StaffListLoader;
import com.sollevia.m6info.loader.YahooNewsListLoader;
import com.sollevia.m6info.manager.AppLaunchManager;
import com.sollevia.m6info.model.AppItem;
import com.sollevia.m6info.model.AppLaunch;
import com.sollevia.m6info.model.Catalog;
import com.sollevia.m6info.model.CatalogVideoResult;
import com.sollevia.m6info.model.Clip;
import com.sollevia.m6info.model.Epg;
import com.sollevia.m6info.model.LivefeedItem;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Quizz;
import com.sollevia.m6info.model.QuizzDetail;
import com.sollevia.m6info.model.Staff;
import com.sollevia.m6info.model.YahooNews;
import com.sollevia.m6info.util.DataProvider;
import com.sollevia.m6info.viewmodel.SplashModel;

import fr.m6.m6info.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubs.ContentServer;

/**
 * Every feed the app downloads, through its own loaders (or the URL its caller builds) and
 * parsers, against the content stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	private ContentServer mServer;
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		mServer = ContentServer.start(0).useAsProxy();
		mContext = RuntimeEnvironment.getApplication();
		// DataProvider is set up in every test before any loader or direct download runs.
		DataProvider.init(mContext);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void splashGetsLaunchSettingsCatalogVideosAndClips() throws Exception {
		SplashModel splash = new SplashLoader(mContext).loadInBackground();
		AppLaunch appLaunch = splash.appLaunch;
		assertEquals(1, appLaunch.getUpdaterLastestVersioCode());
		assertEquals("standin", appLaunch.getCapptainAppId());
		assertEquals("clairemartin", appLaunch.getStaffTwitterUsername("Claire Martin"));
		assertEquals(Arrays.asList("spam", "insulte"), appLaunch.getBannedWords());
		assertEquals("http://ads.content.example", appLaunch.getVideoPlazaHostUrl());

		Catalog catalog = splash.catalog;
		assertNotNull(catalog.getLastUpdateDate());
		assertEquals(6, catalog.getPrograms().size());
		assertEquals(Arrays.asList(1001102L, 1001202L), catalog.getSectionVideoIdsMap().get("expliquez-nous"));
		assertEquals(6, catalog.getIntegralVideos().size());
		assertEquals("Le 1245", catalog.getIntegralVideos().get(0).getMagazineName());

		// The video list loader takes the parsed catalog and returns the videos by id, plus the
		// ids of each magazine's videos.
		CatalogVideoResult videos = new CatalogVideoListLoader(mContext, catalog).loadInBackground();
		assertEquals(12, videos.videosMap.size());
		assertEquals(Arrays.asList(1001301L, 1001302L), videos.magazineVideosIdsMap.get("66 minutes"));
		assertEquals("Backstage at the festival", videos.videosMap.get(1001302L).getTitle());
		assertNotNull(videos.videosMap.get(1001302L).getPublicationDate());

		Clip clip = new ClipInfosLoader(mContext, 1001302L).loadInBackground();
		assertEquals(Clip.Type.SHORT, clip.type);
		assertEquals(1134, clip.programId);
		assertEquals("http://media.content.example/1001302/hd.mp4", clip.getUri().toString());
		assertTrue(clip.clipInfos.ad.adTypes.contains(Clip.Ad.AdType.PREROLL));
		// A clip id that the server does not hold makes the loader return null instead of
		// throwing.
		assertNull("a clip the stand-in does not hold gives the loader's null",
				new ClipInfosLoader(mContext, 9999999L).loadInBackground());

		// Keeps the catalog's own date, so the next splash load still reads that date but leaves
		// the programs unparsed.
		assertTrue(CatalogUpdateHelper.checkAndSetUpdateTimeStamp(mContext, catalog.getLastUpdateDate().getTime()));
		Catalog known = new SplashLoader(mContext).loadInBackground().catalog;
		assertEquals(catalog.getLastUpdateDate(), known.getLastUpdateDate());
		assertNull("a date already kept stops the parse", known.getPrograms());
	}

	@Test
	public void magazineAndQuizzFeedsGiveStaffGuideQuizzesAndImages() throws Exception {
		// Index 3 of the splash's magazines is the one whose staff and guide entries are checked
		// here.
		Magazine capital = new SplashLoader(mContext).loadInBackground().magazines.get(3);
		List<Staff> staff = new StaffListLoader(mContext, capital).loadInBackground();
		assertEquals(2, staff.size());
		assertEquals("Anne Leroy", staff.get(0).getName());
		assertEquals(6201007, staff.get(0).getImageId());

		// The guide has no loader, so the URL is built from the string resource with a date
		// argument and parsed with EpgParser.
		List<Epg> guide = DataProvider.downLoadAndParse(mContext.getString(R.string.config_ws_tv_guide_programs, "2014-9-28"),
				new EpgParser());
		assertEquals(6, guide.size());
		assertEquals("Capital", guide.get(4).getTitle());
		assertEquals(1158, guide.get(4).getProgramId());
		assertTrue(guide.get(5).getEndDate().after(guide.get(5).getBroadcastDate()));

		List<Quizz> quizzes = new QuizzListLoader(mContext).loadInBackground();
		assertEquals(2, quizzes.size());
		assertEquals("Money matters", quizzes.get(1).getTitle());
		assertTrue(quizzes.get(1).getPublicationDate().before(quizzes.get(1).getEndDate()));
		// The detail loader takes the quizz from the list, and each answer carries the poll id
		// that is posted when the answer is picked.
		QuizzDetail detail = new QuizzDetailLoader(mContext, quizzes.get(1)).loadInBackground();
		assertTrue(detail.getPublicationDate().before(detail.getEndDate()));
		assertEquals(2, detail.getQuestions().size());
		assertEquals(1212, detail.getQuestions().get(0).getValidAnswerId());
		assertEquals(91212, detail.getQuestions().get(0).getAnswers().get(1).getPollId());

		// A one-element array, so the anonymous callback can hand its result back to the test.
		final M6Image[] image = new M6Image[1];
		M6ImageLoader.ImageRequestCallback callback = new M6ImageLoader.ImageRequestCallback() {
			@Override
			public void onImageRequestFinished(M6Image m6Image) {
				image[0] = m6Image;
			}
		};
		new M6ImageLoader().loadImage(staff.get(0).getImageId(), new ImageView(mContext), new ImageOptions(), callback);
		// Waits up to 100 rounds of 50 ms, about 5 s, idling the looper each time so that the
		// callback can run.
		for (int i = 0; i < 100 && image[0] == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(6201007, image[0].getId());
		assertEquals("Anne Leroy", image[0].getTitle());
		// The URL is built from the image id.
		assertEquals("http://ws.imageservice.example/v1/images/6201007.png", image[0].getUrl());
	}

	@Test
	public void socialFeedsGiveLiveFeedMoreAppsAndSectionNews() throws Exception {
		SplashModel splash = new SplashLoader(mContext).loadInBackground();
		// Stores the launch settings in AppLaunchManager before the social loaders run.
		AppLaunchManager.getInstance().setAppLaunch(mContext, splash.appLaunch);

		// Two hashtags give three items in one list, in the order checked here.
		List<LivefeedItem> items = new LivefeedLoader(mContext,
				Arrays.asList(splash.appLaunch.getExplainUsArticlesHashtag(), "#le1245")).loadInBackground();
		assertEquals(Arrays.asList(5003L, 5004L, 5006L), Arrays.asList(items.get(0).getId(), items.get(1).getId(), items.get(2).getId()));
		assertEquals(3, items.size());
		// Loading by screen name gives only that author's posts.
		List<LivefeedItem> fromStaff = new LivefeedLoader(mContext, "juliemoreau").loadInBackground();
		assertEquals(1, fromStaff.size());
		assertEquals("juliemoreau", fromStaff.get(0).getAuthorScreenName());
		assertEquals(1411319000000L, fromStaff.get(0).getPublicationDate().getTime());

		List<AppItem> apps = new MoreAppsLoader(mContext).loadInBackground();
		assertEquals(2, apps.size());
		assertEquals("Example Sport", apps.get(1).name);
		assertEquals(1, apps.get(1).position);
		assertEquals("market://details?id=com.example.sport", apps.get(1).link.toString());

		List<YahooNews> news = new YahooNewsListLoader(mContext, splash.sections.get(1)).loadInBackground();
		assertEquals(2, news.size());
		assertEquals("Fire in the old harbour overnight", news.get(0).getTitle());
		assertEquals(9732, news.get(0).getSectionId());
		assertNotNull(news.get(0).getPublicationDate());
	}

	/**
	 * Parses inline XML instead of downloads, to reach two edge cases: a clip whose type is empty,
	 * and a Turkish default locale, where changing the case of the letter i gives different
	 * letters than in English.
	 */
	@Test
	public void anEmptyClipDateOrATurkishDeviceStillGivesTheClip() throws Exception {
		CatalogVideoParser catalog = new CatalogVideoParser(mContext);
		catalog.parse(new ByteArrayInputStream(("<catalog><clpList><clpListItem id=\"6\"><type></type></clpListItem>"
				+ "<clpListItem id=\"7\"><type>vi</type><antennaDate></antennaDate><clpName>A</clpName></clpListItem></clpList></catalog>")
				.getBytes(StandardCharsets.UTF_8)));
		// Item 6, with an empty type, is left out, while item 7 is kept even though its date is
		// empty.
		assertEquals(1, catalog.getResult().getIntegralVideos().size());
		assertEquals("A", catalog.getResult().getIntegralVideos().get(0).getTitle());

		Locale locale = Locale.getDefault();
		// The earlier default is saved first and restored in finally, so a failed assertion cannot
		// leave the Turkish locale for later tests.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			ClipInfosParser clip = new ClipInfosParser(7);
			clip.parse(new ByteArrayInputStream("<catalog><ad><allowPubAd><item>midroll</item></allowPubAd></ad></catalog>"
					.getBytes(StandardCharsets.UTF_8)));
			// The ad type "midroll" must still map to MIDROLL under the Turkish locale.
			assertTrue(clip.getResult().clipInfos.ad.adTypes.contains(Clip.Ad.AdType.MIDROLL));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
