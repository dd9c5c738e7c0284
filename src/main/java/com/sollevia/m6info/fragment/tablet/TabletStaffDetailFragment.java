/*
 * Wraps a StaffDetailsFragment in a tablet detail container and passes the menu events through to
 * it. The staff and magazine travel in the arguments and are read in onActivityCreated. There the
 * child is either created and added, or, after a restore, looked up again by its container id.
 * Creating the options menu and selecting an item are both forwarded to the child, so the child's
 * menu shows up through this fragment.
 */
package com.sollevia.m6info.fragment.tablet;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sollevia.m6info.fragment.StaffDetailsFragment;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Staff;

import fr.m6.m6info.R;

public class TabletStaffDetailFragment extends SherlockFragment {
    private static final String ARG_STAFF = "ARG_STAFF";
    private static final String ARG_MAGAZINE = "ARG_MAGAZINE";

    private StaffDetailsFragment mStaffDetailsFragment;
    
    private boolean mIsLivefeedShown = true;

    public static TabletStaffDetailFragment newInstance(Staff pStaff, Magazine pMagazine) {
        TabletStaffDetailFragment fragment = new TabletStaffDetailFragment();

        // Pass the arguments to the fragment
        final Bundle b = new Bundle();
        b.putSerializable(ARG_STAFF, pStaff);
        b.putSerializable(ARG_MAGAZINE, pMagazine);
        fragment.setArguments(b);
        
        return fragment;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_parent_detail_fragment, container, false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mStaffDetailsFragment.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Staff staff = (Staff) getArguments().getSerializable(ARG_STAFF);
        final Magazine mag = (Magazine) getArguments().getSerializable(ARG_MAGAZINE);
        // On first creation the child is added; after a restore the child manager has already
        // re-added it, so only the reference is recovered from R.id.newsdetail_content.
        if (savedInstanceState == null) {
            mStaffDetailsFragment = StaffDetailsFragment.newInstance(staff,mag);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.newsdetail_content, mStaffDetailsFragment);
            fragmentTransaction.commit();
        } else {
            mStaffDetailsFragment = (StaffDetailsFragment) getChildFragmentManager().findFragmentById(R.id.newsdetail_content);
        }
        // The menu is enabled only after mStaffDetailsFragment is set, because onCreateOptionsMenu
        // calls into it.
        setHasOptionsMenu(true);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The child's result is ignored; the return value always comes from the superclass.
        mStaffDetailsFragment.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }
}
