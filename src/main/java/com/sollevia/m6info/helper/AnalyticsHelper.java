/*
 * Static wrappers over the Capptain agent obtained for the given activity. Each typed send method
 * turns its model into a bundle of id and name, or null for a null model, and passes it with the
 * screen name to one private startActivity. startVideoJob and endVideoJob bracket a named job with
 * the same video bundle, separately from the activity calls.
 */
package com.sollevia.m6info.helper;

import android.app.Activity;
import android.os.Bundle;

import com.sollevia.m6info.model.Folder;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.QuizzDetail;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.model.Video;
import com.ubikod.capptain.android.sdk.CapptainAgent;

/**
 * Reports to Capptain what the screens show. The send*Infos methods start a Capptain activity
 * (from onResume) and endActivity ends it (from onPause). A null model, which incomplete intents
 * give, is reported with the activity name alone.
 */
public final class AnalyticsHelper {

	/**
	 * Capptain extra keys must match [a-zA-Z][a-zA-Z_0-9]*.
	 */
	private static final String EXTRA_ID = "id";
	/**
	 * The key for the name or title in every bundle built here, the quizz bundle included.
	 */
	private static final String EXTRA_NAME = "nom";

	private AnalyticsHelper() {
	}

	/**
	 * No extras are sent, so the screen is reported by its name only.
	 */
	public static void sendSimpleInfos(Activity activity, String activityName) {
		startActivity(activity, activityName, null);
	}

	public static void endActivity(Activity activity) {
		CapptainAgent.getInstance(activity).endActivity();
	}

	public static void sendSimpleEvent(Activity activity, String eventName) {
		// A session event with no extras; it neither starts nor ends an activity.
		CapptainAgent.getInstance(activity).sendSessionEvent(eventName, null);
	}

	public static void sendNewsInfos(Activity activity, String activityName, INews news) {
		// For news, the title is sent under the name key.
		startActivity(activity, activityName, news == null ? null : extras(news.getId(), news.getTitle()));
	}

	public static void sendMagazineInfos(Activity activity, String activityName, Magazine magazine) {
		startActivity(activity, activityName, magazine == null ? null : extras(magazine.getId(), magazine.getName()));
	}

	public static void sendFolderInfos(Activity activity, String activityName, Folder folder) {
		startActivity(activity, activityName, folder == null ? null : extras(folder.getId(), folder.getName()));
	}

	public static void sendSectionInfos(Activity activity, String activityName, Section section) {
		startActivity(activity, activityName, section == null ? null : extras(section.getId(), section.getName()));
	}

	/**
	 * For a quizz, only the title is sent, under the name key; no id is added.
	 */
	public static void sendQuizzInfos(Activity activity, String activityName, QuizzDetail quizzDetail) {
		Bundle extras = null;
		if (quizzDetail != null) {
			extras = new Bundle();
			extras.putString(EXTRA_NAME, quizzDetail.getTitle());
		}
		startActivity(activity, activityName, extras);
	}

	public static void sendVideoInfos(Activity activity, String activityName, Video video) {
		startActivity(activity, activityName, video == null ? null : extras(video.getId(), video.getTitle()));
	}

	public static void startVideoJob(Activity activity, String jobName, Video video) {
		// endVideoJob takes only the job name, so callers must pass the same jobName to both
		// methods.
		CapptainAgent.getInstance(activity).startJob(jobName, video == null ? null : extras(video.getId(), video.getTitle()));
	}

	public static void endVideoJob(Activity activity, String jobName) {
		CapptainAgent.getInstance(activity).endJob(jobName);
	}

	private static void startActivity(Activity activity, String activityName, Bundle extras) {
		CapptainAgent.getInstance(activity).startActivity(activity, activityName, extras);
	}

	/**
	 * The id is stored as a long. For example, 42 and "x" give id=42L and the name key set to "x".
	 * A null name is stored as null.
	 */
	private static Bundle extras(long id, String name) {
		Bundle extras = new Bundle();
		extras.putLong(EXTRA_ID, id);
		extras.putString(EXTRA_NAME, name);
		return extras;
	}
}
