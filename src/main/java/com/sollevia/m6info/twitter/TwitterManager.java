/*
 * Keeps one shared Twitter client and the signed-in user's screen name and picture URL, caching
 * them in memory and serializing the user data to a file. connect shows an authorization dialog.
 * On completion, an AsyncTask fetches the user data on a worker thread, then saves it, reloads the
 * client and notifies the caller. Errors and cancellation go to onConnectionError. isConnected
 * requires both a client and stored user data, and disconnect clears both along with every WebView
 * cookie.
 */
package com.sollevia.m6info.twitter;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sollevia.common.util.DebugLog;
import com.sollevia.common.util.SerializationUtils;
import com.twitter.android.TwitterAuthDialog;
import com.twitter.android.TwitterDialogError;
import com.twitter.android.TwitterDialogListener;
import com.twitter.android.TwitterUtils;

import fr.m6.m6info.R;

import java.lang.ref.WeakReference;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

/**
 * Set of function connecting the app with Twitter Social Feed.
 * The user infos are serialized in TWITTER_INFOS_FILE
 *
 */
public class TwitterManager {

	private static final TwitterManager INSTANCE = new TwitterManager();
	private static final String TWITTER_INFOS_FILE = "twitterinfos.file";


	private Twitter mTwitter;
	private TwitterInfos mTwitterInfos;


	/************************************************************
	 * Utility methods
	 ************************************************************/


	private TwitterManager() {}


	/**
	 * Get the TwitterManager singleton
	 */
	public static TwitterManager getInstance() {
		return INSTANCE;
	}


	/**
	 * Connect the user to twitter. You need to give a callback to know if connection is succeded.
	 */
	public void connect(final Context context, final TwitterConnectionCallback connectionCallback) {
		// The consumer key and secret come from string resources; the same pair is read again in
		// loadTwitter.
		final TwitterAuthDialog dialog = new TwitterAuthDialog(context, context.getString(R.string.config_twitter_consumer_key),
				context.getString(R.string.config_twitter_consumer_secret), new TwitterDialogListener() {

					@Override
					public void onTwitterError(TwitterException twitterException) {

						DebugLog.e("onTwitterError() " + twitterException.getMessage());
						connectionCallback.onConnectionError(twitterException.getMessage());
					}

					@Override
					public void onError(TwitterDialogError error) {

						DebugLog.e("onError() " + error.getMessage());
						connectionCallback.onConnectionError(error.getMessage());
					}

					@Override
					public void onComplete() {

						DebugLog.d("onComplete()");
						//Complete connection - > retrieve the user infos and store them in a SerializedObject
						final TwitterInfosAsyncTask twitterInfosTask = new TwitterInfosAsyncTask(context.getApplicationContext(), connectionCallback);
						twitterInfosTask.execute();
					}

					@Override
					public void onCancel() {

						DebugLog.d("onCancel()");
						connectionCallback.onConnectionError("Canceled");
					}
				});
		dialog.show();
	}

	/**
	 * Disconnect the user
	 * Delete all the twitter and cookie datas
	 *
	 * @param context
	 */
	public void disconnect(Context context) {

		mTwitter = null;
		mTwitterInfos = null;
		TwitterUtils.deleteTwitter(context);
		SerializationUtils.deleteFile(context, TWITTER_INFOS_FILE);
		// CookieSyncManager.createInstance must run before CookieManager is used on older Android
		// releases; removeAllCookie clears cookies for all sites, not only Twitter.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * Test if connected to Twitter
	 */
	public boolean isConnected(final Context context){
		return getTwitter(context) != null && getTwitterInfos(context) != null;
	}


	public Twitter getTwitter(final Context context){
		// A null result is not cached, so each later call retries loadTwitter until it returns a
		// client; getTwitterInfos behaves the same way with the file.
		if(mTwitter == null){
			mTwitter = loadTwitter(context);
		}
		return mTwitter;
	}

	private Twitter loadTwitter(final Context context) {
		//get app infos
		return TwitterUtils.getTwitterObject(context,
				context.getString(R.string.config_twitter_consumer_key),
				context.getString(R.string.config_twitter_consumer_secret));
	}

	
	
	public TwitterInfos getTwitterInfos(final Context context) {
		if(mTwitterInfos == null){
			mTwitterInfos = SerializationUtils.loadObject(context, TWITTER_INFOS_FILE);
		}
		return mTwitterInfos;
	}


	/**
	 * Callback to handle Twitter connection
	 */
	public interface TwitterConnectionCallback {

		void onConnected();

		void onConnectionError(String error);
	}


	private class TwitterInfosAsyncTask extends AsyncTask<Void, Void, TwitterInfos> {

		/**
		 * The callback is held weakly, so if nothing else references it, the result is dropped
		 * without notification.
		 */
		private WeakReference<TwitterConnectionCallback> mConnectionCallback;
		private Context mContext;
		private String mError;


		public TwitterInfosAsyncTask(Context context, TwitterConnectionCallback connectionCallback) {
			this.mContext = context;
			mConnectionCallback = new WeakReference<TwitterConnectionCallback>(connectionCallback);
		}


		@Override
		protected TwitterInfos doInBackground(Void... params) {

			final Twitter twitter = loadTwitter(mContext);
			if(twitter != null){
				String userName = null;
				String profilePictureUrl = null;

				try {
					userName = twitter.getScreenName();
					final User user = twitter.showUser(twitter.getId());
					profilePictureUrl = user.getProfileImageURL();

					return new TwitterInfos(userName, profilePictureUrl);

				} catch (Exception e) {
					e.printStackTrace();
					mError = e.getMessage();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(TwitterInfos twitterInfos) {
			super.onPostExecute(twitterInfos);

			if (twitterInfos != null) {

				// The user data is written to the file before the in-memory fields are replaced;
				// any cached client is swapped for a newly loaded one.
				SerializationUtils.saveObject(mContext, TWITTER_INFOS_FILE, twitterInfos);
				mTwitter = loadTwitter(mContext);
				mTwitterInfos = twitterInfos;

				//Pass in the callback
				final TwitterConnectionCallback connectionCallback = mConnectionCallback.get();
				if (connectionCallback != null) {
					connectionCallback.onConnected();
				}
			} else {
				// The lookup failed: the caller hears it instead of waiting.
				final TwitterConnectionCallback connectionCallback = mConnectionCallback.get();
				if (connectionCallback != null) {
					// mError can be null here when no client could be loaded.
					connectionCallback.onConnectionError(mError);
				}
			}
		}
	}
}
