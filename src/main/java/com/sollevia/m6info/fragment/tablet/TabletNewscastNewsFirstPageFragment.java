/*
 * Builds the first page of a tablet newscast as a container fragment whose layout has two slots
 * filled by child fragments. The magazine and the news list travel through the arguments bundle
 * and are read back in onCreate. In onActivityCreated the news list goes to a
 * TabletNewsPageFragment of the FIRST_PAGE_NARROW_IN_PORTRAIT type and the magazine to a
 * TabletNewscastRightFragment. getDisplayNewsCount lets callers size the news list for that same
 * page type before they build the fragment.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public class TabletNewscastNewsFirstPageFragment extends SherlockFragment {
	
	/**
	 * Both values are stored with putSerializable, so the magazine and the news list must be
	 * serializable.
	 */
	private static final String ARG_MAGAZINE = "ARG_MAGAZINE";
	private static final String ARG_NEWSLIST = "ARG_NEWSLIST";
	
	private Magazine mMagazine;
	private List<INews> mNewsList;
	
	/**
	 * Counts the number of news to display.
	 * 
	 * @param context the context
	 * @return number of news to display
	 */
	public static int getDisplayNewsCount(final Context context){
		// Uses the shared counting rule for the layout type the page shows.
		return TabletNewsPageFragment.getDisplayNewsCount(context, 
				TabletNewsPageFragment.Type.FIRST_PAGE_NARROW_IN_PORTRAIT );
	}
	
	/*==========================================================================
	 * CONSTRCUTOR
	 *=========================================================================*/
	
	public static TabletNewscastNewsFirstPageFragment newInstance(Magazine magazine, List<INews> pNewsList) {
		TabletNewscastNewsFirstPageFragment fragment = new TabletNewscastNewsFirstPageFragment();
		
		Bundle b = new Bundle();
		b.putSerializable(ARG_MAGAZINE, magazine);
		// The cast needs the caller's list to be an ArrayList; any other List implementation
		// throws ClassCastException here.
		b.putSerializable(ARG_NEWSLIST, (ArrayList<INews>)pNewsList);
		
		fragment.setArguments(b);
		
		return fragment;
	}
	
	/*==========================================================================
	 * LIFECYCLE
	 *=========================================================================*/
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments survive recreation, so these fields are filled again each time the fragment is
		// created, including when the system rebuilds it.
		mMagazine = (Magazine) getArguments().getSerializable(ARG_MAGAZINE);
		mNewsList = (List<INews>) getArguments().getSerializable(ARG_NEWSLIST);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    return inflater.inflate(R.layout.tablet_magazine_news_first_page_fragment, container, false);
	}
	
	@Override
    public void onActivityCreated(final Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    // add the news and other news fragment
	    if(savedInstanceState == null){
		    // Children are added only on first creation, because after a restore the child
		    // fragment manager re-adds them itself; adding them again would put duplicates in each
		    // container.
		    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		    fragmentTransaction.add(R.id.news_list_fragment, 
		            TabletNewsPageFragment.newInstance(
		                    TabletNewsPageFragment.Type.FIRST_PAGE_NARROW_IN_PORTRAIT, mNewsList));
		    fragmentTransaction.add(R.id.other_news_list_fragment, TabletNewscastRightFragment.newInstance(mMagazine));
		    fragmentTransaction.commit();
	    }
	}

}
