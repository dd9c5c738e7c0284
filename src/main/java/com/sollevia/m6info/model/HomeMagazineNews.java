/*
 * Immutable value for the home screen's magazine block. Every field is set once in the constructor
 * and only read afterwards, and the object can be serialized whole.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;

/**
 * The magazine block of the home screen: one news of a magazine, opened by type and id. It is not
 * an INews. HomeLoader builds it.
 */
public class HomeMagazineNews implements Serializable {

	private static final long serialVersionUID = 4048884424661917865L;

	private long mId;

	private String mTitle;

	private long mImageId;

	/**
	 * Image id of the magazine's logo, kept apart from the news image id.
	 */
	private long mLogoId;

	private NewsType mNewsType;

	public HomeMagazineNews(long id, String title, long imageId, long logoId, NewsType newsType) {
		mId = id;
		mTitle = title;
		mImageId = imageId;
		mLogoId = logoId;
		mNewsType = newsType;
	}

	public long getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public long getImageId() {
		return mImageId;
	}

	public long getLogoId() {
		return mLogoId;
	}

	public NewsType getNewsType() {
		return mNewsType;
	}
}
