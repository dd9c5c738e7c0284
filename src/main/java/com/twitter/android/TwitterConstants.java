/*
 * Holds shared OAuth string keys; the private constructor blocks instantiation.
 */
package com.twitter.android;

public class TwitterConstants {

    public static final String OAUTH_VERIFIER = "oauth_verifier";

    private TwitterConstants() {
    }

}
