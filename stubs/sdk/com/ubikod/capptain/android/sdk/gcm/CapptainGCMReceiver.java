/*
 * Stand-in for the Capptain SDK's CapptainGCMReceiver (push service, served by no package
 * registry): the receiver of the push broadcasts, which sends nothing and handles nothing itself.
 */
package com.ubikod.capptain.android.sdk.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CapptainGCMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
