/*
 * Runs the app end to end under Robolectric against a local ContentServer that each test starts
 * and stops, so every screen downloads its data over HTTP as it would on a device. setUp runs the
 * splash until it starts its next screen, and only then are the launch settings, catalog and
 * videos loaded for the tests to use. Each test then starts activities straight from intents and
 * lets background work finish by driving the main looper through waitFor or idleMainLooper. It
 * then checks views, shadows, private fields read by reflection, Capptain records and the requests
 * the server received. findText and sections find the views that the assertions read.
 */
package com.sollevia.m6info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.manager.VideoPlazaManager;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.service.EpgRemindersService;
import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import se.videoplaza.kit.tracker.Tracker;
import stubs.ContentServer;

/**
 * Jobs 15, 22 and 24 of the notes, each from the splash's start over the content stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerQuizzSettingsTest {

	private ContentServer mServer;
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		// The server is started and set as the proxy before any activity is built, so the splash's
		// very first downloads already reach it.
		mServer = ContentServer.start(0).useAsProxy();
		mContext = RuntimeEnvironment.getApplication();
		// The splash loads the launch settings, catalog and videos and then opens the home.
		FragmentActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash only starts its next screen after its loads are done, so this wait is the
		// sign that the shared data is ready; if it never comes, waitFor fails setUp and the test
		// body never runs.
		waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
	}

	@After
	public void tearDown() {
		// Stopped after every test, so each test gets a server of its own from setUp.
		mServer.stop();
	}

	/**
	 * Checks once, then for up to 150 rounds sleeps 100 ms of real time, for the background
	 * threads, and runs 600 ms of main-looper time, for their posted results. That is at most
	 * about 15 s of wall clock; if the condition is true on the first call, nothing sleeps. It
	 * fails through assertTrue if the condition never holds.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		boolean ok = done.call();
		for (int i = 0; i < 150 && !ok; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
			ok = done.call();
		}
		assertTrue(ok);
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist and its
	 * loaders have been started when this returns.
	 */
	private static <T extends FragmentActivity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	private static String text(FragmentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the names of the Capptain records of one kind, starting at index from. Callers pass
	 * the record count taken before their action, so only records from that action are counted;
	 * from must not exceed the current count, or subList throws.
	 */
	private List<String> capptainSince(int from, String kind) {
		List<String> names = new ArrayList<String>();
		List<CapptainAgent.Record> records = CapptainAgent.getInstance(mContext).getRecords();
		for (CapptainAgent.Record record : records.subList(from, records.size())) {
			if (kind.equals(record.kind)) {
				names.add(record.name);
			}
		}
		return names;
	}

	@Test
	public void videoPlaysItsAdThenTheClipThenFinishes() throws Exception {
		// Read from what the splash loaded in setUp, so this id has to be in the catalog the
		// server serves.
		Video video = VideoManager.getInstance().getVideo(mContext, 1001102L);
		// Counted before the player exists, so the later capptainSince calls see only this
		// playback's jobs.
		int records = CapptainAgent.getInstance(mContext).getRecords().size();
		VideoPlayerActivity player = start(VideoPlayerActivity.class,
				new Intent(mContext, VideoPlayerActivity.class).putExtra(VideoPlayerActivity.ARG_VIDEO, video));
		VideoView videoView = player.findViewById(R.id.video_view);
		ShadowVideoView shadow = shadowOf(videoView);
		// The ad URI is set only after asynchronous work, so the test waits for it instead of
		// reading it at once.
		waitFor(() -> shadow.getVideoURIString() != null);
		// The ad of the launch settings' host, at the lowest bit rate off Wi-Fi.
		assertEquals("http://ads.content.example/ad_400.mp4", shadow.getVideoURIString());
		// The ad manager's private content metadata is read by reflection, to check the category,
		// flags and tags it built for this video.
		Object metadata = ReflectionHelpers.getField(VideoPlazaManager.getInstance(mContext), "mContentMetadata");
		assertEquals("news", ReflectionHelpers.getField(metadata, "category"));
		assertEquals(Arrays.asList("nocomp", "nodisp"), ReflectionHelpers.getField(metadata, "flags"));
		assertEquals(Arrays.asList("news", "video"), ReflectionHelpers.getField(metadata, "tags"));

		// The VideoView does not decode here: the test plays the media player's part.
		shadow.setDuration(4000);
		shadow.getOnPreparedListener().onPrepared(null);
		// Each pass seeks to the start of one second and runs one second of looper time, so the
		// countdown shows the seconds left: 4 s at second 0, down to 1 s at second 3. The seeks to
		// 1000, 2000 and 3000 ms of the 4000 ms ad are the 25%, 50% and 75% marks behind the
		// quartile events checked below.
		for (int second = 0; second < 4; second++) {
			videoView.seekTo(second * 1000);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertEquals("Publicité : " + (4 - second) + " s", text(player, R.id.ad_countdown));
		}
		// A touch on the video during the ad opens the click-through URL as a started activity.
		videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("http://ads.content.example/click", shadowOf(player).getNextStartedActivity().getDataString());
		// The end of the ad hides the countdown and moves the same VideoView on to the clip's URI.
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals(View.GONE, player.findViewById(R.id.ad_countdown).getVisibility());

		assertEquals("http://media.content.example/1001102/hd.mp4", shadow.getVideoURIString());
		shadow.getOnPreparedListener().onPrepared(null);
		// Once the clip is prepared, the view has a media controller.
		assertNotNull(ReflectionHelpers.getField(videoView, "mMediaController"));
		shadow.getOnCompletionListener().onCompletion(null);
		// The end of the clip finishes the player.
		assertTrue(player.isFinishing());

		List<String> events = new ArrayList<String>();
		// The Videoplaza tracker is a private field of the player's first fragment, and its events
		// keep the order in which they happened: impression and start at preparation, the three
		// quartiles from the seeks, clickThrough from the touch and complete from the ad's end.
		Tracker tracker = ReflectionHelpers.getField(player.getSupportFragmentManager().getFragments().get(0), "mTracker");
		for (Tracker.Event event : tracker.getEvents()) {
			events.add(event.name);
		}
		assertEquals(Arrays.asList("impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "clickThrough",
				"complete"), events);
		// Exactly one startJob and one endJob named video since the count taken before playback.
		assertEquals(Arrays.asList("video"), capptainSince(records, "startJob"));
		assertEquals(Arrays.asList("video"), capptainSince(records, "endJob"));
	}

	@Test
	public void quizzIsAnsweredScoredPostedReviewedAndRetried() throws Exception {
		QuizzListActivity list = start(QuizzListActivity.class, new Intent(mContext, QuizzListActivity.class));
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		// The adapter is set only when the quizz list has downloaded.
		waitFor(() -> listView.getAdapter() != null);
		// The title header, then the stand-in's two quizzes.
		assertEquals(3, listView.getAdapter().getCount());
		assertEquals("Quizz : The week in news", listView.getAdapter().getItem(1));
		// Position 1 is the first quizz, because position 0 is the header.
		shadowOf(listView).performItemClick(1);

		// Robolectric only records the started intent, so the test builds the detail screen from
		// it.
		QuizzDetailActivity detail = start(QuizzDetailActivity.class, shadowOf(list).getNextStartedActivity());
		waitFor(() -> "Which harbour burned on Saturday night?".equals(text(detail, R.id.quizz_question)));
		assertEquals("Question 1 sur 2", text(detail, R.id.quizz_question_number));
		LinearLayout answers = (LinearLayout) detail.findViewById(R.id.quizz_questions_layout);
		// The right answer, then a wrong one.
		answers.getChildAt(1).performClick();
		// One tap is enough to move straight to the next question.
		assertEquals("Where was the summit held?", text(detail, R.id.quizz_question));
		answers.getChildAt(1).performClick();
		// a second tap before the result shows counts for nothing
		answers.getChildAt(0).performClick();
		// Lets the result screen, which is posted after the last answer, appear.
		ShadowLooper.idleMainLooper();

		// The first answer was right and the second wrong, and the extra tap added nothing, so the
		// score is 1 of 2, which the text shows as 50%.
		assertEquals("1/2", text(detail, R.id.quizz_score));
		assertEquals("1 bonne réponse sur 2, soit 50% de réussite", text(detail, R.id.quizz_score_text));
		// The answers are posted in the background; the server gets one poll id per question, in
		// order, and none for the ignored tap.
		waitFor(() -> mServer.quizzAnswers().size() == 2);
		assertEquals(Arrays.asList(91112L, 91122L), mServer.quizzAnswers());

		detail.findViewById(R.id.quizz_show_answers).performClick();
		ShadowLooper.idleMainLooper();
		ListView review = (ListView) detail.findViewById(android.R.id.list);
		// Row 1 of the review list is the second question, where child 0, the right answer, has
		// the correct icon and child 1, the one picked, has the wrong one.
		ViewGroup second = (ViewGroup) review.getAdapter().getView(1, null, review).findViewById(R.id.quizz_answer_layout);
		assertEquals(R.drawable.ic_correct_answer, shadowOf(((TextView) second.getChildAt(0)).getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(R.drawable.ic_wrong_answer, shadowOf(((TextView) second.getChildAt(1)).getCompoundDrawables()[0]).getCreatedFromResId());

		// Back from the review returns to the score screen, where retry starts the quizz again at
		// its first question.
		detail.onBackPressed();
		ShadowLooper.idleMainLooper();
		detail.findViewById(R.id.quizz_retry).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Which harbour burned on Saturday night?", text(detail, R.id.quizz_question));
	}

	@Test
	public void settingsFromTheMenuKeepAndSendTheAlertsAndShowTheInfos() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(mContext, MainActivity.class));
		// The menu is filled from downloaded data, so the test waits for the settings row to
		// appear.
		waitFor(() -> findText(main.findViewById(R.id.menu), "Réglages") != null);
		// The quizz item stays hidden.
		assertEquals(null, findText(main.findViewById(R.id.menu), "Quizz"));
		((View) findText(main.findViewById(R.id.menu), "Réglages").getParent()).performClick();
		SettingsActivity settings = start(SettingsActivity.class, shadowOf(main).getNextStartedActivity());

		settings.findViewById(R.id.alerts).performClick();
		Intent alertsIntent = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingsAlertsActivity.class.getName(), alertsIntent.getComponent().getClassName());
		// The controller is kept so the test can pause and stop this screen later, which is when
		// it saves its state.
		ActivityController<SettingsAlertsActivity> alerts = Robolectric.buildActivity(SettingsAlertsActivity.class, alertsIntent).setup();
		// One row per launch settings tag, with separators between.
		assertEquals(5, sections(alerts.get()).getChildCount());
		assertEquals("France", ((TextView) sections(alerts.get()).getChildAt(0)).getText().toString());
		// Essential and reminders on, whatever an earlier run left; sections off then on checks
		// every row; then France off.
		for (int id : new int[] { R.id.essential_switch, R.id.currently_switch, R.id.sections_switch }) {
			// Clicks a switch's row only when the switch is not yet where the test wants it:
			// essential and reminders are clicked when off, and sections when on. All three then
			// start from a known state, whatever an earlier run saved.
			if (((CompoundButton) alerts.get().findViewById(id)).isChecked() == (id == R.id.sections_switch)) {
				((View) alerts.get().findViewById(id).getParent()).performClick();
			}
		}
		// Turning sections on again checks every tag row, so France is on before the next click
		// turns it off.
		alerts.get().findViewById(R.id.sections_item).performClick();
		sections(alerts.get()).getChildAt(0).performClick();
		// Clears the services started so far, so the next started service is the one from stopping
		// this screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// Stopping the screen saves the choices, starts EpgRemindersService and writes each choice
		// to Capptain app info as the string "true" or "false" under its tag name.
		alerts.pause().stop();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(EpgRemindersService.class.getName(), service.getComponent().getClassName());
		assertEquals("true", CapptainAgent.getInstance(mContext).getAppInfo().getString("Essentiel"));
		assertEquals("false", CapptainAgent.getInstance(mContext).getAppInfo().getString("france"));
		assertEquals("true", CapptainAgent.getInstance(mContext).getAppInfo().getString("politique"));
		// Kept: the next visit shows the same choices.
		SettingsAlertsActivity again = start(SettingsAlertsActivity.class, alertsIntent);
		assertTrue(((CompoundButton) again.findViewById(R.id.currently_switch)).isChecked());
		assertEquals(false, ((CheckedTextView) sections(again).getChildAt(0)).isChecked());

		settings.findViewById(R.id.infos).performClick();
		// The infos screen is built from the intent that the settings started.
		SettingsInfosActivity infos = start(SettingsInfosActivity.class, shadowOf(settings).getNextStartedActivity());
		assertEquals("News app fed by the content stand-in.", text(infos, R.id.infos));
	}

	@Test
	@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
	public void settingsOnTabletOpenInTheRightPane() throws Exception {
		SettingsActivity settings = start(SettingsActivity.class, new Intent(mContext, SettingsActivity.class));
		ViewGroup pane = (ViewGroup) settings.findViewById(R.id.settings_details);
		settings.findViewById(R.id.alerts).performClick();
		ShadowLooper.idleMainLooper();
		// The alerts page sits in the settings screen's own layout, so its sections container is
		// found there.
		assertEquals(5, sections(settings).getChildCount());
		settings.findViewById(R.id.infos).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("News app fed by the content stand-in.", ((TextView) pane.findViewById(R.id.infos)).getText().toString());
		// No activity was started for either page.
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
	}

	/**
	 * The container of tag rows and separators on the alerts page, wherever that page is shown.
	 */
	private static LinearLayout sections(FragmentActivity activity) {
		return (LinearLayout) activity.findViewById(R.id.sections_container);
	}

	/**
	 * Searches depth first, checking the view itself before its children in child order, and
	 * returns the first TextView whose text is exactly the one given, or null if there is none.
	 */
	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
