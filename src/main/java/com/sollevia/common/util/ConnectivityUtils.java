/*
 * Reads the active network from ConnectivityManager to tell whether the device is online and over
 * which kind of network.
 */
package com.sollevia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Needs the ACCESS_NETWORK_STATE permission.
 */
public final class ConnectivityUtils {

	private ConnectivityUtils() {
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean checkConnectivity(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// No active network and a network that is still connecting both give false.
		return info != null && info.isConnected();
	}

	/**
	 * The ConnectivityManager.TYPE_* of the active network, or -1 when there is none.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null ? info.getType() : -1;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the device has no default network.
		return cm.getActiveNetworkInfo();
	}
}
