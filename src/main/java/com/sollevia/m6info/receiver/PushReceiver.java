/*
 * Receives push broadcasts through the base GCM receiver and opens the screen that the message's
 * data URI points to. DeeplinkUrlParser turns that URI into an activity intent. A second method
 * builds a system notification whose tap opens the same kind of deep-link intent.
 */
package com.sollevia.m6info.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.sollevia.m6info.helper.DeeplinkUrlParser;
import com.ubikod.capptain.android.sdk.gcm.CapptainGCMReceiver;

import fr.m6.m6info.R;

public class PushReceiver extends CapptainGCMReceiver {

	/**
	 * The SDK handles the broadcast first (registration, its own messages). Every message then
	 * starts the activity built from the intent's data URI.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);
		Uri uri = intent.getData();

		Intent notificationIntent = DeeplinkUrlParser.parseIntent(context, uri);
		context.startActivity(notificationIntent);
	}

	/**
	 * A fixed id means each new notification replaces the one still shown instead of stacking
	 * beside it.
	 */
	private static final int NOTIFICATION_ID = 1356;

	private void showNotification(Context context, String title, String message) {

		title = "M6 info title";

		// The message text serves both as the deep-link URI and as the visible body text.
		Uri uri = Uri.parse(message);

		Intent notificationIntent = DeeplinkUrlParser.parseIntent(context, uri);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so a tap
		// always delivers the newest intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				context);

		notificationBuilder.setContentTitle(title);
		notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		notificationBuilder.setContentText(message);
		// BigTextStyle lets a long message expand past the single collapsed line.
		notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(message));

		notificationBuilder.setContentIntent(pendingIntent);
		// Auto-cancel removes the notification once the user taps it.
		notificationBuilder.setAutoCancel(true);

		Notification notification = notificationBuilder.build();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
