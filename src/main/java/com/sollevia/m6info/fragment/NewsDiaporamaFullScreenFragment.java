/*
 * Shows a slideshow's images full screen in a pager, one child fragment per image, starting at the
 * index passed to newInstance. The pages are nested fragments, so the adapter uses the child
 * fragment manager. A double tap on the pager or a tap on the close button finishes the hosting
 * activity.
 */
package com.sollevia.m6info.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollevia.m6info.model.NewsDiaporama;
import com.sollevia.m6info.widget.CustomViewPager;

import fr.m6.m6info.R;

import java.text.SimpleDateFormat;

public class NewsDiaporamaFullScreenFragment extends Fragment {

    private static final String ARG_NEWS = "ARG_NEWS";

    private static final String ARG_NEWS_IMAGE_POSITION = "ARG_NEWS_IMAGE_POSITION";

    private NewsDiaporama mNewsDiaporama;
    
    /**
     * Index of the page shown first; it is handed straight to setCurrentItem.
     */
    private int mImagePosition;

    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE dd MMMM yyyy, HH:mm");

    public static NewsDiaporamaFullScreenFragment newInstance(NewsDiaporama slideShow, int position) {
        NewsDiaporamaFullScreenFragment fragment = new NewsDiaporamaFullScreenFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NEWS, slideShow);
        args.putInt(ARG_NEWS_IMAGE_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewsDiaporama = (NewsDiaporama) getArguments().getSerializable(ARG_NEWS);
        mImagePosition = getArguments().getInt(ARG_NEWS_IMAGE_POSITION);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_diaporama_fullscreen_fragment, container, false);
        CustomViewPager viewPager = (CustomViewPager) view.findViewById(R.id.pager);
        
        Adapter adapter = new Adapter(getChildFragmentManager(), mNewsDiaporama);
        viewPager.setAdapter(adapter);
        // Set after the adapter, because the pager can only move to a page its adapter provides.
        viewPager.setCurrentItem(mImagePosition);
        viewPager.setOnDoubleTapListener(new CustomViewPager.OnDoubleTapListener() {
            
            @Override
            public void onDoubleTap(CustomViewPager customViewPager) {
                getActivity().finish();
            }
        });

        View closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return view;
    }

    /**
     * Builds each page on demand from the slideshow and a page index; the state adapter can
     * release pages that are off screen.
     */
    private static class Adapter extends FragmentStatePagerAdapter {

        private NewsDiaporama mNewsDiaporama;

        public Adapter(FragmentManager fm, NewsDiaporama slideshow) {
            super(fm);
            mNewsDiaporama = slideshow;
        }
        
        @Override
        public Fragment getItem(int position) {
            return NewsDiaporamaImageFragment.newInstance(mNewsDiaporama, position);
        }
        
        @Override
        public int getCount() {
            // One page per image, so valid positions run from 0 to the image count minus one.
            return mNewsDiaporama.getImages().size();
        }
        
    }

}
