/*
 * Turns each fired alarm back into its item id and hands it to the manager's onAlarm.
 */
package com.sollevia.common.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms set by AlarmNotificationManager. Must be declared in the manifest.
 */
public class AlarmNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data is alarm:<id>, so the scheme-specific part is the decimal id, negative ones
		// included.
		long id = Long.parseLong(intent.getData().getSchemeSpecificPart());
		AlarmNotificationManager.getInstance(context).onAlarm(id);
	}
}
