/*
 * Callbacks through which quiz screens report a submitted answer set, a retry request and a
 * request to view the answers. QuizzDetailActivity implements them.
 */
package com.sollevia.m6info.activity;

import com.sollevia.m6info.model.QuizzAnswer;
import com.sollevia.m6info.model.QuizzDetail;

import java.util.List;

public interface OnQuizzEventsListener {

	public void onQuizzAnswered(QuizzDetail quizzDetail, List<QuizzAnswer> answerList);

	public void onRetryQuizz(QuizzDetail quizzDetail);

	public void onShowQuizzAnswers(QuizzDetail quizzDetail, List<QuizzAnswer> answerList);
}
