/*
 * Displays one video from a Video passed in the arguments: its title, an HTML summary with
 * tappable links, the formatted date, the section name, the magazine logo and a thumbnail that
 * opens the player. Views are kept in a ViewHolder from onCreateView until onDestroyView, and the
 * menu code uses it only while it exists. On tablets the share button is hidden, and
 * onOptionsItemSelected handles the size minus, size plus and share items. Each size change
 * invalidates the menu so that onCreateOptionsMenu applies the new size to the body. Analytics
 * start in onResume and end in onPause, where the text size is also saved.
 */
package com.sollevia.m6info.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sollevia.m6info.activity.VideoPlayerActivity;
import com.sollevia.m6info.activity.WebViewActivity;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.util.PreferenceUtil;
import com.sollevia.m6info.util.ShareUtil;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

import java.text.SimpleDateFormat;

public class NewsVideoFragment extends SherlockFragment {
	private static final String ARG_VIDEO = "ARG_VIDEO";
	private Video mVideo;
	/**
	 * The same loader serves both the thumbnail and the magazine logo.
	 */
	private M6ImageLoader m6ImageLoader = new M6ImageLoader();
	/**
	 * The placeholder is set in onCreate, and the builder is turned into options in onCreateView.
	 */
	private ImageOptions.Builder mBuilder = new ImageOptions.Builder();
	private ViewHolder mViewHolder;

