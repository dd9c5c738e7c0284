/*
 * Shows one web page. newIntent puts the URL in the intent, and on first creation onCreate hands
 * it to a WebViewFragment placed in the window's content view.
 */
package com.sollevia.m6info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sollevia.m6info.fragment.WebViewFragment;

/**
 * Shows one URL in a WebViewFragment. The fragment needs a Sherlock activity to refresh its menu.
 */
public class WebViewActivity extends BaseActivity {

	public static final String ARG_URL = "ARG_URL";

	public static Intent newIntent(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(ARG_URL, url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only on first creation; after recreation the fragment manager restores the fragment.
		if (savedInstanceState == null) {
			// A missing extra gives a null URL, which is passed to the fragment unchanged.
			WebViewFragment fragment = WebViewFragment.newInstance(getIntent().getStringExtra(ARG_URL));
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
