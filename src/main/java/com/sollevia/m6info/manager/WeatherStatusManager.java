/*
 * Maps numeric sky codes to WeatherStatus values and returns their images as drawable resource
 * ids. The eagerly created singleton fills a SparseArray from the code groups in its constructor,
 * and both getters look the code up there.
 */
package com.sollevia.m6info.manager;

import android.util.SparseArray;

import com.sollevia.common.util.DebugLog;
import com.sollevia.m6info.model.WeatherStatus;

import fr.m6.m6info.R;

public class WeatherStatusManager {


	private final static WeatherStatusManager INSTANCE = new WeatherStatusManager();

	/**
	 * Each array lists the sky codes that share one status.
	 */
	private int[] brume = {20, 21, 22};
	private int[] vent = {23, 24};
	private int[] nuageux = {26, 27, 51, 62, 63, 75, 81};
	private int[] eclaircie = {28, 29, 30, 50, 60, 44, 61, 72, 73, 78};
	private int[] soleil = {31, 32, 33, 34, 36};
	private int[] pluie = {9, 11, 18, 25, 39, 41, 45, 49, 52, 53, 54, 55, 64, 65, 66, 67, 68, 76, 79, 82};
	private int[] neige = {10, 15, 16, 13, 43, 56, 57, 58, 59, 69, 70, 71, 74, 77, 80, 83};
	private int[] orage = {0 , 1, 2, 3, 4, 17, 35, 37, 47};

	private SparseArray<WeatherStatus> mWeatherStatus;

	/**
	 * Groups are stored in this order; a code listed in two groups would keep the later group's
	 * status, since put overwrites.
	 */
	private WeatherStatusManager () {
		mWeatherStatus = new SparseArray<WeatherStatus>();
		putSkycodes(brume, WeatherStatus.BRUME);
		putSkycodes(vent, WeatherStatus.VENT);
		putSkycodes(nuageux, WeatherStatus.NUAGEUX);
		putSkycodes(eclaircie, WeatherStatus.ECLAIRCIE);	
		putSkycodes(soleil, WeatherStatus.SOLEIL);
		putSkycodes(pluie, WeatherStatus.PLUIE);
		putSkycodes(neige, WeatherStatus.NEIGE);
		putSkycodes(orage, WeatherStatus.ORAGE);
	}

	public static WeatherStatusManager getInstance () {
		return INSTANCE;
	}

	private void putSkycodes(int[] skycodes, WeatherStatus weatherStatus) {
		for (int skycode : skycodes) {
			mWeatherStatus.put(skycode, weatherStatus);
		}
	}

	/**
	 * An unknown code falls back to the eclaircie image and is logged, so callers always get a
	 * drawable.
	 */
	public int getWeatherStatusMainImage(int skycode) {
		WeatherStatus weatherStatus = mWeatherStatus.get(skycode);
		int weatherImage;
		if (weatherStatus != null) {
			weatherImage = weatherStatus.getMainImage();
		} else {
			weatherImage = R.drawable.weather_eclaircie;
			DebugLog.d("invalid Skycode: " + skycode);
		}
		return weatherImage;
	}

	/**
	 * Unlike the main image, an unknown code returns -1 without logging, so callers must check
	 * before using it as a resource id.
	 */
	public int getWeatherStatusBannerImage(int skycode) {
		WeatherStatus weatherStatus = mWeatherStatus.get(skycode);
		int weatherImage = -1;
		if (weatherStatus != null) {
			weatherImage = weatherStatus.getBannerImage();
		}
		return weatherImage;
	}
}
