/*
 * Requests a video ad from the VideoPlaza host set in the app launch settings and hands one
 * playable media URL to a listener. A singleton builds the content metadata and request settings
 * once, from the AppLaunch read at construction, and reuses them on every getAd call. getAd takes
 * the first ad and its first creative, accepts only a linear creative that has media files, and
 * picks one file by bitrate for the current network type; every other outcome reports false with
 * nulls.
 */
package com.sollevia.m6info.manager;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sollevia.common.util.ConnectivityUtils;
import com.sollevia.m6info.model.AppLaunch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.videoplaza.kit.adrequestor.AdRequestor;
import se.videoplaza.kit.adrequestor.ContentMetadata;
import se.videoplaza.kit.adrequestor.RequestSettings;
import se.videoplaza.kit.model.Ad;
import se.videoplaza.kit.model.Creative;
import se.videoplaza.kit.model.LinearCreative;
import se.videoplaza.kit.model.MediaFile;

public class VideoPlazaManager {

	private static VideoPlazaManager instance;
	private Context mContext;
	private ContentMetadata mContentMetadata;
	private RequestSettings mRequestSettings;
	private AppLaunch mAppLaunch;

	public interface OnAdDeliveredListener {
		public void onAdDelivered(boolean isAdDelivered, Ad ad, Creative creative, String mediaFileUrl,
				String clickThroughUrl);
	}

	/**
	 * Only the first call's context is kept; later calls return the existing instance whatever
	 * context they pass.
	 */
	public static VideoPlazaManager getInstance(Context context) {
		if (instance == null) {
			instance = new VideoPlazaManager(context);
		}

		return instance;
	}

	/**
	 * Constructor
	 */
	private VideoPlazaManager(Context context) {
		mContext = context;

		// Category, flags and tags are read from AppLaunch only here, so every later request
		// reuses them.
		mAppLaunch = AppLaunchManager.getInstance().getAppLaunch(context);

		mContentMetadata = new ContentMetadata();
		mContentMetadata.setCategory(mAppLaunch.getVideoPlazaCategory());
		mContentMetadata.setFlags(mAppLaunch.getVideoPlazaFlags());
		mContentMetadata.setTags(mAppLaunch.getVideoPlazaTags());
		mContentMetadata.setDuration(600D);
		mContentMetadata.setContentForm("short_form");      

		mRequestSettings = new RequestSettings();
		mRequestSettings.setHeight(300);
		mRequestSettings.setWidth(400);  
		mRequestSettings.setMaxBitRate(800);  

		List<String> insertionPointTypes = new ArrayList<String>(1);
		insertionPointTypes.add("p");
		mRequestSettings.setInsertionPointTypes(insertionPointTypes);
	}

	/**
	 * Each call builds a new AdRequestor, and every branch of onComplete calls the listener
	 * exactly once.
	 */
	public void getAd(final OnAdDeliveredListener onAdDeliveredListener) {
		AdRequestor adRequestor = new AdRequestor(mAppLaunch.getVideoPlazaHostUrl());

		adRequestor.requestAds(mContentMetadata, mRequestSettings, new AdRequestor.AdRequestListener() {
			@Override
			public void onComplete(List<Ad> ads) {
				if (ads == null || ads.isEmpty()) {
					onAdDeliveredListener.onAdDelivered(false, null, null, null, null);
				}  else {
					final Ad ad = ads.get(0);

					List<Creative> creatives = ad.getCreatives();
					if (creatives == null || creatives.isEmpty()) {
						onAdDeliveredListener.onAdDelivered(false, null, null, null, null);											
					} else {
						Creative creative = creatives.get(0);

						// Only the first creative is checked, so a non-linear first creative
						// reports no ad even if a later one is linear.
						if (creative instanceof LinearCreative) {										
							LinearCreative linearCreative = (LinearCreative) creative;
							List<MediaFile> mediaFiles = linearCreative.getMediaFiles();

							if (mediaFiles == null || mediaFiles.isEmpty()) {
								onAdDeliveredListener.onAdDelivered(false, null, null, null, null);
							} else {
								// The list is known to be non-empty here, which
								// getAppropriateMediaFile needs for its get calls.
								MediaFile mediaFile = getAppropriateMediaFile(mediaFiles);

								onAdDeliveredListener.onAdDelivered(true, ad, creative, mediaFile.getUri(),
										linearCreative.getClickThroughUri());
							}					
						} else {
							onAdDeliveredListener.onAdDelivered(false, null, null, null, null);
						}			
					}				
				}
			}
		});   
	}

	/**
	 * Sorts a copy, so the ad's own list keeps its order; with bitrates 300, 800 and 500 the
	 * sorted list is 300, 500, 800, and Wi-Fi returns 800 while any other network type returns
	 * 300.
	 */
	private MediaFile getAppropriateMediaFile(List<MediaFile> mediaFiles) {
		List<MediaFile> sortableMediaFiles = new ArrayList<MediaFile>(mediaFiles);
		Collections.sort(sortableMediaFiles, new MediaFileBitrateComparator());

		// Hightest bitrate if connection is using wifi, lowest otherwise
		return ConnectivityUtils.getNetworkType(mContext) == ConnectivityManager.TYPE_WIFI ?
				sortableMediaFiles.get(mediaFiles.size() -1) :
				sortableMediaFiles.get(0);
	}


	/**
	 * Compares the bit rates of two media files.
	 */
	public static class MediaFileBitrateComparator implements Comparator<MediaFile> {
		@Override
		public int compare(MediaFile object1, MediaFile object2) {
			// Negative when the first file has the lower bitrate, which gives an ascending sort.
			return (int) (object1.getBitRate() - object2.getBitRate());
		}
	}
}
