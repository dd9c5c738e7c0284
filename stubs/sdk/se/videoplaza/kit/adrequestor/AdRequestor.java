/*
 * Stand-in for the Videoplaza SDK's AdRequestor (ad service, served by no package registry). It
 * asks no server: on the main thread it answers a request with one ad holding one linear creative,
 * whose two media files, at the settings' highest bit rate and at half of it, and whose
 * click-through lie under the host it was given. Without a host it answers no ad.
 */
package se.videoplaza.kit.adrequestor;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.videoplaza.kit.model.Ad;
import se.videoplaza.kit.model.Creative;
import se.videoplaza.kit.model.LinearCreative;
import se.videoplaza.kit.model.MediaFile;

public class AdRequestor {

	public interface AdRequestListener {
		void onComplete(List<Ad> ads);
	}

	private final String mHost;

	public AdRequestor(String host) {
		mHost = host;
	}

	public void requestAds(ContentMetadata contentMetadata, RequestSettings requestSettings,
			final AdRequestListener listener) {
		final List<Ad> ads = mHost == null ? Collections.<Ad> emptyList() : createAds(requestSettings.maxBitRate);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(ads);
			}
		});
	}

	private List<Ad> createAds(int maxBitRate) {
		String base = mHost.endsWith("/") ? mHost.substring(0, mHost.length() - 1) : mHost;
		List<MediaFile> mediaFiles = new ArrayList<MediaFile>(2);
		for (int bitRate : new int[] { maxBitRate / 2, maxBitRate }) {
			mediaFiles.add(new MediaFile(base + "/ad_" + bitRate + ".mp4", bitRate));
		}
		List<Creative> creatives = new ArrayList<Creative>(1);
		creatives.add(new LinearCreative(mediaFiles, base + "/click"));
		return Collections.singletonList(new Ad(creatives));
	}
}
