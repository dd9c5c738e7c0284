/*
 * Shows a live Twitter feed, either for a list of hashtags or for one user. Each newIntent factory
 * sets one of the two extras, and onCreate picks the feed type by which extra is present.
 */
package com.sollevia.m6info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sollevia.m6info.fragment.TwitterLiveFeedFragment;

import java.util.ArrayList;
import java.util.List;

public class TwitterCommentsActivity extends BaseMenuActivity {

	public static final String ARG_HASH_TAGS = "ARG_HASH_TAGS";
	public static final String ARG_USERNAME = "ARG_USERNAME";

	public static Intent newIntent(Context context, List<String> hashTags) {
		Intent intent = new Intent(context, TwitterCommentsActivity.class);
		// The cast needs the caller to pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		intent.putStringArrayListExtra(ARG_HASH_TAGS, (ArrayList<String>) hashTags);
		return intent;
	}

	public static Intent newIntent(Context context, String username) {
		Intent intent = new Intent(context, TwitterCommentsActivity.class);
		intent.putExtra(ARG_USERNAME, username);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			List<String> hashTags = getIntent().getStringArrayListExtra(ARG_HASH_TAGS);
			TwitterLiveFeedFragment fragment;
			// Hashtags take precedence over the username. When neither extra is present, the feed
			// is created with a null username.
			if (hashTags != null) {
				fragment = TwitterLiveFeedFragment.newInstance(hashTags);
			} else {
				String username = getIntent().getStringExtra(ARG_USERNAME);
				fragment = TwitterLiveFeedFragment.newInstance(username);
			}
			setContentFragment(fragment);
		}
	}
}
