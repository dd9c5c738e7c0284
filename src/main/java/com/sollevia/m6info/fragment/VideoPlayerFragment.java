/*
 * Plays a video, with an optional ad played first. Once the clip loader delivers a Clip, an ad is
 * requested. If one is delivered, its URL plays as AD, with a countdown, quartile tracking and
 * click-through, and when it completes the clip's URI plays as VIDEO. If no ad is delivered, the
 * clip plays directly. mCurrentVideoType is the shared state that decides what onPrepared,
 * onCompletion and the touch listener do. The analytics video job starts when the main video is
 * prepared and ends on stop or when it completes, after which the host activity is finished.
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.loader.ClipInfosLoader;
import com.sollevia.m6info.manager.VideoPlazaManager;
import com.sollevia.m6info.model.Clip;
import com.sollevia.m6info.model.Video;

import fr.m6.m6info.R;

import se.videoplaza.kit.model.Ad;
import se.videoplaza.kit.model.Creative;
import se.videoplaza.kit.tracker.Tracker;

public class VideoPlayerFragment extends Fragment {

    /**
     * Tells which media the VideoView is currently playing, the ad or the main clip.
     */
    private enum VideoType {
        AD,
        VIDEO
    }

    private static final String ARG_VIDEO = "ARG_VIDEO";

    private static final int LOADER_ID = 2;

    private String mAdCountdownString;
    private Tracker mTracker;
    private String mAdClickThrough;
    private boolean mCapptainJobStarted = false;
    private Video mVideo;

    private ViewHolder mViewHolder;
    private Clip mClip;

    private VideoType mCurrentVideoType;
    private Ad mAd;
    private Creative mCreative;

    private Handler mHandler;

    /**
     * Runs about once a second while the ad plays. For a 30 s ad, duration is 30 and quartile is
     * 7, so events fire when the whole-second position is 7, 14 and 21, and the countdown shows 30
     * minus the position.
     */
    private Runnable mAdCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            int duration = mViewHolder.mVideoView.getDuration() / 1000;
            int currentPosition = mViewHolder.mVideoView.getCurrentPosition() / 1000;
            int quartile = duration / 4;
            mViewHolder.mAdCountdown.setText(String.format(mAdCountdownString, duration - currentPosition));

            // When position reaches a quartile, send a tracking event
            if (currentPosition == quartile) {
                mTracker.track(mCreative, "firstQuartile");
            } else if (currentPosition == quartile * 2) {
                mTracker.track(mCreative, "midpoint");
            } else if (currentPosition == quartile * 3) {
                mTracker.track(mCreative, "thirdQuartile");
            }

            // Reschedules itself; only cleanUpCountdown, which removes the callbacks, stops the
            // loop.
            mHandler.postDelayed(this, 1000);
        }
    };

    public static VideoPlayerFragment newInstance(Video video) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        // The Bundle is attached before it is filled; it is the same object, so the later put
        // still reaches the arguments.
        fragment.setArguments(args);

        args.putSerializable(ARG_VIDEO, video);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mAdCountdownString = getString(R.string.videos_ad_countdown);

        mTracker = new Tracker();
        // Tracker info messages are ignored.
        mTracker.setOnInfoListener(new Tracker.OnInfoListener() {
            @Override
            public void onInfo(String type, String detailedMessage) {

            }
        });

        mVideo = (Video)getArguments().getSerializable(ARG_VIDEO);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_player_fragment, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.mMediaController = new MediaController(getActivity());
        mViewHolder.mVideoView = (VideoView)view.findViewById(R.id.video_view);
        // Called after each setVideoURI, so it runs once for the ad and again for the clip, and
        // hides the progress view each time.
        mViewHolder.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mViewHolder.mProgressView.setVisibility(View.GONE);
                if (mCurrentVideoType == VideoType.VIDEO) {
                    AnalyticsHelper.startVideoJob(getActivity(), getString(R.string.capptain_job_video), mVideo);
                    mCapptainJobStarted = true;
                    // The media controller is attached only for the main video, so the ad has no
                    // playback controls.
                    mViewHolder.mVideoView.setMediaController(mViewHolder.mMediaController);
                } else {
                    if (mAd != null) {
                        // mAd is cleared right after, so the impression is tracked at most once
                        // per delivered ad.
                        mTracker.track(mAd, "impression");
                    }
                    mAd = null;
                    mTracker.track(mCreative, "start");
                    initCountdown();
                }
                mViewHolder.mVideoView.start();
            }
        });
        mViewHolder.mVideoView.setOnCompletionListener(mOnCompletionListener);
        mViewHolder.mVideoView.setOnTouchListener(mOnVideoViewTouched);
        mViewHolder.mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                cleanUpCountdown();
                // Returning false leaves the error unhandled, so the platform's default error
                // handling follows once the countdown is stopped.
                return false;
            }
        });
        mViewHolder.mProgressView = view.findViewById(R.id.progress);
        mViewHolder.mAdCountdown = (TextView)view.findViewById(R.id.ad_countdown);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the analytics job and stops the countdown whenever the fragment leaves the screen.
        endCapptainJob();
        cleanUpCountdown();
    }

    private void cleanUpCountdown() {
        mHandler.removeCallbacks(mAdCountdownRunnable);
        // Needs mViewHolder; onStop runs before onDestroyView nulls it.
        mViewHolder.mAdCountdown.setVisibility(View.GONE);
    }

    private void initCountdown() {
        // Init Countdown
        mViewHolder.mAdCountdown.setVisibility(View.VISIBLE);
        mHandler.post(mAdCountdownRunnable);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(LOADER_ID, null, mClipLoaderCallbacks);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so that an ad callback arriving after the view is gone sees the null and does
        // nothing.
        mViewHolder = null;
    }

    private LoaderManager.LoaderCallbacks<Clip> mClipLoaderCallbacks = new LoaderManager.LoaderCallbacks<Clip>() {

        @Override
        public void onLoaderReset(Loader<Clip> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Clip> loader, Clip clip) {
            // On a null clip nothing is requested or played, and the progress view stays visible.
            if (clip != null) {
                mClip = clip;
                VideoPlazaManager.getInstance(getActivity())
                        .getAd(new VideoPlazaManager.OnAdDeliveredListener() {
                            @Override
                            public void onAdDelivered(boolean success, Ad ad, Creative creative, String clipUrl, String adClickThrough) {
                                // The ad is delivered asynchronously and may arrive after
                                // onDestroyView, hence the check.
                                if (mViewHolder != null) {
                                    if (success) {
                                        mAd = ad;
                                        mCreative = creative;
                                        mCurrentVideoType = VideoType.AD;
                                        mAdClickThrough = adClickThrough;
                                        // The ad plays first; mClip is kept so that onCompletion
                                        // can switch to the clip.
                                        mViewHolder.mVideoView.setVideoURI(Uri.parse(clipUrl));
                                    } else {
                                        mCurrentVideoType = VideoType.VIDEO;
                                        mViewHolder.mVideoView.setVideoURI(mClip.getUri());
                                    }
                                }
                            }
                        });

            }
        }

        @Override
        public Loader<Clip> onCreateLoader(int id, Bundle args) {
            return new ClipInfosLoader(getActivity(), mVideo);
        }
    };

    private View.OnTouchListener mOnVideoViewTouched = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only during the ad does a touch open the click-through URL; returning false leaves
            // the event unconsumed.
            if (mCurrentVideoType == VideoType.AD) {
                mTracker.track(mCreative, "clickThrough");
                Intent adClickThroughIntent = new Intent(Intent.ACTION_VIEW);
                adClickThroughIntent.setData(Uri.parse(mAdClickThrough));
                startActivity(adClickThroughIntent);
            }
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // When the ad completes, the countdown stops, "complete" is tracked and the clip is
            // loaded, with the progress view shown until onPrepared hides it.
            if (mCurrentVideoType == VideoType.AD) {
                // Stop countdown
                cleanUpCountdown();
                mTracker.track(mCreative, "complete");

                // Play video next
                mViewHolder.mProgressView.setVisibility(View.VISIBLE);
                mCurrentVideoType = VideoType.VIDEO;
                mViewHolder.mVideoView.setVideoURI(mClip.getUri());

            } else {
                // When the main video completes, the job is ended and the host activity is closed.
                endCapptainJob();
                getActivity().finish();
            }
        }
    };

    private void endCapptainJob() {

        // The flag makes ending the job idempotent, so an onStop after completion does not end it
        // twice.
        if (mCapptainJobStarted) {
            AnalyticsHelper.endVideoJob(getActivity(), getString(R.string.capptain_job_video));
            mCapptainJobStarted = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen with the video on each resume, paired with endActivity in onPause.
        AnalyticsHelper.sendVideoInfos(getActivity(),
                getString(R.string.capptain_activity_video),
                mVideo);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.endActivity(getActivity());
    }

    /**
     * Holds the views from onCreateView; the whole holder is dropped in onDestroyView.
     */
    private static class ViewHolder {

        VideoView mVideoView;
        MediaController mMediaController;
        View mProgressView;
        TextView mAdCountdown;

    }
}
