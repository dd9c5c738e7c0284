/*
 * One news section, built only through the static factory. It carries the names under which the
 * catalog and the Yahoo feed know it. hasYahooNews tells whether the Yahoo name is usable.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;

/**
 * A news section. Equality and hashing use only the id, so a deserialized copy equals the
 * original.
 */
public class Section implements Serializable {

	private static final long serialVersionUID = -5459413157598990560L;

	private long mId;

	private String mName;

	/**
	 * Keyword under which the catalog files the section's videos, e.g. "faits divers".
	 */
	private String mCatalogName;

	/**
	 * Path segment of the section's Yahoo feed and page, e.g. "faits-divers"; null or empty when
	 * the section has none.
	 */
	private String mYahooName;

	/**
	 * The last two arguments are 0 in every call and nothing reads them back, so they are not
	 * kept.
	 */
	public static Section create(long id, String name, String catalogName, String yahooName, long unused1, long unused2) {
		// Uses the implicit no-arg constructor and fills the fields straight in, so no setters
		// exist and a Section does not change after create.
		Section section = new Section();
		section.mId = id;
		section.mName = name;
		section.mCatalogName = catalogName;
		section.mYahooName = yahooName;
		return section;
	}

	public long getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getCatalogName() {
		return mCatalogName;
	}

	public String getYahooName() {
		return mYahooName;
	}

	public boolean hasYahooNews() {
		// False for null and for "". For example, "faits-divers" gives true.
		return mYahooName != null && mYahooName.length() > 0;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it
		// consistent with equals.
		return (int) (mId ^ (mId >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Section && ((Section) obj).mId == mId;
	}
}
