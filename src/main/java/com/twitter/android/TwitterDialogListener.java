/*
 * Callbacks reporting an outcome: completion, cancellation, or one of two error kinds.
 */
package com.twitter.android;

import twitter4j.TwitterException;

public interface TwitterDialogListener {

    public void onComplete();

    public void onCancel();

    public void onTwitterError(TwitterException e);

    public void onError(TwitterDialogError error);
}
