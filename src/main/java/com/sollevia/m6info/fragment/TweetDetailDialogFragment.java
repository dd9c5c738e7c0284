/*
 * Dialog that shows one live-feed tweet: the author's avatar and handle, the text with hashtags
 * colored, the elapsed time, an optional hashtag line, and reply, retweet and favorite buttons.
 * newInstance stores the tweet and hashtag list as arguments, onCreate reads them back, and
 * onCreateView builds every view. Each button first calls isConnectToTwitter, which shows a
 * not-connected dialog when there is no connection. Retweet and favorite each run a loader under a
 * fixed id whose TwitterLoader subclass makes the twitter4j call, and whose callbacks destroy that
 * loader on finish and toast on success.
 */
package com.sollevia.m6info.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollevia.common.helper.MultiThreadImageLoader;
import com.sollevia.m6info.loader.TwitterLoader;
import com.sollevia.m6info.model.AsyncResult;
import com.sollevia.m6info.model.LivefeedItem;
import com.sollevia.m6info.twitter.TwitterManager;
import com.sollevia.m6info.util.DateUtils;

import fr.m6.m6info.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * The Dialog fragment  to display details of a tweet message
 */
public class TweetDetailDialogFragment extends DialogFragment {

    private static final String ARG_TWEET = "ARG_TWEET";
    private static final String ARG_HASH_TAGS = "ARG_HASH_TAGS";

    private static final int RETWEET_LOADER_ID = 23;
    private static final int FAVORITE_LOADER_ID = 24;

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM");

    private MultiThreadImageLoader mImageLoader;
    private LivefeedItem mTweet;
    private ArrayList<String> mHashTags;

