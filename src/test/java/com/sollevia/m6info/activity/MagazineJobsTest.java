/*
 * Drives the app through Robolectric against a local ContentServer that each test starts on a free
 * port before the splash screen runs, then checks magazines, newscasts, staff, explain-us articles
 * and folders as they appear. Every test begins from the intent the splash started (mHome),
 * reaches a screen either through the home's side menu or through a hand-built intent, and reads
 * what it shows and which activity it starts next. Loaders fetch on real threads, so every wait
 * goes through waitFor, which polls a condition while idling the main looper. The view helpers
 * walk view trees recursively: texts and rows only read them, while click and row act on the first
 * match, and row also records every row it passes.
 */
package com.sollevia.m6info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.m6info.loader.StaffListLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.Folder;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Staff;
import com.sollevia.m6info.model.Video;

import fr.m6.m6info.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.ContentServer;

/**
 * Magazines, newscasts, staff, explain-us articles and folders as a user meets them: the app
 * launched on the content stand-in, then the side menu (folders, which no feed gives, are built).
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineJobsTest {

	/**
	 * Resource qualifiers of smallest width 720dp and a 1280x800dp landscape screen, so tests
	 * annotated with it get the tablet layouts.
	 */
	static final String TABLET = "sw720dp-w1280dp-h800dp-land";

	private ContentServer mServer;
	/**
	 * The intent the splash started; tests open their own home activity from it with open, so each
	 * gets a fresh one.
	 */
	private Intent mHome;

	@Before
	public void launch() throws Exception {
		// Port 0 lets the system pick a free port; the server has to be up before the splash is
		// built, since the splash's loading starts during setup.
		mServer = ContentServer.start(0).useAsProxy();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// getNextStartedActivity removes the intent it returns, so the lambda stores the first one
		// it sees in mHome rather than asking a second time.
		waitFor(() -> (mHome = shadowOf(splash).getNextStartedActivity()) != null);
	}

	@After
	public void stop() {
		// Stopped after every test so the next test's start(0) begins with a new server.
		mServer.stop();
	}

	@Test
	public void magazineShowsItsBannerExtractsAndStaff() throws Exception {
		Activity magazine = fromMenu("66 Minutes");
		assertEquals(MagazineDetailsActivity.class, magazine.getClass());
		ImageView banner = magazine.findViewById(R.id.magazine_banner);
		// The banner image is fetched in the background, so its drawable is only set after some
		// looper passes.
		waitFor(() -> banner.getDrawable() != null);
		magazine.findViewById(R.id.tab_extraits).performClick();
		// The rows string is rebuilt on each pass because the tab's list is filled only when its
		// loader returns.
		waitFor(() -> rows(content(magazine)).contains("Backstage at the festival"));
		magazine.findViewById(R.id.tab_staff).performClick();
		waitFor(() -> rows(content(magazine)).contains("Thomas Petit"));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void magazineByIdOnTablet() throws Exception {
		// Opens the magazine straight from its id extra rather than from the menu, so the details
		// screen has to load the magazine itself before its logo appears.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagazineDetailsActivity.class).putExtra(MagazineDetailsActivity.ARG_MAGAZINE_ID, 9698L);
		Activity magazine = open(intent);
		ImageView logo = magazine.findViewById(R.id.magazine_logo);
		waitFor(() -> logo.getDrawable() != null);
	}

	@Test
	public void newscastPlaysItsIntegralAndListsItsVideosAndStaff() throws Exception {
		Activity newscast = fromMenu("Le 1245");
		assertEquals(NewsCastDetailsActivity.class, newscast.getClass());
		assertTrue(texts(newscast.findViewById(R.id.integral_video)).contains("Le 1245"));
		newscast.findViewById(R.id.integral_video).performClick();
		// The click starts the player at once, so the next started intent can be read without
		// waiting.
		Intent player = shadowOf(newscast).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(1001101L, ((Video) player.getSerializableExtra("ARG_VIDEO")).getId());
		waitFor(() -> rows(content(newscast)).contains("Why did the harbour burn?"));
		newscast.findViewById(R.id.tab_staff).performClick();
		waitFor(() -> rows(content(newscast)).contains("Claire Martin"));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void newscastOnTabletPagesItsVideos() throws Exception {
		Activity newscast = fromMenu("Le 1945");
		waitFor(() -> texts(newscast.findViewById(R.id.pager)).contains("What is at stake at the summit?"));
		assertNotNull(newscast.findViewById(R.id.other_news_list_fragment));
	}

	@Test
	public void staffRowOpensTheDetailsWithShare() throws Exception {
		Activity magazine = fromMenu("Capital");
		magazine.findViewById(R.id.tab_staff).performClick();
		// row clicks the staff row as soon as the loaded list holds it, and that click is what
		// starts StaffDetailsActivity, read on the next line.
		waitFor(() -> row(content(magazine), "Anne Leroy"));
		Intent intent = shadowOf(magazine).getNextStartedActivity();
		assertEquals("Anne Leroy", ((Staff) intent.getSerializableExtra(StaffDetailsActivity.ARG_STAFF)).getName());
		Activity staff = open(intent);
		assertEquals("Anne Leroy", ((TextView) staff.findViewById(R.id.title)).getText().toString());
		assertEquals("Presents Capital.", ((TextView) staff.findViewById(R.id.text)).getText().toString().trim());
		ImageView photo = staff.findViewById(R.id.image);
		waitFor(() -> photo.getDrawable() != null);
		staff.findViewById(R.id.btn_share).performClick();
		// A one-element array, because a lambda may only capture effectively final locals and the
		// chooser intent must survive the wait.
		Intent[] chooser = new Intent[1];
		waitFor(() -> (chooser[0] = shadowOf(staff).getNextStartedActivity()) != null);
		// The share starts a chooser; the ACTION_SEND intent it wraps is carried in EXTRA_INTENT.
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://is.gd/"));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void staffOnTabletSizesItsBiography() throws Exception {
		Magazine capital = MagazineManager.getInstance().getMagazine(RuntimeEnvironment.getApplication(), "Capital");
		// loadInBackground runs the loader synchronously on the test thread; index 1 is the second
		// staff member of the loaded list.
		Staff host = new StaffListLoader(RuntimeEnvironment.getApplication(), capital).loadInBackground().get(1);
		Activity staff = open(new Intent(RuntimeEnvironment.getApplication(), StaffDetailsActivity.class)
				.putExtra(StaffDetailsActivity.ARG_STAFF, host).putExtra(StaffDetailsActivity.ARG_MAGAZINE, capital));
		TextView biography = staff.findViewById(R.id.text);
		assertEquals("Economy reporter for Capital.", biography.getText().toString().trim());
		// The result of the A- click is not checked; the size is read after it, so the test only
		// requires that A+ then adds exactly one pixel to whatever size A- left.
		click(staff.getWindow().getDecorView(), "A-");
		// Runs any work the click posted to the main looper before the text size is read.
		ShadowLooper.idleMainLooper();
		float size = biography.getTextSize();
		assertTrue(click(staff.getWindow().getDecorView(), "A+"));
		ShadowLooper.idleMainLooper();
		// getTextSize is in pixels, and delta 0 demands exactly one more pixel.
		assertEquals(size + 1, biography.getTextSize(), 0);
	}

	@Test
	public void explainUsListOpensAnArticleThatPlaysItsVideo() throws Exception {
		Activity main = open(mHome);
		assertTrue(click(main.findViewById(R.id.menu), "Tous les articles"));
		Activity list = open(shadowOf(main).getNextStartedActivity());
		assertTrue(row(content(list), "What is at stake at the summit?"));
		Activity article = open(shadowOf(list).getNextStartedActivity());
		assertTrue(texts(content(article)).contains("Our correspondent answers your questions."));
		// The article fixture's own date leaves the ask-question button hidden; the next test sets
		// the date to now and expects it shown.
		assertEquals(View.GONE, article.findViewById(R.id.btn_ask_question).getVisibility());
		assertTrue(rows(content(article)).contains("Why did the harbour burn?"));
		article.findViewById(R.id.image).performClick();
		Intent player = shadowOf(article).getNextStartedActivity();
		assertEquals(1001202L, ((Video) player.getSerializableExtra("ARG_VIDEO")).getId());
	}

	@Test
	public void explainUsArticlePublishedTodayAsksForQuestions() throws Exception {
		ExplainUsArticle today = VideoManager.getInstance().getExplainUsArticles(RuntimeEnvironment.getApplication(), -1).get(0);
		// The article's date is moved to the current time before the intent is built, so the
		// screen sees it as published today.
		today.setPublicationDate(new Date());
		Activity article = open(NewsDetailActivity.newIntent(RuntimeEnvironment.getApplication(), today));
		assertEquals(View.VISIBLE, article.findViewById(R.id.btn_ask_question).getVisibility());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void explainUsListOnTabletPagesTheArticles() throws Exception {
		Activity main = open(mHome);
		assertTrue(click(main.findViewById(R.id.menu), "Tous les articles"));
		Activity list = open(shadowOf(main).getNextStartedActivity());
		// On tablets the list is only read once the loaded rows appear, and row returns true only
		// when it has clicked a matching row.
		waitFor(() -> rows(content(list)).contains("Why did the harbour burn?"));
		assertTrue(row(content(list), "What is at stake at the summit?"));
		Intent article = shadowOf(list).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
	}

	@Test
	public void folderListOpensAFolderWithItsBannerAndTheOtherFolders() throws Exception {
		// No feed gives folders, so the list is passed in the intent extra.
		Activity list = open(new Intent(RuntimeEnvironment.getApplication(), FolderListActivity.class).putExtra(FolderListActivity.ARG_FOLDER_LIST, folders()));
		assertTrue(row(content(list), "Elections"));
		Activity folder = open(shadowOf(list).getNextStartedActivity());
		// texts joins with "|", so startsWith checks that the first text on the folder screen is
		// exactly the folder name.
		assertTrue(texts(content(folder)).startsWith("Elections|"));
		// Switches the folder screen to its list of other folders, where the Budget row can then
		// be clicked.
		folder.findViewById(R.id.rb_other_news).performClick();
		assertTrue(row(content(folder), "Budget"));
		Intent other = shadowOf(folder).getNextStartedActivity();
		assertEquals("Budget", ((Folder) other.getSerializableExtra(FolderDetailsActivity.ARG_FOLDER)).getName());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void folderListOnTabletOpensAFolder() throws Exception {
		Activity list = open(new Intent(RuntimeEnvironment.getApplication(), FolderListActivity.class).putExtra(FolderListActivity.ARG_FOLDER_LIST, folders()));
		waitFor(() -> row(content(list), "Climate"));
		Activity folder = open(shadowOf(list).getNextStartedActivity());
		assertEquals("Climate", ((TextView) folder.findViewById(R.id.folder_name)).getText().toString());
	}

	// --- helpers

	private static ArrayList<Folder> folders() {
		// Returned as a java.util.ArrayList, which is Serializable, so it matches putExtra's
		// Serializable overload; the List that Arrays.asList is declared to return would not.
		return new ArrayList<>(Arrays.asList(new Folder(1, "Elections", 6301011, 6301012, null),
				new Folder(2, "Budget", 6301012, 6301011, null), new Folder(3, "Climate", 6301112, 6301121, null)));
	}

	/** Opens the app's home, then the side menu's magazine row of that name. */
	private Activity fromMenu(String magazine) throws Exception {
		Activity main = open(mHome);
		// The magazine row must be in the menu once the home is open; the click is what starts the
		// magazine activity.
		assertTrue(row(main.findViewById(R.id.menu), magazine));
		return open(shadowOf(main).getNextStartedActivity());
	}

	static Activity open(Intent intent) throws Exception {
		assertNotNull(intent);
		// asSubclass throws ClassCastException if the intent names a class that is not an
		// Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start, resume and visible; idling afterwards
		// runs what those steps posted.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Loaders run on real threads: idles the main looper until done, within a bound. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before any sleep, so one already true costs no wait; otherwise
		// up to 200 passes of a 50 ms sleep plus a 300 ms looper idle, about 10 s of real sleeping
		// and 60 s of looper time.
		boolean ok = done.getAsBoolean();
		for (int i = 0; i < 200 && !ok; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			ok = done.getAsBoolean();
		}
		// Fails the test when the bound runs out with the condition still false.
		assertTrue(ok);
	}

	/** Every text under view, joined by "|". */
	static String texts(View view) {
		// A TextView, which includes buttons, contributes its text plus "|" even when empty; for
		// two labels "A" and "B" the result is "A|B|".
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder texts = new StringBuilder();
		// Views that are neither TextView nor ViewGroup contribute an empty string.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	/** The screen's content, beside the side menu. */
	static View content(Activity activity) {
		return activity.findViewById(R.id.base_menu_content);
	}

	/** The items and row texts of every list and grid under root. */
	static String rows(View root) {
		StringBuilder rows = new StringBuilder();
		// A null text means no row is ever clicked, so every list under root is walked and each of
		// its rows recorded.
		row(root, null, rows);
		return rows.toString();
	}

	/** Clicks the first view under root showing exactly text. */
	static boolean click(View root, String text) {
		// Only an exact, whole-text match counts; performClick returns false when no listener ran,
		// and the search then goes on to the following views.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (click(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Clicks the first enabled list or grid row under root whose item or texts hold text. */
	static boolean row(View root, String text) {
		return row(root, text, new StringBuilder());
	}

	private static boolean row(View root, String text, StringBuilder rows) {
		// Lists without an adapter are skipped here but their children are still walked below.
		if (root instanceof AbsListView && ((AbsListView) root).getAdapter() != null) {
			AbsListView list = (AbsListView) root;
			for (int i = 0; i < list.getCount(); i++) {
				// Each row reads as the item's toString, "|", then the texts of a view the adapter
				// builds afresh (no convertView), for example "item|Anne Leroy|".
				String row = list.getItemAtPosition(i) + "|" + texts(list.getAdapter().getView(i, null, list));
				rows.append(row);
				// Disabled rows are recorded but never clicked, and the match is a substring test
				// on the whole row string.
				if (text != null && list.getAdapter().isEnabled(i) && row.contains(text)) {
					// performItemClick with no view still calls the list's OnItemClickListener
					// with the row's position and id.
					list.performItemClick(null, i, list.getItemIdAtPosition(i));
					return true;
				}
			}
		}
		// A list is a ViewGroup too, so after its adapter rows its on-screen children are walked,
		// and their texts can appear in rows a second time.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (row(((ViewGroup) root).getChildAt(i), text, rows)) {
				return true;
			}
		}
		return false;
	}
}
