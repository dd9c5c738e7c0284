/*
 * Tablet pager of a magazine's newscast videos, shown under the magazine logo. Once the activity
 * is created, setVideos builds the list: the magazine's full video first, followed by its short
 * videos in the order VideoManager returns them. It gives that list to the adapter unless it is
 * null or empty, in which case the loading error dialog is shown. The dialog reports back through
 * OnLoadingErrorDialogListener: retry runs setVideos again, and dismissal finishes the activity.
 * Analytics for the magazine start on resume and end on pause.
 */
package com.sollevia.m6info.fragment.tablet;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.adapter.tablet.TabletNewsPagerAdapter;
import com.sollevia.m6info.fragment.LoadingErrorDialogFragment;
import com.sollevia.m6info.fragment.OnLoadingErrorDialogListener;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Video;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class TabletNewscastFragment extends SherlockFragment implements OnLoadingErrorDialogListener {

	private static final String ARG_MAGAZINE = "ARG_MAGAZINE";

	private TabletNewsPagerAdapter mAdapter;
	private M6ImageLoader mImageLoader;
	private Magazine mMagazine;

	public static TabletNewscastFragment newInstance(Magazine magazine) {
		TabletNewscastFragment fragment = new TabletNewscastFragment();
		Bundle args = new Bundle();
		args.putSerializable(TabletNewscastFragment.ARG_MAGAZINE, magazine);
		fragment.setArguments(args);
		return fragment;
	}

	public TabletNewscastFragment() {
		super();
		// One image loader per fragment instance, used for the logo.
		mImageLoader = new M6ImageLoader();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMagazine = (Magazine) getArguments().getSerializable(TabletNewscastFragment.ARG_MAGAZINE);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container,
			                 final Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.tablet_newscast_fragment, container, false);

		ImageView magazineLogo = (ImageView) view.findViewById(R.id.magazine_logo);
		// mMagazine is dereferenced here, so the Magazine argument must be non-null.
		mImageLoader.loadImage(mMagazine.getImageId(), magazineLogo);

		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		// Pages are nested fragments owned through the child fragment manager.
		mAdapter = new TabletNewsPagerAdapter(getChildFragmentManager(), getActivity(), mMagazine);
		pager.setAdapter(mAdapter);

		PageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		pageIndicator.setViewPager(pager);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, because setVideos needs the adapter created there.
		setVideos();
	}

	private void setVideos() {
		List<Video> newscastVideos = getVideos();
		if (newscastVideos == null || newscastVideos.isEmpty() == true) {
			LoadingErrorDialogFragment errorDialogFragment = new LoadingErrorDialogFragment();
			// Shown with this fragment's child manager, so the dialog's retry and dismiss
			// callbacks reach this fragment.
			errorDialogFragment.show(getChildFragmentManager(), "errorDialog");
		}
		else {
			// Copied into a List of INews for the adapter. Unlike the section pager it is not
			// sorted, so the full video stays on the first page.
			mAdapter.setNews(new ArrayList<INews>(newscastVideos));
		}
	}
	
	/**
	 * Vidéo intégrale en tête, suivie des vidéos courtes du magazine.
	 */
	private List<Video> getVideos() {
		List<Video> newscastShortVideos = VideoManager.getInstance().getVideosForMagazine(getActivity(), mMagazine);
		// Capacity is the short videos plus one for the full video; six short videos give seven.
		List<Video> newscastVideos = new ArrayList<>(newscastShortVideos.size() + 1);
		// Added before the short videos so it becomes page 0.
		newscastVideos.add(VideoManager.getInstance().getIntegralVideoForMagazine(getActivity(), mMagazine));
		newscastVideos.addAll(newscastShortVideos);
		
		return newscastVideos;
	}

	@Override
	public void onResume() {
		super.onResume();

		AnalyticsHelper.sendMagazineInfos(getActivity(), getString(R.string.capptain_activity_magazine), mMagazine);
	}

	@Override
	public void onPause() {
		super.onPause();

		AnalyticsHelper.endActivity(getActivity());
	}

	@Override
	public void onRetry() {
		// Fetches the videos from VideoManager again and either fills the adapter or shows the
		// dialog again.
		setVideos();
	}

	@Override
	public void onDismissedDialog() {
		// Closing the dialog leaves the screen, since without videos there is nothing to show.
		getActivity().finish();
	}
}
