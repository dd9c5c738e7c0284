/*
 * Extends the list-level quiz with its questions, so one object carries both the summary fields
 * and the question list.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;
import java.util.List;

/**
 * A quiz with its questions. The list is null until set.
 */
public class QuizzDetail extends Quizz implements Serializable {

	private static final long serialVersionUID = -2217278045202339169L;

	private List<QuizzQuestion> mQuestions;

	public List<QuizzQuestion> getQuestions() {
		return mQuestions;
	}

	/**
	 * Stores the list as given, not a copy.
	 */
	public void setQuestions(List<QuizzQuestion> questions) {
		this.mQuestions = questions;
	}
}
