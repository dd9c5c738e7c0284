/*
 * A frame layout that inflates a fixed child layout and shows a news item's picture, overlaying
 * video badges (type label, duration and play icon) when the item is a video. The attribute
 * constructor reads two XML flags before calling init, because init sizes the play icon from one
 * of them. Each later call to updateView picks the image source from the item's type and switches
 * the overlays on or off to match.
 */
package com.sollevia.m6info.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.NewsType;
import com.sollevia.m6info.model.Video;

import fr.m6.m6info.R;

public class INewsImageView extends FrameLayout {

    private ImageView mImage;

    private View mVideoInfosView;
    private TextView mVideoType;
    private TextView mVideoDuration;
    private ImageView mPlayImageView;
    private TextView mIntegralVideoTitle;

    /**
     * Read only in updateView, so a change made after binding shows up on the next updateView
     * call.
     */
    private boolean mDisplayDuration = true;
    /**
     * Read only in init, so only the XML attribute can set it; the one-argument constructor keeps
     * it false.
     */
    private boolean mShowBigPlayIcon = false;

    public INewsImageView(Context context) {
        super(context);
        init();
    }

    public INewsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no attributes, both flags keep their field defaults.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.INewsImageView, 0, 0);
            mDisplayDuration = a.getBoolean(R.styleable.INewsImageView_displayDuration, true);
            mShowBigPlayIcon = a.getBoolean(R.styleable.INewsImageView_showBigPlayIcon, false);
            a.recycle();
        }
        // Must come after the flags are read, since init checks mShowBigPlayIcon.
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children to this frame, so the lookups
        // below search them.
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.news_image_view, this);

        mVideoType = (TextView) root.findViewById(R.id.video_type);
        mVideoDuration = (TextView) root.findViewById(R.id.video_duration);
        mVideoInfosView = root.findViewById(R.id.video_info_layout);
        mPlayImageView = (ImageView) root.findViewById(R.id.play_icon);

        // Edits the play icon's existing layout params in place, swapping its size for the big
        // dimensions.
        if (mShowBigPlayIcon) {
            ViewGroup.LayoutParams layoutParams = mPlayImageView.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.inews_big_image_width);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.inews_big_image_height);
        }

        mImage = (ImageView) root.findViewById(R.id.internal_image);
        mIntegralVideoTitle = (TextView) root.findViewById(R.id.integral_video_title);
    }

    /**
     * Must run on every bind, since each branch sets every overlay, so a reused view keeps nothing
     * from its last item.
     */
    public void updateView(INews inews, M6ImageLoader imageLoader, ImageOptions imageOptions) {
        // Only a VI video with its magazine shows the title; a reused view hides the last one's.
        mIntegralVideoTitle.setVisibility(GONE);
        if (inews.getType() == NewsType.VIDEO) {
            // The cast relies on a VIDEO type always being a Video instance.
            Video video = (Video) inews;
            // The play icon shows for every video, while the type and duration row hides when
            // mDisplayDuration is false.
            mVideoInfosView.setVisibility(mDisplayDuration ? VISIBLE : GONE);
            mPlayImageView.setVisibility(View.VISIBLE);
            mVideoType.setText(video.getVideoType().getName());
            mVideoDuration.setText(video.getDurationText());

            // A VI video uses its magazine's image, falling back to the video's own image when the
            // lookup returns null.
            if (video.getVideoType() == Video.VideoType.VI) {
                final Magazine magazine = MagazineManager.getInstance()
                        .getMagazine(getContext(), video.getMagazineId());
                if (magazine != null) {
                    imageLoader.loadImage(magazine.getImageUrl(), mImage, imageOptions);

                    mIntegralVideoTitle.setVisibility(VISIBLE);
                    mIntegralVideoTitle.setText(video.getProductName());
                } else {
                    imageLoader.loadImage(video.getImageUrl(getContext()), mImage, imageOptions);
                }
            } else {
                imageLoader.loadImage(video.getImageUrl(getContext()), mImage, imageOptions);
            }
        } else {
            mVideoInfosView.setVisibility(View.GONE);
            mPlayImageView.setVisibility(View.GONE);

            if (inews.getType() == NewsType.EXPLAIN_US) {
                final ExplainUsArticle article = (ExplainUsArticle) inews;
                imageLoader.loadImage(article.getImageUrl(getContext()), mImage, imageOptions);
            } else {
                // Types other than video and EXPLAIN_US load by image id rather than by URL.
                imageLoader.loadImage(inews.getImageId(), mImage, imageOptions);
            }
        }
    }

    public boolean isDisplayDuration() {
        return mDisplayDuration;
    }

    /**
     * Does not redraw; call updateView again to apply.
     */
    public void setDisplayDuration(boolean displayDuration) {
        mDisplayDuration = displayDuration;
    }

}
