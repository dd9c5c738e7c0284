/*
 * Keeps the OAuth access token and its secret in a private preferences file named "twitter". It
 * rebuilds a ready Twitter client from them, and gives the auth dialog the same consumer
 * configuration through buildConfiguration.
 */
package com.twitter.android;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Keeps the user's Twitter access token in the preferences and builds the Twitter object from it.
 */
public class TwitterUtils {

    private static final String PREFERENCES_NAME = "twitter";
    private static final String PREF_TOKEN = "token";
    private static final String PREF_TOKEN_SECRET = "token_secret";

    private TwitterUtils() {
    }

    public static void storeAccessToken(Context context, AccessToken accessToken) {
        // commit writes synchronously, so a getTwitterObject call right after this one already
        // sees both values.
        getPreferences(context).edit()
                .putString(PREF_TOKEN, accessToken.getToken())
                .putString(PREF_TOKEN_SECRET, accessToken.getTokenSecret())
                .commit();
    }

    /**
     * Forgets the access token.
     */
    public static void deleteTwitter(Context context) {
        // Clears the whole file, which removes both the token and the secret at once.
        getPreferences(context).edit().clear().commit();
    }

    /**
     * Null while no access token is kept.
     */
    public static Twitter getTwitterObject(Context context, String consumerKey, String consumerSecret) {
        SharedPreferences preferences = getPreferences(context);
        String token = preferences.getString(PREF_TOKEN, null);
        String tokenSecret = preferences.getString(PREF_TOKEN_SECRET, null);
        // Both halves are needed. A file with only one of them counts as signed out and yields
        // null.
        if (token == null || tokenSecret == null) {
            return null;
        }
        return new TwitterFactory(buildConfiguration(consumerKey, consumerSecret))
                .getInstance(new AccessToken(token, tokenSecret));
    }

    /**
     * Package-private and shared with TwitterAuthDialog, so the sign-in and later calls use the
     * same consumer configuration.
     */
    static twitter4j.conf.Configuration buildConfiguration(String consumerKey, String consumerSecret) {
        return new ConfigurationBuilder()
                .setOAuthConsumerKey(consumerKey)
                .setOAuthConsumerSecret(consumerSecret)
                .build();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
