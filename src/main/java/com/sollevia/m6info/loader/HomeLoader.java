/*
 * Assembles the home screen model. Most content is read synchronously from the video and magazine
 * managers while the load is initialised, and only the integral video is fetched as a parallel
 * task. The refresh timeout comes from a minutes resource, so after each forced load the loader
 * reschedules itself and reloads when that delay expires.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.m6info.helper.ResourcesHelper;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.HomeMagazineNews;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.NewsType;
import com.sollevia.m6info.model.QuestionOfTheDay;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.viewmodel.HomeMinorModel;
import com.sollevia.m6info.viewmodel.HomeModel;

import fr.m6.m6info.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeLoader extends ParallelTaskLoader<HomeModel> {

    private HomeModel mHomeModel;

    public HomeLoader(Context context) {
        super(context, ResourcesHelper.getMillisFromResourceInMinutes(context, R.integer.config_refresh_timeout_minutes_home));
    }

    @Override
    protected HomeModel getResult() {
        return mHomeModel;
    }

    /**
     * Runs on the loader's worker thread before any task starts, so the model exists when the
     * integral task's merge writes into it.
     */
    @Override
    protected void onInitLoading() {
        mHomeModel = new HomeModel();
        mHomeModel.homeMinor = new HomeMinorModel();

        List<ExplainUsArticle> explainUsArticles = VideoManager.getInstance().getExplainUsArticles(getContext(), -1L);
        // Only the first article is used; a null or empty list leaves the slot null.
        mHomeModel.homeMinor.explainUsArticle = (explainUsArticles != null && explainUsArticles.size() > 0) ? explainUsArticles
                .get(0)
                : null;

        mHomeModel.homeMinor.questionOfTheDay = new QuestionOfTheDay();
        mHomeModel.homeMinor.questionOfTheDay.setTitle(getContext().getString(R.string.question_of_the_day_title));
        mHomeModel.homeMinor.questionOfTheDay.setUrl(getContext().getString(R.string.question_of_the_day_url));

        List<Video> videosForAllSections = VideoManager.getInstance().getVideosForAllSections(getContext(), 20);
        mHomeModel.majorNews = new ArrayList<INews>(videosForAllSections);

        // The magazine block shows the magazines' newest video, with its magazine's image and logo.
        Video newestVideo = null;
        Magazine newestMagazine = null;
        // A magazine whose video list is null is treated as having no videos. A candidate replaces
        // the current pick only when the comparator puts it strictly first, so on a tie the video
        // seen earlier stays; the video and its magazine are always taken together.
        for (Magazine magazine : MagazineManager.getInstance().getMagazines(getContext())) {
            List<Video> videos = VideoManager.getInstance().getVideosForMagazine(getContext(), magazine);
            for (Video video : videos != null ? videos : new ArrayList<Video>()) {
                if (newestVideo == null || new INews.PublicationDateComparator().compare(video, newestVideo) < 0) {
                    newestVideo = video;
                    newestMagazine = magazine;
                }
            }
        }
        // newestMagazine is set together with newestVideo, so it is non-null here; with no videos
        // anywhere the magazine block stays unset.
        if (newestVideo != null) {
            mHomeModel.homeMinor.homeMagazineNews = new HomeMagazineNews(newestVideo.getId(), newestVideo.getTitle(),
                    newestMagazine.getImageId(), newestMagazine.getLogoId(), NewsType.VIDEO);
        }
    }

    private Task<Video> mIntegralVideoTask = new Task<Video>() {
        @Override
        public Video onLoadInBackGround() {
            List<Video> videos = VideoManager.getInstance().getIntegralVideos(getContext());

            if (videos != null && videos.size() > 0) {
                // Takes the video sorted first by the antenna-date comparator and sets its
                // magazine id before handing it on; a null or empty list yields null.
                Collections.sort(videos, new Video.AntennaDateComparator());
                Video video = videos.get(0);
                video.updateMagazineId(getContext());

                return video;
            }

            return null;
        }

        @Override
        public void onFinishedLoading(Video result) {
            mHomeModel.integralVideo = result;
        }
    };

    @Override
    protected ParallelTask[] getTasks() {
        List<ParallelTask> tasks = new ArrayList<ParallelTask>(1);

        tasks.add(mIntegralVideoTask);

        return tasks.toArray(new ParallelTask[tasks.size()]);
    }
}
