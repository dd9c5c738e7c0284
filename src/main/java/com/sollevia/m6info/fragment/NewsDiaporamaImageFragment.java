package com.sollevia.m6info.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.model.NewsDiaporama;
import com.sollevia.m6info.model.NewsDiaporamaImage;
import com.sollevia.m6info.model.Section;

import fr.m6.m6info.R;

import java.text.SimpleDateFormat;

public class NewsDiaporamaImageFragment extends Fragment {

    /**
     * Local broadcast action used both to announce a toggle and to filter for it; the intent
     * carries no extras, only the action matters.
     */
    private static final String ACTION_MOVE_NEWS_BODY = "ACTION_MOVE_NEWS_BODY";
    private static final String ARG_NEWS = "ARG_NEWS";
    private static final String ARG_NEWS_IMAGE_POSITION = "ARG_NEWS_IMAGE_POSITION";

    /**
     * Animation lengths in milliseconds: the shorter one for toggles, the longer one for the first
     * page's initial collapse.
     */
    private static final int ANIMATION_DURATION = 300;
    private static final int ANIMATION_LONG_DURATION = 450;

    /**
     * Static, so it is shared by all pages and outlives any single fragment; it starts collapsed
     * and is changed only by the tap listener in onCreateView.
     */
    private static NewsBodyVisibility sNewsBodyVisibility = NewsBodyVisibility.COLLAPSED;

    private M6ImageLoader mImageLoader = new M6ImageLoader();

    /**
     * Pixel heights of the visible caption strip, read from dimension resources in onCreate;
     * slideTextLayout measures them up from the root's bottom edge.
     */
    private int mBodyHeightOpen;
    private int mBodyHeightClosed;

    private NewsDiaporama mNewsDiaporama;
    private int mImagePosition;
    private NewsDiaporamaImage mNewsDiaporamaImage;

    private ViewHolder mViewHolder;

    /**
     * Moves this page's panel to whatever the shared state now says; it is registered only between
     * onResume and onPause, so pages that are not resumed catch up through the layout listener
     * instead.
     */
    private BroadcastReceiver mBodyChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (sNewsBodyVisibility) {
                case COLLAPSED:
                    closeNewsBody(ANIMATION_DURATION);
                    break;
                case FULLY_OPENED:
                    openNewsBody(ANIMATION_DURATION);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on every layout pass of the root, not only the first, until onDestroyView removes it,
     * so each relayout snaps the panel back to the shared state; after detach it does nothing.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!isDetached()){
                switch (sNewsBodyVisibility) {
                    case COLLAPSED:
                        // only the first page animates its initial placement
                        closeNewsBody(mImagePosition == 0 ? ANIMATION_LONG_DURATION : 0);
                        break;

                    case FULLY_OPENED:
                        openNewsBody(0);
                        break;

                    default:
                        break;
                }
            }
        }
    };

    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE dd MMMM yyyy, HH:mm");

    /**
     * Keeps the views the animations need after onCreateView returns; onDestroyView sets the
     * holder to null.
     */
    private static class ViewHolder {
        View mRootView;
        TextView mBody;
        View mBodyLayout;
    }

    /**
     * Stores the slideshow as a Serializable plus the image index; the index must be a valid
     * position in getImages(), because onCreate looks it up directly.
     */
    public static NewsDiaporamaImageFragment newInstance(NewsDiaporama newsDiaporama, int imagePosition) {
        NewsDiaporamaImageFragment fragment = new NewsDiaporamaImageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NEWS, newsDiaporama);
        args.putInt(ARG_NEWS_IMAGE_POSITION, imagePosition);
        fragment.setArguments(args);
        return fragment;
    }

    public NewsDiaporamaImageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBodyHeightOpen = getResources().getDimensionPixelSize(R.dimen.news_diaporama_text_layout_height_opened);
        mBodyHeightClosed = getResources().getDimensionPixelSize(R.dimen.news_diaporama_text_layout_height_closed);

        mImagePosition = getArguments().getInt(ARG_NEWS_IMAGE_POSITION);
        mNewsDiaporama = (NewsDiaporama) getArguments().getSerializable(ARG_NEWS);
        mNewsDiaporamaImage = mNewsDiaporama.getImages().get(mImagePosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_* attributes of the root are not applied from a
        // container.
        View view = inflater.inflate(R.layout.news_diaporama_image_fragment, null);

        mViewHolder = new ViewHolder();
        mViewHolder.mRootView = view;

        // Registered before content is bound so that the first layout pass already places the
        // caption panel.
        view.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView date = (TextView) view.findViewById(R.id.date);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        mViewHolder.mBody = (TextView) view.findViewById(R.id.body);
        TextView sectionTextView = (TextView) view.findViewById(R.id.section);
        TextView copyright = (TextView) view.findViewById(R.id.copyright);
        mViewHolder.mBodyLayout = view.findViewById(R.id.text_layout);

        View clickableScrollLayout = view.findViewById(R.id.clickable_view);
        clickableScrollLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared state is flipped before the broadcast, so every receiver, this page's
                // included, reads the new value when it arrives.
                sNewsBodyVisibility = (sNewsBodyVisibility == NewsBodyVisibility.FULLY_OPENED ? NewsBodyVisibility.COLLAPSED : NewsBodyVisibility.FULLY_OPENED);
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
                broadcastManager.sendBroadcast(new Intent(ACTION_MOVE_NEWS_BODY));
            }
        });

        title.setText(mNewsDiaporama.getTitle());
        Section section = SectionManager.getInstance().getSection(getActivity(), mNewsDiaporama.getSectionId());
        // A section id with no known section hides the label instead of showing empty text.
        if (section == null){
            sectionTextView.setVisibility(View.GONE);
        } else{
            sectionTextView.setText(section.getName());
            sectionTextView.setVisibility(View.VISIBLE);
        }
        date.setText(DATE_FORMAT.format(mNewsDiaporama.getPublicationDate()));
        copyright.setText(mNewsDiaporamaImage.getCopyRight());
        mImageLoader.loadImage(mNewsDiaporamaImage.getId(), image);

        // Captions are parsed as HTML; a null or empty caption sets empty text.
        if(!TextUtils.isEmpty(mNewsDiaporamaImage.getCaption())) {
            mViewHolder.mBody.setText(Html.fromHtml(mNewsDiaporamaImage.getCaption()));
        } else {
            mViewHolder.mBody.setText("");
        }

        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getView().getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        mViewHolder = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so only resumed pages react to a toggle.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBodyChangeBroadcastReceiver, new IntentFilter(ACTION_MOVE_NEWS_BODY));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBodyChangeBroadcastReceiver);
    }

    /**
     * Moves the panel's top edge so that translation pixels of it stay above the root's bottom: a
     * 1000 px root and a 300 px height give y = 700. A duration of 0 places the panel at once.
     */
    private void slideTextLayout(float translation, long duration) {
        float y = mViewHolder.mRootView.getHeight() - translation;
        ObjectAnimator animation = ObjectAnimator.ofFloat(mViewHolder.mBodyLayout, "y", y);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    private void openNewsBody(int animationDuration) {
        slideTextLayout(mBodyHeightOpen, animationDuration);
    }

    private void closeNewsBody(int animationDuration) {
        slideTextLayout(mBodyHeightClosed, animationDuration);
    }

    private enum NewsBodyVisibility {
        COLLAPSED, FULLY_OPENED;
    }
}
