/*
 * Base for one-shot Twitter calls. loadInBackground gets the shared Twitter client and runs the
 * subclass's makeTwitterRequest. It wraps either the returned data or the TwitterException in an
 * AsyncResult, so a failure reaches the caller instead of being thrown.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.m6info.model.AsyncResult;
import com.sollevia.m6info.twitter.TwitterManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public abstract class TwitterLoader<D> extends AbstractAsyncTaskLoader<AsyncResult<D>>
{
	public TwitterLoader(Context context)
	{
		super(context);
	}

	@Override
	public AsyncResult<D> loadInBackground()
	{
		AsyncResult<D> response = new AsyncResult<D>();

		try
		{
			response.setData(makeTwitterRequest(TwitterManager.getInstance().getTwitter(getContext())));
		}
		catch (TwitterException e)
		{
			response.setException(e);
		}

		return response;
	}

	protected abstract D makeTwitterRequest(Twitter twitter) throws TwitterException;

}
