/*
 * Shows a list of live-feed tweets filtered either by a list of hashtags or by one username, under
 * a header that names the filter and offers a button to write a message. Each factory stores one
 * of the two filters in the arguments, and onCreate reads both. The loader callbacks build a
 * hashtag loader when hashtags are present and a username loader otherwise, and every result
 * replaces the list adapter. The adapter's tweets are saved with the instance state and shown
 * again in onActivityCreated. The header button and onConnected both open the compose dialog,
 * prefilled with "@username " or with the hashtags.
 */
package com.sollevia.m6info.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sollevia.m6info.adapter.LiveFeedTweetsAdapter;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.loader.LivefeedLoader;
import com.sollevia.m6info.model.LivefeedItem;
import com.sollevia.m6info.twitter.TwitterManager;

import fr.m6.m6info.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TwitterLiveFeedFragment extends CustomListFragment
      implements TwitterManager.TwitterConnectionCallback {

   private static final String ARG_HASH_TAGS = "ARG_HASH_TAGS";
   private static final String ARG_USERNAME = "ARG_USERNAME";

   private static final String STATE_PENDING_TWEETS = "STATE_PENDING_TWEETS";
   private static final int LOADER_ID = 5;

   private List<String> mHashTags;
   private String mUsername;

   private LiveFeedTweetsAdapter mAdapter;

   public static TwitterLiveFeedFragment newInstance(List<String> hashTags) {
      TwitterLiveFeedFragment fragment = new TwitterLiveFeedFragment();
      Bundle args = new Bundle();
      // The cast requires the caller to pass an ArrayList; any other List implementation throws
      // ClassCastException here.
      args.putStringArrayList(ARG_HASH_TAGS, (ArrayList<String>)hashTags);
      fragment.setArguments(args);
      return fragment;
   }

   public static TwitterLiveFeedFragment newInstance(String username) {
      TwitterLiveFeedFragment fragment = new TwitterLiveFeedFragment();
      Bundle args = new Bundle();
      args.putString(ARG_USERNAME, username);
      fragment.setArguments(args);
      return fragment;
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Each factory sets only one of the two arguments, so the other one reads as null; a
      // fragment built with a username has null hash tags from here on.
      mHashTags = getArguments().getStringArrayList(ARG_HASH_TAGS);
      // Fall back to the default hashtag when an empty list is given
      if (mHashTags != null && mHashTags.isEmpty()) {
         mHashTags = new ArrayList<>(1);
         mHashTags.add(getString(R.string.config_twitter_default_hashtag));
      }
      mUsername = getArguments().getString(ARG_USERNAME);
      setHasOptionsMenu(true);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      View view = super.onCreateView(inflater, container, savedInstanceState);
      View header = inflater.inflate(R.layout.twitter_hashtag_header, null);
      if (mHashTags != null) {
         // Joins the tags with a trailing space after each one, e.g. ["#a", "#b"] gives "#a #b ".
         StringBuilder sb = new StringBuilder();
         for (String hashTag : mHashTags) {
            sb.append(hashTag);
            sb.append(" ");
         }
         ((TextView)header.findViewById(R.id.hashtags)).setText(sb.toString());
      } else if (mUsername != null) {
         ((TextView)header.findViewById(R.id.hashtags)).setText(mUsername);
      }
      // Without a Twitter connection a dialog is shown instead of the composer; the fragment's
      // onConnected callback later opens the composer itself.
      header.findViewById(R.id.write_comment).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (!TwitterManager.getInstance().isConnected(getActivity())) {
               TwitterNotConnectedDialogFragment dialog = new TwitterNotConnectedDialogFragment();
               dialog.show(getChildFragmentManager(), "NOT CONNECTED");
            } else {
               launchTwitterSendMessageDialog();
            }
         }
      });

      int listPaddingSide = getResources().getDimensionPixelSize(R.dimen.content_padding_side);
      ListView listView = (ListView)view.findViewById(android.R.id.list);
      listView.setDividerHeight(0);
      listView.setPadding(listPaddingSide, 0, listPaddingSide, 0);
      // The header is added before any adapter is set (that happens only in onActivityCreated or
      // onLoadFinished), which older ListView versions require; passing false keeps it from being
      // selectable.
      listView.addHeaderView(header, null, false);
      return view;
   }

   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // initLoader reuses an existing loader with this id, so the feed is not fetched again after
      // recreation; onRetry uses restartLoader to force a new load.
      getLoaderManager().initLoader(LOADER_ID, null, mLivefeedItemsLoaderCallbacks);
      if (savedInstanceState != null) {
         // Restores the tweets stored by onSaveInstanceState; a null or empty list is skipped, and
         // the list is left to the loader.
         List<LivefeedItem> tweets = (List<LivefeedItem>)savedInstanceState
               .getSerializable(STATE_PENDING_TWEETS);
         if (tweets != null && tweets.size() > 0) {
            mAdapter = new LiveFeedTweetsAdapter(tweets, getActivity());
            setListAdapter(mAdapter);
         }
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if (mAdapter != null) {
         // The adapter's current tweets are saved so that onActivityCreated can build a new
         // adapter from them after recreation.
         outState.putSerializable(STATE_PENDING_TWEETS, (Serializable)mAdapter
               .getTweets());
      }
   }

   private LoaderManager.LoaderCallbacks<List<LivefeedItem>> mLivefeedItemsLoaderCallbacks =
         new LoaderManager.LoaderCallbacks<List<LivefeedItem>>() {

            @Override
            public Loader<List<LivefeedItem>> onCreateLoader(int id, Bundle args) {
               // Hashtags take precedence; the username loader is built only when no hashtag list
               // was given.
               if (mHashTags != null) {
                  return new LivefeedLoader(getActivity(), mHashTags);
               }
               return new LivefeedLoader(getActivity(), mUsername);
            }

            @Override
            public void onLoadFinished(Loader<List<LivefeedItem>> loader,
                                       List<LivefeedItem> tweets) {
               Log.i("SOLLEVIA", "onLoadFinished");
               // A null result still installs a new, empty adapter, so the items of the previous
               // adapter are cleared.
               if (tweets != null) {
                  mAdapter = new LiveFeedTweetsAdapter(tweets, getActivity());
               } else {
                  mAdapter = new LiveFeedTweetsAdapter(new ArrayList<LivefeedItem>(), getActivity());
               }

               setListAdapter(mAdapter);
            }

            @Override
            public void onLoaderReset(Loader<List<LivefeedItem>> loader) {
            }
         };

   @Override
   public void onResume() {
      super.onResume();
      // Sent on every resume and paired with endActivity in onPause.
      AnalyticsHelper.sendSimpleInfos(getActivity(), getString(R.string.capptain_activity_comments));
   }

   @Override
   public void onPause() {
      super.onPause();
      AnalyticsHelper.endActivity(getActivity());
   }

   private void launchTwitterSendMessageDialog() {
      TwitterSendMessageDialogFragment twitterSendMessageDialog;
      // In username mode the message starts with "@name "; otherwise the hashtags, separated by
      // spaces, are the prefix.
      if (mUsername != null) {
         twitterSendMessageDialog = TwitterSendMessageDialogFragment.newInstance("@" + mUsername +
                                                                                 " ");
      } else {
         twitterSendMessageDialog = TwitterSendMessageDialogFragment.newInstance(mHashTags);
      }

      twitterSendMessageDialog.show(getChildFragmentManager(), "twitterSendMessageDialog");
   }

   protected void onRetry() {
      super.onRetry();
      // restartLoader drops the current loader and calls onCreateLoader again, unlike the
      // initLoader in onActivityCreated.
      getLoaderManager().restartLoader(LOADER_ID, null, mLivefeedItemsLoaderCallbacks);
   }

   @Override
   public void onListItemClick(ListView l, View v, int position, long id) {
      super.onListItemClick(l, v, position, id);
      // getItemAtPosition on the ListView counts the header as position 0, so position 1 is the
      // first tweet; indexing the adapter with position directly would be off by one.
      LivefeedItem tweet = (LivefeedItem)getListView().getItemAtPosition(position);
      TweetDetailDialogFragment tweetDetailDialogFragment = TweetDetailDialogFragment.newInstance(
            tweet, mHashTags);
      tweetDetailDialogFragment.show(getChildFragmentManager(), "TweetDetailDialogFragment");
   }

   @Override
   public void onConnected() {
      // Connection callback: once connected, the compose dialog opens right away.
      launchTwitterSendMessageDialog();
   }

   @Override
   public void onConnectionError(String error) {
   }
}
