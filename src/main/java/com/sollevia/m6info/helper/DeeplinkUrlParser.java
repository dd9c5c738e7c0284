/*
 * Builds a deeplink intent in two steps. parseIntent first checks that the video, magazine and
 * section managers all hold data, and otherwise defers to the splash. getTargetIntent then reads a
 * numeric id from the last path segment and picks the screen by host, checking magazine and
 * section ids against the managers. Every failure ends on the home intent.
 */
package com.sollevia.m6info.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sollevia.m6info.activity.MagazineDetailsActivity;
import com.sollevia.m6info.activity.MainActivity;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.activity.SectionActivity;
import com.sollevia.m6info.activity.SplashActivity;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.NewsType;
import com.sollevia.m6info.model.Section;

/**
 * Turns a deeplink into the intent of its screen. The forms are:
 * <ul>
 * <li>m6info://video/ID: the video's detail screen;</li>
 * <li>m6info://magazine/ID: the magazine's screen;</li>
 * <li>m6info://section/ID: the section's screen;</li>
 * </ul>
 * anything else, a null Uri or an id that no cached magazine or section has, opens the home
 * screen. Every target screen shows the menu, which reads the cached videos, magazines and
 * sections: while one of them is not cached, the intent opens the splash with the Uri in
 * EXTRA_DEEPLINK_URI, and the splash asks again once the data is there. From a context that is
 * not an activity, the intent starts a new task.
 */
public final class DeeplinkUrlParser {

	private static final String HOST_VIDEO = "video";
	private static final String HOST_MAGAZINE = "magazine";
	private static final String HOST_SECTION = "section";

	private DeeplinkUrlParser() {
	}

	public static Intent parseIntent(Context context, Uri uri) {
		Intent intent;
		if (VideoManager.getInstance().containsData(context) && MagazineManager.getInstance().containsData(context)
				&& SectionManager.getInstance().containsData(context)) {
			intent = getTargetIntent(context, uri);
		} else {
			intent = new Intent(context, SplashActivity.class);
			intent.putExtra(SplashActivity.EXTRA_DEEPLINK_URI, uri);
		}
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so
			// the flag is added to the splash intent as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	private static Intent getTargetIntent(Context context, Uri uri) {
		Long id = getId(uri);
		// A null id covers a null Uri, so uri is never null inside this block.
		if (id != null) {
			String host = uri.getHost();
			if (HOST_VIDEO.equals(host)) {
				// Video ids are not checked against the manager; the detail screen gets the id as
				// it is.
				return NewsDetailActivity.newIntent(context, NewsType.VIDEO, id);
			}
			// An unknown magazine id falls through. The section test then fails on the host, so
			// the home intent is returned.
			if (HOST_MAGAZINE.equals(host) && MagazineManager.getInstance().getMagazine(context, id) != null) {
				Intent intent = new Intent(context, MagazineDetailsActivity.class);
				intent.putExtra(MagazineDetailsActivity.ARG_MAGAZINE_ID, id.longValue());
				return intent;
			}
			Section section = HOST_SECTION.equals(host) ? SectionManager.getInstance().getSection(context, id) : null;
			if (section != null) {
				Intent intent = new Intent(context, SectionActivity.class);
				intent.putExtra(SectionActivity.ARG_SECTION, section);
				return intent;
			}
		}
		return new Intent(context, MainActivity.class);
	}

	/**
	 * The Uri's last path segment as an id, null when there is none.
	 */
	private static Long getId(Uri uri) {
		if (uri == null || uri.getLastPathSegment() == null) {
			return null;
		}
		try {
			return Long.parseLong(uri.getLastPathSegment());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
