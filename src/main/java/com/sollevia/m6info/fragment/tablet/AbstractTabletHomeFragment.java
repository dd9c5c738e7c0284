/*
 * Builds the tablet home page from a HomeModel and a news list read from the fragment arguments.
 * onCreateView inflates the subclass layout, collects the news cells found from the shared id
 * array and looks up six side widgets. It then binds the news cells and fills each side widget
 * that the layout contains, once, from the model. Each widget updater binds its data and a click
 * action, and makes the widget INVISIBLE when its data is null, so layouts may leave out any
 * widget. The view holder exists only between onCreateView and onDestroyView.
 */
package com.sollevia.m6info.fragment.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.activity.FolderDetailsActivity;
import com.sollevia.m6info.activity.NewsDetailActivity;
import com.sollevia.m6info.activity.VideoPlayerActivity;
import com.sollevia.m6info.activity.WebViewActivity;
import com.sollevia.m6info.helper.NewsGridLayoutHelper;
import com.sollevia.m6info.helper.ResourcesHelper;
import com.sollevia.m6info.imageloader.ImageOptions;
import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.Folder;
import com.sollevia.m6info.model.HomeMagazineNews;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.QuestionOfTheDay;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.model.Weather;
import com.sollevia.m6info.viewmodel.HomeModel;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTabletHomeFragment extends SherlockFragment {

    protected static final String ARG_NEWSLIST = "ARG_NEWSLIST";

    protected static final String ARG_HOME_MODEL = "ARG_HOME_MODEL";

    private static final int WEATHER_LOADER_ID = 2;

    private M6ImageLoader mImageLoader = new M6ImageLoader();
    private HomeModel mHomeModel;
    private List<INews> mNewsList;
    private ViewHolder mViewHolder;
    private ImageOptions.Builder mImageOptionBuilder = new ImageOptions.Builder()
            .setPlaceHolder(R.drawable.placeholder)
            .setUseViewTreeObserver(true);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments must be present, because onCreateView reads mHomeModel.homeMinor and the
        // news list with no null checks. The list cast is unchecked; whatever Serializable list
        // was stored is used as it is.
        mHomeModel = (HomeModel) getArguments().getSerializable(ARG_HOME_MODEL);
        mNewsList = (List<INews>) getArguments().getSerializable(ARG_NEWSLIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(getLayoutId(), container, false);
        mViewHolder = new ViewHolder();

        mViewHolder.views = new ArrayList<View>();
        // Add each news cell view onto the viewholder
        int[] newsViewsIds = ResourcesHelper.getIdArray(getActivity(), R.array.news_big_grid_ids);
        for (int i = 0; i < newsViewsIds.length; i++) {
            // position is the cell's index in the id array, copied per iteration into a final
            // local so each click handler keeps its own value.
            final int position = i;
            View newsView = rootView.findViewById(newsViewsIds[i]);
            if(newsView != null) {
                mViewHolder.views.add(newsView);
                newsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = NewsDetailActivity.newIntent(getActivity(),
                                mNewsList, position);
                        startActivity(intent);
                    }
                });
            }
        }

        mViewHolder.weatherView = rootView.findViewById(R.id.weather);
        mViewHolder.explainUsView = rootView.findViewById(R.id.explain_us);
        mViewHolder.dailyQuestionView = rootView.findViewById(R.id.daily_question);
        mViewHolder.folderView = rootView.findViewById(R.id.folder);
        mViewHolder.magazineView = rootView.findViewById(R.id.magazine_item);
        mViewHolder.replayVideoView = rootView.findViewById(R.id.replay_video);

        // The news cells are bound first, cell i with news i. The side widgets below are then
        // filled only when the layout contains them.
        updateNewsViews(mNewsList);

        if(mViewHolder.dailyQuestionView != null ) {
            updateDailyQuestionView(mHomeModel.homeMinor.questionOfTheDay);
        }
        if(mViewHolder.explainUsView != null) {
            updateExplainUsView(mHomeModel.homeMinor.explainUsArticle);
        }
        if(mViewHolder.magazineView != null) {
            updateMagazineView(mHomeModel.homeMinor.homeMagazineNews);
        }
        if(mViewHolder.replayVideoView != null) {
            updateReplayVideoView(mHomeModel.integralVideo);
        }
        if(mViewHolder.folderView != null) {
            updateFolderView(mHomeModel.getHomeFolder());
        }
        if(mViewHolder.weatherView != null) {
            // The weather widget shows a fixed banner and a link, and updateWeatherView does not
            // read its argument, so null is passed here.
            updateWeatherView(null);
        }
        return rootView;
    }

    protected abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewHolder = null;
    }

    /**
     * Same binding rule as the grid base class: cells beyond the list's size turn INVISIBLE so the
     * layout keeps its shape, and extra news is not shown.
     */
    private void updateNewsViews(List<INews> newsList) {
        // Update each view with the corresponding news information
        for(int i = 0; i < mViewHolder.views.size(); i++) {
            View newsView = mViewHolder.views.get(i);

            if(i< newsList.size()) {
                newsView.setVisibility(View.VISIBLE);

                INews news = newsList.get(i);
                // Update the view based on the news
                NewsGridLayoutHelper.updateItemView(getActivity(), newsView, news, mImageLoader, mImageOptionBuilder);
            }
            else {
                newsView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateWeatherView(Weather weather) {
        // Update image
        ImageView image = (ImageView) mViewHolder.weatherView.findViewById(R.id.image);
        // The banner is a fixed drawable, and a click opens the page at the configured
        // R.string.config_ws_yahoo_base_url in WebViewActivity.
        image.setImageResource(R.drawable.weather_banner);

        // Update on click
        mViewHolder.weatherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = WebViewActivity.newIntent(getActivity(), getString(R.string.config_ws_yahoo_base_url));
                startActivity(intent);
            }
        });
        mViewHolder.weatherView.setVisibility(View.VISIBLE);
    }

    private void updateDailyQuestionView(final QuestionOfTheDay questionOfTheDay) {
        if(questionOfTheDay != null) {
            // Update the received image
            ImageView image = (ImageView) mViewHolder.dailyQuestionView.findViewById(R.id.image);
            TextView title = (TextView) mViewHolder.dailyQuestionView.findViewById(R.id.title);

            // URL available for image
            if(!TextUtils.isEmpty(questionOfTheDay.getImageUrl())) {
                // A null or empty URL collapses only the image, to GONE, while the title and click
                // action still show. A null question instead hides the whole widget, leaving its
                // space.
                mImageLoader.loadImage(questionOfTheDay.getImageUrl(), image, mImageOptionBuilder.create());
            }
            // Hide the image
            else {
                image.setVisibility(View.GONE);
            }

            // Update the title
            title.setText(questionOfTheDay.getSpannedTitle(getActivity()));

            // Set on click action
            mViewHolder.dailyQuestionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = WebViewActivity.newIntent(getActivity(), questionOfTheDay.getUrl());
                    startActivity(intent);
                }
            });

            // Show the view
            mViewHolder.dailyQuestionView.setVisibility(View.VISIBLE);
        }
        else {
            mViewHolder.dailyQuestionView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateExplainUsView(final ExplainUsArticle explainUsArticle) {
        if(explainUsArticle != null) {
            // Update title
            TextView title = (TextView) mViewHolder.explainUsView.findViewById(R.id.title);
            title.setText(explainUsArticle.getSpannedTitle(getActivity(), R.color.tablet_home_explain_us_highlight_color));

            // Update button
            TextView explainUsButton = (TextView) mViewHolder.explainUsView.findViewById(R.id.btn_explain_us);
            // A negative video id selects the "ask your questions" label, and zero or more selects
            // "show answers". The click always opens the article itself.
            explainUsButton.setText(explainUsArticle.getVideoId() < 0 ? R.string.explain_us_ask_your_questions : R.string.explain_us_show_answers);

            // Set on click listener
            mViewHolder.explainUsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = NewsDetailActivity.newIntent(getActivity(), explainUsArticle);
                    startActivity(intent);
                }
            });

            // Show the view
            mViewHolder.explainUsView.setVisibility(View.VISIBLE);
        }
        else {
            mViewHolder.explainUsView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateReplayVideoView(final Video integralVideo) {
        if(integralVideo != null) {
            // Retrieve magazine
            Magazine magazine = MagazineManager.getInstance().getMagazine(getActivity(), integralVideo.getMagazineId());

            // Update image
            ImageView image = (ImageView) mViewHolder.replayVideoView.findViewById(R.id.image);
            // The image shown is the one for the video's magazine, looked up by its magazine id
            // through MagazineManager, not an image of the video itself.
            mImageLoader.loadImage(magazine.getImageUrl(), image, mImageOptionBuilder.create());

            // Set on click listener
            mViewHolder.replayVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Create intent to play the video, and pass the video
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("ARG_VIDEO", integralVideo);
                    startActivity(intent);
                }
            });

            // Show the view
            mViewHolder.replayVideoView.setVisibility(View.VISIBLE);
        }
        else {
            mViewHolder.replayVideoView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateMagazineView(final HomeMagazineNews homeMagazineNews) {
        if(homeMagazineNews != null) {
            ImageView image = (ImageView) mViewHolder.magazineView.findViewById(R.id.image);
            ImageView logo = (ImageView) mViewHolder.magazineView.findViewById(R.id.logo);
            TextView title = (TextView) mViewHolder.magazineView.findViewById(R.id.title);

            title.setText(homeMagazineNews.getTitle());
            // The image and logo are loaded by the ids from HomeMagazineNews, without the shared
            // ImageOptions that the other widgets use.
            mImageLoader.loadImage(homeMagazineNews.getImageId(), image);
            mImageLoader.loadImage(homeMagazineNews.getLogoId(), logo);

            mViewHolder.magazineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Create intent to open the news
                    Intent intent = NewsDetailActivity.newIntent(getActivity(), homeMagazineNews.getNewsType(), homeMagazineNews.getId());
                    // The news is opened by its type and id, not by its position in a list as the
                    // news cells do.
                    startActivity(intent);
                }
            });
            mViewHolder.magazineView.setVisibility(View.VISIBLE);
        }
        else {
            mViewHolder.magazineView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateFolderView(final Folder folder) {
        if(folder != null) {
            // Update the received image
            ImageView imageView = (ImageView) mViewHolder.folderView.findViewById(R.id.image);
            mImageLoader.loadImage(folder.getImageUrl(), imageView, mImageOptionBuilder.create());

            // Update the name
            TextView title = (TextView) mViewHolder.folderView.findViewById(R.id.title);
            title.setText(folder.getName());

            // Set on click action
            mViewHolder.folderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FolderDetailsActivity.class);
                    intent.putExtra("ARG_FOLDER", folder);
                    // The activity receives both the chosen folder and the full folder list. The
                    // list is cast to ArrayList so it can be passed as a Serializable extra, and
                    // the cast throws ClassCastException if getFolders returns another List type.
                    intent.putExtra("ARG_FOLDERS", (ArrayList)mHomeModel.getFolders());
                    startActivity(intent);
                }
            });

            // Show the view
            mViewHolder.folderView.setVisibility(View.VISIBLE);
        }
        else {
            mViewHolder.folderView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The viewholder contains the news cell views as well as the side widget views
     */
    private static class ViewHolder{
        /**
         * The news cells in id-array order, holding only those found in the layout. Any of the
         * widget fields below is null when the layout lacks that widget.
         */
        List<View> views;
        View weatherView;
        View explainUsView;
        View dailyQuestionView;
        View folderView;
        View magazineView;
        View replayVideoView;
    }

}
