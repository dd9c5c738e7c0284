/*
 * Data holder for one answer choice, tied to a poll by id. Its identity is its id alone, so two
 * answers with the same id but different titles count as equal.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;

/**
 * A possible answer to a quiz question. Choosing it is posted to its poll. Equality and hashing
 * use only the id, so copies that went through a Bundle still match.
 */
public class QuizzAnswer implements Serializable {

	private static final long serialVersionUID = -6602189990423684803L;

	private long mId;

	private String mTitle;

	private long mPollId;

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

	public long getPollId() {
		return mPollId;
	}

	public void setPollId(long pollId) {
		this.mPollId = pollId;
	}

	@Override
	public int hashCode() {
		// Same fold as Long.hashCode: the high and low 32 bits XORed together. Id 5 hashes to 5
		// and id 2^32 hashes to 1, and equal ids always hash alike, as equals needs.
		return (int) (mId ^ (mId >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false without a separate check.
		return obj instanceof QuizzAnswer && ((QuizzAnswer) obj).mId == mId;
	}
}
