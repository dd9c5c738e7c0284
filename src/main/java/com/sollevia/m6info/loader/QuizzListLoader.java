/*
 * Downloads and parses the full quiz list from a fixed URL resource, the same fetch the menu
 * loader runs as a parallel task; an IOException is logged and yields null.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.m6info.model.Quizz;
import com.sollevia.m6info.parser.QuizzListParser;
import com.sollevia.m6info.util.DataProvider;

import fr.m6.m6info.R;

import java.io.IOException;
import java.util.List;

public class QuizzListLoader extends AbstractAsyncTaskLoader<List<Quizz>> {

	public QuizzListLoader(Context context) {
		super(context);
	}

	@Override
	public List<Quizz> loadInBackground() {
		String url = getContext().getString(R.string.config_ws_quizz_list);
		List<Quizz> quizzList;

		try {
			quizzList = DataProvider.downLoadAndParse(url,
					new QuizzListParser());
		} catch (IOException e) {
			e.printStackTrace();
			quizzList = null;
		}

		return quizzList;
	}
}