    public static TweetDetailDialogFragment newInstance(LivefeedItem tweet, List<String> hashtags) {
        final TweetDetailDialogFragment livefeedDetailFragment = new TweetDetailDialogFragment();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_TWEET, tweet);
        // The cast requires callers to pass an ArrayList, since any other List type throws
        // ClassCastException. A null list passes through, and onCreateView then hides the hashtag
        // line.
        args.putStringArrayList(ARG_HASH_TAGS, (ArrayList<String>) hashtags);
        livefeedDetailFragment.setArguments(args);
        return livefeedDetailFragment;
    }

    public TweetDetailDialogFragment() {
        mImageLoader = new MultiThreadImageLoader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTweet = (LivefeedItem)getArguments().getSerializable(ARG_TWEET);
        mHashTags = getArguments().getStringArrayList(ARG_HASH_TAGS);
        // Frameless dialog using the platform dialog theme.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.twitter_message_dialog_fragment, null);
        getDialog().setCanceledOnTouchOutside(true);

        TextView hashTags = (TextView)view.findViewById(R.id.hashtags);
        // Each tag is followed by a space, so ["#a", "#b"] shows as "#a #b ".
        if (mHashTags != null) {
            StringBuilder sb = new StringBuilder();
            for (String hashTag : mHashTags) {
                sb.append(hashTag);
                sb.append(" ");
            }
            hashTags.setText(sb);
        } else {
            hashTags.setVisibility(View.GONE);
        }

        view.findViewById(R.id.write_comment).setVisibility(View.GONE);

        ImageView image = (ImageView)view.findViewById(R.id.image);
        // The avatar is loaded with no placeholder, so the view stays empty until the image
        // arrives.
        mImageLoader.loadImage(mTweet.getAuthorAvatarUrl(), image, null, MultiThreadImageLoader.NO_PLACE_HOLDER);

        TextView nickname = (TextView)view.findViewById(R.id.nickname);
        nickname.setText("@" + mTweet.getAuthorScreenName());

        // Replace hastag by colored text following the form #hashtag, #tashtag#hastag or  #hashtag#hashtag
        String text = mTweet.getText();
        Spannable spannable = new SpannableString(text);
        // Each '#' starts a span that ends at the next space or at the end of the text. For "hi
        // #a#b c", the '#' at 3 spans 3 to 7, and the '#' at 5 also spans 5 to 7. lastindex moves
        // to each found '#', so the search always advances and the loop stops when none remain.
        int lastindex = -1;
        while (true) {
            int index = text.indexOf("#", lastindex + 1);
            if(index == -1) {
                break;
            }
            lastindex = index;
            int end = text.indexOf(" ", index+1);
            ForegroundColorSpan hashtagColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.turquoise));
            if(end == -1) {
                end = text.length();
            }
            spannable.setSpan(hashtagColorSpan, index, end, Spannable.SPAN_INTERMEDIATE);
        }
        
        TextView content = (TextView)view.findViewById(R.id.text);
        content.setText(spannable);

        TextView date = (TextView)view.findViewById(R.id.date);
        // Shows the time elapsed between now and the tweet's publication date.
        date.setText(DateUtils.getElapsedTimeString(new Date(), mTweet.getPublicationDate()));

        ImageButton answerButton = (ImageButton) view.findViewById(R.id.btn_answer);
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectToTwitter()) {
                    // A reply opens a separate send-message dialog for this tweet.
                    TwitterSendMessageDialogFragment dialogFragment = TwitterSendMessageDialogFragment.newInstance(mTweet);
                    dialogFragment.show(getFragmentManager(), "TwitterSendMessageDialogFragment");
                }
            }
        });

        ImageButton retweetButton = (ImageButton) view.findViewById(R.id.btn_retweet);
        retweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectToTwitter()) {
                    // With a fixed id, a tap while a retweet is still running reuses that loader
                    // instead of sending again; onLoadFinished destroys it, so a later tap starts
                    // a new request.
                    getLoaderManager().initLoader(RETWEET_LOADER_ID, null, mRetweetLoaderCallbacks);
                }
            }
        });

        ImageButton favoriteButton = (ImageButton) view.findViewById(R.id.btn_favorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectToTwitter()) {
                    getLoaderManager().initLoader(FAVORITE_LOADER_ID, null, mFavoriteLoaderCallbacks);
                }
            }
        });

        return view;
    }

    /**
     * Returns true when connected. Otherwise it shows the not-connected dialog in the child
     * fragment manager and returns false, so the calling button does nothing more.
     */
    private boolean isConnectToTwitter() {
        boolean isConnected = false;
        if (TwitterManager.getInstance().isConnected(getActivity())) {
            isConnected = true;
        } else {
            TwitterNotConnectedDialogFragment dialog = new TwitterNotConnectedDialogFragment();
            dialog.show(getChildFragmentManager(), "NOT CONNECTED");
        }
        return isConnected;
    }

    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mRetweetLoaderCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
        @Override
        public void onLoaderReset(Loader<AsyncResult<Void>> loader) {}

        @Override
        public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> data) {
            // Destroying the loader first keeps its result from being delivered again and frees
            // the id for the next tap.
            getLoaderManager().destroyLoader(RETWEET_LOADER_ID);

            try {
                // If data == null, an exception occurs
                data.getData();
                Toast.makeText(getActivity(), R.string.livefeed_retweet_ok, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Log the exception
                e.printStackTrace();
            }
        }

        @Override
        public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
            return new RetweetLoader(getActivity(), mTweet);
        }
    };

    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mFavoriteLoaderCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
        @Override
        public void onLoaderReset(Loader<AsyncResult<Void>> loader) {}

        @Override
        public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> data) {
            // Same flow as the retweet callbacks, under the favorite loader id and with its own
            // success message.
            getLoaderManager().destroyLoader(FAVORITE_LOADER_ID);

            try {
                // If data == null, an exception occurs
                data.getData();
                Toast.makeText(getActivity(), R.string.livefeed_favorite_ok, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Log the exception
                e.printStackTrace();
            }
        }

        @Override
        public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
            return new FavoriteLoader(getActivity(), mTweet);
        }
    };

    /**
     * Static nested loaders hold only the context passed to TwitterLoader and the tweet, not the
     * fragment. Each one issues a single call with the tweet's id on the Twitter instance it is
     * given, and returns null as its Void result.
     */
    private static class RetweetLoader extends TwitterLoader<Void> {

        private LivefeedItem mTweet;

        public RetweetLoader(Context context, LivefeedItem tweet) {
            super(context);
            mTweet = tweet;
        }

        @Override
        protected Void makeTwitterRequest(Twitter twitter) throws TwitterException {
            twitter.retweetStatus(mTweet.getId());
            return null;
        }
    }

    private static class FavoriteLoader extends TwitterLoader<Void> {

        private LivefeedItem mTweet;

        public FavoriteLoader(Context context, LivefeedItem tweet) {
            super(context);
            mTweet = tweet;
        }

        @Override
        protected Void makeTwitterRequest(Twitter twitter) throws TwitterException {
            twitter.createFavorite(mTweet.getId());
            return null;
        }
    }

}
