/*
 * Lists the short videos of the magazine given to newInstance and opens NewsDetailActivity for a
 * tapped video. onCreate reads the magazine from the arguments. onActivityCreated fetches the
 * magazine's videos from VideoManager and sets them as the list adapter, and onRetry, an override
 * of CustomListFragment, repeats the same fetch and replaces the adapter.
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.adapter.ShortVideoAdapter;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Video;

import java.util.List;

/**
 * Fragment displaying the list of a magazine's short videos.
 */
public class ShortVideosFragment extends CustomListFragment {

    private static final String ARG_MAGAZINE = "ARG_MAGAZINE";

    private Magazine mMagazine;

    /**
     * Creates a new fragment displaying magazine's short videos.
     *
     * @param magazine the magazine to display the short videos of
     * @return the newly-created fragment.
     */
    public static ShortVideosFragment newInstance(Magazine magazine) {
        ShortVideosFragment fragment = new ShortVideosFragment();


        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MAGAZINE, magazine);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reading the magazine here keeps it available after recreation, because the framework
        // restores the arguments bundle.
        mMagazine = (Magazine) getArguments().getSerializable(ARG_MAGAZINE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<Video> shortVideos = VideoManager.getInstance().getVideosForMagazine(getActivity(), mMagazine);
        setListAdapter(new ShortVideoAdapter(getActivity(), shortVideos));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The clicked video is taken from the list's own adapter, so the position indexes the same
        // list that was given to ShortVideoAdapter.
        ShortVideoAdapter adapter = (ShortVideoAdapter) l.getAdapter();
        Video video = adapter.getItem(position);

        // NewsDetailActivity builds the intent from the video, so no list state is passed to the
        // detail screen.
        Intent intent = NewsDetailActivity.newIntent(getActivity(), video);
        startActivity(intent);
    }

    @Override
    protected void onRetry() {
        // The base retry step runs first; then a fresh fetch replaces the adapter, discarding the
        // previously shown list.
        super.onRetry();
        List<Video> shortVideos = VideoManager.getInstance().getVideosForMagazine(getActivity(), mMagazine);
        setListAdapter(new ShortVideoAdapter(getActivity(), shortVideos));
    }
}
