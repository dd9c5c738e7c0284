/*
 * Drives the app through Robolectric from its launcher screen against a local content server that
 * is started on a free port and used as the app's proxy. The tests cover the launch sequence, the
 * update and error dialogs, the phone and tablet home screens, the side menu, the more-apps
 * dialog, the weather pages and the question-of-the-day screen. Each test gets a fresh server and
 * stops it afterwards. The helpers work on the live view tree: until() pumps the main looper and
 * draws frames until a condition holds, and nextActivity() waits for the next started activity.
 * find() and tap() locate and click a view by its text or content description. texts() flattens
 * the visible texts into one pipe-separated string, which the assertions compare as a whole.
 */
package com.sollevia.m6info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollevia.m6info.activity.MagazineDetailsActivity;
import com.sollevia.m6info.activity.MainActivity;
import com.sollevia.m6info.activity.NewsCastDetailsActivity;
import com.sollevia.m6info.activity.QuestionOfTheDayActivity;
import com.sollevia.m6info.activity.SectionActivity;
import com.sollevia.m6info.activity.SplashActivity;
import com.sollevia.m6info.activity.VideoPlayerActivity;
import com.sollevia.m6info.activity.WebViewActivity;
import com.sollevia.m6info.adapter.WeatherAdapter;
import com.sollevia.m6info.fragment.MoreAppsDialogFragment;
import com.sollevia.m6info.helper.CatalogUpdateHelper;
import com.sollevia.m6info.manager.AppLaunchManager;
import com.sollevia.m6info.manager.CapptainTagManager;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SaintOfTheDayManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.AppLaunch;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.parser.WeatherParser;
import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.m6.m6info.R;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.ContentServer;

