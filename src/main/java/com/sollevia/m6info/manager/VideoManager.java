/*
 * Keeps the video catalog as one serializable Data object holding the videos by id, the Catalog
 * with its section-to-video-id map and programs, and a map from lowercased magazine names to video
 * ids. setContent builds and saves that object, using the sections from SectionManager to give
 * each video a section id. Each reader calls ensureData first, which loads the saved object
 * lazily, and then resolves ids through the video map, skipping any id that has no video. The
 * readers expect data to be present, as containsData reports, because they dereference mData
 * directly.
 */
package com.sollevia.m6info.manager;

import android.content.Context;

import com.sollevia.common.util.SerializationUtils;
import com.sollevia.m6info.model.Catalog;
import com.sollevia.m6info.model.CatalogProgram;
import com.sollevia.m6info.model.CatalogVideoResult;
import com.sollevia.m6info.model.ExplainUsArticle;
import com.sollevia.m6info.model.INews;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.util.SerializableLongSparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VideoManager {

    private static final String VIDEO_FILE_NAME = "VIDEO_FILE_NAME";

    /**
     * All cached state is saved and loaded as this one object, and the fixed serialVersionUID lets
     * a saved file still be read after compatible changes to the class.
     */
    private static class Data implements Serializable {
        private static final long serialVersionUID = 485884671308816306L;
        public SerializableLongSparseArray<Video> mVideosMap;
        public Catalog mCatalog;
        public HashMap<String, List<Long>> mMagazineIdVideosMap;
    }

    private Data mData;

    private VideoManager() {}

    public static VideoManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily.
     */
    private static class SingletonHolder {
        public static final VideoManager instance = new VideoManager();
    }

    public boolean containsData(Context context) {
        ensureData(context);
        return mData != null;
    }

    public void setContent(final Context context, final CatalogVideoResult catalogVideos, final Catalog catalog) {
        // An empty or missing result keeps the previous data untouched and saves nothing. The
        // section step iterates SectionManager's list, so sections must already be available.
        if(catalogVideos != null && catalog != null && catalogVideos.videosMap.size() != 0) {
            mData = new Data();
            mData.mVideosMap = new SerializableLongSparseArray<>(catalogVideos.videosMap);
            mData.mCatalog = catalog;
            mData.mMagazineIdVideosMap = catalogVideos.magazineVideosIdsMap;

            // update the magazine id of each video
            Video video;
            for(int i=0 ; i<catalogVideos.videosMap.size() ; i++) {
                video = catalogVideos.videosMap.valueAt(i);
                video.updateMagazineId(context);
            }

            // update video section ids from catalog section id
            final List<Section> sections = SectionManager.getInstance().getSections(context);
            Section section;
            List<Long> videoIds;
            Video videoInList;
            // Sections are matched by lowercased catalog name. Ids with no video are skipped, and a video
            // listed under several sections keeps the id of the last one.
            for(final Iterator<Section> iterator = sections.iterator() ; iterator.hasNext() ;) {
                section = iterator.next();
                // Catalog map keys are looked up by lowercased name, so a section named "Sport"
                // reads the "sport" entry.
                videoIds = mData.mCatalog.getSectionVideoIdsMap().get(section.getCatalogName().toLowerCase());
                if(videoIds != null) {
                    for(final Long videoId : videoIds) {
                        videoInList = mData.mVideosMap.getLongSparseArray().get(videoId);
                        if(videoInList != null) {
                            videoInList.setSectionId(section.getId());
                        }
                    }
                }
            }

            // Saved only after the magazine and section ids are set, so the file holds the updated
            // videos.
            SerializationUtils.saveObject(context, VIDEO_FILE_NAME, mData);
        }
    }

    public List<Video> getVideosForSection(final Context context, final Section section) {
        ensureData(context);

        List<Video> videos = null;
        // Returns null, not an empty list, when the catalog has no entry for the section; the
        // video order follows the catalog's id order.
        final List<Long> clipIds = mData.mCatalog.getSectionVideoIdsMap().get(section.getCatalogName().toLowerCase());
        if (clipIds != null) {
            videos = new ArrayList<>(clipIds.size());
            Video video;
            for (final Long clipId : clipIds) {
                video = mData.mVideosMap.getLongSparseArray().get(clipId);
                if (video != null) {
                    videos.add(video);
                }
            }
        }
        return videos;
    }

    public List<ExplainUsArticle> getExplainUsArticles(final Context context, final long avoidedId) {
        ensureData(context);

        // Reads the fixed "expliquez-nous" catalog key, whatever SectionManager holds, and always
        // returns a list, which is empty when that key is missing.
        final List<Long> clipIds = mData.mCatalog.getSectionVideoIdsMap().get("expliquez-nous");
        final List<ExplainUsArticle> articles = new ArrayList<>(clipIds != null ? clipIds.size() : 0);
        if (clipIds != null) {
            Video video;
            for (final Long clipId : clipIds) {
                video = mData.mVideosMap.getLongSparseArray().get(clipId);
                // Leaves out the video whose id equals avoidedId, for example the one currently
                // shown.
                if (video != null && video.getId() != avoidedId) {
                    articles.add(ExplainUsArticle.createFromVideo(video));
                }
            }
        }
        return articles;
    }

    /**
     * Skips avoidedSection (null skips none), videos with no publication date and videos already
     * taken from another section. The result is sorted by the comparator and holds at most
     * videoMaxCount videos, which must not be negative. It is a subList view of the sorted list.
     */
    public List<Video> getVideosFromOtherSections(final Context context, final Section avoidedSection, final int videoMaxCount) {
        ensureData(context);

        final List<Video> videos = new ArrayList<>();
        final List<Section> sections = SectionManager.getInstance().getSections(context);
        Section section;
        List<Long> clipIds;
        Video video;
        for(final Iterator<Section> iterator = sections.iterator() ; iterator.hasNext() ;) {
            section = iterator.next();
            // Sections are compared with equals, so with a null avoidedSection every section is
            // scanned.
            if(!section.equals(avoidedSection)) {
                clipIds = mData.mCatalog.getSectionVideoIdsMap().get(section.getCatalogName().toLowerCase());
                if (clipIds != null) {
                    for (final Long clipId : clipIds) {
                        video = mData.mVideosMap.getLongSparseArray().get(clipId);
                        // contains uses Video.equals with a linear scan, so the duplicate check
                        // costs time that grows with the square of the number of videos collected.
                        if (video != null && video.getPublicationDate() != null && !videos.contains(video)) {
                            videos.add(video);
                        }
                    }
                }
            }
        }
        Collections.sort(videos, new INews.PublicationDateComparator());
        // With 12 matching videos and a maximum of 5, the first 5 after sorting are returned; with
        // 3 matching videos, all 3 are.
        final int maxSize = Math.min(videos.size(), videoMaxCount);
        return videos.subList(0, maxSize);
    }

    public List<Video> getVideosForAllSections(final Context context, final int videoMaxCount) {
        return getVideosFromOtherSections(context, null, videoMaxCount);
    }

    public List<Video> getVideosForMagazine(final Context context, final Magazine magazine) {
        ensureData(context);

        List<Video> videos = null;
        // Returns null when the magazine's lowercased name has no entry.
        final List<Long> videosIds = mData.mMagazineIdVideosMap.get(magazine.getName().toLowerCase());
        if (videosIds != null) {
            videos = new ArrayList<Video>(videosIds.size());
            Video video;
            for (final Long videoId : videosIds) {
                video = mData.mVideosMap.getLongSparseArray().get(videoId);
                if (video != null) {
                    videos.add(video);
                }
            }
        }
        return videos;
    }

    public long getIntegralVideoIdForMagazine(final Context context, final Magazine magazine) {
        ensureData(context);

        long integralVideoId = -1;
        // Only the first program whose name matches with case ignored is considered.
        for(final CatalogProgram catalogProgram : mData.mCatalog.getPrograms()) {
            if(!catalogProgram.getName().equalsIgnoreCase(magazine.getName())) {
                continue;
            }
            // If that program has no integral video ids, the loop still stops, so -1 is returned
            // even when a later program has the same name.
            if(!catalogProgram.getIntegralVideoIds().isEmpty()) {
                integralVideoId = catalogProgram.getIntegralVideoIds().get(0);
            }
            break;
        }
        return integralVideoId;
    }

    public List<Video> getIntegralVideos(final Context context) {
        ensureData(context);
        return  mData.mCatalog.getIntegralVideos();
    }

    public Video getIntegralVideoForMagazine(final Context context, final Magazine magazine) {
        ensureData(context);

        for(final Video video : mData.mCatalog.getIntegralVideos()) {
            if(video.getMagazineName().equalsIgnoreCase(magazine.getName())) {
                // The matched video is changed in place, so its magazine id stays set on the
                // cached catalog object.
                video.setMagazineId(magazine.getId());
                return video;
            }
        }
        return null;
    }

    public List<Long> getCatalogProgramIds(final Context context) {
        ensureData(context);
        final List<Long> catalogProgramIds = new ArrayList<>();
        for(final CatalogProgram catalogProgram : mData.mCatalog.getPrograms()) {
            catalogProgramIds.add(catalogProgram.getId());
        }
        return catalogProgramIds;
    }

    public Video getVideo(final Context context, final long videoId) {
        ensureData(context);
        // Returns null for an unknown id.
        return mData.mVideosMap.getLongSparseArray().get(videoId);
    }

    private void ensureData(Context context) {
        if(mData == null) {
            // If nothing is saved the field stays null and loading is tried again on the next
            // call.
            mData = SerializationUtils.loadObject(context, VIDEO_FILE_NAME);
        }
    }
}
