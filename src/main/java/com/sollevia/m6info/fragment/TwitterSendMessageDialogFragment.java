/*
 * Dialog for composing and posting a tweet, prefilled with a starting text such as hashtags or
 * "@author " of a tweet being answered. Every factory ends in newInstance(String), which stores
 * that text in the arguments. The editor is capped at 140 characters, and a counter shows how many
 * remain. Pressing send starts a loader that posts the text with twitter4j's updateStatus, and its
 * result leads either to a success toast and dismissal or to an error toast.
 */
package com.sollevia.m6info.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.loader.TwitterLoader;
import com.sollevia.m6info.model.AsyncResult;
import com.sollevia.m6info.model.LivefeedItem;

import fr.m6.m6info.R;

import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterSendMessageDialogFragment extends DialogFragment {

   private static final String ARG_DEBUT_STRING = "ARG_DEBUT_STRING";

   /**
    * Filled with the number of remaining characters, e.g. 140 - 12 gives "128 caractères".
    */
   private static final String REMAINING_CHARS_FORMAT = "%d caractères";

   private static final int SEND_MESSAGE_LOADER_ID = 27;

   private static final int TWITTER_MAX_CHARS = 140;

   public static TwitterSendMessageDialogFragment newInstance(List<String> hashTags) {
      // The capacity is only a starting size and the builder grows as needed; ["#a", "#b"] yields
      // "#a #b ".
      StringBuilder stringBuilder = new StringBuilder(hashTags.size() * 2);
      for (String hashTag : hashTags) {
         stringBuilder.append(hashTag).append(" ");
      }
      return newInstance(stringBuilder.toString());
   }

   public static TwitterSendMessageDialogFragment newInstance(LivefeedItem tweetToAnswer) {
      // A reply starts by mentioning the author, e.g. "@name ".
      return newInstance("@" + tweetToAnswer.getAuthorScreenName() + " ");
   }

   public static TwitterSendMessageDialogFragment newInstance(String debutMessage) {
      TwitterSendMessageDialogFragment fragment = new TwitterSendMessageDialogFragment();
      Bundle args = new Bundle();
      args.putString(ARG_DEBUT_STRING, debutMessage);

      fragment.setArguments(args);

      return fragment;
   }

   private EditText mEditText;
   private String mInitialText;
   private TextView mRemainingChars;

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mInitialText = getArguments().getString(ARG_DEBUT_STRING);
      setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Dialog);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.twitter_send_message_dialog_fragment, null);
      mEditText = (EditText)view.findViewById(R.id.message);
      // The text is set before the watcher is added, so the watcher does not run while
      // mRemainingChars is still null (it is assigned further down).
      mEditText.setText(mInitialText);
      mEditText.addTextChangedListener(new TextWatcher() {
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }


         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }


         public void afterTextChanged(Editable s) {
            // Recomputed after every edit, e.g. 12 characters typed gives 128.
            mRemainingChars.setText(String.format(REMAINING_CHARS_FORMAT, (TWITTER_MAX_CHARS - s.length())));
         }

      });
      // The cursor goes to the end of the prefilled text; mInitialText must be non-null here.
      mEditText.setSelection(mInitialText.length());

      // The filter is set after the initial text, so it limits only later edits and does not
      // shorten the prefilled text.
      mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(TWITTER_MAX_CHARS) });

      mRemainingChars = (TextView)view.findViewById(R.id.remaining_chars);
      // The first value is set by hand, because the watcher only fires on later changes.
      mRemainingChars.setText(String.format(REMAINING_CHARS_FORMAT, (TWITTER_MAX_CHARS - mEditText.getEditableText()
                                                                                .length())));

      View sendMessageButton = view.findViewById(R.id.btn_send_message);
      sendMessageButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // If a loader with this id already exists, initLoader reuses it instead of posting
            // again; onLoadFinished destroys it so the next tap creates a new one.
            getLoaderManager().initLoader(SEND_MESSAGE_LOADER_ID, null, mSendMessageLoaderCallbacks);
         }
      });

      return view;
   }

   private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mSendMessageLoaderCallbacks =
         new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
            public Loader<AsyncResult<Void>> onCreateLoader(int loaderId, Bundle args) {
               // The message is read once, when the loader is created; later edits do not change
               // it.
               return new SendMessageLoader(getActivity(), mEditText.getText().toString());
            }

            public void onLoadFinished(Loader<AsyncResult<Void>> loader,
                                       AsyncResult<Void> result) {
               // Destroyed first so that a retry after an error builds a fresh loader with the
               // current text.
               getLoaderManager().destroyLoader(SEND_MESSAGE_LOADER_ID);
               try {
                  // getData is called only for its exception: any exception thrown here takes the
                  // error branch and leaves the dialog open.
                  result.getData();
                  Toast.makeText(getActivity(), R.string.livefeed_message_sent, Toast.LENGTH_SHORT).show();
                  AnalyticsHelper.sendSimpleEvent(getActivity(), getString(R.string.capptain_event_comment_sent));
                  dismiss();
               } catch (Exception e) {
                  e.printStackTrace();
                  Toast.makeText(getActivity(), R.string.livefeed_send_message_error, Toast.LENGTH_SHORT).show();
               }
            }


            public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
            }
         };

   /**
    * A static nested class, so the loader holds no reference to the fragment, only the message
    * text.
    */
   private static class SendMessageLoader extends TwitterLoader<Void> {

      private String mMessage;

      public SendMessageLoader(Context context, String message) {
         super(context);
         mMessage = message;
      }

      @Override
      protected Void makeTwitterRequest(Twitter twitter) throws TwitterException {
         // Posts the text as a new status; the result type is Void, so null is returned.
         twitter.updateStatus(mMessage);
         return null;
      }

   }
}
