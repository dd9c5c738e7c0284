/*
 * A stand-in for the app's host, the Android system with its launcher, display and touch screen; it is
 * not a test. Under Robolectric it starts the content stand-in as the HTTP proxy, opens the manifest's
 * MAIN/LAUNCHER activity on a phone (default) or a tablet (-Ddevice=tablet), lets the app run, runs
 * the services and follows the activities the app starts, and for each screen prints its visible text
 * ([bracketed]: an image's description) and writes target/screens/NN-Activity.png.
 * -Dtaps="text1;text2" then taps, in order and once it shows, the first view showing that text on
 * screen (else off screen: a closed drawer, the next page), or the options menu item of that title;
 * "back" presses back, "swipe" drags right to left across the screen, "type:TEXT" types TEXT into the
 * field that has focus (else the first one shown), "push:URI" delivers a push message with that data as the push service does,
 * and "alarm" lets the clock reach the next alarm that the app has set. After each tap the screen's
 * picture is written, and each notification that the app posts is printed with its toasts.
 * -Dopen="Activity[:EXTRA=a,b]" first opens that activity of the app, as the system opens an entry point
 * by its intent (with the extra as a list of strings). It plays the media player's part (a video is
 * prepared, then completes 5 s later) and the browser's in the Twitter sign-in dialog (the Twitter
 * stand-in's authorize page sends it to the app's callback).
 *   mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false [-Ddevice=tablet] [-Dopen=...] [-Dtaps=...]
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.VideoView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import com.twitter.android.TwitterAuthDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	private static final String PHONE = "w360dp-h640dp-normal-port-xhdpi";
	private static final String TABLET = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi";
	private static final File SCREENS = new File("target/screens");

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<?>> mStack = new ArrayDeque<>();
	private final List<ServiceController<?>> mServices = new ArrayList<>();
	private final Set<Notification> mNotified = new HashSet<>();
	private int mScreens, mToasts;
	private String mShown;
	private String mVideo, mSignIn;
	private int mPlayed;
	private boolean mPlaying;

	@Test
	public void run() throws Exception {
		RuntimeEnvironment.setQualifiers("tablet".equals(System.getProperty("device")) ? TABLET : PHONE);
		SCREENS.mkdirs();
		for (File old : SCREENS.listFiles()) {
			old.delete();
		}
		ContentServer server = ContentServer.start(0).useAsProxy();
		TwitterServer twitter = TwitterServer.start(0).useForTwitter4j();
		follow(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
		settle(false);
		String[] open = System.getProperty("open", "").split(":");
		if (!open[0].isEmpty()) {
			Intent intent = new Intent().setClassName(mApp, "com.sollevia.m6info.activity." + open[0]);
			if (open.length > 1) {
				String[] extra = open[1].split("=");
				intent.putStringArrayListExtra(extra[0], new ArrayList<>(Arrays.asList(extra[1].split(","))));
			}
			mApp.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			settle(false);
		}
		for (String text : System.getProperty("taps", "").split(";")) {
			if (!text.isEmpty() && !tap(text)) {
				break;
			}
		}
		for (ServiceController<?> service : mServices) {
			service.destroy();
		}
		twitter.stop();
		server.stop();
	}

	private boolean tap(String text) throws Exception {
		boolean gesture = text.matches("back|swipe|push:.*"); // nothing on screen to wait for
		ShadowAlarmManager alarms = shadowOf(mApp.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = null;
		View view = null;
		MenuItem item = null;
		for (int i = 0; i < 300 && !gesture && !mStack.isEmpty() && ("alarm".equals(text) ? (alarm = alarms.peekNextScheduledAlarm()) == null
				: (view = find(text)) == null && (item = menuItem(text)) == null); i++) {
			round();
			for (View list : views()) { // as a person scrolls to look for it
				if (list instanceof AbsListView && shown(list)) {
					((AbsListView) list).scrollListBy(list.getHeight() / 2);
				}
			}
		}
		System.out.println("> " + (text.matches("back|swipe|alarm|(push|type):.*") ? text : "tap \"" + text + "\""));
		Activity activity = mStack.isEmpty() ? null : mStack.peek().get();
		if ("back".equals(text) && activity != null) {
			if (dialog() != null) {
				dialog().onBackPressed();
			} else {
				activity.onBackPressed();
			}
		} else if ("swipe".equals(text) && activity != null) {
			View root = activity.getWindow().getDecorView();
			long down = SystemClock.uptimeMillis();
			float y = root.getHeight() / 2f;
			for (int i = 0; i <= 10; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				root.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action, root.getWidth() * (0.9f - 0.08f * i), y, 0));
			}
		} else if (text.startsWith("push:")) { // to each receiver whose manifest filter takes it
			Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(mApp.getPackageName()).setData(Uri.parse(text.substring(5)));
			for (ResolveInfo receiver : mApp.getPackageManager().queryBroadcastReceivers(message, 0)) {
				mApp.sendBroadcast(new Intent(message).setClassName(mApp, receiver.activityInfo.name));
			}
		} else if (alarm != null) {
			System.out.println("  the clock reaches " + new Date(alarm.triggerAtTime));
			alarms.fireAlarm(alarm);
		} else if (view != null && text.startsWith("type:")) {
			view.onCreateInputConnection(new EditorInfo()).commitText(text.substring(5), 1);
		} else if (view != null) {
			View target = target(view);
			if (!target.isClickable() && target.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) target.getParent();
				int position = list.getFirstVisiblePosition() + list.indexOfChild(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
			} else {
				target.performClick();
			}
		} else if (item != null) {
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		} else {
			System.out.println("  nothing shows \"" + text + "\"");
			return false;
		}
		settle(true);
		return true;
	}

	/** Lets the app run until its screen's text has been still, with no loader running, for 1.5 s, then shows it (always: even unchanged). */
	private void settle(boolean always) throws Exception {
		String last = null;
		for (int i = 0, still = 0; i < 300 && still < 15 && !mStack.isEmpty(); i++) {
			round();
			String text = mStack.isEmpty() ? null : text();
			still = text != null && text.equals(last) && !loading() ? still + 1 : 0;
			last = text;
		}
		mShown = always ? null : mShown;
		screen();
	}

	/** 100 ms of the app's time: what is due runs, the display draws, what the app started starts. */
	private void round() throws Exception {
		TimeUnit.MILLISECONDS.sleep(100); // real time for the app's threads
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
		if (!mStack.isEmpty()) {
			draw();
			play();
			signIn();
		}
		for (Intent intent; (intent = shadowOf(mApp).getNextStartedService()) != null;) {
			System.out.println("  service " + intent.getComponent().getShortClassName());
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			mServices.add(Robolectric.buildService(type, intent).create().startCommand(0, mServices.size() + 1));
		}
		for (Intent intent; (intent = shadowOf(mApp).getNextStartedActivity()) != null;) {
			screen();
			follow(intent);
		}
		while (!mStack.isEmpty() && mStack.peek().get().isFinishing()) {
			mStack.pop().pause().stop().destroy();
			if (!mStack.isEmpty()) {
				mStack.peek().restart().resume();
			}
		}
	}

	/** The media player's part: the video shown is prepared, and completes 5 s later. */
	private void play() throws Exception {
		mPlaying = false;
		for (View view : views()) {
			ShadowVideoView video = view instanceof VideoView ? shadowOf((VideoView) view) : null;
			if (video == null || video.getVideoURIString() == null) {
				continue;
			}
			if (!video.getVideoURIString().equals(mVideo)) {
				mVideo = video.getVideoURIString();
				mPlayed = 0;
				System.out.println("  plays " + mVideo);
				video.setDuration(5000);
				video.getOnPreparedListener().onPrepared(null);
			} else if (++mPlayed == 10) {
				screen();
			} else if (mPlayed == 50 && video.getOnCompletionListener() != null) {
				video.getOnCompletionListener().onCompletion(null);
			}
			mPlaying = mPlayed < 50;
		}
	}

	/** The browser's part in the Twitter sign-in: the authorize page sends it to the app's callback. */
	private void signIn() throws Exception {
		if (!(dialog() instanceof TwitterAuthDialog)) {
			return;
		}
		WebView web = (WebView) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
		String page = shadowOf(web).getLastLoadedUrl();
		if (page != null && !page.equals(mSignIn)) {
			mSignIn = page;
			HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
			connection.setInstanceFollowRedirects(false);
			System.out.println("  signs in on " + page);
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, connection.getHeaderField("Location"));
		}
	}

	private void follow(Intent intent) throws Exception {
		ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
		if (info == null || !mApp.getPackageName().equals(info.activityInfo.packageName)) {
			System.out.println("  opens outside the app: " + intent.toUri(0));
			Intent inside = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			if (inside != null) {
				System.out.println("  with " + inside.toUri(0) + "\n    " + inside.getStringExtra(Intent.EXTRA_TEXT));
			}
			return;
		}
		ActivityController<?> previous = mStack.peek();
		if (previous != null) {
			previous.pause();
		}
		mStack.push(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup());
		if (previous != null) {
			previous.stop();
			if (previous.get().isFinishing()) {
				mStack.remove(previous.destroy());
			}
		}
	}

	/** The dialog showing over the top screen. */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		Context owner = dialog == null ? null : dialog.getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return dialog != null && dialog.isShowing() && owner == mStack.peek().get() ? dialog : null;
	}

	/** The views not hidden by their visibility, the showing dialog's first. */
	private List<View> views() {
		List<View> views = new ArrayList<>();
		if (dialog() != null) {
			views(dialog().getWindow().getDecorView(), views);
		}
		views(mStack.peek().get().getWindow().getDecorView(), views);
		return views;
	}

	private static void views(View view, List<View> out) {
		if (view.getVisibility() == View.VISIBLE) {
			out.add(view);
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static boolean shown(View view) {
		return view.getGlobalVisibleRect(new Rect());
	}

	private static String label(View view) {
		return view instanceof TextView && ((TextView) view).getText().length() > 0 ? ((TextView) view).getText().toString()
				: view.getContentDescription() != null ? "[" + view.getContentDescription() + "]" : null;
	}

	private String text() {
		StringBuilder text = new StringBuilder();
		for (View view : views()) {
			if (view instanceof WebView) {
				text.append("  [web page ").append(((WebView) view).getUrl()).append("]\n");
			} else if (label(view) != null && shown(view) && !covered(view)) {
				text.append("  ").append(label(view)).append('\n');
			}
		}
		return text.toString();
	}

	/** The first view showing the text on screen and not covered, else off screen; for "type:", the field that has focus. */
	private View find(String text) {
		if (text.startsWith("type:")) { // else the first field shown, as a person taps it to type into it
			Window window = dialog() != null ? dialog().getWindow() : mStack.peek().get().getWindow();
			for (View field : views()) {
				if (window.getCurrentFocus() == null && field.onCheckIsTextEditor() && shown(field)) {
					field.requestFocus();
				}
			}
			View field = window.getCurrentFocus();
			return field != null && field.onCheckIsTextEditor() ? field : null;
		}
		for (boolean onScreen : new boolean[] { true, false }) {
			for (View view : views()) {
				if ((text.equals(label(view)) || ("[" + text + "]").equals(label(view)))
						&& (onScreen ? shown(view) && !covered(view) : !shown(view))) {
					return view;
				}
			}
		}
		return null;
	}

	/** What a tap on the view reaches: its nearest clickable ancestor, or the list row holding it. */
	private static View target(View view) {
		for (View target = view; target.getParent() instanceof View; target = (View) target.getParent()) {
			if (target.isClickable() || target.getParent() instanceof AdapterView) {
				return target;
			}
		}
		return view;
	}

	/** Whether a view drawn later (an open drawer, say) covers the middle of what a tap on the view reaches. */
	private static boolean covered(View view) {
		Rect rect = new Rect(), above = new Rect();
		view.getGlobalVisibleRect(rect);
		for (View child = target(view); child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
			ViewGroup parent = (ViewGroup) child.getParent();
			for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
				View next = parent.getChildAt(i);
				if (next.getVisibility() == View.VISIBLE && next.getGlobalVisibleRect(above) && above.contains(rect.centerX(), rect.centerY())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The activity's options menu item of that title, as its overflow menu lists it. */
	private MenuItem menuItem(String title) {
		Activity activity = mStack.peek().get();
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	private boolean loading() {
		FragmentActivity activity = (FragmentActivity) mStack.peek().get();
		return mPlaying || activity.getSupportLoaderManager().hasRunningLoaders() || loading(activity.getSupportFragmentManager());
	}

	private static boolean loading(FragmentManager manager) {
		for (Fragment fragment : manager.getFragments() == null ? List.<Fragment> of() : manager.getFragments()) {
			if (fragment != null && fragment.isAdded() && (fragment.getLoaderManager().hasRunningLoaders() || loading(fragment.getChildFragmentManager()))) {
				return true;
			}
		}
		return false;
	}

	/** Prints the screen's text, new toasts and notifications included, and writes its picture, when they changed. */
	private void screen() throws Exception {
		if (mStack.isEmpty()) {
			return;
		}
		Activity activity = mStack.peek().get();
		String text = text();
		for (; mToasts < ShadowToast.shownToastCount(); mToasts++) {
			text += "  [toast " + ShadowToast.getTextOfLatestToast() + "]\n";
		}
		for (Notification posted : shadowOf(mApp.getSystemService(NotificationManager.class)).getAllNotifications()) {
			if (mNotified.add(posted)) {
				text += "  [notification " + posted.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
						+ posted.extras.getCharSequence(Notification.EXTRA_TEXT) + "]\n";
			}
		}
		if (!(activity + text).equals(mShown)) {
			mShown = activity + text;
			File file = new File(SCREENS, String.format("%02d-%s.png", ++mScreens, activity.getClass().getSimpleName()));
			System.out.println("== " + file + "\n" + text);
			try (FileOutputStream out = new FileOutputStream(file)) {
				draw().compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** Draws the screen, as the display does each frame (which also moves the views' animations on). */
	private Bitmap draw() {
		View root = mStack.peek().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (dialog() != null) {
			View top = dialog().getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		return bitmap;
	}
}
