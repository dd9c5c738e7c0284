/*
 * Reads the Video passed in the launching intent under ARG_VIDEO and shows it in a
 * VideoPlayerFragment that fills the activity's content view.
 */
package com.sollevia.m6info.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sollevia.m6info.fragment.VideoPlayerFragment;
import com.sollevia.m6info.model.Video;

public class VideoPlayerActivity extends FragmentActivity {

	public static final String ARG_VIDEO = "ARG_VIDEO";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Video video = (Video) getIntent().getSerializableExtra(ARG_VIDEO);

		// The fragment is added only on first creation, because after a recreation the fragment
		// manager restores it itself and a second add would stack a duplicate.
		if (savedInstanceState == null) {
			Fragment fragment = VideoPlayerFragment.newInstance(video);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
