/*
 * Downloads and parses the detail of one quiz, whose id fills the detail URL resource; an
 * IOException is logged and gives a null result, while other exceptions propagate.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.m6info.model.Quizz;
import com.sollevia.m6info.model.QuizzDetail;
import com.sollevia.m6info.parser.QuizzDetailParser;
import com.sollevia.m6info.util.DataProvider;

import fr.m6.m6info.R;

import java.io.IOException;

public class QuizzDetailLoader extends AbstractAsyncTaskLoader<QuizzDetail> {

	private Quizz mQuizz;

	public QuizzDetailLoader(Context context, Quizz quizz) {
		super(context);
		mQuizz = quizz;
	}

	@Override
	public QuizzDetail loadInBackground() {
		// mQuizz must be non-null, or reading its id throws before any download starts.
		String url = getContext().getString(R.string.config_ws_quizz_detail,
				mQuizz.getId());
		QuizzDetail quizzDetail;

		try {
			quizzDetail = DataProvider.downLoadAndParse(url,
					new QuizzDetailParser());
		} catch (IOException e) {
			e.printStackTrace();
			quizzDetail = null;
		}

		return quizzDetail;
	}
}
