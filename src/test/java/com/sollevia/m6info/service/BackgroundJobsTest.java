/*
 * Runs the app's screenless paths end to end under Robolectric: a push broadcast delivered to the
 * manifest's receivers, the programme reminder service setting alarms that post notifications, and
 * the catalog refresh service filling VideoManager. Before each test, newProcess clears the static
 * state an earlier test left, and a ContentServer is started for the app's requests; it is stopped
 * afterwards. Activities and services are started only when a test builds them, and each test then
 * waits through await, which runs the main looper and retries until a result appears. Intents the
 * app starts are read back one by one from the application's shadow.
 */
package com.sollevia.m6info.service;

import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sollevia.common.alarm.AlarmNotificationManager;
import com.sollevia.m6info.activity.MagazineDetailsActivity;
import com.sollevia.m6info.activity.MainActivity;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.activity.SectionActivity;
import com.sollevia.m6info.activity.SplashActivity;
import com.sollevia.m6info.loader.SplashLoader;
import com.sollevia.m6info.manager.AppLaunchManager;
import com.sollevia.m6info.manager.CapptainTagManager;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.Epg;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.viewmodel.SplashModel;
import com.sun.net.httpserver.HttpServer;

import fr.m6.m6info.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The jobs that start without a screen: a push message, the programme reminders and the catalog
 * refresh, with the content stand-in as proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept per test so stopServer can stop it, and so the last test can call useAsProxy again
	 * after routing requests through its own proxy.
	 */
	private stubs.ContentServer server;

	@Before
	public void startServer() throws Exception {
		// Runs before the server starts, so cached videos or singletons from an earlier test
		// cannot satisfy a later test's awaits.
		newProcess();
		server = stubs.ContentServer.start(0).useAsProxy();
	}

	/**
	 * Robolectric keeps static fields from one test to the next: drop what a new process would not
	 * have in memory (the cached videos, and singletons holding an earlier context).
	 */
	private static void newProcess() throws Exception {
		// Each row is the object holding the field (null for a static field), the declaring class
		// and the field name; mData is an instance field of the live VideoManager singleton, the
		// other two are static.
		for (Object[] target : new Object[][] { { VideoManager.getInstance(), VideoManager.class, "mData" },
				{ null, CapptainTagManager.class, "INSTANCE" }, { null, AlarmNotificationManager.class, "sInstance" } }) {
			Field field = ((Class<?>) target[1]).getDeclaredField((String) target[2]);
			field.setAccessible(true);
			// With a null target this clears a static field, so the next getInstance builds a
			// fresh singleton; if a field is renamed, getDeclaredField throws NoSuchFieldException
			// and every test fails in its @Before.
			field.set(target[0], null);
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls up to 400 times and returns the first result that is neither null nor Boolean.FALSE,
	 * so one helper serves callables that return an object and callables that return a boolean.
	 * For example, shows() returning false keeps the loop going, while a non-null Intent is
	 * returned at once. After 400 rounds, about 20 s of real sleep and 240 s of looper time, it
	 * fails with "nothing came".
	 */
	private static <T> T await(Callable<T> result) throws Exception {
		for (int i = 0; i < 400; i++) {
			// Advancing the looper clock lets delayed posts run on the main thread, while the real
			// sleep below leaves time for background threads.
			ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
			T t = result.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing came");
	}

	private Intent nextActivity() throws Exception {
		// getNextStartedActivity removes the intent it returns, so successive calls give the
		// activities in the order they were started.
		return await(() -> Shadows.shadowOf(app).getNextStartedActivity());
	}

	private static String screen(Intent intent) {
		// The greedy pattern removes everything up to the last dot, so
		// "com.sollevia.m6info.activity.SplashActivity" gives "SplashActivity"; the intent must
		// name a component.
		return intent.getComponent().getClassName().replaceFirst(".*\\.", "");
	}

	/**
	 * Depth-first over the whole view tree; it is true when any TextView's text equals the given
	 * text exactly, not merely when it contains it.
	 */
	private static boolean shows(View view, String text) {
		boolean shows = view instanceof TextView && text.equals(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shows |= shows(((ViewGroup) view).getChildAt(i), text);
		}
		return shows;
	}

	/** Sends the message as the push service does and returns the screen it opens. */
	private Intent push(String deeplink) throws Exception {
		// Builds the intent with the push action and the app's package as category; a null
		// deeplink leaves the intent with no data.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("fr.m6.m6info")
				.setData(deeplink == null ? null : Uri.parse(deeplink));
		// as the system delivers it: to each receiver whose manifest filter takes it
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(message, 0)) {
			// Each copy names one receiver explicitly, so the broadcast reaches exactly the
			// receivers the package manager matched for the message.
			app.sendBroadcast(new Intent(message).setClassName(app, receiver.activityInfo.name));
		}
		return nextActivity();
	}

	@Test
	public void pushOpensItsDeeplinkThroughTheSplashUntilTheDataIsCached() throws Exception {
		// No data is cached yet, so the first push opens the splash, which must load the data
		// before it can forward to the deeplink.
		Intent splash = push("m6info://magazine/9698");
		assertEquals("SplashActivity", screen(splash));
		// Starting the splash with the push intent loads the data and then opens the screen the
		// deeplink names, with the id 9698 taken from the link.
		Robolectric.buildActivity(SplashActivity.class, splash).setup();
		Intent magazine = nextActivity();
		assertEquals("MagazineDetailsActivity", screen(magazine));
		assertEquals(9698, magazine.getLongExtra(MagazineDetailsActivity.ARG_MAGAZINE_ID, 0));

		// The data is now cached, so this push yields the intent that the detail screen below is
		// built from.
		Intent video = push("m6info://video/1001102");
		View detail = Robolectric.buildActivity(NewsDetailActivity.class, video).setup().get().getWindow().getDecorView();
		await(() -> shows(detail, "Why did the harbour burn?"));
		Intent section = push("m6info://section/9734");
		// The section id in the link resolves to a full Section, passed as a serializable extra
		// and named "Politique".
		assertEquals("Politique", ((Section) section.getSerializableExtra(SectionActivity.ARG_SECTION)).getName());
		// A push with no deeplink opens the home screen.
		assertEquals("MainActivity", screen(push(null)));
	}

	@Test
	public void remindersAlertSetsAnAlarmPerCatalogProgrammeOfNextSundayThatPostsItsNotification() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Waits until the splash forwards, meaning the launch has finished.
		nextActivity();
		// With reminders off, the only service the launch starts is the catalog refresh.
		assertEquals("the alert is off", "CatalogRefreshService", screen(Shadows.shadowOf(app).getNextStartedService()));
		// the alerts screen, left with "currently" on
		CapptainTagManager.getInstance(app).onStop(new ArrayList<CheckedTextView>(), false, true);
		// Leaving the alerts screen with that setting on starts the reminder service.
		Intent started = Shadows.shadowOf(app).getNextStartedService();
		assertEquals("EpgRemindersService", screen(started));
		// the process goes in the background, and the system restarts the sticky service in a new one
		newProcess();
		// startCommand(0, 1) passes no flags and start id 1, as the first delivery to a restarted
		// service.
		Robolectric.buildService(EpgRemindersService.class, started).create().startCommand(0, 1);
		// The first log under this tag is taken as the sign that the service has done its work.
		await(() -> !ShadowLog.getLogsForTag("SOLLEVIA").isEmpty());

		// A TreeMap sorts the titles, so the check below does not depend on the order of the
		// alarms.
		Map<String, Long> starts = new TreeMap<String, Long>();
		for (AlarmNotificationManager.AlarmItem item : AlarmNotificationManager.getInstance(app).getAlarms()) {
			Calendar day = Calendar.getInstance();
			day.setTime(((Epg) item).getBroadcastDate());
			assertEquals(Calendar.SUNDAY, day.get(Calendar.DAY_OF_WEEK));
			starts.put(((Epg) item).getTitle(), item.getStartTime());
		}
		assertEquals("[66 Minutes, Capital, Enquête Exclusive, Zone Interdite]", starts.keySet().toString());
		ShadowAlarmManager alarms = Shadows.shadowOf(app.getSystemService(AlarmManager.class));
		// The system AlarmManager holds one alarm per programme, so none is lost or duplicated.
		assertEquals(4, alarms.getScheduledAlarms().size());

		// The earliest alarm is expected to be the one for Enquête Exclusive.
		ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		alarms.fireAlarm(first);
		// The alarm's receiver posts its notification through the looper, so the looper must run
		// before the notification is read.
		ShadowLooper.idleMainLooper();
		Notification posted = Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Enquête Exclusive commence bientôt", posted.extras.getString(Notification.EXTRA_TEXT));
		// The alarm fires ten minutes before the broadcast: start minus 10 * 60 * 1000 = 600000
		// ms.
		assertEquals(starts.get("Enquête Exclusive") - 10 * 60 * 1000, first.triggerAtTime);
	}

	@Test
	public void catalogRefreshHandsTheNewVideosToTheScreensOpenedAfter() throws Exception {
		// the launch's data, as SplashLoader gives it, without the videos
		SplashModel launch = new SplashLoader(app).loadInBackground();
		AppLaunchManager.getInstance().setAppLaunch(app, launch.appLaunch);
		SectionManager.getInstance().setSections(app, launch.sections);
		MagazineManager.getInstance().setMagazines(app, launch.magazines);
		// Under Robolectric this only records the start intent; the service runs when it is built
		// below.
		AbstractRefreshService.startService(app, CatalogRefreshService.class);
		assertEquals("CatalogRefreshService", screen(Shadows.shadowOf(app).getNextStartedService()));
		Robolectric.buildService(CatalogRefreshService.class).create().startCommand(0, 1);
		// VideoManager was emptied by newProcess, so this passes only once the refresh has stored
		// videos.
		await(() -> VideoManager.getInstance().containsData(app));

		View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		// A home screen opened after the refresh shows a video from the refreshed catalog.
		await(() -> shows(home, "Capital of 21/09"));
	}

	@Test
	public void aCatalogRefreshWhoseVideosFailLoadsThemOnTheNextCycle() throws Exception {
		SplashModel launch = new SplashLoader(app).loadInBackground();
		SectionManager.getInstance().setSections(app, launch.sections);
		// The catalog bytes are read up front, while the content server still answers, so the
		// proxy below can return them.
		byte[] catalog = new URL(app.getString(R.string.config_ws_catalog)).openStream().readAllBytes();
		// a proxy that gives the catalog but no program's videos
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cut.createContext("/", exchange -> {
			// Requests for a path under /videos/ get 404 with length -1, meaning no body; all
			// other requests get the catalog with status 200.
			boolean videos = exchange.getRequestURI().getPath().startsWith("/videos/");
			exchange.sendResponseHeaders(videos ? 404 : 200, videos ? -1 : catalog.length);
			exchange.getResponseBody().write(videos ? new byte[0] : catalog);
			exchange.close();
		});
		cut.start();
		// Only the proxy port changes, so the app's next requests go to the proxy built above.
		System.setProperty("http.proxyPort", String.valueOf(cut.getAddress().getPort()));
		// The service is built but not created: loadInBackground is called directly, once per
		// refresh cycle.
		CatalogRefreshService service = Robolectric.buildService(CatalogRefreshService.class).get();
		// First cycle: the catalog loads but every video request fails.
		service.loadInBackground();
		cut.stop(0);
		// Points requests back at the content server before the second cycle.
		server.useAsProxy();
		service.loadInBackground();
		// The second cycle loads the videos the first could not.
		await(() -> VideoManager.getInstance().containsData(app));
	}
}
