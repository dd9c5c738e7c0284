/*
 * Builds the menu model, filled with the quiz list fetched by one parallel task. The last result
 * is kept in a static field shared by every instance, so a newly started loader delivers it at
 * once and downloads again only when its content has changed.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.m6info.model.Quizz;
import com.sollevia.m6info.parser.QuizzListParser;
import com.sollevia.m6info.util.DataProvider;
import com.sollevia.m6info.viewmodel.MenuModel;

import fr.m6.m6info.R;

import java.io.IOException;
import java.util.List;

public class MenuLoader extends ParallelTaskLoader<MenuModel> {

	private MenuModel mResult;
	private static MenuModel sCachedResult;

	public MenuLoader(Context context) {
		super(context);
	}

	@Override
	protected MenuModel getCachedResult() {
		return sCachedResult;
	}

	@Override
	protected MenuModel getResult() {
		// Called once all tasks have finished, so the cached model is complete; an interrupted
		// load returns before this and leaves the cache as it was.
		sCachedResult = mResult;
		return mResult;
	}

	@Override
	protected void onInitLoading() {
		mResult = new MenuModel();

	}

	private Task<List<Quizz>> mQuizzListTask = new Task<List<Quizz>>() {
		@Override
		public List<Quizz> onLoadInBackGround() {
			String url = MenuLoader.this.getContext().getString(
					R.string.config_ws_quizz_list);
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

		@Override
		public void onFinishedLoading(List<Quizz> result) {
			mResult.mQuizzList = result;
		}
	};

	/**
	 * Declared after mQuizzListTask so the array holds the initialised task rather than null.
	 */
	private ParallelTask[] mTasks = { mQuizzListTask };

	@Override
	protected ParallelTask[] getTasks() {
		return mTasks;
	}

}
