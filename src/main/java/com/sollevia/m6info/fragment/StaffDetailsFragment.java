/*
 * Shows one staff member's details: a magazine banner, the member's name, photo and HTML
 * biography, for a Staff and Magazine passed in the argument bundle by newInstance. onCreate reads
 * those arguments and builds the image loader, onCreateView inflates the layout and keeps its
 * views in a ViewHolder, and onActivityCreated fills them through updateViews, which also resolves
 * the share URL. On phones sharing goes through a button in the layout; on tablets that button is
 * hidden and the fragment inflates a menu whose text-size and share items it handles. mViewHolder
 * is only set between onCreateView and onDestroyView.
 */
package com.sollevia.m6info.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.AppLaunchManager;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Staff;
import com.sollevia.m6info.util.PreferenceUtil;
import com.sollevia.m6info.util.ShareUtil;

import fr.m6.m6info.R;

public class StaffDetailsFragment extends SherlockFragment {

    /**
     * Argument keys for the bundle built by newInstance; the same "ARG_STAFF" literal is used as
     * an intent extra key in StaffListFragment.
     */
    private static final String  ARG_STAFF     = "ARG_STAFF";
    private static final String  ARG_MAGAZINE  = "ARG_MAGAZINE";

    /**
     * Child indexes of the ViewAnimator; updateViews switches to VIEW_CONTENT once every view is
     * bound.
     */
    private static final int     VIEW_LOADING  = 0;
    private static final int     VIEW_CONTENT  = 1;

    private Staff                mStaff;
    private Magazine             mMagazine;
    private M6ImageLoader        mImageLoader;
    private ImageOptions         mImageOptions;

    private StaffDetailsFragment.ViewHolder mViewHolder;
    /**
     * Set in updateViews; null means the app launch data gives no share URL, and both share paths
     * then do nothing.
     */
    private String               mShareUrl;

    /**
     * Staff and Magazine go in as Serializable arguments, so the framework restores them when it
     * recreates the fragment, and onCreate reads them back from there.
     */
    public static StaffDetailsFragment newInstance(Staff staff, Magazine magazine) {

        StaffDetailsFragment result = new StaffDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_STAFF, staff);
        args.putSerializable(ARG_MAGAZINE, magazine);
        result.setArguments(args);
        return result;
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mStaff = (Staff) getArguments().getSerializable(ARG_STAFF);
        mMagazine = (Magazine) getArguments().getSerializable(ARG_MAGAZINE);
        mImageLoader = new M6ImageLoader();
        // The placeholder applies only to the magazine banner; the staff photo is loaded without
        // options.
        mImageOptions = new ImageOptions.Builder().setPlaceHolder(R.drawable.placeholder).create();

        // The details fragment has an options menu (using ActionBarSherlock)
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.staff_details_fragment, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.switcher = (ViewAnimator) v.findViewById(R.id.switcher);
        mViewHolder.magazineBanner = (ImageView) v.findViewById(R.id.magazine_banner);
        mViewHolder.title = (TextView) v.findViewById(R.id.title);
        mViewHolder.image = (ImageView) v.findViewById(R.id.image);
        mViewHolder.text = (TextView) v.findViewById(R.id.text);
        mViewHolder.mShareButton = v.findViewById(R.id.btn_share);

        // On tablets the in-layout share button is hidden. On phones the click reads mShareUrl at
        // click time, so it uses whatever updateViews has resolved, with an empty string as the
        // first share argument.
        if (ConfigurationHelper.isTablet(getActivity())) {
            mViewHolder.mShareButton.setVisibility(View.GONE);
        } else {
            mViewHolder.mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.share(getActivity(), "", mShareUrl);
                }
            });
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Mandatory to force the refresh of the options menu
        getSherlockActivity().supportInvalidateOptionsMenu();
        // updateViews needs both the views from onCreateView and the activity for the share URL
        // lookup, so it runs here rather than in onCreate.
        updateViews();
    }

    private void updateViews() {

        // Fills every view from mMagazine and mStaff, turns the biography HTML into styled text,
        // then reveals the content child of the switcher.
        mImageLoader.loadImage(mMagazine.getImageId(), mViewHolder.magazineBanner, mImageOptions);
        mViewHolder.title.setText(mStaff.getName());
        mImageLoader.loadImage(mStaff.getImageId(), mViewHolder.image);
        mViewHolder.text.setText(Html.fromHtml(mStaff.getBiography()));
        mShareUrl = AppLaunchManager.getInstance().getAppLaunch(getActivity()).getStaffShareUrl(mStaff);
        // The button is only ever hidden here, never shown again; on tablets it is already GONE.
        if (mShareUrl == null) {
            mViewHolder.mShareButton.setVisibility(View.GONE);
        }
        mViewHolder.switcher.setDisplayedChild(VIEW_CONTENT);
    }

    public void onDestroyView() {

        super.onDestroyView();
        // Drops the view references so the destroyed layout is not held; onCreateOptionsMenu
        // checks for null for this reason.
        mViewHolder = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        if (ConfigurationHelper.isTablet(getActivity())) {
            inflater.inflate(R.menu.article_menu, menu);
            // The menu can be built while no view exists, so the text-size setup runs only when
            // both the activity and the views are present, passing the biography view and both
            // size items to PreferenceUtil.
            if (getActivity() != null && mViewHolder != null) {
                PreferenceUtil.setTextSize(getActivity(), mViewHolder.text, menu.findItem(R.id.menu_size_minus), menu.findItem(R.id.menu_size_plus));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        // Each size item changes the stored size, then invalidates the menu so onCreateOptionsMenu
        // runs again and reapplies the size to the biography text.
        if (item.getItemId() == R.id.menu_size_minus) {
            result = true;
            PreferenceUtil.decrementTextSize(getActivity());

            // Mandatory to force the refresh of the options menu
            getSherlockActivity().supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.menu_size_plus) {
            result = true;
            PreferenceUtil.incrementTextSize(getActivity());

            // Mandatory to force the refresh of the options menu
            getSherlockActivity().supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.menu_share) {
            // Share is reported as handled only when a URL exists; otherwise false is returned and
            // the event is left to others.
            if(mShareUrl != null) {
                ShareUtil.share(getActivity(), "", mShareUrl);
                result =  true;
            }
        }

        return result;
    }

    @Override
    public void onPause() {

        super.onPause();

        // Persists the current text size each time the fragment pauses.
        PreferenceUtil.saveTextSize(getActivity());
    }

    /**
     * References into the inflated layout, rebuilt on every onCreateView.
     */
    private static class ViewHolder {

        ViewAnimator switcher;
        ImageView    magazineBanner;
        TextView     title;
        ImageView    image;
        TextView     text;
        View mShareButton;
    }

}
