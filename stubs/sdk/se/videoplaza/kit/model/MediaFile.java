/*
 * Stand-in for the Videoplaza SDK's MediaFile (ad service, served by no package registry): one
 * encoding of a video ad, its location and its bit rate.
 */
package se.videoplaza.kit.model;

public class MediaFile {

	private final String mUri;
	private final int mBitRate;

	public MediaFile(String uri, int bitRate) {
		mUri = uri;
		mBitRate = bitRate;
	}

	public String getUri() {
		return mUri;
	}

	public int getBitRate() {
		return mBitRate;
	}
}
