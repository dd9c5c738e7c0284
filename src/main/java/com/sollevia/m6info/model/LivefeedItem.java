/*
 * Carries one live-feed post: its author, text, publication date, network, source and type, each
 * filled through a setter by whoever reads the feed. The nested enum turns the feed's network name
 * into a value. A name it does not match yields null, so the stored network can stay null. Only
 * the id, the screen name, the avatar URL, the text and the date can be read back.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One post of the live feed. Its id is the tweet id that retweets and favourites act on.
 */
public class LivefeedItem implements Serializable {

	private static final long serialVersionUID = 5999472766956610472L;

	/**
	 * Network a post came through, as the feed's "via" field names it.
	 */
	public enum SocialNetwork {
		TWITTER;

		/**
		 * The network named by value, ignoring case; null for an empty or unknown name.
		 */
		public static SocialNetwork getSocialNetworkFromString(String value) {
			// Linear scan over the constants. With TWITTER as the only one, "twitter" and
			// "TWITTER" both return TWITTER, while "facebook" falls through to null.
			for (SocialNetwork socialNetwork : values()) {
				// equalsIgnoreCase returns false for a null argument, so a null name also ends in
				// null instead of throwing.
				if (socialNetwork.name().equalsIgnoreCase(value)) {
					return socialNetwork;
				}
			}
			return null;
		}
	}

	/**
	 * Tweet id. It is 0 until setId is called.
	 */
	private long mId;

	private String mAuthorName;

	private String mAuthorScreenName;

	private String mAuthorUrl;

	private String mAuthorAvatarUrl;

	private String mText;

	/**
	 * Null until set. getPublicationDate hands out this same Date object, so a caller that changes
	 * it changes the item.
	 */
	private Date mPublicationDate;

	/**
	 * Null when the feed named a network the enum does not know.
	 */
	private SocialNetwork mSocialNetwork;

	private String mSource;

	private String mType;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public void setAuthorName(String authorName) {
		this.mAuthorName = authorName;
	}

	public String getAuthorScreenName() {
		return mAuthorScreenName;
	}

	public void setAuthorScreenName(String authorScreenName) {
		this.mAuthorScreenName = authorScreenName;
	}

	public void setAuthorUrl(String authorUrl) {
		this.mAuthorUrl = authorUrl;
	}

	public String getAuthorAvatarUrl() {
		return mAuthorAvatarUrl;
	}

	public void setAuthorAvatarUrl(String authorAvatarUrl) {
		this.mAuthorAvatarUrl = authorAvatarUrl;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public Date getPublicationDate() {
		return mPublicationDate;
	}

	public void setPublicationDate(Date publicationDate) {
		this.mPublicationDate = publicationDate;
	}

	public void setSocialNetwork(SocialNetwork socialNetwork) {
		this.mSocialNetwork = socialNetwork;
	}

	public void setSource(String source) {
		this.mSource = source;
	}

	public void setType(String type) {
		this.mType = type;
	}
}
