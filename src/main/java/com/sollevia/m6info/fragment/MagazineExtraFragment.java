/*
 * Builds a fixed-size vertical column for one magazine: a videos header, mVideoCount clip cells, a
 * hosts header and mStaffCount staff cells. onActivityCreated starts a StaffListLoader. When its
 * staff list arrives, the videos are read from VideoManager and the whole column is rebuilt. Cells
 * with no item to show are still added but made invisible, so the column's layout does not depend
 * on how many videos or hosts exist. Tapping a clip opens NewsDetailActivity; tapping a host opens
 * StaffDetailsActivity.
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.activity.StaffDetailsActivity;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.loader.StaffListLoader;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Staff;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.widget.INewsImageView;

import fr.m6.m6info.R;

import java.util.List;

public class MagazineExtraFragment extends SherlockFragment {
    private static final String ARG_MAGAZINE = "ARG_MAGAZINE";
    private static final int LOADER_ID = 1;

    /**
     * Cell counts come from integer resources in onCreate; mTotalViewsCount is their sum and
     * serves as the weight denominator for every cell.
     */
    private int mVideoCount;
    private int mStaffCount;
    private int mTotalViewsCount;

    private M6ImageLoader mImageLoader = new M6ImageLoader();
    /**
     * One builder is shared, and each clip image gets its own create() result.
     */
    private ImageOptions.Builder mBuilder = new ImageOptions.Builder();

    private Magazine mMagazine;
    private ViewHolder mViewHolder;

    private LoaderManager.LoaderCallbacks<List<Staff>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Staff>>() {

        @Override
        public void onLoaderReset(Loader<List<Staff>> loader) { }

        @Override
        public void onLoadFinished(Loader<List<Staff>> loader, List<Staff> staffs) {

            // A null staff list leaves the current column as it is.
            if (staffs != null) {

                // Clearing first means a second delivery rebuilds the column instead of appending
                // another set of cells.
                mViewHolder.mLinearLayout.removeAllViews();

                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

                List<Video> videos = VideoManager.getInstance().getVideosForMagazine(getActivity(), mMagazine);
                View videoHeader = inflateTitleView(layoutInflater, mViewHolder.mLinearLayout, getString(R.string.magazine_video_header));
                mViewHolder.mLinearLayout.addView(videoHeader);
                // INVISIBLE keeps the header's space, so the cells below stay where they would be
                // with videos present.
                if (videos.size() == 0) {
                    videoHeader.setVisibility(View.INVISIBLE);
                }
                // Always adds exactly mVideoCount cells: with a count of 3 and 1 video, one cell
                // is filled and two are invisible placeholders, and videos beyond the count are
                // not shown.
                for (int i = 0; i < mVideoCount; i++) {
                    Video video = null;
                    if (i < videos.size()) {
                        video = videos.get(i);
                    }

                    mViewHolder.mLinearLayout.addView(inflateShortClipView(layoutInflater, mViewHolder.mLinearLayout, video));
                }

                View staffHeader = inflateTitleView(layoutInflater, mViewHolder.mLinearLayout, getString(R.string.magazine_hosts_header));
                if (staffs.size() == 0) {
                    staffHeader.setVisibility(View.INVISIBLE);
                }
                mViewHolder.mLinearLayout.addView(staffHeader);
                // Same fixed-count rule as the videos: hosts past mStaffCount are dropped, and
                // missing ones become invisible cells.
                for (int i = 0; i < mStaffCount; i++) {
                    Staff staff = null;
                    if (i < staffs.size()) {
                        staff = staffs.get(i);
                    }
                    mViewHolder.mLinearLayout.addView(inflateStaffView(layoutInflater, mViewHolder.mLinearLayout, staff));
                }
            }
        }

        @Override
        public Loader<List<Staff>> onCreateLoader(int id, Bundle args) {
            // The loader is bound to the magazine read in onCreate, which has run before
            // onActivityCreated starts it.
            return new StaffListLoader(getActivity(), mMagazine);
        }
    };

    public static MagazineExtraFragment newInstance(Magazine magazine) {

        MagazineExtraFragment extraFragment = new MagazineExtraFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MAGAZINE, magazine);
        extraFragment.setArguments(bundle);

        return extraFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMagazine = (Magazine) getArguments().getSerializable(ARG_MAGAZINE);

        mVideoCount = getResources().getInteger(R.integer.magazine_extra_video_count);
        mStaffCount = getResources().getInteger(R.integer.magazine_extra_hosts_count);
        // For example, 3 video cells and 2 host cells give 5, so each cell's weight is 0.2.
        mTotalViewsCount = mVideoCount + mStaffCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mViewHolder = new ViewHolder();

        mViewHolder.mLinearLayout = new LinearLayout(getActivity());
        mViewHolder.mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        return mViewHolder.mLinearLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initLoader reuses a loader already registered under LOADER_ID, so a recreated view gets
        // the last result instead of starting a new load.
        getLoaderManager().initLoader(LOADER_ID, null, mLoaderCallbacks);
    }

    private View inflateShortClipView(LayoutInflater inflater, final LinearLayout root, final Video video) {

        View view = inflater.inflate(R.layout.tablet_news_item, root, false);

        // Starts from the container's own width and height parameters, then gives this cell an
        // equal share of the weight; the headers get no weight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(root.getLayoutParams());
        params.weight = (1f / mTotalViewsCount);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.magazine_extra_margin);
        view.setLayoutParams(params);

        // A null video marks a placeholder cell, which is hidden but still takes its share of
        // space.
        if (video != null) {

            INewsImageView image = (INewsImageView) view.findViewById(R.id.image);
            image.updateView(video, mImageLoader, mBuilder.create());

            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(video.getTitle());

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = NewsDetailActivity.newIntent(getActivity(), video);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            view.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private View inflateStaffView(LayoutInflater inflater, final LinearLayout root, final Staff staff) {

        View view = inflater.inflate(R.layout.staff_item, root, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(root.getLayoutParams());
        params.weight = (1f / mTotalViewsCount);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.magazine_extra_margin);
        view.setLayoutParams(params);
        // The click listener is attached before the null check, so placeholder cells get it too;
        // the intent carries the staff and magazine under the keys "ARG_STAFF" and "ARG_MAGAZINE".
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StaffDetailsActivity.class);
                intent.putExtra("ARG_STAFF", staff);
                intent.putExtra("ARG_MAGAZINE", mMagazine);
                getActivity().startActivity(intent);
            }
        });

        // A null staff marks a placeholder cell, hidden but still laid out.
        if (staff != null) {
            ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView name = (TextView) view.findViewById(R.id.title);

            mImageLoader.loadImage(staff.getImageId(), image);

            name.setText(staff.getName());
        }
        else {
            view.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Sets the header text and returns the header_title TextView found in the inflated layout, not
     * the inflated root view.
     */
    private View inflateTitleView(LayoutInflater inflater, LinearLayout root, String text) {

        View view = inflater.inflate(R.layout.tablet_title_header, root, false);
        TextView title = (TextView) view.findViewById(R.id.header_title);
        title.setText(text);

        return title;
    }

    /**
     * Holds only the column container, which onCreateView creates in code instead of inflating it
     * from a layout.
     */
    private static class ViewHolder {
        LinearLayout mLinearLayout;
    }
}
