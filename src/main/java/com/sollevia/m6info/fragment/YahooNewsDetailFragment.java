/*
 * Builds a WebViewFragment for a news item by storing the item's link under WebViewFragment's
 * ARG_URL argument key. No other behavior is added.
 */
package com.sollevia.m6info.fragment;

import android.os.Bundle;

import com.sollevia.m6info.model.YahooNews;

/**
 * A Yahoo news item carries only a title, a link and a date, so its detail is the linked page.
 */
public class YahooNewsDetailFragment extends WebViewFragment {

	public static YahooNewsDetailFragment newInstance(YahooNews yahooNews) {
		YahooNewsDetailFragment fragment = new YahooNewsDetailFragment();

		Bundle args = new Bundle();
		args.putString(ARG_URL, yahooNews.getLink());
		fragment.setArguments(args);

		return fragment;
	}
}
