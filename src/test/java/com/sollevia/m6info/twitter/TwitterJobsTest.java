/*
 * Exercises the live tweet feed and the Twitter sign-in and writing paths under Robolectric,
 * against a Twitter server shared by the whole class and a ContentServer started for each test.
 * Each test begins disconnected and after the splash has forwarded, so the data the screens need
 * is already loaded. The authorize helper acts as the browser in the sign-in dialog: it follows
 * the authorize page to its callback and feeds that back to the dialog's WebViewClient, optionally
 * edited to produce failures. poll runs the main looper until a condition holds, and the Twitter
 * server's received() list shows what the app wrote.
 */
package com.sollevia.m6info.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.activity.SplashActivity;
import com.sollevia.m6info.activity.TwitterCommentsActivity;
import com.sollevia.m6info.fragment.TwitterNotConnectedDialogFragment;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.twitter.android.TwitterAuthDialog;

import fr.m6.m6info.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;
import stubs.TwitterServer;

/**
 * The Twitter jobs against the content stand-in (live feed) and the Twitter stand-in (twitter4j).
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterJobsTest {

	/**
	 * One for all the tests: twitter4j builds the authorize page's address from the configuration it
	 * read first.
	 */
	private static TwitterServer sTwitter;

	private final Application mApp = RuntimeEnvironment.getApplication();
	private ContentServer mContent;

	@BeforeClass
	public static void startTwitter() throws Exception {
		sTwitter = TwitterServer.start(0).useForTwitter4j();
	}

	@AfterClass
	public static void stopTwitter() {
		sTwitter.stop();
	}

	@Before
	public void startContent() throws Exception {
		mContent = ContentServer.start(0).useAsProxy();
		// Clears any user signed in by an earlier test, because the tests that write expect to go
		// through the authorize step first.
		TwitterManager.getInstance().disconnect(mApp);
		// The launch loads what every screen's side menu needs.
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// The splash starting its next activity marks the end of the launch loading.
		poll(() -> shadowOf(splash).getNextStartedActivity() != null);
	}

	@After
	public void stopContent() {
		mContent.stop();
	}

	@Test
	public void liveFeedListsTheTweetsOfTheHashtagsOrOfAUserAndOpensOne() {
		// A list of hashtags selects the hashtag feed; the newIntent that takes a single name,
		// used below, selects a user's feed.
		FragmentActivity activity = Robolectric.buildActivity(TwitterCommentsActivity.class,
				TwitterCommentsActivity.newIntent(mApp, new ArrayList<>(Arrays.asList("#direct", "#le1245")))).setup().get();
		ListView list = activity.findViewById(android.R.id.list);
		poll(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4); // the header and three tweets
		// The header lists each hashtag followed by a space.
		assertEquals("#direct #le1245 ", text(list.getAdapter().getView(0, null, list), R.id.hashtags));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("@alice", text(row, R.id.nickname));
		Spanned tweet = (Spanned) ((TextView) row.findViewById(R.id.text)).getText();
		// Hashtags in a tweet are coloured with ForegroundColorSpan; the checks below take the
		// first span as #66minutes and the second as #direct.
		ForegroundColorSpan[] spans = tweet.getSpans(0, tweet.length(), ForegroundColorSpan.class);
		assertEquals("#66minutes", tweet.subSequence(tweet.getSpanStart(spans[0]), tweet.getSpanEnd(spans[0])).toString());
		assertEquals("#direct", tweet.subSequence(tweet.getSpanStart(spans[1]), tweet.getSpanEnd(spans[1])).toString());

		Object adapter = list.getAdapter();
		// Moving the looper clock on by a minute should trigger the feed's refresh; a new adapter
		// object shows the list was reloaded.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		poll(() -> list.getAdapter() != adapter);

		// Position 0 is the header, so position 2 is the second tweet, which is @bob's.
		shadowOf(list).performItemClick(2);
		ShadowLooper.idleMainLooper();
		// The tweet detail opens as a child fragment of the screen's content fragment, found by
		// its tag.
		assertEquals("@bob", text(dialog(contentFragment(activity), "TweetDetailDialogFragment").getView(), R.id.nickname));

		ListView byUser = (ListView) Robolectric.buildActivity(TwitterCommentsActivity.class, TwitterCommentsActivity.newIntent(mApp, "clairemartin"))
				.setup().get().findViewById(android.R.id.list);
		// Two rows here: the header and the user's single tweet.
		poll(() -> byUser.getAdapter() != null && byUser.getAdapter().getCount() == 2);
		assertEquals("@clairemartin", text(byUser.getAdapter().getView(1, null, byUser), R.id.nickname));
	}

	@Test
	public void connectSignsInOnTheAuthorizePageAndKeepsTheUser() throws Exception {
		// A bare FragmentActivity is enough to host the sign-in dialog.
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		List<String> heard = new ArrayList<>();
		TwitterManager.TwitterConnectionCallback callback = callback(heard);
		TwitterManager.getInstance().connect(activity, callback);
		// The identity edit returns the callback unchanged, which completes the sign-in.
		authorize(url -> url);
		poll(() -> !heard.isEmpty());
		assertEquals(Arrays.asList("connected"), heard);
		assertTrue(TwitterManager.getInstance().isConnected(activity));
		// The user looked up after sign-in is the Twitter server's READER.
		assertEquals(TwitterServer.READER, TwitterManager.getInstance().getTwitter(activity).getScreenName());
	}

	@Test
	public void connectReportsCancelDenialAndRefusalToTheCallback() throws Exception {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		List<String> heard = new ArrayList<>();
		TwitterManager.TwitterConnectionCallback callback = callback(heard);
		TwitterManager.getInstance().connect(activity, callback);
		// Cancelling the sign-in dialog is reported as "Canceled".
		ShadowDialog.getLatestDialog().cancel();
		TwitterManager.getInstance().connect(activity, callback);
		// With the verifier removed, the callback is reported as "Canceled" too.
		authorize(url -> url.replaceFirst("&oauth_verifier=.*", "")); // access denied
		TwitterManager.getInstance().connect(activity, callback);
		// A verifier the server never issued makes the token exchange fail with a 401.
		authorize(url -> url.replaceFirst("oauth_verifier=.*", "oauth_verifier=abc")); // not the verifier given
		poll(() -> heard.size() == 3);
		String api = System.getProperty("twitter4j.restBaseURL");
		// Nothing listens on port 1 of the loopback address, so the token exchange succeeds but
		// the user lookup that follows fails; the old value is restored below.
		System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:1/1.1/"); // signed in, but the user lookup fails
		TwitterManager.getInstance().connect(activity, callback);
		authorize(url -> url);
		poll(() -> heard.size() == 4);
		System.setProperty("twitter4j.restBaseURL", api);
		assertEquals("error Canceled", heard.get(0));
		assertEquals("error Canceled", heard.get(1));
		assertTrue(heard.get(2), heard.get(2).startsWith("error 401:"));
		// Only the prefix is checked, since the rest of the message comes from the failed
		// connection.
		assertTrue(heard.get(3), heard.get(3).startsWith("error "));
		// A failed lookup leaves no user connected, even after a successful token exchange.
		assertFalse(TwitterManager.getInstance().isConnected(activity));
	}

	@Test
	public void writeConnectsFirstThenSendsRepliesRetweetsAndFavourites() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(TwitterCommentsActivity.class,
				TwitterCommentsActivity.newIntent(mApp, new ArrayList<>(Arrays.asList("#direct")))).setup().get();
		ListView list = activity.findViewById(android.R.id.list);
		// Three rows: the header and two tweets.
		poll(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		Fragment feed = contentFragment(activity);
		View header = list.getAdapter().getView(0, null, list);
		// Writing while disconnected opens the not-connected dialog instead of the editor.
		header.findViewById(R.id.write_comment).performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment notConnected = dialog(feed, "NOT CONNECTED");
		assertTrue(notConnected instanceof TwitterNotConnectedDialogFragment);
		((AlertDialog) notConnected.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		authorize(url -> url);
		// Once signed in, the editor opens under this tag, prefilled with the feed's hashtag.
		poll(() -> feed.getChildFragmentManager().findFragmentByTag("twitterSendMessageDialog") != null);
		send(dialog(feed, "twitterSendMessageDialog"), "#direct ", "Bravo");

		// Position 1 is the first tweet, @alice's, which the server knows as 5001.
		shadowOf(list).performItemClick(1);
		ShadowLooper.idleMainLooper();
		View detail = dialog(feed, "TweetDetailDialogFragment").getView();
		detail.findViewById(R.id.btn_retweet).performClick();
		poll(() -> mApp.getString(R.string.livefeed_retweet_ok).equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.btn_favorite).performClick();
		poll(() -> mApp.getString(R.string.livefeed_favorite_ok).equals(ShadowToast.getTextOfLatestToast()));
		// Answering opens the editor prefilled with the author's handle.
		detail.findViewById(R.id.btn_answer).performClick();
		ShadowLooper.idleMainLooper();
		send(dialog(feed, "TwitterSendMessageDialogFragment"), "@alice ", "merci");
		// The server records each write in order; an update's text is the prefilled part followed
		// by what was typed.
		assertEquals(Arrays.asList("update #direct Bravo", "retweet 5001", "favorite 5001", "update @alice merci"), sTwitter.received());
	}

	@Test
	public void askingAQuestionOnTodaysExplainUsArticleConnectsThenWritesWithTheAppHashtag() throws Exception {
		ExplainUsArticle article = VideoManager.getInstance().getExplainUsArticles(mApp, -1).get(0);
		// Dated today, the article shows the ask-question button the test clicks.
		article.setPublicationDate(new Date());
		FragmentActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, NewsDetailActivity.newIntent(mApp, article))
				.setup().get();
		ShadowLooper.idleMainLooper();
		// The user is disconnected, so the click leads to the sign-in first.
		activity.findViewById(R.id.btn_ask_question).performClick();
		authorize(url -> url);
		poll(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		// After sign-in the editor is prefilled with the app's hashtag.
		assertEquals("#expliqueznous ", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
	}

	/**
	 * Plays the browser in the sign-in dialog: opens the authorize page it loads and hands it the
	 * callback the page sends it to, as the given edit leaves it.
	 */
	private static void authorize(UnaryOperator<String> edit) throws Exception {
		// Waits until the sign-in dialog is the latest dialog and its WebView has been asked to
		// load the authorize page.
		poll(() -> ShadowDialog.getLatestDialog() instanceof TwitterAuthDialog && shadowOf(webView()).getLastLoadedUrl() != null);
		WebView web = webView();
		// The Robolectric WebView fetches nothing, so the page is requested here; with redirects
		// off, its Location header is the callback address carrying the OAuth parameters.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		// Handing the callback to the WebViewClient imitates the WebView navigating there, which
		// is how the dialog learns the outcome.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, edit.apply(page.getHeaderField("Location")));
	}

	private static WebView webView() {
		// The WebView is taken to be the first child of the dialog's content view.
		return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	private static TwitterManager.TwitterConnectionCallback callback(final List<String> heard) {
		return new TwitterManager.TwitterConnectionCallback() {
			public void onConnected() {
				heard.add("connected");
			}

			public void onConnectionError(String error) {
				heard.add("error " + error);
			}
		};
	}

	private static void send(DialogFragment dialog, String prefilled, String typed) {
		EditText message = dialog.getView().findViewById(R.id.message);
		assertEquals(prefilled, message.getText().toString());
		// The counter shows 140 minus the text length: "#direct " (8 characters) gives "132
		// caractères", and typing "Bravo" (5) brings it to "127 caractères".
		assertEquals((140 - prefilled.length()) + " caractères", text(dialog.getView(), R.id.remaining_chars));
		message.append(typed);
		assertEquals((140 - prefilled.length() - typed.length()) + " caractères", text(dialog.getView(), R.id.remaining_chars));
		dialog.getView().findViewById(R.id.btn_send_message).performClick();
		// The sent toast is the sign that the write finished; without it, the server's received
		// list may still be incomplete.
		poll(() -> RuntimeEnvironment.getApplication().getString(R.string.livefeed_message_sent).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Fragment contentFragment(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.base_menu_content);
	}

	private static DialogFragment dialog(Fragment parent, String tag) {
		return (DialogFragment) parent.getChildFragmentManager().findFragmentByTag(tag);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Checks before each wait, so a condition that already holds costs no time; after 400 rounds
	 * of 50 ms sleep and 50 ms of looper time, it fails with "waited 20 s".
	 */
	private static void poll(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("waited 20 s", i < 400);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}
}
