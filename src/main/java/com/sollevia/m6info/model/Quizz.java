/*
 * List-level quiz record, filled through setters. It holds the summary fields and the image id,
 * and QuizzDetail adds the questions on top. Descriptions can be set but not read back here.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A quiz as the quiz list gives it; its questions come with QuizzDetail, loaded by id.
 */
public class Quizz implements Serializable {

	private static final long serialVersionUID = -6052288807020616348L;

	private long mId;

	private String mTitle;

	private String mDescription;

	private String mDescriptionShort;

	/**
	 * Image id of the quiz. It is 0 until set.
	 */
	private long mImageId;

	/**
	 * Null until set, as is the end date below. Both getters return the stored Date objects
	 * themselves, not copies.
	 */
	private Date mPublicationDate;

	private Date mEndDate;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public void setDescriptionShort(String descriptionShort) {
		this.mDescriptionShort = descriptionShort;
	}

	public long getImageId() {
		return mImageId;
	}

	public void setImageId(long imageId) {
		this.mImageId = imageId;
	}

	public Date getPublicationDate() {
		return mPublicationDate;
	}

	public void setPublicationDate(Date publicationDate) {
		this.mPublicationDate = publicationDate;
	}

	public Date getEndDate() {
		return mEndDate;
	}

	public void setEndDate(Date endDate) {
		this.mEndDate = endDate;
	}
}
