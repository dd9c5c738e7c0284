/*
 * Holds one catalog program's identity and its texts, each set on its own through a setter, plus a
 * list of full-episode video ids that starts empty. Only the id, the name and that list can be
 * read back; the other texts are only stored and serialized.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A program of the video catalog, matched to its Magazine by name.
 */
public class CatalogProgram implements Serializable {

	/**
	 * Fixed, so serialized programs still read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = -6894381637429299720L;

	private long mId;

	private String mName;

	private String mCode;

	private String mCopyright;

	private String mDescription;

	private String mShortDescription;

	private String mWebsiteUrl;

	/**
	 * Ids of the program's full episodes. Starts empty and the catalog feed does not fill it.
	 */
	private List<Long> mIntegralVideoIds = new ArrayList<Long>();

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public void setCopyright(String copyright) {
		this.mCopyright = copyright;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public void setShortDescription(String shortDescription) {
		this.mShortDescription = shortDescription;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.mWebsiteUrl = websiteUrl;
	}

	/**
	 * Returns the live list, not a copy. Ids a caller adds stay in the program and are serialized
	 * with it, since ArrayList is serializable.
	 */
	public List<Long> getIntegralVideoIds() {
		return mIntegralVideoIds;
	}
}
