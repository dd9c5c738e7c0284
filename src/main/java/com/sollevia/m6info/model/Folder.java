/*
 * Immutable description of a news folder. All five values come in through the constructor and are
 * only read back through getters.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;

/**
 * A news folder (a topic followed over time). No feed or loader fills folders yet: the
 * constructor is the only way to build one.
 */
public class Folder implements Serializable {

	private static final long serialVersionUID = -9000863653970024952L;

	private long mId;

	private String mName;

	/**
	 * Image id of the folder's banner.
	 */
	private long mImageId;

	/**
	 * Image id of the folder's tile among other folders.
	 */
	private long mImageContentId;

	private String mImageUrl;

	/**
	 * Stores each value as given, with no checks. The image URL may be null, and the two image ids
	 * stay apart: one for the banner, one for the tile.
	 */
	public Folder(long id, String name, long imageId, long imageContentId, String imageUrl) {
		mId = id;
		mName = name;
		mImageId = imageId;
		mImageContentId = imageContentId;
		mImageUrl = imageUrl;
	}

	public long getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public long getImageId() {
		return mImageId;
	}

	public long getImageContentId() {
		return mImageContentId;
	}

	public String getImageUrl() {
		return mImageUrl;
	}
}
