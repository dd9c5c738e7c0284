/*
 * Keeps a process-wide map of alarm items, mirrors it to a private file after every change, and
 * sets one exact wake-up alarm per item through AlarmManager. put and removeAll update the map,
 * the file and the alarm together. When an alarm fires, AlarmNotificationReceiver calls onAlarm,
 * which drops the item and posts the notification that the item builds itself. All access to the
 * map goes through synchronized methods of the single instance.
 */
package com.sollevia.common.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sollevia.common.R;
import com.sollevia.common.util.SerializationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Posts each item's notification at its start time plus its offset. Items are kept in a private
 * file until their alarm fires or they are removed, so they outlive the process. The alarms need
 * AlarmNotificationReceiver declared in the manifest.
 */
public class AlarmNotificationManager {

	private static final String ITEMS_FILE_NAME = "alarm_notification_items";
	private static final String URI_SCHEME = "alarm";
	private static final String CHANNEL_ID = "alarms";

	/**
	 * Created once from the application context, so it never holds on to an activity.
	 */
	private static AlarmNotificationManager sInstance;

	private final Context mContext;
	/**
	 * Keyed by getId(): items may have an equals that ignores the id.
	 */
	private final HashMap<Long, AlarmItem> mItems;

	public static synchronized AlarmNotificationManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AlarmNotificationManager(context.getApplicationContext());
		}
		return sInstance;
	}

	private AlarmNotificationManager(Context context) {
		mContext = context;
		HashMap<Long, AlarmItem> items = SerializationUtils.loadObject(context, ITEMS_FILE_NAME);
		// A missing or unreadable file starts an empty map.
		mItems = items != null ? items : new HashMap<Long, AlarmItem>();
	}

	/**
	 * A copy, so it can be passed back to removeAll.
	 */
	public synchronized List<AlarmItem> getAlarms() {
		return new ArrayList<AlarmItem>(mItems.values());
	}

	/**
	 * Schedules the item, replacing any item with the same id.
	 */
	public synchronized void put(AlarmItem item) {
		// The file is written before the alarm is set, so when the alarm fires the item is already
		// on disk for a freshly started process to load.
		mItems.put(item.getId(), item);
		SerializationUtils.saveObject(mContext, ITEMS_FILE_NAME, mItems);
		// Example: a start time of 20:00 with an offset of -10 minutes fires at 19:50, and onAlarm
		// then builds the UPCOMING state.
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, item.getStartTime() + item.getOffset(),
				getPendingIntent(item.getId()));
	}

	public synchronized void removeAll(Collection<? extends AlarmItem> items) {
		for (AlarmItem item : items) {
			mItems.remove(item.getId());
			// Cancelling works with a newly built PendingIntent because it matches the scheduled
			// one by its intent data.
			getAlarmManager().cancel(getPendingIntent(item.getId()));
		}
		SerializationUtils.saveObject(mContext, ITEMS_FILE_NAME, mItems);
	}

	/**
	 * Called by the receiver when the alarm of the item with this id fires. An item whose end
	 * time has passed is dropped without a notification.
	 */
	synchronized void onAlarm(long id) {
		// The item is removed and saved before anything else, so a repeated broadcast for the same
		// id finds nothing and posts no second notification.
		AlarmItem item = mItems.remove(id);
		if (item == null) {
			return;
		}
		SerializationUtils.saveObject(mContext, ITEMS_FILE_NAME, mItems);

		long now = System.currentTimeMillis();
		if (now >= item.getEndTime()) {
			return;
		}
		// STARTED once the start time is reached, which includes items whose offset is zero or
		// positive.
		NotificationState state = now < item.getStartTime() ? NotificationState.UPCOMING : NotificationState.STARTED;
		Notification notification = item.buildNotification(mContext, new NotificationCompat.Builder(mContext), state)
				.build();

		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Since Android 8 a notification needs a channel, which this NotificationCompat cannot
			// set.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			notification = Notification.Builder.recoverBuilder(mContext, notification).setChannelId(CHANNEL_ID).build();
		}
		// Posting again with the same notification id replaces the earlier notification.
		notificationManager.notify(item.getNotificationId(), notification);
	}

	/**
	 * The id is in the intent data, so each item has its own PendingIntent.
	 */
	private PendingIntent getPendingIntent(long id) {
		Intent intent = new Intent(mContext, AlarmNotificationReceiver.class);
		intent.setData(Uri.fromParts(URI_SCHEME, String.valueOf(id), null));
		return PendingIntent.getBroadcast(mContext, 0, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Where the item's program stands when its notification is built.
	 */
	public enum NotificationState {
		UPCOMING, STARTED
	}

	public interface AlarmItem extends Serializable {

		long getId();

		int getNotificationId();

		long getStartTime();

		long getEndTime();

		/**
		 * Added to the start time to give the alarm time, e.g. negative to be warned before.
		 */
		long getOffset();

		NotificationCompat.Builder buildNotification(Context ctx, NotificationCompat.Builder builder,
				NotificationState state);
	}
}
