/*
 * Decides whether to show an update dialog. checkUpdate compares the descriptor's latest version
 * code with the installed one and skips an optional update that is not yet due. Otherwise it
 * builds an AlertDialog whose buttons open the update Uri or defer. The time of each optional
 * offer is kept in private shared preferences, where isOfferDue reads it back.
 */
package com.sollevia.m6info.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

/**
 * Offers the update that the descriptor names when its version code is later than the installed
 * one. A forced update can only be taken: its dialog cannot be cancelled and taking it closes the
 * activity. An optional update is offered again only once its frequency, in days, has passed since
 * it was last offered (every time when the frequency is not positive). Every other way ends in
 * the activity's updateChecked().
 */
public final class Updater {

	private static final String PREFERENCES_NAME = "updater";
	private static final String PREF_LAST_OFFER_TIME = "last_offer_time";
	/**
	 * 86,400,000 ms.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public interface UpdaterListener {
		void updateChecked();
	}

	public interface UpdaterDescriptor {
		boolean shouldForceUpdate();

		Uri getUpdateUri();

		String getUpdateTitle();

		String getUpdateMessage();

		int getUpdateFrequency();

		int getLatestVersionCode();
	}

	private Updater() {
	}

	/**
	 * The activity must be an UpdaterListener.
	 */
	public static void checkUpdate(final Activity activity, final UpdaterDescriptor descriptor) {
		// The cast throws ClassCastException when the activity is not an UpdaterListener.
		final UpdaterListener listener = (UpdaterListener) activity;
		final Uri updateUri = descriptor.getUpdateUri();
		final boolean forced = descriptor.shouldForceUpdate();

		// A forced update skips the frequency check, so it is shown on every call while the
		// installed version is behind.
		if (updateUri == null || descriptor.getLatestVersionCode() <= getVersionCode(activity)
				|| (!forced && !isOfferDue(activity, descriptor.getUpdateFrequency()))) {
			listener.updateChecked();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(descriptor.getUpdateTitle())
				.setMessage(descriptor.getUpdateMessage())
				.setCancelable(!forced)
				.setPositiveButton("Mettre à jour", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, updateUri));
						if (forced) {
							// The activity closes after the update Uri is opened, so updateChecked
							// is not called on this path.
							activity.finish();
						} else {
							listener.updateChecked();
						}
					}
				});
		if (!forced) {
			builder.setNegativeButton("Plus tard", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.updateChecked();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listener.updateChecked();
				}
			});
			// The offer time is saved when the dialog is built, before the user answers, so "Plus
			// tard" still counts as an offer. Forced updates never record it.
			getPreferences(activity).edit().putLong(PREF_LAST_OFFER_TIME, System.currentTimeMillis()).commit();
		}
		builder.show();
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// An unreadable own version yields Integer.MAX_VALUE, so no descriptor version code
			// exceeds it and no update is offered.
			return Integer.MAX_VALUE;
		}
	}

	private static boolean isOfferDue(Context context, int frequencyDays) {
		long lastOfferTime = getPreferences(context).getLong(PREF_LAST_OFFER_TIME, 0);
		// Example: with a frequency of 3 and the last offer 2 days ago, 172,800,000 < 259,200,000,
		// so the offer is not due. With no saved time, the default of 0 makes the first offer due.
		return frequencyDays <= 0 || System.currentTimeMillis() - lastOfferTime >= frequencyDays * DAY_MILLIS;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