    /**
     * Produces the full weekday, a two-digit day, the full month name, a four-digit year and
     * 24-hour time, in the device's default locale; each fragment keeps its own instance.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE dd MMMM yyyy, HH:mm");
    
	public static NewsVideoFragment newInstance(final Video video) {
		final NewsVideoFragment newsVideoFragment = new NewsVideoFragment();
		final Bundle args = new Bundle();
		newsVideoFragment.setArguments(args);
		args.putSerializable(ARG_VIDEO, video);
		return newsVideoFragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBuilder.setPlaceHolder(R.drawable.placeholder);

		// The Video must be present in the arguments, because onCreateView uses it without a null
		// check.
		mVideo = (Video) getArguments().getSerializable(ARG_VIDEO);
		// Always asks for an options menu, although items are inflated only on tablets.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.news_video_fragment, container, false);

		mViewHolder = new ViewHolder();
		mViewHolder.mTitle = (TextView) view.findViewById(R.id.title);
		mViewHolder.mBody = (TextView)view.findViewById(R.id.body);
		mViewHolder.mDate = (TextView)view.findViewById(R.id.date);
		mViewHolder.mSection = (TextView)view.findViewById(R.id.section);
		mViewHolder.mMagazineLogo = (ImageView)view.findViewById(R.id.magazine_logo);
		mViewHolder.mVideoImageView = (INewsImageView)view.findViewById(R.id.videoimage);
		mViewHolder.mShareButton = view.findViewById(R.id.btn_share);
		
		// On tablets the button is hidden and sharing goes through the menu_share item in
		// onOptionsItemSelected.
		if (ConfigurationHelper.isTablet(getActivity())) {
			 mViewHolder.mShareButton.setVisibility(View.GONE);
	    } else {
	    	mViewHolder.mShareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareUtil.share(getActivity(), mVideo.getTitle(), mVideo.getUrl(getActivity()));
				}
			});
	    }
		
		mViewHolder.mVideoImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The player receives the whole Video as an extra under the key "ARG_VIDEO".
				final Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            	intent.putExtra(ARG_VIDEO, mVideo);
            	startActivity(intent);
			}
		});


		mViewHolder.mTitle.setText(mVideo.getTitle());
		// The summary is parsed as HTML, and LinkMovementMethod makes its links respond to taps.
		mViewHolder.mBody.setText(Html.fromHtml(mVideo.getSummary()));
		mViewHolder.mBody.setMovementMethod(LinkMovementMethod.getInstance());
		mViewHolder.mDate.setText(DATE_FORMAT.format(mVideo.getPublicationDate()));
		mViewHolder.mVideoImageView.updateView(mVideo, m6ImageLoader, mBuilder.create());

		final String sectionName = SectionManager.getInstance().getSectionName(getActivity(), mVideo.getSectionId());
		// If SectionManager has no name for the section id, the section label is hidden.
		if (sectionName != null) {
			mViewHolder.mSection.setText(sectionName);
		} else {
			mViewHolder.mSection.setVisibility(View.GONE);
		}

		Magazine magazine = MagazineManager.getInstance().getMagazine(getActivity(), mVideo.getMagazineId());
		// If no magazine matches the id, the logo view is hidden; otherwise the logo is loaded by
		// its logo id.
		if (magazine != null) {
			m6ImageLoader.loadImage(MagazineManager.getInstance().getMagazine(getActivity(), mVideo.getMagazineId()).getLogoId(), mViewHolder.mMagazineLogo);
		} else {
			mViewHolder.mMagazineLogo.setVisibility(View.GONE);
		}
		mViewHolder.mSeeMoreView = view.findViewById(R.id.see_more);
		// The see-more link is shown only for a positive section id. Its click builds the URL
		// base/name, so a base of B and a Yahoo name of sport give B/sport.
		if (mVideo.getSectionId() > 0) {
			mViewHolder.mSeeMoreView.setVisibility(View.VISIBLE);
			mViewHolder.mSeeMoreView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                final Section section = SectionManager.getInstance().getSection(getActivity(), mVideo.getSectionId());
	                final String url = String.format("%s/%s", getString(R.string.config_ws_yahoo_base_url), section.getYahooName());
	                startActivity(WebViewActivity.newIntent(getActivity(), url));
	            }
	        });
        }

		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Invalidating here makes onCreateOptionsMenu run again now that mViewHolder exists, so
		// the stored text size reaches the body on first display.
		getSherlockActivity().supportInvalidateOptionsMenu();
	}
	
	@Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        
        if (ConfigurationHelper.isTablet(getActivity())) {            
            inflater.inflate(R.menu.article_menu, menu);
            // Skipped while the views are absent, before onCreateView or after onDestroyView,
            // because setTextSize works on the body view.
            if (getActivity() != null && mViewHolder != null) {
	            PreferenceUtil.setTextSize(getActivity(), mViewHolder.mBody, menu.findItem(R.id.menu_size_minus), menu.findItem(R.id.menu_size_plus));
            }
        }
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the three matched ids return true; NewsParentDetailFragment passes this result on
        // unchanged.
        boolean handled = true;
        if (item.getItemId() == R.id.menu_size_minus) {
    		PreferenceUtil.decrementTextSize(getActivity());
        	// Invalidating reruns onCreateOptionsMenu, which applies the new size to the body
        	// through setTextSize.
        	getSherlockActivity().supportInvalidateOptionsMenu();
    	} else if (item.getItemId() == R.id.menu_size_plus) {
    		PreferenceUtil.incrementTextSize(getActivity());
        	getSherlockActivity().supportInvalidateOptionsMenu();
    	} else if (item.getItemId() == R.id.menu_share) {
            ShareUtil.share(getActivity(), mVideo.getTitle(), mVideo.getUrl(getActivity()));
        } else {
        	handled = false;
        }

        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on each resume and ended by endActivity in onPause.
        AnalyticsHelper.sendVideoInfos(getActivity(), getString(R.string.capptain_activity_video), mVideo);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Text size changes are stored each time the fragment leaves the foreground.
        PreferenceUtil.saveTextSize(getActivity());
        AnalyticsHelper.endActivity(getActivity());
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // Clearing the holder releases the old views and makes the menu code skip the text size
        // until the next onCreateView.
        mViewHolder = null;
    }

    /**
     * Views from news_video_fragment. All are filled at the start of onCreateView except
     * mSeeMoreView, which is looked up later in the same method.
     */
    private static class ViewHolder {
    	TextView mTitle;
    	TextView mBody;
    	TextView mDate;
    	TextView mSection;
    	ImageView mMagazineLogo;
    	INewsImageView mVideoImageView;
    	View mSeeMoreView;
    	View mShareButton;
    }
}
