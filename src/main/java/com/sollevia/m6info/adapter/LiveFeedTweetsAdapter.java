/*
 * Binds live feed tweets to twitter_item rows. Each row shows the author handle, the time elapsed
 * since publication, the text with hashtags coloured turquoise, and the author's avatar loaded
 * through MultiThreadImageLoader. Child views are cached in a ViewHolder tag on the first inflate
 * and reused when a row is recycled.
 */
package com.sollevia.m6info.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.common.helper.MultiThreadImageLoader;
import com.sollevia.m6info.model.LivefeedItem;
import com.sollevia.m6info.util.DateUtils;
import com.sollevia.m6info.widget.FontTextView;

import fr.m6.m6info.R;

import java.util.Date;
import java.util.List;

public class LiveFeedTweetsAdapter extends BaseAdapter {

	private MultiThreadImageLoader mImageLoader = new MultiThreadImageLoader();

	private List<LivefeedItem> mTweets;
	private Context mContext;

	public LiveFeedTweetsAdapter(List<LivefeedItem> tweets, Context context) {
		mTweets = tweets;
		mContext = context;
	}

	public List<LivefeedItem> getTweets() {
		return mTweets;
	}

	@Override
	public int getCount() {
		return mTweets == null ? 0 : mTweets.size();
	}

	@Override
	public LivefeedItem getItem(int position) {
		return mTweets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.twitter_item, parent, false);
			holder = new ViewHolder();

			holder.nickName = (TextView) convertView.findViewById(R.id.nickname);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.text = (FontTextView) convertView.findViewById(R.id.text);

			// Auto-linking is turned off, so setText adds no link spans of its own to the tweet
			// text.
			holder.text.setAutoLinkMask(0);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LivefeedItem tweet = mTweets.get(position);
		holder.nickName.setText("@" + tweet.getAuthorScreenName());
		// Measured from the current time on each bind, so the label only updates when the row is
		// rebound.
		holder.date.setText(DateUtils.getElapsedTimeString(new Date(), tweet.getPublicationDate()));

		// highlight hashtags
		String text = tweet.getText();
		Spannable spannable = new SpannableString(text);
		int lastindex = -1;
		int index;
		// Each hashtag runs from '#' up to the next space or the end of the text. Example: in "Hi
		// #a #b", the first pass colours 3 to 5 ("#a"), the search resumes at 4, and the second
		// pass colours 6 to 8 ("#b").
		while ((index = text.indexOf("#", lastindex + 1)) != -1) {
			lastindex = index;
			int end = text.indexOf(" ", index + 1);
			ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.turquoise));
			if (end == -1) {
				end = text.length();
			}
			spannable.setSpan(span, index, end, Spannable.SPAN_COMPOSING);
		}

		holder.text.setText(spannable);

		// load picture
		mImageLoader.loadImage(tweet.getAuthorAvatarUrl(), holder.image, null, MultiThreadImageLoader.NO_PLACE_HOLDER);

		return convertView;
	}

	private static class ViewHolder {
		TextView nickName;
		TextView date;
		FontTextView text;
		ImageView image;
	}
}
