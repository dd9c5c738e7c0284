/*
 * One quiz question, filled through setters: a title, an optional image id, its answers and the id
 * of the right one. The id can be set but not read back here.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;
import java.util.List;

/**
 * A quiz question; the right answer is the one whose id is getValidAnswerId(). The answer list is
 * null until set.
 */
public class QuizzQuestion implements Serializable {

	private static final long serialVersionUID = -8204525593782263077L;

	private long mId;

	/**
	 * Compared with QuizzAnswer.getId() to find the right answer. It is 0 until set.
	 */
	private long mValidAnswerId;

	private String mTitle;

	private long mImageId;

	/**
	 * Null until setAnswers is called, so callers must check before iterating.
	 */
	private List<QuizzAnswer> mAnswers;

	public void setId(long id) {
		this.mId = id;
	}

	public long getValidAnswerId() {
		return mValidAnswerId;
	}

	public void setValidAnswerId(long validAnswerId) {
		this.mValidAnswerId = validAnswerId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * 0 or less when the question has no image of its own.
	 */
	public long getImageId() {
		return mImageId;
	}

	public void setImageId(long imageId) {
		this.mImageId = imageId;
	}

	public List<QuizzAnswer> getAnswers() {
		return mAnswers;
	}

	public void setAnswers(List<QuizzAnswer> answers) {
		this.mAnswers = answers;
	}
}
