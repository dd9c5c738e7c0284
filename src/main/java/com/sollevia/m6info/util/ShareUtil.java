/*
 * Opens the system share chooser for a title and URL, first shortening the URL through an
 * AsyncTask. Static fields remember the last original and short URL, so sharing the same URL again
 * skips the network and reuses the short one. If shortening fails, the original URL is shared
 * instead. Cancelling the progress dialog cancels the task and clears the remembered URLs, so
 * nothing is shared.
 */
package com.sollevia.m6info.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sollevia.common.util.UrlShortenerUtils;

import fr.m6.m6info.R;

import java.lang.ref.WeakReference;

public class ShareUtil {

	private static String sCurrentTitle;
	private static String sOriginalUrl;
	private static String sShortUrl;
	
	private ShareUtil() {
		// Private constructor
	}
	
	public static void share(final Context context, final String title, final String url) {
     
    	// A missing cached value or a different URL forces a new shortening; the title is stored
    	// statically for onPostExecute to use.
    	if(TextUtils.isEmpty(sShortUrl) || TextUtils.isEmpty(sOriginalUrl) || !sOriginalUrl.equals(url)) {
    		sCurrentTitle = title;
    		new UrlShortenerAsyncTask(context).execute(url);
    	} else {
    		launchShareIntent(context, title, sShortUrl);
    	}
	}
	
	private static void launchShareIntent(final Context context, final String title, final String url) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
    	sendIntent.setType("text/plain");
    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title, title));
    	sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_message, title, url));
    	
    	context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_via)));
	}
	
	static class UrlShortenerAsyncTask extends AsyncTask<String, Void, String> {

		private ProgressDialog mProgressDialog;
    	/**
    	 * Held weakly so the running task does not keep an activity alive; if the context is
    	 * collected, no dialog is shown and nothing is shared.
    	 */
    	private WeakReference<Context> mContext;
    	
    	private DialogInterface.OnCancelListener mOnDialogCancelListener = new DialogInterface.OnCancelListener() {
			
    		@Override
    		public void onCancel(DialogInterface dialog) {
    			cancel(true);
    		}
		};
    	
    	public UrlShortenerAsyncTask(final Context context) {
    		mContext = new WeakReference<Context>(context);
    	}

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();

    		final Context context = mContext.get();
    		if (context != null) {
    			mProgressDialog = new ProgressDialog(context);
    			mProgressDialog.setMessage("Chargement");
    			mProgressDialog.setCancelable(true);
    			mProgressDialog.setOnCancelListener(mOnDialogCancelListener);
    			mProgressDialog.show();
    		}
    	}

    	@Override
    	protected void onCancelled() {
    		super.onCancelled();

    		sOriginalUrl = null;
    		sShortUrl = null;
    	}

    	@Override
    	protected String doInBackground(String... params) {
    		// Recorded before the call, so onPostExecute can share the original URL when
    		// shortening returns null.
    		sOriginalUrl = params[0];
    		return UrlShortenerUtils.shortenWithIsGD(params[0]);
    	}

    	@Override
    	protected void onPostExecute(String result) {
    		super.onPostExecute(result);

    		if (mProgressDialog != null) {
    			mProgressDialog.dismiss();
    		}

    		final Context context = mContext.get();
    		if (context != null) {
    			if (result != null) {
    				sShortUrl = result;
    				launchShareIntent(context, sCurrentTitle, result);

    			} else {
    				// Clearing the short URL makes the next share of the same URL try shortening
    				// again.
    				sShortUrl = null;
    				launchShareIntent(context, sCurrentTitle, sOriginalUrl);
    			}
    		}
    	}
	}
}
