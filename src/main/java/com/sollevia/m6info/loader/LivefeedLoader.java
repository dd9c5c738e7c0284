/*
 * Downloads a live feed matching either a set of hashtags or one user's posts, and reloads it
 * automatically every minute through its auto-refresh parent.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.common.loader.AutoRefreshLoader;
import com.sollevia.m6info.model.LivefeedItem;
import com.sollevia.m6info.parser.LivefeedParser;
import com.sollevia.m6info.util.DataProvider;

import fr.m6.m6info.R;

import java.net.URLEncoder;
import java.util.List;

public class LivefeedLoader extends AutoRefreshLoader<List<LivefeedItem>> {

	private static final long DELAY = 60000;

	private List<String> mHashtags;
	private String mUsername;

	public LivefeedLoader(Context context, List<String> hashtags) {
		super(context, DELAY);
		mHashtags = hashtags;
	}

	public LivefeedLoader(Context context, String username) {
		super(context, DELAY);
		mUsername = username;
	}

	@Override
	public List<LivefeedItem> loadInBackground() {
		List<LivefeedItem> livefeedItems;

		StringBuilder query = new StringBuilder();

		// The hashtag list wins when set; otherwise the query becomes "from:" followed by the
		// username.
		if (mHashtags != null) {
			int hashtagsCount = mHashtags.size();
			for (int i = 0; i < hashtagsCount; i++) {
				// Tags are joined with " OR ": ["a", "b"] gives "a OR b" before encoding.
				// An empty list gives an empty query.
				query.append(mHashtags.get(i));
				if (i < hashtagsCount - 1) {
					query.append(" OR ");
				}
			}
		} else {
			query.append("from:");
			query.append(mUsername);
		}

		try {
			// URL encoding turns spaces into "+" and the colon into "%3A", so "a OR b" becomes
			// "a+OR+b" and "from:x" becomes "from%3Ax".
			String encodedQuery = URLEncoder.encode(query.toString(), "UTF-8");

			String url = getContext().getString(R.string.config_ws_livefeed,
					encodedQuery,
					getContext().getString(R.string.config_livefeed_app_id),
					getContext().getString(R.string.config_livefeed_app_key));

			livefeedItems = DataProvider.downLoadAndParse(url,
					new LivefeedParser());
		} catch (Exception e) {
			e.printStackTrace();
			livefeedItems = null;
		}

		return livefeedItems;
	}
}
