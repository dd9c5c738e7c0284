/*
 * Runs a quiz one question at a time. It shows each question with its image and answer views,
 * records each tapped answer, and after the last question hands the quiz detail and all answers to
 * the hosting activity, which must implement OnQuizzEventsListener. It starts either from a ready
 * QuizzDetail or from a Quizz whose detail is loaded through QuizzDetailLoader, switching between
 * progress, content and empty views. The current question index and the answers so far are saved
 * in the instance state and restored in onActivityCreated, so a recreated fragment picks up
 * mid-quiz. The answer views are built once and reused for every question.
 */
package com.sollevia.m6info.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollevia.m6info.activity.OnQuizzEventsListener;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.loader.QuizzDetailLoader;
import com.sollevia.m6info.model.Quizz;
import com.sollevia.m6info.model.QuizzAnswer;
import com.sollevia.m6info.model.QuizzDetail;
import com.sollevia.m6info.model.QuizzQuestion;
import com.sollevia.m6info.widget.FontTextView;
import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuizzDetailFragment extends AbstractLoadingFragment {

	/**
	 * Only one of these two keys is filled, depending on the newInstance overload used;
	 * onActivityCreated picks the direct or the loader path by whether mQuizzDetail is null.
	 */
	private static final String ARG_QUIZZ = "ARG_QUIZZ";
	private static final String ARG_QUIZZ_DETAIL = "ARG_QUIZZ_DETAIL";
	private static final String STATE_CURRENT_QUESTION_INDEX = "STATE_CURRENT_QUESTION_INDEX";
	private static final String STATE_ANSWERS = "STATE_ANSWERS";

	/**
	 * Number of answer views built up front; updateCurrentQuestion adds more when a question needs
	 * them and hides any it does not use.
	 */
	private static final int DEFAULT_ANSWER_VIEW_COUNT = 3;
	/**
	 * onRetry restarts the loader under this same id, replacing the earlier loader.
	 */
	private static final int LOADER_ID = 10;

	private Quizz mQuizz;
	private QuizzDetail mQuizzDetail;

	private int mCurrentQuestionIndex = 0;
	/**
	 * Grows by one per tapped answer in question order, so entry i holds the answer to question i.
	 */
	private List<QuizzAnswer> mAnswers = new ArrayList<QuizzAnswer>();
	private M6ImageLoader mImageLoader = new M6ImageLoader();
	/**
	 * The builder is kept and create() is called once for each image load.
	 */
	private ImageOptions.Builder mBuilder = new ImageOptions.Builder()
			.setPlaceHolder(R.drawable.placeholder);
	private ViewHolder mHolder;

	private static class ViewHolder {
		private FontTextView mTitle;
		private ImageView mImage;
		private FontTextView mQuizzQuestionNumber;
		private TextView mQuizzQuestion;
		private LinearLayout mQuizzQuestionsLayout;
	}

	public static QuizzDetailFragment newInstance(Quizz quizz) {
		QuizzDetailFragment quizzDetailFragment = new QuizzDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_QUIZZ, quizz);
		quizzDetailFragment.setArguments(args);
		return quizzDetailFragment;
	}

	public static QuizzDetailFragment newInstance(QuizzDetail quizzDetail) {
		QuizzDetailFragment quizzDetailFragment = new QuizzDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_QUIZZ_DETAIL, quizzDetail);
		quizzDetailFragment.setArguments(args);
		return quizzDetailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQuizz = (Quizz) getArguments().getSerializable(ARG_QUIZZ);
		mQuizzDetail = (QuizzDetail) getArguments().getSerializable(ARG_QUIZZ_DETAIL);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.quizz_detail_fragment, container, false);
		mHolder = new ViewHolder();
		mHolder.mTitle = (FontTextView) view.findViewById(R.id.quizz_title);
		mHolder.mImage = (ImageView) view.findViewById(R.id.image);
		mHolder.mQuizzQuestionNumber = (FontTextView) view.findViewById(R.id.quizz_question_number);
		mHolder.mQuizzQuestion = (TextView) view.findViewById(R.id.quizz_question);
		mHolder.mQuizzQuestionsLayout = (LinearLayout) view.findViewById(R.id.quizz_questions_layout);
		// addAnswerView adds to mHolder, so the holder must be filled before this loop.
		for (int i = 0; i < DEFAULT_ANSWER_VIEW_COUNT; i++) {
			addAnswerView(inflater);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHolder = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Restored before the question is drawn, so updateCurrentQuestion shows the saved question
		// rather than the first.
		if (savedInstanceState != null) {
			mCurrentQuestionIndex = savedInstanceState.getInt(STATE_CURRENT_QUESTION_INDEX);
			mAnswers = (List<QuizzAnswer>) savedInstanceState.getSerializable(STATE_ANSWERS);
		}

		if (mQuizzDetail != null) {
			mHolder.mTitle.setColoredText(getString(R.string.quizz_title, mQuizzDetail.getTitle()),
					getResources().getColor(R.color.quizz_accent_color),
					getString(R.string.quizz_title, ""));
			updateCurrentQuestion();
			showContentView();
		} else {
			showProgressView();
			// initLoader reuses a live loader with this id along with its last result, so a
			// recreated fragment can receive onLoadFinished without loading again.
			getLoaderManager().initLoader(LOADER_ID, null, mLoaderCallbacks);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_CURRENT_QUESTION_INDEX, mCurrentQuestionIndex);
		// The cast holds for the ArrayList created above and for the list restored from state.
		outState.putSerializable(STATE_ANSWERS, (Serializable) mAnswers);
	}

	@Override
	protected void onRetry() {
		// Discards the old loader and builds a new QuizzDetailLoader for mQuizz.
		getLoaderManager().restartLoader(LOADER_ID, null, mLoaderCallbacks);
	}

	private LoaderManager.LoaderCallbacks<QuizzDetail> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<QuizzDetail>() {

		@Override
		public Loader<QuizzDetail> onCreateLoader(int loaderId, Bundle args) {
			return new QuizzDetailLoader(getActivity(), mQuizz);
		}

		@Override
		public void onLoadFinished(Loader<QuizzDetail> quizzDetailLoader, QuizzDetail quizzDetail) {
			// A null result shows the empty view and leaves mQuizzDetail unset.
			if (quizzDetail != null) {
				mQuizzDetail = quizzDetail;
				mHolder.mTitle.setColoredText(getString(R.string.quizz_title, mQuizzDetail.getTitle()),
						getResources().getColor(R.color.quizz_accent_color),
						getString(R.string.quizz_title, ""));

				updateCurrentQuestion();
				showContentView();
			} else {
				showEmptyView();
			}
		}

		@Override
		public void onLoaderReset(Loader<QuizzDetail> quizzDetailLoader) {
		}
	};

	private void showCurrentQuestion() {
		updateCurrentQuestion();

		// startAnimation replaces any animation running on the view, so the fade-in started next
		// takes over from this fade-out.
		getView().startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
		getView().startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
	}

	private void updateCurrentQuestion() {
		// The index must be in range; the click handler only calls through showCurrentQuestion
		// after checking it against the question count.
		QuizzQuestion quizzQuestion = mQuizzDetail.getQuestions().get(mCurrentQuestionIndex);
		List<QuizzAnswer> answers = quizzQuestion.getAnswers();

		long imageId;
		// A question image id of 0 or less falls back to the quiz's own image.
		if (quizzQuestion.getImageId() > 0) {
			imageId = quizzQuestion.getImageId();
		} else {
			imageId = mQuizzDetail.getImageId();
		}
		mImageLoader.loadImage(imageId, mHolder.mImage, mBuilder.create());

		// For example, at index 0 with 5 questions, the number shows 1 together with the count
		// string for 5; the count part is passed separately to setColoredText.
		String questionCount = getString(R.string.quizz_question_count, mQuizzDetail.getQuestions().size());
		String questionNumber = getString(R.string.quizz_question_number,
				mCurrentQuestionIndex + 1, questionCount);
		mHolder.mQuizzQuestionNumber.setColoredText(questionNumber,
				getResources().getColor(R.color.quizz_accent_color),
				questionCount);

		mHolder.mQuizzQuestion.setText(quizzQuestion.getTitle());

		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// For example, a question with 5 answers and 3 existing views gets 2 more views.
		if (answers.size() > mHolder.mQuizzQuestionsLayout.getChildCount()) {
			// count once, the child count grows while views are added
			int missingViewCount = answers.size() - mHolder.mQuizzQuestionsLayout.getChildCount();
			for (int i = 0; i < missingViewCount; i++) {
				addAnswerView(inflater);
			}
		}

		// Walks every child, not just the answers. With 2 answers and 3 views, the third view is
		// hidden. Each visible view is tagged with its answer so the click handler can read it
		// back.
		for (int i = 0; i < mHolder.mQuizzQuestionsLayout.getChildCount(); i++) {
			TextView textView = (TextView) mHolder.mQuizzQuestionsLayout.getChildAt(i);

			if (i < answers.size()) {
				QuizzAnswer quizzAnswer = answers.get(i);
				textView.setText(quizzAnswer.getTitle());
				textView.setTag(quizzAnswer);
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
			}
		}
	}

	private void addAnswerView(LayoutInflater inflater) {
		// The view is inflated against the layout for its layout parameters but not attached, then
		// added explicitly.
		TextView textView = (TextView) inflater.inflate(R.layout.quizz_answer_item, mHolder.mQuizzQuestionsLayout, false);
		mHolder.mQuizzQuestionsLayout.addView(textView);
		// The listener is set once per view and reused across questions; it reads the tag at click
		// time, so it always reports the answer currently shown.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap after the last answer, before the activity replaces this screen, counts for
				// nothing.
				if (mCurrentQuestionIndex >= mQuizzDetail.getQuestions().size()) {
					return;
				}
				QuizzAnswer quizzAnswer = (QuizzAnswer) view.getTag();
				// Recorded before the index moves on, keeping entry i paired with question i.
				mAnswers.add(quizzAnswer);

				QuizzQuestion quizzQuestion = mQuizzDetail.getQuestions().get(mCurrentQuestionIndex);
				Bundle analyticsBundle = new Bundle();
				analyticsBundle.putString("nom", quizzQuestion.getTitle());
				analyticsBundle.putString("nom_réponse", quizzAnswer.getTitle());
				// Sends the question and answer titles with the answered-question event.
				CapptainAgent.getInstance(getActivity()).sendSessionEvent(getString(R.string.capptain_event_quizz_question_answered), analyticsBundle);

				mCurrentQuestionIndex++;
				// With 3 questions, the third tap raises the index to 3, which is not below 3, so
				// the quiz is handed off and any later tap stops at the guard above.
				if (mCurrentQuestionIndex < mQuizzDetail.getQuestions().size()) {
					showCurrentQuestion();
				} else {
					// Stops the fade before handing off. The cast throws if the hosting activity
					// does not implement OnQuizzEventsListener.
					getView().clearAnimation();
					((OnQuizzEventsListener) getActivity()).onQuizzAnswered(mQuizzDetail, mAnswers);
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts an analytics activity under the magazine activity name with no extras; it is
		// ended in onPause.
		CapptainAgent.getInstance(getActivity()).startActivity(getActivity(),
				getString(R.string.capptain_activity_magazine), null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// report the end of the activity
		AnalyticsHelper.endActivity(getActivity());
	}
}
