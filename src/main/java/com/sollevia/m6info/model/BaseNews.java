package com.sollevia.m6info.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Equality and hashing use only mId, so two news with the same id are equal whatever their other
 * fields hold.
 */
public abstract class BaseNews implements Serializable, INews {

	private static final long serialVersionUID = -7710228316439003462L;

	private long mId;

	private String mTitle;

	private Date mPublicationDate;

	private long mImageId; 

	private String mUrl;

	private String mSummary;

	private String mAuthor;

	/**
	 * Starts empty. setHashtags stores the given list itself, and after setHashtags(null)
	 * addHashtag throws NullPointerException.
	 */
	private List<String> mHashtags = new ArrayList<String>();

	private long mSectionId;

	private long mFolderId;

	private long mMagazineId;


	public BaseNews() {
		super();
	}

	/**
	 * Returns the id of the news
	 * @return the id
	 */
	public long getId() {
		return mId;
	}

	/**
	 * Sets the id of the news
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.mId = id;
	}

	/**
	 * Returns the title of the news
	 * @return the title
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * Sets the title of the news
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * Returns the publication date of the news
	 * @return the publication date
	 */
	public Date getPublicationDate() {
		return mPublicationDate;
	}

	/**
	 * Sets the publication date of the news
	 * @param publicationDate the publicationDate to set
	 */
	public void setPublicationDate(Date publicationDate) {
		// Stores the Date reference, so changing that Date later changes this news too.
		this.mPublicationDate = publicationDate;
	}

	/**
	 * Returns the URL of the news
	 * @return the URL
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * Sets URL of the news
	 * @param url the URl to set
	 */
	public void setUrl(String url) {
		this.mUrl = url;
	}

	/**
	 * Returns the summary of the news
	 * @return the summary
	 */
	public String getSummary() {
		return mSummary;
	}

	/**
	 * Sets the summary of the news
	 * @param summary the summary to set
	 */
	public void setSummary(String summary) {
		this.mSummary = summary;
	}

	/**
	 * Returns the author of the news
	 * @return the author
	 */
	public String getAuthor() {
		return mAuthor;
	}

	/**
	 * Sets the author of the news
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.mAuthor = author;
	}

	public List<String> getHashtags() {
		return mHashtags;
	}

	public void setHashtags(List<String> hashtags) {
		this.mHashtags = hashtags;
	}

	public void addHashtag (String hashtag) {
		mHashtags.add(hashtag);
	}

	/**
	 * Returns the ID of the image of the news
	 * @return the imageId
	 */
	public long getImageId() {
		return mImageId;
	}

	/**
	 * Sets the ID of the image of the news
	 * @param imageId the imageId to set
	 */
	public void setImageId(long imageId) {
		this.mImageId = imageId;
	}


	/**
	 * @return the sectionId
	 */
	public long getSectionId() {
		return mSectionId;
	}

	/**
	 * @param sectionId the sectionId to set
	 */
	public void setSectionId(long sectionId) {
		this.mSectionId = sectionId;
	}

	/**
	 * @return the folderId
	 */
	public long getFolderId() {
		return mFolderId;
	}

	/**
	 * @param folderId the folderId to set
	 */
	public void setFolderId(long folderId) {
		this.mFolderId = folderId;
	}

	/**
	 * @return the magazineId
	 */
	public long getMagazineId() {
		return mMagazineId;
	}

	/**
	 * @param magazineId the magazineId to set
	 */
	public void setMagazineId(long magazineId) {
		this.mMagazineId = magazineId;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "BaseNews [mId=" + mId + ", mTitle=" + mTitle
				+ ", mPublicationDate=" + mPublicationDate + ", mImageId="
				+ mImageId + ", mUrl=" + mUrl + ", mSummary=" + mSummary
				+ ", mAuthor=" + mAuthor + ", mHashtags=" + mHashtags
				+ ", mSectionId=" + mSectionId + ", mFolderId=" + mFolderId
				+ ", mMagazineId=" + mMagazineId + "]";
	}

	/**
	 * Reads and writes the same field as getId and setId.
	 */
	public long getmId() {
		return mId;
	}

	public void setmId(long mId) {
		this.mId = mId;
	}

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int. For mId = 5 the result is 31 + 5 = 36; mId = 4294967297
		// folds to 0 and gives 31, the same as mId = 0.
		result = prime * result + (int) (mId ^ (mId >>> 32));
		return result;
	}

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Starts true, so objects of the same class with equal ids fall through as equal.
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj == null) {
			result = false;
		} else if (getClass() != obj.getClass()) {
			result = false;
		} else {
			BaseNews other = (BaseNews) obj;
			if (mId != other.mId) {
				result = false;
			}
		}
		return result;
	}


}
