/*
 * Lists each question of a finished quiz alongside the answer the user picked, under a title that
 * names the quiz. newInstance packs the quiz detail and the user's answers into the arguments.
 * onCreate reads both and builds the list adapter, and onCreateView then builds the title from
 * mQuizzDetail, so it relies on onCreate having run first.
 */
package com.sollevia.m6info.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockListFragment;
import com.sollevia.m6info.adapter.QuizzQuestionsResultAdapter;
import com.sollevia.m6info.model.QuizzAnswer;
import com.sollevia.m6info.model.QuizzDetail;
import com.sollevia.m6info.widget.FontTextView;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class QuizzAnswersFragment extends SherlockListFragment {

	private static final String ARG_QUIZZ_DETAIL = "ARG_QUIZZ_DETAIL";
	private static final String ARG_QUIZZ_ANSWER_LIST = "ARG_QUIZZ_ANSWER_LIST";

	private QuizzDetail mQuizzDetail;

	public static QuizzAnswersFragment newInstance(QuizzDetail quizzDetail, List<QuizzAnswer> userAnswers) {
		QuizzAnswersFragment quizzAnswersFragment = new QuizzAnswersFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_QUIZZ_DETAIL, quizzDetail);
		// The cast requires the caller to pass an ArrayList, which is Serializable; any other List
		// implementation throws ClassCastException here.
		args.putSerializable(ARG_QUIZZ_ANSWER_LIST, (ArrayList<QuizzAnswer>) userAnswers);
		quizzAnswersFragment.setArguments(args);
		return quizzAnswersFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQuizzDetail = (QuizzDetail) getArguments().getSerializable(ARG_QUIZZ_DETAIL);
		List<QuizzAnswer> userAnswers = (List<QuizzAnswer>) getArguments().getSerializable(ARG_QUIZZ_ANSWER_LIST);
		// The adapter is set before the view exists; ListFragment keeps it and attaches it to the
		// list once the view is created.
		QuizzQuestionsResultAdapter questionResultsAdapter = new QuizzQuestionsResultAdapter(getActivity(), mQuizzDetail.getQuestions(), userAnswers);
		setListAdapter(questionResultsAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// For ListFragment to find its list, this layout must contain a ListView with the id
		// android:id/list.
		View view = inflater.inflate(R.layout.quizz_answers_result_fragment, container, false);
		FontTextView quizzTitle = (FontTextView) view.findViewById(R.id.quizz_title);
		// The full title and the same template filled with an empty title are both passed, with
		// the accent colour, to FontTextView, which uses them to colour part of the text.
		quizzTitle.setColoredText(getString(R.string.quizz_results, mQuizzDetail.getTitle()),
				getResources().getColor(R.color.quizz_accent_color),
				getString(R.string.quizz_results, ""));
		return view;
	}

}
