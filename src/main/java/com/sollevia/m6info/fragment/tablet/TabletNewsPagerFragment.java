/*
 * Tablet pager of a section's videos, titled with the section name, with a page indicator, a
 * progress view and an empty view offering retry. loadContent pulls the section's videos from
 * VideoManager, sorts them by publication date, feeds the adapter and moves to the current page,
 * then hides the progress view and shows the empty view when there are none. The current page
 * starts from the initial-page argument and is replaced by saved state on recreation. It is also
 * captured from the pager when the view is destroyed, so a rebuilt view returns to the same page.
 */
package com.sollevia.m6info.fragment.tablet;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.adapter.tablet.TabletNewsPagerAdapter;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.model.Video;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Diaporama tablette des vidéos d'une section
 *
 * @see TabletNewsPagerAdapter
 */
public class TabletNewsPagerFragment extends SherlockFragment {

	private static final String ARG_SECTION = "ARG_SECTION";
	private static final String ARG_INITIAL_PAGE = "ARG_INITIAL_PAGE";
	private static final String STATE_CURRENT_PAGE = "STATE_CURRENT_PAGE";

	private TabletNewsPagerAdapter mAdapter;
	/**
	 * Page to show when content is set: the pager's position is copied here in onDestroyView and
	 * read back in loadContent.
	 */
	private int mCurrentPage;
	private Section mSection;
	private ViewHolder mViewHolder;

	public static TabletNewsPagerFragment newInstance(Section section) {
		// Opens on the first page.
		return newInstance(section, 0);
	}
	
	public static TabletNewsPagerFragment newInstance(Section section, int initialPage) {
		TabletNewsPagerFragment fragment = new TabletNewsPagerFragment();
		Bundle args = new Bundle();
		args.putSerializable(TabletNewsPagerFragment.ARG_SECTION, section);
		args.putInt(TabletNewsPagerFragment.ARG_INITIAL_PAGE, initialPage);
		fragment.setArguments(args);
		return fragment;
	}

	public TabletNewsPagerFragment() {
		super();
		mCurrentPage = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSection = (Section) getArguments().getSerializable(ARG_SECTION);

		// Saved state wins over the argument: opened at page 2, swiped to 4 and then rotated, the
		// fragment comes back on 4.
		if (savedInstanceState != null) {
			mCurrentPage = savedInstanceState.getInt(STATE_CURRENT_PAGE);
		}
		else {
			mCurrentPage = getArguments().getInt(ARG_INITIAL_PAGE);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container,
			                 final Bundle savedInstanceState) {
		
		mViewHolder = new ViewHolder();
		
		View view = inflater.inflate(R.layout.tablet_news_fragment, container, false);

		TextView sectionName = (TextView) view.findViewById(R.id.section_title);
		sectionName.setText(mSection.getName());
		
		mViewHolder.mPager = (ViewPager) view.findViewById(R.id.pager);
		// Keeps two pages on each side of the current one alive, so neighbouring grids are not
		// rebuilt on every swipe.
		mViewHolder.mPager.setOffscreenPageLimit(2);
		mViewHolder.mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pager_page_margin));
		mAdapter = new TabletNewsPagerAdapter(getChildFragmentManager(), getActivity(), mSection);
		mViewHolder.mPager.setAdapter(mAdapter);

		PageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		pageIndicator.setViewPager(mViewHolder.mPager);
		
		mViewHolder.mProgressView = view.findViewById(R.id.progress);
		mViewHolder.mEmptyView = view.findViewById(R.id.empty);
		

		// The retry button lives inside the empty view and reruns loadContent, which reads the
		// videos again and shows or hides the empty view for the new result.
		Button retryButton = (Button) mViewHolder.mEmptyView.findViewById(R.id.custom_retry_button);
		retryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadContent();
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Loads here because loadContent needs the adapter and view holder created in
		// onCreateView.
		loadContent();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pager's live position while the view exists, else the one kept when the view
		// was destroyed (the fragment kept on the back stack).
		outState.putInt(STATE_CURRENT_PAGE, mViewHolder != null ? mViewHolder.mPager.getCurrentItem() : mCurrentPage);
	}
	
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// The position must be read before the holder is cleared; onSaveInstanceState falls back
    	// to this value once the holder is null.
    	mCurrentPage = mViewHolder.mPager.getCurrentItem();
    	mViewHolder = null;
    }
    
    private void loadContent() {
    	Collection<Video> videos = VideoManager.getInstance().getVideosForSection(getActivity(), mSection);
		// Copied into a List of INews so the videos can be sorted and passed to the adapter. A
		// section the catalog holds no videos for gets null, read as no videos.
		List<INews> newsList = videos != null ? new ArrayList<INews>(videos) : new ArrayList<INews>();
    	
		Collections.sort(newsList, new INews.PublicationDateComparator());
		mAdapter.setNews(newsList);
		// ViewPager clamps the index to the adapter's range, so a saved 5 with three videos lands
		// on the last page, 2.
		mViewHolder.mPager.setCurrentItem(mCurrentPage, false);
		
		mViewHolder.mProgressView.setVisibility(View.GONE);
		// Without videos the empty view and its retry show instead of a blank pager.
		mViewHolder.mEmptyView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Views looked up once in onCreateView and used by loadContent and the save and destroy
     * callbacks.
     */
    private static class ViewHolder {
    	View mProgressView;
    	View mEmptyView;
    	ViewPager mPager;
    }
}