/**
 * The start of the app and what it opens on: launch, home on phone and tablet, side menu, more
 * apps, weather and question of the day; the app's data come from the content stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-normal-port")
public class LaunchAndHomeTest {

	/**
	 * These qualifiers give a large landscape screen with a smallest width of 800dp, so the tablet
	 * layouts are used instead of the class's phone configuration.
	 */
	private static final String TABLET = "sw800dp-w1280dp-h800dp-xlarge-land";

	private final Application mApp = RuntimeEnvironment.getApplication();
	private ContentServer mServer;
	/**
	 * Set by home(); once it is set, until() draws this activity's window on every round.
	 */
	private MainActivity mHome;
	/**
	 * Kept so that a test can drive the home activity's lifecycle, such as saving its state.
	 */
	private ActivityController<MainActivity> mHomeController;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port, so each test runs against its own server.
		mServer = ContentServer.start(0).useAsProxy();
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/** Lets the app run, 100 ms of its time and a drawn frame of the home screen at a time, until the condition holds. */
	private void until(BooleanSupplier condition) throws InterruptedException {
		boolean met = condition.getAsBoolean();
		// The loop runs at most 400 rounds with about 50 ms of real sleep each, roughly 20
		// seconds, before the assertion fails. The condition is checked before the first round, so
		// a condition that already holds costs no waiting.
		for (int i = 0; i < 400 && !met; i++, met = condition.getAsBoolean()) {
			TimeUnit.MILLISECONDS.sleep(50); // real time for the app's threads
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (mHome != null) {
				View decor = mHome.getWindow().getDecorView();
				// Drawing the decor view runs the view tree's draw code. The bitmap is at least
				// 1x1 because createBitmap rejects a zero width or height, which a view that has
				// not been laid out would report.
				decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
			}
		}
		assertTrue(met);
	}

	private Intent nextActivity() throws InterruptedException {
		// The one-element array lets the lambda keep the intent it polled. getNextStartedActivity
		// removes the intent it returns, so each started screen is seen only once.
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(mApp).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String name(Intent intent) {
		// The greedy pattern strips everything up to the last dot, e.g.
		// com.sollevia.m6info.activity.MainActivity becomes MainActivity.
		return intent.getComponent().getClassName().replaceFirst(".*\\.", "");
	}

	private String nextScreen() throws InterruptedException {
		return name(nextActivity());
	}

	/** Starts the app from its launcher screen and opens the screen it goes on to. */
	private MainActivity home() throws InterruptedException {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The home activity is built from the very intent the launcher screen started, so it
		// receives whatever extras the launcher put on it.
		mHomeController = Robolectric.buildActivity(MainActivity.class, nextActivity()).setup();
		mHome = mHomeController.get();
		return mHome;
	}

	private static View find(View view, String text) {
		// The search is depth-first in child order and skips an invisible view together with its
		// whole subtree. It matches a TextView's exact text or any view's content description and
		// returns the first match, or null.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if ((view instanceof TextView && text.equals(((TextView) view).getText().toString())) || text.equals(view.getContentDescription())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the view showing the text as a finger does: its clickable ancestor, or its list row. */
	private static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull(text, view);
		// Walks up from the matched view. A row inside an AdapterView is clicked through its list,
		// with the row's position and id, as a touch on the list would do. Otherwise the first
		// clickable ancestor receives the click.
		for (; !view.isClickable(); view = (View) view.getParent()) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		view.performClick();
	}

	/** The texts, and image descriptions in brackets, of the view, in order. */
	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView with text contributes that text; otherwise a view that is not a group
		// contributes its content description in brackets. Each piece ends with a pipe, so a label
		// followed by an icon gives "Capital|[Replay]|".
		String text = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "|"
				: view.getContentDescription() != null && !(view instanceof ViewGroup) ? "[" + view.getContentDescription() + "]|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += texts(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}

	@Test
	public void launchLoadsTheSettingsAndCatalogStartsTheServicesAndOpensHome() throws Exception {
		CapptainTagManager tags = CapptainTagManager.getInstance(mApp);
		// Only the last argument changes between these calls: false turns the programme reminders
		// alert off, and true, further down, turns it on.
		tags.onStop(new ArrayList<>(), tags.isEssentialChecked(), false); // programme reminders off
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("MainActivity", nextScreen());
		// Services are queued in the order they start, so the queue must be empty once the catalog
		// refresh has been taken.
		assertEquals("CatalogRefreshService", name(shadowOf(mApp).getNextStartedService()));
		assertNull("no programme reminders while their alert is off", shadowOf(mApp).getNextStartedService());
		assertEquals("standin", CapptainAgent.getInstance(mApp).getConfiguration().getAppId());
		assertEquals("News app fed by the content stand-in.", AppLaunchManager.getInstance().getAppLaunch(mApp).getAboutMention());
		// This is the date the test expects the server's catalog to carry; isUpdateNeeded
		// returning false shows the launch stored it.
		long catalogDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2014-09-22 17:23:04").getTime();
		assertFalse("the new catalog's date is kept", CatalogUpdateHelper.isUpdateNeeded(mApp, catalogDate));
		assertEquals("its programmes' videos are loaded", "Le 1245 of 21/09", VideoManager.getInstance().getVideo(mApp, 1001101).getTitle());

		tags.onStop(new ArrayList<>(), tags.isEssentialChecked(), true);
		// Drains the services queued by the first launch so that the list below holds only those
		// of the second launch.
		while (shadowOf(mApp).getNextStartedService() != null) {
		}
		try {
			Robolectric.buildActivity(SplashActivity.class).setup();
			assertEquals("MainActivity", nextScreen());
			List<String> services = new ArrayList<>();
			for (Intent service; (service = shadowOf(mApp).getNextStartedService()) != null;) {
				services.add(name(service));
			}
			// With reminders on, the reminders service starts before the catalog refresh.
			assertEquals(List.of("EpgRemindersService", "CatalogRefreshService"), services);
		} finally {
			// Turns the alert back off so that the setting does not carry into other tests.
			tags.onStop(new ArrayList<>(), tags.isEssentialChecked(), false);
		}
	}

	@Test
	public void anOlderInstallIsOfferedTheSettingsUpdateWithItsMessageThenNotAgainUntilItsFrequencyHasPassed() throws Exception {
		// Version code 0 makes this install older than the one the settings announce, so the
		// launch offers the update before moving on.
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionCode = 0;
		Robolectric.buildActivity(SplashActivity.class).setup();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A new version is available", shadowOf(update).getTitle());
		assertEquals("Update the app to get the latest features.", shadowOf(update).getMessage());
		assertNull("the next screen waits for the answer", shadowOf(mApp).getNextStartedActivity());
		// Declining the update lets the launch go on to the home screen.
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("MainActivity", nextScreen());

		// Clearing the dialog record lets the null check below prove that the second launch,
		// within the offer's frequency, showed no dialog.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("MainActivity", nextScreen());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withNoAnswerTheAppGoesOnOnCachedDataElseShowsTheLoadingErrorWhoseRetryLoadsAgain() throws Exception {
		// Reflection empties every instance field of these singletons, so data held in memory from
		// an earlier launch cannot hide a failed load.
		for (Class<?> manager : List.of(SectionManager.class, MagazineManager.class, AppLaunchManager.class, VideoManager.class)) {
			Object instance = manager.getMethod("getInstance").invoke(null);
			for (Field field : manager.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) { // a new process: nothing held in memory
					field.setAccessible(true);
					field.set(instance, null);
				}
			}
		}
		// The port is kept so that, once the server stops, the proxy still points at a port where
		// nothing listens and every request fails.
		int port = mServer.port();
		mServer.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port)); // nothing answers there now
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mApp.getString(R.string.loading_error), shadowOf(error).getMessage());
		// A new server, used as the proxy, answers the retry pressed next.
		mServer = ContentServer.start(0).useAsProxy();
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("MainActivity", nextScreen());
		// A successful retry also finishes the launcher screen, leaving only home.
		assertTrue(splash.isFinishing());

		// Points the proxy back at the dead port: this launch must reach home on the data the
		// retry cached, without an error dialog.
		System.setProperty("http.proxyPort", String.valueOf(port));
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("offline, on the data cached", "MainActivity", nextScreen());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void phoneHomeShowsTheNewsAndBlocksAndEachRowOpensItsScreen() throws Exception {
		// On a first launch, home shows the settings dialog; accepting it checks the essential
		// setting and clears the first-launch flag.
		CapptainTagManager.getInstance(mApp).setIsFirstLaunch(true);
		MainActivity main = home();
		AlertDialog alerts = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mApp.getString(R.string.settings_dialog_message), shadowOf(alerts).getMessage());
		alerts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(CapptainTagManager.getInstance(mApp).isEssentialChecked());
		assertFalse(CapptainTagManager.getInstance(mApp).isFirstLaunch());

		// Each row is built straight from the adapter with no recycled view, so every row's texts
		// can be read without scrolling.
		ListView list = (ListView) main.findViewById(android.R.id.list);
		until(() -> list.getAdapter() != null);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		assertEquals(String.join("\n", "Technologie|The phone repair boom|", "REPLAY|01:50:00|Capital|Politique|Capital of 21/09|",
				"EXTRAIT|00:01:50|Monde|What is at stake at the summit?|", "REPLAY|00:30:00|Le 1945|Politique|Le 1945 of 21/09|",
				"REPLAY|01:50:00|Capital|", "[Météo]|", "EXTRAIT|00:04:00|People|Backstage at the festival|",
				"REPLAY|01:20:00|66 Minutes|France|66 Minutes of 21/09|", "EXTRAIT|00:01:35|Faits divers|Why did the harbour burn?|",
				"Question du jour|", "Why did the harbour burn?|", "REPLAY|00:25:00|Le 1245|France|Le 1245 of 21/09|",
				"EXTRAIT|00:03:20|Insolite|Robots in the kitchen|", "REPLAY|01:10:00|Enquête Exclusive|Monde|Enquête Exclusive of 15/09|",
				"The phone repair boom|"), String.join("\n", rows));

		// These item clicks pass a null view and count positions from the top of the rows listed
		// above: 0 is the first video, 5 the weather row, 9 the question-of-the-day header, 10 its
		// question and 14 the magazines row.
		list.performItemClick(null, 0, 0);
		Intent video = nextActivity();
		assertEquals("VideoPlayerActivity", name(video));
		assertEquals("The phone repair boom", ((Video) video.getSerializableExtra(VideoPlayerActivity.ARG_VIDEO)).getTitle());
		list.performItemClick(null, 5, 5);
		assertEquals(mApp.getString(R.string.config_ws_yahoo_base_url), nextActivity().getStringExtra(WebViewActivity.ARG_URL));
		list.performItemClick(null, 9, 9);
		assertEquals(mApp.getString(R.string.question_of_the_day_url), nextActivity().getStringExtra(WebViewActivity.ARG_URL));
		list.performItemClick(null, 10, 10);
		assertEquals("NewsDetailActivity", nextScreen());
		list.performItemClick(null, 14, 14);
		Intent magazine = nextActivity();
		assertEquals("NewsDetailActivity", name(magazine));
		// The magazines row opens the newest magazine video by its id.
		assertEquals("the magazines' newest video", 1001402L, magazine.getLongExtra("ARG_NEWS_ID", 0));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletHomeShowsItsFirstPageThenOnePagePerSectionAndTheMenuHomeBringsBackTheFirst() throws Exception {
		MainActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		until(() -> pager.getAdapter().getCount() > 0);
		assertEquals("the first page, then one per section", 1 + 7, pager.getAdapter().getCount());
		View first = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
		assertEquals("EXTRAIT|00:03:00|The phone repair boom|REPLAY|01:50:00|Capital|Capital of 21/09|EXTRAIT|00:01:50|"
				+ "What is at stake at the summit?|REPLAY|00:30:00|Le 1945|Le 1945 of 21/09|[Météo]|Why did the harbour burn?|"
				+ "Voir les réponses|Question du jour|The phone repair boom|[Replay]|", texts(first));
		tap(first, "What is at stake at the summit?");
		Intent cell = nextActivity();
		assertEquals("NewsDetailActivity", name(cell));
		// The extra counts from zero along the first page's cells, so the summit story, third
		// after the phone repair and Capital cells, gives 2.
		assertEquals(2, cell.getIntExtra("ARG_SELECTED_POSITION", -1));
		tap(first, "Météo");
		assertEquals(mApp.getString(R.string.config_ws_yahoo_base_url), nextActivity().getStringExtra(WebViewActivity.ARG_URL));
		tap(first, "Question du jour");
		assertEquals(mApp.getString(R.string.question_of_the_day_url), nextActivity().getStringExtra(WebViewActivity.ARG_URL));
		tap(first, "Replay");
		assertEquals("VideoPlayerActivity", nextScreen());
		first.findViewById(R.id.magazine_item).performClick();
		assertEquals(1001402L, nextActivity().getLongExtra("ARG_NEWS_ID", 0));

		pager.setCurrentItem(3);
		Fragment politics = (Fragment) pager.getAdapter().instantiateItem(pager, 3);
		// The page's content loads asynchronously, so the test waits for a headline it knows
		// before comparing the whole page.
		until(() -> texts(politics.getView()).contains("Mayors meet"));
		assertEquals("Politique|Voir aussi|Parliament votes the budget|Mayors meet in the capital|REPLAY|01:50:00|Capital|"
				+ "REPLAY|00:30:00|Le 1945|Plus d'actualités|", texts(politics.getView()));
		main.openMenu();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		until(() -> drawer.isDrawerOpen(main.findViewById(R.id.menu)));
		// The menu's home entry, tapped while home is shown, moves the pager back to page 0
		// instead of starting an activity.
		tap(main.findViewById(R.id.menu), mApp.getString(R.string.menu_item_home_title));
		until(() -> pager.getCurrentItem() == 0);
		assertNull("home stays", shadowOf(mApp).getNextStartedActivity());

		// the home kept on the back stack under another screen still saves its state
		main.replaceContentFragment(new Fragment(), true);
		ShadowLooper.idleMainLooper();
		// There is no assertion here: the step passes as long as saving the state throws nothing.
		mHomeController.saveInstanceState(new Bundle());
	}

	/** Opens the side menu, taps the texts in order, and returns the screen that opens. */
	private Intent fromMenu(String... texts) throws InterruptedException {
		View menu = mHome.findViewById(R.id.menu);
		mHome.openMenu();
		// Taps go to the menu only once the drawer reports that it is open.
		until(() -> ((DrawerLayout) mHome.findViewById(R.id.drawer_layout)).isDrawerOpen(menu));
		// Several texts step through nested entries, e.g. the news entry and then one of its
		// sections.
		for (String text : texts) {
			tap(menu, text);
		}
		return nextActivity();
	}

	@Test
	public void sideMenuOpensHomeSectionsArticlesSettingsMagazinesAndWeatherAndBackClosesItFirst() throws Exception {
		MainActivity main = home();
		main.openMenu();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		until(() -> drawer.isDrawerOpen(main.findViewById(R.id.menu)));
		assertEquals("[Météo]|Accueil|Actualités|Expliquez-nous|Vos questions, nos réponses|Réglages|Le 1245|Le 1945|66 Minutes|",
				texts(main.findViewById(R.id.menu)));
		// Back pressed with the drawer open closes the drawer and leaves the activity running.
		main.onBackPressed();
		until(() -> !drawer.isDrawerOpen(main.findViewById(R.id.menu)));
		assertFalse("back closes the menu first", main.isFinishing());

		assertEquals(mApp.getString(R.string.config_ws_yahoo_base_url), fromMenu("Météo").getStringExtra(WebViewActivity.ARG_URL));
		Intent section = fromMenu("Actualités", "Politique");
		assertEquals("SectionActivity", name(section));
		assertEquals("Politique", ((Section) section.getSerializableExtra(SectionActivity.ARG_SECTION)).getName());
		assertEquals("NewsDetailActivity", name(fromMenu("Expliquez-nous", "Why did the harbour burn?")));
		assertEquals("SettingsActivity", name(fromMenu("Réglages")));
		Intent newscast = fromMenu("Le 1245");
		assertEquals("NewsCastDetailsActivity", name(newscast));
		assertEquals("Le 1245", ((Magazine) newscast.getSerializableExtra(NewsCastDetailsActivity.ARG_MAGAZINE)).getName());
		Intent magazine = fromMenu("66 Minutes");
		assertEquals("MagazineDetailsActivity", name(magazine));
		assertEquals("66 Minutes", ((Magazine) magazine.getSerializableExtra(MagazineDetailsActivity.ARG_MAGAZINE)).getName());
		assertFalse("home stays under the screens the menu opens", main.isFinishing());
	}

	@Test
	public void moreAppsListsTheAppsInTheirOrderOpensTheTappedOneAndOffersRetryOnAnEmptyAnswer() throws Exception {
		MainActivity main = home();
		shadowOf(main).clickMenuItem(R.id.more_apps);
		// Idling the looper commits the fragment transaction the menu click started, so
		// findFragmentByTag can return the dialog.
		ShadowLooper.idleMainLooper();
		MoreAppsDialogFragment dialog = (MoreAppsDialogFragment) main.getSupportFragmentManager().findFragmentByTag("more_apps_dialog");
		until(() -> texts(dialog.getView()).contains("Example"));
		assertEquals("Example Sport|Example Weather|", texts(dialog.getView()));
		tap(dialog.getView(), "Example Sport");
		Intent app = nextActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("market://details?id=com.example.sport", app.getDataString());
		dialog.dismiss();

		AppLaunch settings = AppLaunchManager.getInstance().getAppLaunch(mApp);
		String url = settings.getMoreAppsUrl();
		// With the changed path, the dialog receives an answer that it shows as a single retry
		// button.
		settings.setMoreAppsUrl(url.replace("moreapps", "noapps"));
		shadowOf(main).clickMenuItem(R.id.more_apps);
		ShadowLooper.idleMainLooper();
		MoreAppsDialogFragment empty = (MoreAppsDialogFragment) main.getSupportFragmentManager().findFragmentByTag("more_apps_dialog");
		until(() -> texts(empty.getView()).equals(mApp.getString(R.string.retry) + "|"));
		// The URL is restored before the tap, so the retry loads the full list into the same
		// dialog.
		settings.setMoreAppsUrl(url);
		tap(empty.getView(), mApp.getString(R.string.retry));
		until(() -> texts(empty.getView()).equals("Example Sport|Example Weather|"));
	}

	@Test
	public void forecastPagesShowAParsedWeatherWithTheSaintOfTheDayAndTheQuestionOfTheDayScreenShowsItsLayout() throws Exception {
		WeatherParser parser = new WeatherParser();
		// Two dated forecasts for one place. The expected degrees further down match the integer
		// mean of low and high: (4+10)/2 = 7 on the first page and (2+7)/2 = 4 on the second.
		parser.parse(new ByteArrayInputStream(("<weatherdata><weather weatherlocationname=\"Paris\">"
				+ "<forecast low=\"4\" high=\"10\" skycodeday=\"32\" skytextday=\"Ensoleillé\" day=\"mardi\" date=\"2026-12-15\""
				+ " sunrise=\"2026-12-15T08:40\" sunset=\"2026-12-15T16:54\"/>"
				+ "<forecast low=\"2\" high=\"7\" skycodeday=\"11\" skytextday=\"Pluie\" day=\"mercredi\" date=\"2026-12-16\""
				+ " sunrise=\"2026-12-16T08:41\" sunset=\"2026-12-16T16:54\"/>"
				+ "</weather></weatherdata>").getBytes(StandardCharsets.UTF_8)));
		WeatherParser undated = new WeatherParser();
		undated.parse(new ByteArrayInputStream("<weatherdata><weather><forecast low=\"1\" day=\"jeudi\"/></weather></weatherdata>"
				.getBytes(StandardCharsets.UTF_8)));
		// A forecast carrying only a low and a day name must still be parsed into the result.
		assertEquals("a forecast without dates is kept", "jeudi", undated.getResult().getForecasts().get(0).getDayName());
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		ViewPager pager = new ViewPager(activity);
		pager.setId(R.id.pager);
		activity.setContentView(pager);
		pager.setAdapter(new WeatherAdapter(activity.getSupportFragmentManager(), activity, parser.getResult()));
		ShadowLooper.idleMainLooper();
		Calendar day = Calendar.getInstance();
		// Page n is compared with the saint for today plus n days, taken from the same manager, so
		// the check holds on any run date.
		for (int page = 0; page < 2; page++, day.add(Calendar.DATE, 1)) {
			View view = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
			assertEquals((page == 0 ? "Aujourd'hui à Paris|7°|Ensoleillé|" : "mercredi à Paris|4°|Pluie|") + "Saint du jour : "
					+ SaintOfTheDayManager.getSaintName(activity, day.getTime()) + "|", texts(view));
		}

		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris")); // the asset's days start at midnight in France
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
			// The two instants cover both ends of a day: the first minute of one date, and the
			// last minute of the year's last date.
			assertEquals("Alice", SaintOfTheDayManager.getSaintName(activity, format.parse("2026-12-16 00:00")));
			assertEquals("Sylvestre", SaintOfTheDayManager.getSaintName(activity, format.parse("2026-12-31 23:59")));
		} finally {
			TimeZone.setDefault(zone);
		}

		QuestionOfTheDayActivity question = Robolectric.setupActivity(QuestionOfTheDayActivity.class);
		// Only the presence of the visible title is checked, looked up by its string through
		// find().
		assertNotNull(find(question.findViewById(R.id.base_menu_content), mApp.getString(R.string.question_of_the_day_title)));
	}
}
