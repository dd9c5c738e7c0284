/*
 * Sends each quiz answer to its poll's web service as a body-less POST, one after another, and
 * reports whether all of them were sent.
 */
package com.sollevia.m6info.loader;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.m6info.model.QuizzAnswer;

import fr.m6.m6info.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class QuizzAnswerLoader extends AbstractAsyncTaskLoader<Boolean> {

	private List<QuizzAnswer> mAnswers;

	public QuizzAnswerLoader(Context context, List<QuizzAnswer> answers) {
		super(context);

		mAnswers = answers;
	}

	@Override
	public Boolean loadInBackground() {
		boolean success = false;
		try {
			// Stops at the first IOException, leaving earlier answers already sent and returning
			// false; an empty list returns true.
			for (QuizzAnswer answer : mAnswers) {
				postAnswer(answer);
			}
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return success;
	}

	@SuppressLint("DefaultLocale")
	private void postAnswer(QuizzAnswer answer) throws IOException {
		String answerUrl = getContext().getString(
				R.string.config_ws_quizz_answer, answer.getPollId());
		HttpURLConnection conn = (HttpURLConnection) new URL(answerUrl)
				.openConnection();
		// No body is written; reading the response code is what sends the request.
		conn.setDoOutput(false);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");

		conn.connect();
		// The status code is read but not checked, so any HTTP status counts as a sent answer.
		conn.getResponseCode();
		conn.disconnect();
	}
}
