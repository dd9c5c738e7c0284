/*
 * Shows one magazine: its banner image, its integral video, which opens the video player when
 * tapped, and a three-page pager kept in step with a row of radio-button tabs. The magazine comes
 * in through the fragment arguments in onCreate, the views are looked up in onCreateView, and
 * onActivityCreated builds the image loader, looks up the integral video and fills the views, so
 * it relies on both earlier steps. The tab listener moves the pager and the pager listener checks
 * the matching tab, both mapping tab ids to positions 0, 1 and 2. Magazine analytics start on
 * resume and end on pause.
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.activity.VideoPlayerActivity;
import com.sollevia.m6info.adapter.NewscastTabsAdapter;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.util.TextWidgetUtils;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

/**
 * Fragment to display the Magazine page
 */
public class NewscastDetailsFragment extends SherlockFragment {

	/**
	 * Key under which newInstance stores the magazine and onCreate reads it back.
	 */
	private static final String ARG_MAGAZINE = "ARG_MAGAZINE";

	/**
	 * Passed to setCurrentItem so that a tab tap scrolls the pager to its page rather than
	 * jumping.
	 */
	private static final boolean VIEW_PAGER_SMOOTH_SCROLL = true;

	private M6ImageLoader mImageloader;
	private ImageOptions mImageOptions;
	private Magazine mMagazine;
	private Video mIntegralVideo;

	private ViewHolder mHolder;

	private NewscastTabsAdapter mTabsAdapter;

	/**
	 * Build a new {@link NewscastDetailsFragment} instance
	 *
	 * @param magazine Magazine to display
	 * @return new instance of {@link NewscastDetailsFragment}
	 */
	public static NewscastDetailsFragment newInstance(Magazine magazine) {
		NewscastDetailsFragment magazineFragment = new NewscastDetailsFragment();
		Bundle args = new Bundle();
		// Arguments are kept by the framework and handed back when the fragment is recreated, so
		// onCreate can always read the magazine from them.
		args.putSerializable(ARG_MAGAZINE, magazine);
		magazineFragment.setArguments(args);
		return magazineFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null for an instance not built through newInstance, and this line
		// would then throw.
		mMagazine = (Magazine) getArguments().getSerializable(ARG_MAGAZINE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.newscast_details_fragment, container, false);

		// The holder keeps the looked-up views so that updateViews and both listeners can reach
		// them without searching the layout again.
		mHolder = new ViewHolder();
		mHolder.magazineBanner = (ImageView) contentView.findViewById(R.id.magazine_banner);
		mHolder.integralVideo = (INewsImageView) contentView.findViewById(R.id.integral_video);
		mHolder.viewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
		mHolder.tabs = (RadioGroup) contentView.findViewById(R.id.tabs);
		mHolder.progress = contentView.findViewById(R.id.progress);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mImageloader = new M6ImageLoader();
		mImageOptions = new ImageOptions.Builder().setPlaceHolder(R.drawable.placeholder).create();
		// Uses getActivity(), which is attached by this point; the click listener below reads this
		// field each time it fires.
		mIntegralVideo = VideoManager.getInstance().getIntegralVideoForMagazine(getActivity(), mMagazine);
		updateViews();
	}

	private void updateViews() {
		mImageloader.loadImage(mMagazine.getImageId(), mHolder.magazineBanner, mImageOptions);
		mHolder.integralVideo.updateView(mIntegralVideo, mImageloader, mImageOptions);
		mHolder.integralVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
				intent.putExtra("ARG_VIDEO", mIntegralVideo);
				startActivity(intent);
			}
		});

		mTabsAdapter = new NewscastTabsAdapter(getChildFragmentManager(), mMagazine);
		mHolder.viewPager.setAdapter(mTabsAdapter);

		// Both listeners are set before the loop checks the first tab, so that check already runs
		// through the tab-to-page path. The two listeners call each other, and the exchange stops
		// once the tab and the page already match, because checking the checked tab or selecting
		// the current page does nothing more.
		mHolder.viewPager.setOnPageChangeListener(mOnPageChangeListener);

		mHolder.tabs.setOnCheckedChangeListener(mOnCheckedChangeListener);

		// The typeface is loaded once and applied to each tab. Every child of the group is cast to
		// RadioButton, so the group must hold only radio buttons.
		Typeface typeFace = TextWidgetUtils.getTypeFace(getActivity(), getString(R.string.font_helveticaNeue_heavy_condensed));
		for (int i = 0; i < mHolder.tabs.getChildCount(); i++) {
			RadioButton tab = (RadioButton) mHolder.tabs.getChildAt(i);
			if (i == 0) {
				tab.setChecked(true);
			}
			tab.setTypeface(typeFace);
		}
		// The progress view is hidden only after all views are filled.
		mHolder.progress.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listeners read mHolder, so they must not run after it is dropped here.
		mHolder = null;
	}

	/**
	 * Maps each tab id to its page position. Ids other than the three tabs are ignored. Keep this
	 * mapping the reverse of the one in mOnPageChangeListener.
	 */
	private final RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			switch (checkedId) {
				case R.id.tab_short_videos:
					mHolder.viewPager.setCurrentItem(0, VIEW_PAGER_SMOOTH_SCROLL);
					break;
				case R.id.tab_backstages:
					mHolder.viewPager.setCurrentItem(1, VIEW_PAGER_SMOOTH_SCROLL);
					break;
				case R.id.tab_staff:
					mHolder.viewPager.setCurrentItem(2, VIEW_PAGER_SMOOTH_SCROLL);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Reverse mapping: a swipe to position 1 checks tab_backstages. Positions outside 0–2 change
	 * no tab. The scroll callbacks are left empty.
	 */
	private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
				case 0:
					mHolder.tabs.check(R.id.tab_short_videos);
					break;
				case 1:
					mHolder.tabs.check(R.id.tab_backstages);
					break;
				case 2:
					mHolder.tabs.check(R.id.tab_staff);
					break;
				default:
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Sent each time the fragment resumes and paired with endActivity in onPause, so every
		// visit is reported as its own span.
		AnalyticsHelper.sendMagazineInfos(getActivity(), getString(R.string.capptain_activity_magazine), mMagazine);
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsHelper.endActivity(getActivity());
	}

	private static class ViewHolder {
		private ImageView magazineBanner;
		private INewsImageView integralVideo;
		private ViewPager viewPager;
		private RadioGroup tabs;
		private View progress;
	}
}
