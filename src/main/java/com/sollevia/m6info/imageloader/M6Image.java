/*
 * Plain data holder for one image record, filled one field at a time through setters and stored
 * with Java serialization.
 */
package com.sollevia.m6info.imageloader;

import java.io.Serializable;

/**
 * An image as the image web service describes it: its id, the URL to download and its caption.
 * Serializable because M6UrlCache saves its map of them to a file.
 */
public class M6Image implements Serializable {

	/**
	 * Fixed, so files written earlier still deserialize as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 3511953957770341866L;

	/**
	 * Image id. It is 0 until setId is called.
	 */
	private long mId;

	private String mUrl;

	private String mCopyright;

	private String mTitle;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public void setCopyright(String copyright) {
		this.mCopyright = copyright;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}
}
