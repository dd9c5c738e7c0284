/*
 * Shows the question of the day by inflating its layout, which supplies all of the screen's
 * content.
 */
package com.sollevia.m6info.activity;

import android.os.Bundle;

import fr.m6.m6info.R;

public class QuestionOfTheDayActivity extends BaseMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_of_the_day_activity);
	}
}
