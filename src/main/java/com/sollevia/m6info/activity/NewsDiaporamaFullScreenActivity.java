/*
 * Opens a full-screen diaporama. Callers build the intent with newIntent, and on first creation
 * onCreate reads both extras back and hosts the fragment directly in the window's content view,
 * with no layout of its own.
 */
package com.sollevia.m6info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sollevia.m6info.fragment.NewsDiaporamaFullScreenFragment;
import com.sollevia.m6info.model.NewsDiaporama;

/**
 * Full screen diaporama. The fragment finishes this activity on a double tap or its close button.
 */
public class NewsDiaporamaFullScreenActivity extends FragmentActivity {

	public static final String ARG_NEWS_DIAPORAMA = "ARG_NEWS_DIAPORAMA";
	public static final String ARG_POSITION = "ARG_POSITION";

	/**
	 * position is a real image index.
	 */
	public static Intent newIntent(Context context, NewsDiaporama diaporama, int position) {
		Intent intent = new Intent(context, NewsDiaporamaFullScreenActivity.class);
		// The diaporama goes in as a Serializable extra, which onCreate casts back from
		// getSerializableExtra.
		intent.putExtra(ARG_NEWS_DIAPORAMA, diaporama);
		intent.putExtra(ARG_POSITION, position);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only on first creation; after recreation the fragment manager restores the fragment.
		if (savedInstanceState == null) {
			NewsDiaporama diaporama = (NewsDiaporama) getIntent().getSerializableExtra(ARG_NEWS_DIAPORAMA);
			// A missing position falls back to 0, the first image.
			int position = getIntent().getIntExtra(ARG_POSITION, 0);
			Fragment fragment = NewsDiaporamaFullScreenFragment.newInstance(diaporama, position);
			// Adding to android.R.id.content means no setContentView call is needed.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
