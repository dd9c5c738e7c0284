/*
 * Runs the sign-in as a fixed chain. onCreate starts RequestTokenTask, whose result loads the
 * authorize page. The WebView client catches the callback, handleCallback reads the verifier, and
 * AccessTokenTask trades it and stores the token. mRequestToken is the state the steps share: it
 * is written on a background thread and read later by the main thread and by the second task.
 * Every ending dismisses the dialog and calls one listener method itself, because dismiss does not
 * fire the cancel listener. Back press is the one ending that goes through cancel.
 */
package com.twitter.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs the user in to Twitter with OAuth 1.0a in a WebView: gets a request token, shows
 * Twitter's authorize page, catches the redirect to CALLBACK_URL, reads its oauth_verifier and
 * trades it for an access token, which TwitterUtils keeps. Network calls run off the main thread.
 * The listener hears onComplete once the token is kept, onTwitterError when Twitter refuses a
 * step, onError when a page fails to load, and onCancel when the user goes back or denies access.
 */
public class TwitterAuthDialog extends Dialog {

    /**
     * Where Twitter sends the browser back; never loaded, only caught.
     */
    private static final String CALLBACK_URL = "m6info://twitter";

    /**
     * Receives every outcome, always on the main thread, since all calls come from callbacks or
     * onPostExecute.
     */
    private final TwitterDialogListener mListener;
    /**
     * Built with only the consumer key and secret. It gains the user's token only through the
     * OAuth calls below.
     */
    private final Twitter mTwitter;
    /**
     * Set in RequestTokenTask.doInBackground. AsyncTask makes that write visible to onPostExecute,
     * and AccessTokenTask runs only after the authorize page it leads to, so it is set by then.
     */
    private RequestToken mRequestToken;
    private WebView mWebView;
    /**
     * The callback URL can reach both shouldOverrideUrlLoading and onPageStarted. This flag makes
     * the second arrival a no-op, so the verifier is never traded twice.
     */
    private boolean mCallbackHandled;

    public TwitterAuthDialog(Context context, String consumerKey, String consumerSecret, TwitterDialogListener listener) {
        super(context);
        mListener = listener;
        mTwitter = new TwitterFactory(TwitterUtils.buildConfiguration(consumerKey, consumerSecret)).getInstance();
        // Fires only when the dialog is canceled, for example by the back key. dismiss() does not
        // trigger it, which is why handleCallback calls onCancel on its own.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mListener.onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWebView = new WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new AuthWebViewClient());
        setContentView(mWebView);
        // Set after setContentView so the window spans the whole screen instead of wrapping the
        // WebView.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Starts the chain off the main thread. The WebView has nothing to show until the request
        // token arrives.
        new RequestTokenTask().execute();
    }

    private void handleCallback(String url) {
        if (mCallbackHandled) {
            return;
        }
        mCallbackHandled = true;
        String verifier = Uri.parse(url).getQueryParameter(TwitterConstants.OAUTH_VERIFIER);
        if (verifier == null) {
            // Twitter comes back without a verifier when the user denies access.
            dismiss();
            mListener.onCancel();
        } else {
            // The verifier is the task's single argument, read as verifier[0].
            new AccessTokenTask().execute(verifier);
        }
    }

    private class AuthWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A prefix match, so any query string after the scheme still matches. Returning true
            // keeps the WebView from trying to open a scheme it cannot load.
            if (url.startsWith(CALLBACK_URL)) {
                handleCallback(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Catches the callback when its load starts without passing through
            // shouldOverrideUrlLoading. stopLoading keeps the WebView from going on with it, and
            // the flag in handleCallback prevents a double trade.
            if (url.startsWith(CALLBACK_URL)) {
                view.stopLoading();
                handleCallback(url);
                return;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A failed load of the callback URL is expected, since it is never really loaded, so
            // it is not reported as an error.
            if (failingUrl != null && failingUrl.startsWith(CALLBACK_URL)) {
                return;
            }
            dismiss();
            // Packs the details into the message, in the form "description (errorCode)
            // failingUrl".
            mListener.onError(new TwitterDialogError(description + " (" + errorCode + ") " + failingUrl));
        }
    }

    private class RequestTokenTask extends AsyncTask<Void, Void, TwitterException> {

        @Override
        protected TwitterException doInBackground(Void... params) {
            try {
                // Sending the callback URL makes Twitter redirect there after the user decides,
                // and that redirect is what the WebView client watches for.
                mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
                return null;
            } catch (TwitterException e) {
                // Returns the exception instead of throwing it, so onPostExecute can report it on
                // the main thread.
                return e;
            }
        }

        @Override
        protected void onPostExecute(TwitterException exception) {
            // If the dialog was closed meanwhile, the listener already heard onCancel. Nothing
            // more is reported or loaded.
            if (!isShowing()) {
                return;
            }
            if (exception != null) {
                dismiss();
                mListener.onTwitterError(exception);
            } else {
                mWebView.loadUrl(mRequestToken.getAuthorizationURL());
            }
        }
    }

    private class AccessTokenTask extends AsyncTask<String, Void, TwitterException> {

        @Override
        protected TwitterException doInBackground(String... verifier) {
            try {
                // Trades the request token and verifier for the user's access token. This is a
                // network call, which is why it runs here in the background.
                AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier[0]);
                // Stored before onComplete fires, so the listener can read the token back through
                // TwitterUtils.getTwitterObject.
                TwitterUtils.storeAccessToken(getContext(), accessToken);
                return null;
            } catch (TwitterException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(TwitterException exception) {
            // Dismisses on both outcomes before telling the listener.
            dismiss();
            if (exception != null) {
                mListener.onTwitterError(exception);
            } else {
                mListener.onComplete();
            }
        }
    }
}
