package com.twitter.android;

/**
 * A page of a Twitter dialog that failed to load.
 */
public class TwitterDialogError extends Exception {

    private static final long serialVersionUID = 1L;

    public TwitterDialogError(String message) {
        super(message);
    }
}
