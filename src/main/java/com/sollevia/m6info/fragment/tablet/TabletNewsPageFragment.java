/*
 * One grid page of news on tablet, built on AbstractNewsGridFragment. Its Type picks both the
 * layout to inflate and the integer resource giving how many news that layout shows. The type and
 * the news list arrive as serialized arguments and are read in onCreate, and the list goes to
 * updateViews once the activity is created. The static getDisplayNewsCount exposes a type's
 * capacity so pager-side code can cut lists before creating pages.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.sollevia.m6info.model.INews;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class TabletNewsPageFragment extends AbstractNewsGridFragment {

	/**
	 * Each constant pairs a count resource with the grid layout it belongs to. Resources are
	 * resolved per configuration, so a type's count can differ between screens or orientations.
	 */
	public enum Type {
		FIRST_PAGE(R.integer.grid_view_count, R.layout.tablet_news_grid_layout),
		FIRST_PAGE_LARGE(R.integer.big_highlighted_grid_view_count, R.layout.tablet_news_highlighted_big_grid_layout),
		FIRST_PAGE_NARROW_IN_PORTRAIT(R.integer.grid_view_narrow_count, R.layout.tablet_news_grid_layout_narrow),
		OTHER_PAGES(R.integer.big_grid_view_count, R.layout.tablet_news_big_grid_layout);
		
		private int mNewsGridViewCountIntegerId;
		private int mLayoutId;
		
		Type(int newsGridViewCountIntegerId, int layoutId) {
			mNewsGridViewCountIntegerId = newsGridViewCountIntegerId;
			mLayoutId = layoutId;
		}
		
		public int getNewsGridViewCountIntegerId() {
			return mNewsGridViewCountIntegerId;
		}
		
		public int getLayoutId() {
			return mLayoutId;
		}
	}
	
	private static final String ARG_TYPE = "ARG_TYPE";
	private static final String ARG_NEWSLIST = "ARG_NEWSLIST";
	
	private Type mType;
	private List<INews> mNewsList;

	// ===========================================================
	// Constructeur
	// ===========================================================

	public TabletNewsPageFragment() {
		super();
	}

	// ==========================================================================
	// Factory
	// ==========================================================================

	public static int getDisplayNewsCount(Context context, Type type) {
		// Reads the value for the context's current configuration; the type must name an existing
		// integer resource.
		return context.getResources().getInteger(type.getNewsGridViewCountIntegerId());
	}
	
	public static TabletNewsPageFragment newInstance(Type type, List<INews> newsList) {
		TabletNewsPageFragment fragment = new TabletNewsPageFragment();
		Bundle args = new Bundle();
		args.putSerializable(TabletNewsPageFragment.ARG_TYPE, type);
		// The cast requires an ArrayList; Type needs no cast because enums are Serializable and
		// are restored as the same constant.
		args.putSerializable(TabletNewsPageFragment.ARG_NEWSLIST, (ArrayList<INews>) newsList);
		fragment.setArguments(args);
		return fragment;
	}

	// ===========================================================
	// Cycle de vie
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mType = (Type) getArguments().getSerializable(TabletNewsPageFragment.ARG_TYPE);
		mNewsList = (List<INews>) getArguments().getSerializable(TabletNewsPageFragment.ARG_NEWSLIST);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Called here rather than in onCreate because the grid views exist only after the view has
		// been created.
		updateViews(mNewsList);
	}

	// ===========================================================
	// Originaux
	// ===========================================================
	
	@Override
	protected View inflateViewStub(ViewStub lastItemView) {
		// ViewStub.inflate replaces the stub in its parent with the inflated view and returns that
		// view; a stub can be inflated only once.
		return lastItemView.inflate();
	}
	
	@Override
	protected int getLayoutId() {
		// mType is set in onCreate, so this must not be called before then.
		return mType.getLayoutId();
	}

}
