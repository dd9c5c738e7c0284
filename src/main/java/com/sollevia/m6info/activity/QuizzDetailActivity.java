/*
 * Hosts the whole quiz flow in one activity. It starts on a QuizzDetailFragment for the intent's
 * Quizz. As the OnQuizzEventsListener, it replaces the content with the results, goes back to the
 * quiz on retry, or shows the answers.
 */
package com.sollevia.m6info.activity;

import android.os.Bundle;

import com.sollevia.m6info.fragment.QuizzAnswersFragment;
import com.sollevia.m6info.fragment.QuizzDetailFragment;
import com.sollevia.m6info.fragment.QuizzResultFragment;
import com.sollevia.m6info.model.Quizz;
import com.sollevia.m6info.model.QuizzAnswer;
import com.sollevia.m6info.model.QuizzDetail;

import java.util.List;

public class QuizzDetailActivity extends BaseMenuActivity implements OnQuizzEventsListener {

	public static final String ARG_QUIZZ = "ARG_QUIZZ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first creation adds the detail fragment; after recreation, whichever quiz
		// fragment was showing is restored instead.
		if (savedInstanceState == null) {
			Quizz quizz = (Quizz) getIntent().getSerializableExtra(ARG_QUIZZ);
			QuizzDetailFragment quizzDetailFragment = QuizzDetailFragment.newInstance(quizz);
			setContentFragment(quizzDetailFragment);
		}
	}

	@Override
	public void onQuizzAnswered(QuizzDetail quizzDetail, List<QuizzAnswer> answerList) {
		replaceContentFragment(QuizzResultFragment.newInstance(quizzDetail, answerList));
	}

	@Override
	public void onRetryQuizz(QuizzDetail quizzDetail) {
		replaceContentFragment(QuizzDetailFragment.newInstance(quizzDetail));
	}

	@Override
	public void onShowQuizzAnswers(QuizzDetail quizzDetail, List<QuizzAnswer> answerList) {
		// Only this transition passes true as the second argument to replaceContentFragment; the
		// result and retry transitions use the one-argument form.
		replaceContentFragment(QuizzAnswersFragment.newInstance(quizzDetail, answerList), true);
	}
}
