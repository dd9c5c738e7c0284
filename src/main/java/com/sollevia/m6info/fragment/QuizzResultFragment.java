/*
 * Shows the outcome of a finished quiz: the number of good answers, a success percentage coloured
 * by a 50% threshold, and buttons to retry the quiz or review the answers. The quiz detail and the
 * answer list travel in the arguments set by newInstance and are read in onCreate, before
 * onCreateView needs them. Both buttons forward to the host activity, which must implement
 * OnQuizzEventsListener. Once the activity exists, a loader is started on the answer list and its
 * Boolean result is ignored. onResume reports the screen to analytics and onPause ends that
 * report.
 */
package com.sollevia.m6info.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.activity.OnQuizzEventsListener;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.loader.QuizzAnswerLoader;
import com.sollevia.m6info.model.QuizzAnswer;
import com.sollevia.m6info.model.QuizzDetail;
import com.sollevia.m6info.model.QuizzQuestion;
import com.sollevia.m6info.widget.FontTextView;
import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class QuizzResultFragment extends SherlockFragment {

	private static final String ARG_QUIZZ_DETAIL = "ARG_QUIZZ_DETAIL";
	private static final String ARG_QUIZZ_ANSWER_LIST = "ARG_QUIZZ_ANSWER_LIST";

	private static final int LOADER_ID = 1;

	private QuizzDetail mQuizzDetail;
	private List<QuizzAnswer> mAnswers;

	/**
	 * The answer list is cast to ArrayList so the Bundle can store it as a Serializable, so
	 * callers must pass an ArrayList; any other List implementation throws ClassCastException
	 * here.
	 */
	public static QuizzResultFragment newInstance(QuizzDetail quizzDetail, List<QuizzAnswer> answers) {
		QuizzResultFragment fragment = new QuizzResultFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_QUIZZ_DETAIL, quizzDetail);
		bundle.putSerializable(ARG_QUIZZ_ANSWER_LIST, (ArrayList<QuizzAnswer>) answers);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are read here rather than kept from newInstance because the framework
		// restores a recreated fragment's arguments but not its fields.
		mQuizzDetail = (QuizzDetail) getArguments().getSerializable(ARG_QUIZZ_DETAIL);
		mAnswers = (List<QuizzAnswer>) getArguments().getSerializable(ARG_QUIZZ_ANSWER_LIST);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both counts are computed before inflating because the score line and the success rate
		// below depend on them.
		final int goodAnswerCount = getGoodAnswerCount(mQuizzDetail, mAnswers);
		final int questionCount = mQuizzDetail.getQuestions().size();
		View rootView = inflater.inflate(R.layout.quizz_result_fragment, container, false);
		FontTextView quizzTitle = (FontTextView) rootView.findViewById(R.id.quizz_title);
		// The formatted title is passed as the text, and the same format with an empty title is
		// passed as the third argument, along with the accent colour.
		quizzTitle.setColoredText(getString(R.string.quizz_title, mQuizzDetail.getTitle()),
				getResources().getColor(R.color.quizz_accent_color), getString(R.string.quizz_title, ""));

		TextView resultTextView = (TextView) rootView.findViewById(R.id.quizz_score);
		resultTextView.setText(getString(R.string.quizz_score, goodAnswerCount, questionCount));

		FontTextView resultLongTextTextView = (FontTextView) rootView.findViewById(R.id.quizz_score_text);
		// The float division keeps the fraction before scaling, and the cast truncates: 3 of 4
		// gives 75, 1 of 3 gives 33. With zero questions, 0f/0f is NaN, and the int cast turns
		// that into 0.
		final int successRate = (int) ((float) goodAnswerCount / (float) questionCount * 100f);
		// The plural form is picked from goodAnswerCount; the two trailing arguments fill the
		// format, for example 1 and 5 for one good answer out of five.
		final String myScoreText = getResources().getQuantityString(R.plurals.quizz_my_score_text,
				goodAnswerCount, goodAnswerCount, questionCount);
		// The threshold is inclusive: 2 of 4 gives 50 and uses the success colour, while 1 of 3
		// gives 33 and uses the fail colour.
		final int colorRes = successRate >= 50 ? R.color.quizz_success_color : R.color.quizz_fail_color;
		resultLongTextTextView.setColoredText(getString(R.string.quizz_score_text, myScoreText, successRate),
				getResources().getColor(colorRes), myScoreText);

		View retryView = rootView.findViewById(R.id.quizz_retry);
		// The host activity is cast to the listener only at click time, so an activity without
		// OnQuizzEventsListener fails with ClassCastException on the first tap.
		retryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnQuizzEventsListener) getActivity()).onRetryQuizz(mQuizzDetail);
			}
		});

		View showAnswersView = rootView.findViewById(R.id.quizz_show_answers);
		showAnswersView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnQuizzEventsListener) getActivity()).onShowQuizzAnswers(mQuizzDetail, mAnswers);
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses an existing loader with this id, for example after a configuration
		// change, instead of creating a second QuizzAnswerLoader.
		getLoaderManager().initLoader(LOADER_ID, null, mPostAnswerLoaderCallbacks);
	}

	/**
	 * The callbacks only build the loader from the current answer list; completion and reset do
	 * nothing, so the Boolean outcome never changes the screen.
	 */
	private LoaderManager.LoaderCallbacks<Boolean> mPostAnswerLoaderCallbacks
			= new LoaderManager.LoaderCallbacks<Boolean>() {
		@Override
		public Loader<Boolean> onCreateLoader(int id, Bundle args) {
			return new QuizzAnswerLoader(getActivity(), mAnswers);
		}

		@Override
		public void onLoadFinished(Loader<Boolean> loader, Boolean hasSucceeded) {
		}

		@Override
		public void onLoaderReset(Loader<Boolean> loader) {
		}
	};

	/**
	 * Pairs answers and questions by index and stops at the shorter list. With 3 questions and 2
	 * answers, only the first two questions are checked, and an unanswered question counts as
	 * wrong.
	 */
	private int getGoodAnswerCount(QuizzDetail quizzDetail, List<QuizzAnswer> answers) {
		int goodAnswerCount = 0;
		for (int i = 0; i < quizzDetail.getQuestions().size() && i < answers.size(); i++) {
			QuizzAnswer answer = answers.get(i);
			QuizzQuestion question = quizzDetail.getQuestions().get(i);

			if (answer.getId() == question.getValidAnswerId()) {
				goodAnswerCount++;
			}
		}
		return goodAnswerCount;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the result screen with the quiz detail each time the fragment comes to the
		// foreground.
		AnalyticsHelper.sendQuizzInfos(getActivity(), getString(R.string.capptain_activity_quizz_result), mQuizzDetail);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the agent activity opened by the report in onResume, so each visible period is
		// reported once.
		CapptainAgent.getInstance(getActivity()).endActivity();
	}
}
