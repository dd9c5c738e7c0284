/*
 * Exercises section news on phone and tablet, the news detail of each type, sharing and text size
 * through Robolectric, with a local ContentServer started per test on a free port. Screens are
 * reached from the splash's next intent (launch), the home side menu (fromMenu) or
 * NewsDetailActivity.newIntent, and every opened activity is idled before it is read. Because
 * loaders fetch on real threads, await polls a Callable until it returns non-null, sleeping and
 * idling the main looper in between, and hands that value back for the test to go on with. texts
 * and find share one recursive walk, collect, which trims each TextView's text before using it.
 * One test points the HTTP proxy port at a socket that never answers, to hold a clip load open
 * across a recreate.
 */
package com.sollevia.m6info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollevia.m6info.adapter.NewsAdapter;
import com.sollevia.m6info.fragment.NewsListFragment;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.News;
import com.sollevia.m6info.model.NewsDiaporama;
import com.sollevia.m6info.model.NewsDiaporamaImage;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.widget.ColumnsLinearLayout;
import com.sollevia.m6info.widget.CoverFlow;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.ContentServer;

/**
 * Section news on phone and tablet, the news detail of each type, share and text size, from the
 * splash with the content stand-in as proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	/**
	 * Qualifiers that select the tablet layouts: smallest width 720dp, 1280x800dp landscape.
	 */
	private static final String TABLET = "sw720dp-w1280dp-h800dp-land";

	private ContentServer mServer;

	@Before
	public void setUp() throws Exception {
		// Unlike MagazineJobsTest, the splash is not started here; each test calls launch itself
		// once the server is up.
		mServer = ContentServer.start(0).useAsProxy();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void sectionNewsOnPhone() throws Exception {
		Activity section = open(fromMenu(open(launch()), "Monde"));
		ViewPager pager = section.findViewById(R.id.view_pager);
		assertEquals("Monde", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		// Asks the pager's adapter for the fragment of the current page so its list can be read.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		ListView list = page.getView().findViewById(android.R.id.list);
		// Two rows once loaded: the newest video heads the list and the other video is the row
		// below it.
		await(() -> list.getCount() == 2 ? list : null);
		// the newest video heads the list, the other one is its row
		assertTrue(texts(list.getChildAt(0)).contains("What is at stake at the summit?"));
		assertTrue(texts(list.getChildAt(1)).contains("Enquête Exclusive of 15/09"));
		// Position 1 and id 0; the started intent carries the clicked item under "ARG_INEWS".
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("Enquête Exclusive of 15/09", ((Video) started(section).getSerializableExtra("ARG_INEWS")).getTitle());

		// The tab radio buttons are found under the list itself, and checking the other tab swaps
		// the list's rows for three.
		list.findViewById(R.id.rb_other_news).performClick();
		await(() -> list.getCount() == 3 ? list : null);
		// texts returns trimmed strings in tree order, so get(0) is the first label of the row.
		assertEquals("Summit ends with a joint statement", texts(list.getChildAt(1)).get(0));
		assertEquals("Floods in the south of the continent", texts(list.getChildAt(2)).get(0));
		list.performItemClick(list.getChildAt(2), 2, 0);
		// The third row opens a web screen; its WebView's last loaded URL is read through the
		// shadow.
		Activity yahoo = open(started(section));
		assertEquals("http://news.content.example/yahoo/monde#2", Shadows.shadowOf((WebView) yahoo.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void sectionNewsThatLandBehindTheOtherTab() throws Exception {
		FragmentActivity main = (FragmentActivity) open(launch());
		// Looked up by name in the sections SectionManager returns; null when none matches.
		Section monde = section(main, "Monde");
		// the section news land while the other tab is checked (none kept from before), then the
		// news tab is checked
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		// A second news fragment is added over the activity's own content, so its loaders run on
		// their own.
		NewsListFragment newsLate = newsList(main, monde);
		ListView newsLateList = newsLate.getView().findViewById(android.R.id.list);
		newsLateList.findViewById(R.id.rb_other_news).performClick();
		// Returns once no loader of that fragment runs, meaning the news arrived while the other
		// tab was checked.
		await(() -> newsLate.getLoaderManager().hasRunningLoaders() ? null : newsLateList);
		newsLateList.findViewById(R.id.rb_news).performClick();
		// Two rows, as in the phone test: checking the news tab must show news that came in while
		// it was hidden.
		assertEquals(2, newsLateList.getCount());

		// the other news land while the news tab is checked, then their tab is checked again
		NewsListFragment otherNewsLate = newsList(main, monde);
		ListView otherNewsLateList = otherNewsLate.getView().findViewById(android.R.id.list);
		otherNewsLateList.findViewById(R.id.rb_other_news).performClick();
		otherNewsLateList.findViewById(R.id.rb_news).performClick();
		// Here the other news arrive while the news tab is checked, and checking their tab
		// afterwards must show all three rows.
		await(() -> otherNewsLate.getLoaderManager().hasRunningLoaders() ? null : otherNewsLateList);
		otherNewsLateList.findViewById(R.id.rb_other_news).performClick();
		assertEquals(3, otherNewsLateList.getCount());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void sectionNewsOnTablet() throws Exception {
		Activity main = open(launch());
		List<View> showMore = new ArrayList<>();
		// find collects every view whose trimmed text equals the label; the first one is clicked.
		find(main.getWindow().getDecorView(), "Plus d'actualités", showMore);
		showMore.get(0).performClick();
		Intent more = started(main);
		// The default 0 makes a missing extra fail, since the show-more link must ask for page 1.
		assertEquals(1, more.getIntExtra(SectionActivity.ARG_TABLET_INITIAL_PAGE, 0));
		assertEquals("France", ((TextView) open(more).findViewById(R.id.section_title)).getText());

		Activity section = open(fromMenu(main, "Monde"));
		assertEquals("Monde", ((TextView) section.findViewById(R.id.section_title)).getText());
		View yahoo = section.findViewById(R.id.other_news_list_fragment);
		await(() -> texts(yahoo).contains("Summit ends with a joint statement") ? yahoo : null);
		// On this tablet layout the second cell holds a video and starts the player, while the
		// first cell opens a news detail.
		section.findViewById(R.id.news_cell_2).performClick();
		Intent player = started(section);
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("Enquête Exclusive of 15/09", ((Video) player.getSerializableExtra("ARG_VIDEO")).getTitle());
		section.findViewById(R.id.news_cell_1).performClick();
		Activity detail = open(started(section));
		await(() -> texts(detail.findViewById(R.id.pager)).contains("What is at stake at the summit?") ? detail : null);

		// a section the catalog holds no videos for opens
		Section none = Section.create(99, "Sport", "sport", null, 0, 0);
		Activity empty = open(new Intent(main, SectionActivity.class).putExtra(SectionActivity.ARG_SECTION, none));
		assertEquals("Sport", ((TextView) empty.findViewById(R.id.section_title)).getText());

		// the section kept on the back stack under another screen still saves its state
		ActivityController<SectionActivity> behind = Robolectric.buildActivity(SectionActivity.class, more).setup();
		// The state save below must complete without throwing once the content fragment has been
		// replaced.
		behind.get().replaceContentFragment(new Fragment(), true);
		idle();
		behind.saveInstanceState(new Bundle());
	}

	@Test
	public void newsDetailOfEachType() throws Exception {
		Activity main = open(launch());
		// a video is read again from the clip infos: its image opens the player, "see more" the
		// section's page
		List<Video> videos = VideoManager.getInstance().getVideosForSection(main, section(main, "Monde"));
		Video video = videos.get(0);
		Activity detail = open(NewsDetailActivity.newIntent(main, video));
		// findViewById returns null until the loaded layout holds the video image, so await waits
		// for it.
		await(() -> detail.findViewById(R.id.videoimage));
		assertTrue(texts(detail.findViewById(R.id.newsdetail_content)).containsAll(List.of("Monde", video.getTitle(), "Our correspondent answers your questions.")));
		detail.findViewById(R.id.videoimage).performClick();
		assertEquals(video.getTitle(), ((Video) started(detail).getSerializableExtra("ARG_VIDEO")).getTitle());
		detail.findViewById(R.id.see_more).performClick();
		// The see-more link starts WebViewActivity with the section page in ARG_URL.
		assertEquals("http://news.content.example/yahoo/monde", started(detail).getStringExtra(WebViewActivity.ARG_URL));

		Activity text = open(NewsDetailActivity.newIntent(main, news()));
		// The HTML body "<p>Body <b>text</b></p>" renders as "Body text"; collect trims the
		// trailing line breaks, so the exact string matches.
		assertTrue(texts(text.findViewById(R.id.newsdetail_content)).containsAll(List.of("Monde", "Text title", "Body text")));

		NewsDiaporama diaporama = diaporama();
		Activity dia = open(NewsDetailActivity.newIntent(main, diaporama));
		TextView indicator = dia.findViewById(R.id.diaporama_gallery_indicator);
		// Three images give "1/3"; after selecting index 1 the indicator reads "2/3" and the body
		// shows that image's caption, "Caption 1", since captions count from 0.
		assertEquals("1/3", indicator.getText());
		CoverFlow coverFlow = dia.findViewById(R.id.coverflow);
		coverFlow.setSelection(1);
		idle();
		assertEquals("2/3", indicator.getText());
		assertEquals("Caption 1", ((TextView) dia.findViewById(R.id.body)).getText().toString());
		coverFlow.performItemClick(coverFlow.getSelectedView(), 1, 0);
		Activity full = open(started(dia));
		ViewPager images = full.findViewById(R.id.pager);
		assertEquals(1, images.getCurrentItem());
		// Sends a press and release 50 ms apart, then a second press 100 ms after the first, the
		// pattern of a double tap; the full-screen view must be finishing right after that second
		// press.
		long t = SystemClock.uptimeMillis();
		images.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		images.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		images.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertTrue(full.isFinishing());
		// Opens the full-screen view again to check that the close button finishes it as well.
		coverFlow.performItemClick(coverFlow.getSelectedView(), 1, 0);
		Activity fullAgain = open(started(dia));
		fullAgain.findViewById(R.id.close_button).performClick();
		assertTrue(fullAgain.isFinishing());

		ExplainUsArticle article = VideoManager.getInstance().getExplainUsArticles(main, 0).get(0);
		Activity explain = open(NewsDetailActivity.newIntent(main, article));
		// The article text is rendered from HTML and trimmed the same way collect trims, so both
		// sides compare equal.
		assertTrue(texts(explain.findViewById(R.id.newsdetail_content)).containsAll(List.of(article.getTitle(), Html.fromHtml(article.getText()).toString().trim())));

		// a list given to the activity: the pages that are not selected are read by their id
		Activity pages = open(NewsDetailActivity.newIntent(main, new ArrayList<INews>(videos), 0));
		ViewPager pager = pages.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		// Waits until the selected page shows the second video's title.
		await(() -> texts(pager).contains(videos.get(1).getTitle()) ? pager : null);
	}

	@Test
	public void newsViewsShowWhatTheyAreGivenAndTakeAnEmptyState() throws Exception {
		Activity main = open(launch());
		List<Video> videos = VideoManager.getInstance().getVideosForSection(main, section(main, "Monde"));
		// The adapter exposes one row per given item.
		assertEquals(videos.size(), new NewsAdapter(main, new ArrayList<INews>(videos)).getCount());

		// an image that showed a replay's title hides it for the next item it shows
		INewsImageView image = new INewsImageView(main);
		// The same view is updated twice: the first item shows the replay title, and updating it
		// with an ordinary video must hide that title again.
		image.updateView(VideoManager.getInstance().getIntegralVideos(main).get(0), new M6ImageLoader(), new ImageOptions());
		TextView replayTitle = image.findViewById(R.id.integral_video_title);
		assertEquals(View.VISIBLE, replayTitle.getVisibility());
		image.updateView(videos.get(0), new M6ImageLoader(), new ImageOptions());
		assertEquals(View.GONE, replayTitle.getVisibility());

		// A CoverFlow with no adapter and no children reports INVALID_POSITION for any point.
		assertEquals(AdapterView.INVALID_POSITION, new CoverFlow(main, null).pointToPosition(10, 10));

		// columns cleared after an odd count are filled from the first one again
		ColumnsLinearLayout columns = new ColumnsLinearLayout(main);
		// With a 2 by 2 grid, one view is added and then all are removed; the next view added must
		// come back as child view 0.
		columns.setRowsAndColumnCount(2, 2);
		columns.addView(new View(main));
		columns.removeAllViews();
		View first = new View(main);
		columns.addView(first);
		assertSame(first, columns.getChildView(0));
	}

	@Test
	public void diaporamaImagesAreAskedForUnderALocaleWithOtherDigits() throws Exception {
		Activity main = open(launch());
		Locale locale = Locale.getDefault();
		// A locale whose default number formatting uses digits other than 0 to 9, in case image
		// request parameters are formatted with the default locale.
		Locale.setDefault(Locale.forLanguageTag("ar-EG"));
		try {
			Activity dia = open(NewsDetailActivity.newIntent(main, diaporama()));
			TextView title = dia.findViewById(R.id.image_title);
			// The image title appears only once the diaporama's images have been read, so its text
			// shows the load succeeded.
			await(() -> "66 Minutes".equals(title.getText().toString()) ? title : null);
		} finally {
			// Restores the default locale so later tests run under the one they started with.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void videoDetailTurnedWhileItsClipLoadsThenRetried() throws Exception {
		Activity main = open(launch());
		Video video = VideoManager.getInstance().getVideosForSection(main, section(main, "Monde")).get(0);
		// a proxy that takes the requests and answers none, until it closes
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		List<Socket> held = new CopyOnWriteArrayList<>();
		List<String> asked = new CopyOnWriteArrayList<>();
		// Accepts connections, keeps each socket open without replying and records the request's
		// first line; accept throws once the socket closes, which ends the thread.
		new Thread(() -> {
			try {
				while (true) {
					Socket socket = silent.accept();
					held.add(socket);
					// Through a proxy the request line holds the full URL, which is why the wait
					// below can look for "/clips/" in it.
					asked.add(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
				}
			} catch (IOException closed) {
			}
		}).start();
		// Only the port changes; requests made from here on go to the silent socket and hang.
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		ActivityController<NewsDetailActivity> detail = Robolectric.buildActivity(NewsDetailActivity.class, NewsDetailActivity.newIntent(main, video)).setup();
		// Waits until the clip request is held, so the load is still in flight when the activity
		// is recreated.
		await(() -> asked.toString().contains("/clips/") ? asked : null);
		detail.recreate();
		// Closing the listener and every held socket makes the pending request fail, which must
		// show the retry button.
		silent.close();
		for (Socket socket : held) {
			socket.close();
		}
		// the failed load shows its retry on the turned screen, and the retry loads the clip
		View retry = await(() -> {
			View button = detail.get().findViewById(R.id.custom_retry_button);
			return button != null && button.isShown() ? button : null;
		});
		// The server's port is put back before the retry, so the retry reaches it and the clip
		// loads.
		System.setProperty("http.proxyPort", String.valueOf(mServer.port()));
		retry.performClick();
		await(() -> detail.get().findViewById(R.id.videoimage));
	}

	@Test
	public void shareShortensTheUrlOrSharesTheLongOne() throws Exception {
		Activity main = open(launch());
		Video video = VideoManager.getInstance().getVideosForSection(main, section(main, "Monde")).get(0);
		Activity detail = open(NewsDetailActivity.newIntent(main, video));
		// The cast fixes await's type as View, because findViewById's own return type is taken
		// from its target.
		await(() -> (View) detail.findViewById(R.id.btn_share)).performClick();
		Intent send = await(() -> Shadows.shadowOf(detail).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text must be the quoted title, " : ", then a shortened link made only of word
		// characters after the prefix.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches(Pattern.quote(video.getTitle()) + " : http://is\\.gd/\\w+"));

		// the shortener refuses a URL without scheme
		Activity text = open(NewsDetailActivity.newIntent(main, news()));
		text.findViewById(R.id.btn_share).performClick();
		send = await(() -> Shadows.shadowOf(text).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_INTENT);
		// Without a scheme the long URL is shared as given, after the title and " : ".
		assertEquals("Text title : www.content.example/news/42", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void textSizeAndShareFromTheTabletMenu() throws Exception {
		Activity main = open(launch());
		// The base body text size in pixels.
		float size = main.getResources().getDimensionPixelSize(R.dimen.news_body_text_size);
		Activity detail = open(NewsDetailActivity.newIntent(main, news()));
		// Presses minus until it is disabled, capped at 30 presses so a button that never disables
		// cannot loop forever; the smallest size must equal the base.
		for (int i = 0; i < 30 && menuItem(detail, R.id.menu_size_minus).isEnabled(); i++) {
			menuItem(detail, R.id.menu_size_minus).performClick();
			idle();
		}
		assertEquals(size, ((TextView) detail.findViewById(R.id.text)).getTextSize(), 0);
		for (int i = 0; i < 30 && menuItem(detail, R.id.menu_size_plus).isEnabled(); i++) {
			menuItem(detail, R.id.menu_size_plus).performClick();
			idle();
		}
		// The largest size is the base plus 15 pixels, and from there minus is enabled again.
		assertEquals(size + 15, ((TextView) detail.findViewById(R.id.text)).getTextSize(), 0);
		assertTrue(menuItem(detail, R.id.menu_size_minus).isEnabled());

		Activity next = open(NewsDetailActivity.newIntent(main, diaporama()));
		// The new screen opens at the size reached before, so the chosen size is kept across
		// screens and plus is already disabled.
		assertEquals(size + 15, ((TextView) next.findViewById(R.id.body)).getTextSize(), 0);
		assertFalse(menuItem(next, R.id.menu_size_plus).isEnabled());

		// On tablets the inline share button is hidden and sharing goes through the menu item.
		assertEquals(View.GONE, next.findViewById(R.id.btn_share).getVisibility());
		menuItem(next, R.id.menu_share).performClick();
		Intent send = await(() -> Shadows.shadowOf(next).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("Dia title : http://is\\.gd/\\w+"));
	}

	// ----------------------------------------------------------------------------------------------

	private static Activity open(Intent intent) throws Exception {
		// An unchecked cast: a non-Activity class would only fail later, not here.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The splash's next screen: the home. */
	private static Intent launch() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Returns the first intent the splash starts, the home's, once its loading is done.
		return await(() -> Shadows.shadowOf(splash).getNextStartedActivity());
	}

	/** The home's side menu, NEWS, then the section. */
	private static Intent fromMenu(Activity main, String sectionName) throws Exception {
		List<View> rows = new ArrayList<>();
		// The rows list stays empty until a pass finds the section label, since find only appends
		// on an exact match.
		await(() -> {
			find(main.findViewById(R.id.menu), sectionName, rows);
			return rows.isEmpty() ? null : rows;
		});
		rows.get(0).performClick();
		return started(main);
	}

	/** The section's news list alone, added to the activity; its loaders start, nothing has run yet. */
	private static NewsListFragment newsList(FragmentActivity activity, Section section) {
		NewsListFragment fragment = NewsListFragment.newInstance(section);
		// Added over android.R.id.content, and executePendingTransactions runs the commit at once,
		// so the fragment's view exists when it is returned.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	private static Intent started(Activity activity) {
		// Each call removes the intent it returns, so successive calls give successive starts.
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static void idle() {
		// The first idle runs what is due now; the second moves the looper clock 600 ms so delayed
		// posts run as well.
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
	}

	/** Lets the loaders' threads and the main looper run until the value is there (20 s at most). */
	private static <T> T await(Callable<T> value) throws Exception {
		// 200 passes of a 100 ms sleep give the 20 s bound, and each pass also moves the looper
		// clock 600 ms.
		for (int i = 0; i < 200; i++) {
			T result = value.call();
			if (result != null) {
				return result;
			}
			Thread.sleep(100);
			idle();
		}
		throw new AssertionError("nothing came");
	}

	private static Section section(Activity activity, String name) {
		for (Section section : SectionManager.getInstance().getSections(activity)) {
			if (section.getName().equals(name)) {
				return section;
			}
		}
		// Callers pass this null on when no section has that name.
		return null;
	}

	private static View menuItem(Activity activity, int id) {
		// Searched from the decor view, since menu items are not under the content area.
		return activity.getWindow().getDecorView().findViewById(id);
	}

	private static News news() {
		News news = new News();
		news.setId(42);
		news.setTitle("Text title");
		news.setText("<p>Body <b>text</b></p>");
		news.setPublicationDate(new Date(1411300000000L));
		news.setSectionId(9676);
		// The URL has no scheme, which the share test relies on to get the long URL back.
		news.setUrl("www.content.example/news/42");
		return news;
	}

	private static NewsDiaporama diaporama() {
		NewsDiaporama diaporama = new NewsDiaporama();
		diaporama.setId(43);
		diaporama.setTitle("Dia title");
		diaporama.setPublicationDate(new Date(1411300000000L));
		diaporama.setUrl("http://www.content.example/diaporama/43");
		long[] ids = { 5787362, 5787364, 5787366 };
		for (int i = 0; i < ids.length; i++) {
			NewsDiaporamaImage image = new NewsDiaporamaImage();
			image.setId(ids[i]);
			// Captions follow the index, "Caption 0" to "Caption 2".
			image.setCaption("Caption " + i);
			diaporama.addImage(image);
		}
		return diaporama;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts, null, null);
		return texts;
	}

	private static void find(View view, String text, List<View> found) {
		collect(view, null, text, found);
	}

	private static void collect(View view, List<String> texts, String text, List<View> found) {
		if (view instanceof TextView) {
			// The trimmed text is used both for collecting and for the exact match; with a null
			// text nothing is ever matched, so found may then be null.
			String shown = ((TextView) view).getText().toString().trim();
			if (texts != null) {
				texts.add(shown);
			}
			if (shown.equals(text)) {
				found.add(view);
			}
		}
		// TextView is not a ViewGroup, so only groups are descended.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts, text, found);
			}
		}
	}

	@Test
	public void newsWithoutADateSortAfterTheDatedOnes() {
		List<INews> news = new ArrayList<>();
		// A time of -1 stands for no date; the sort must place 2000, then 1000, then the undated
		// item.
		for (long time : new long[] { 1000, -1, 2000 }) {
			News item = new News();
			item.setPublicationDate(time < 0 ? null : new Date(time));
			news.add(item);
		}
		Collections.sort(news, new INews.PublicationDateComparator());
		assertEquals(2000, news.get(0).getPublicationDate().getTime());
		assertEquals(1000, news.get(1).getPublicationDate().getTime());
		assertNull(news.get(2).getPublicationDate());
	}
}
