/*
 * Stand-in for the Videoplaza SDK's LinearCreative (ad service, served by no package registry): a
 * video ad played before the content, its media files and its click-through link.
 */
package se.videoplaza.kit.model;

import java.util.List;

public class LinearCreative extends Creative {

	private final List<MediaFile> mMediaFiles;
	private final String mClickThroughUri;

	public LinearCreative(List<MediaFile> mediaFiles, String clickThroughUri) {
		mMediaFiles = mediaFiles;
		mClickThroughUri = clickThroughUri;
	}

	public List<MediaFile> getMediaFiles() {
		return mMediaFiles;
	}

	public String getClickThroughUri() {
		return mClickThroughUri;
	}
}
