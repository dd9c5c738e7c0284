/*
 * Yahoo feed item that adds only a link to the base news. Its type is fixed at YAHOO_NEWS and its
 * image URL at null.
 */
package com.sollevia.m6info.model;

import android.content.Context;

import java.io.Serializable;

/**
 * Item of a section's Yahoo feed: a title, a publication date and the link to the article's web
 * page. Its id is never set, so all Yahoo news are equal to one another (BaseNews.equals).
 */
public class YahooNews extends BaseNews implements Serializable {

	private static final long serialVersionUID = 6215211513176816124L;

	private String mLink;

	/**
	 * The article's web page, as the feed's link element gives it.
	 */
	public String getLink() {
		return mLink;
	}

	public void setLink(String link) {
		this.mLink = link;
	}

	@Override
	public NewsType getType() {
		return NewsType.YAHOO_NEWS;
	}

	@Override
	public String getImageUrl(Context context) {
		return null;
	}

	/**
	 * The title, which is what an ArrayAdapter row shows.
	 */
	@Override
	public String toString() {
		return getTitle();
	}
}
