/*
 * Returns a copy of the statuses without any whose text contains a banned word from the app launch
 * configuration, matched as a case-sensitive substring. The loop walks the original list, so
 * removals from the copy never shift the indices it reads.
 */
package com.sollevia.m6info.util;

import android.content.Context;

import com.sollevia.m6info.manager.AppLaunchManager;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

public class LiveFeedUtil {

	public static List<Status> filterBannedTweets(final Context context, final List<Status> statuses) {
		List<Status> filteredStatuses = new ArrayList<Status>(statuses);

		List<String> bannedWords = AppLaunchManager.getInstance().getAppLaunch(context).getBannedWords();
		for (int tweetPos = 0; tweetPos < statuses.size(); tweetPos++) {
			for (String bannedWord : bannedWords) {
				if (statuses.get(tweetPos).getText().contains(bannedWord)) {
					filteredStatuses.remove(statuses.get(tweetPos));
				}
			}
		}
		return filteredStatuses;
	}

}
