/*
 * Searches Twitter for recent French tweets that either match any of a set of hashtags or come
 * from one user, and reruns on a fixed refresh delay through AutoRefreshLoader. The Factory
 * methods set either a since id, which asks for tweets newer than a known one, or a max id, which
 * pages back to older ones. loadInBackground builds the query from whichever fields were set, runs
 * it and filters out banned tweets. It then wraps either the tweets or the TwitterException in an
 * AsyncResult.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.common.loader.AutoRefreshLoader;
import com.sollevia.m6info.model.AsyncResult;
import com.sollevia.m6info.twitter.TwitterManager;
import com.sollevia.m6info.util.LiveFeedUtil;

import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TweetsLoader extends AutoRefreshLoader<AsyncResult<List<twitter4j.Status>>>
{
	public static final int COUNT_TWEET = 20;

	private static final long RELOAD_DELAY = 15000L;

	/**
	 * Marks an id as unset. While mSinceTweetId keeps this value, the loader fetches older tweets.
	 */
	private static final int NO_ID = -17;

	private List<String> mHashTags;

	private String mUsername;
	private long mSinceTweetId = NO_ID;
	private long mMaxTweetId = NO_ID;

	public TweetsLoader(Context context)
	{
		super(context, RELOAD_DELAY);
	}

	public static class Factory
	{
		public static TweetsLoader createNewTweetsLoaderForHashTags(Context context,
				List<String> hashtags, long sinceTweetId)
		{
			TweetsLoader newTweetsLoader = new TweetsLoader(context);
			newTweetsLoader.mHashTags = hashtags;
			newTweetsLoader.mSinceTweetId = sinceTweetId;
			return newTweetsLoader;
		}

		public static TweetsLoader createOldTweetsLoaderForHashTags(Context context, List<String> hashtags,
				long maxTweetId)
		{
			TweetsLoader oldTweetsLoader = new TweetsLoader(context);
			oldTweetsLoader.mHashTags = hashtags;
			oldTweetsLoader.mMaxTweetId = maxTweetId;
			return oldTweetsLoader;
		}

		public static TweetsLoader createNewTweetsLoaderForUser(Context context, String username,
				long sinceTweetId)
		{
			TweetsLoader newTweetsLoader = new TweetsLoader(context);
			newTweetsLoader.mUsername = username;
			newTweetsLoader.mSinceTweetId = sinceTweetId;
			return newTweetsLoader;
		}

		public static TweetsLoader createOldTweetsLoaderForUser(Context context, String username,
				long maxTweetId)
		{
			TweetsLoader oldTweetsLoader = new TweetsLoader(context);
			oldTweetsLoader.mUsername = username;
			oldTweetsLoader.mMaxTweetId = maxTweetId;
			return oldTweetsLoader;
		}
	}

	@Override
	public AsyncResult<List<twitter4j.Status>> loadInBackground()
	{
		AsyncResult<List<twitter4j.Status>> response = new AsyncResult<List<twitter4j.Status>>();

		Twitter twitter = TwitterManager.getInstance().getTwitter(getContext());

		Query query;
		// Hashtags win if both are set, but each factory sets only one of them.
		if (mHashTags != null)
		{
			query = new Query(makeQuery(mHashTags));
		}
		else
		{
			query = new Query(makeQuery(mUsername));
		}

		query.setCount(COUNT_TWEET);
		query.setLang("fr");

		// Only one bound is applied: the max id when no since id was given, otherwise the since
		// id.
		if (mSinceTweetId == NO_ID)
		{
			query.setMaxId(mMaxTweetId);
		}
		else
		{
			query.setSinceId(mSinceTweetId);
		}

		query.setResultType("recent");

		try
		{
			QueryResult queryResult = twitter.search(query);

			response.setData(LiveFeedUtil.filterBannedTweets(getContext(), queryResult.getTweets()));
		}
		catch (TwitterException e)
		{
			response.setException(e);
		}

		return response;
	}

	/**
	 * Joins the tags with OR so any one of them matches, e.g. [#a, #b, #c] gives "#a OR #b OR #c".
	 * An empty list gives an empty query.
	 */
	private String makeQuery(List<String> hashTags)
	{
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < hashTags.size(); i++)
		{
			String hashtag = hashTags.get(i);
			sb.append(hashtag);

			if (i < hashTags.size() - 1)
			{
				sb.append(" OR ");
			}
		}
		return sb.toString();
	}

	/**
	 * Builds a search for one author, e.g. "news" gives "from:news".
	 */
	private String makeQuery(String username)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("from:").append(username);
		return sb.toString();
	}

	public boolean isForOldTweets()
	{
		return mSinceTweetId == NO_ID;
	}

}
