/*
 * Shows the list of quizzes passed in the launching intent. The list is handed to a
 * QuizzListFragment on first creation only.
 */
package com.sollevia.m6info.activity;

import android.os.Bundle;

import com.sollevia.m6info.fragment.QuizzListFragment;
import com.sollevia.m6info.model.Quizz;

import java.util.List;

public class QuizzListActivity extends BaseMenuActivity {

	public static final String ARG_QUIZZ_LIST = "ARG_QUIZZ_LIST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			// The cast is unchecked: the extra must hold a serialized List of Quizz.
			List<Quizz> quizzList = (List<Quizz>) getIntent().getSerializableExtra(ARG_QUIZZ_LIST);
			QuizzListFragment quizzListFragment = QuizzListFragment.newInstance(quizzList);
			setContentFragment(quizzListFragment);
		}
	}
}
