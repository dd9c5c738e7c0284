/*
 * Holds two containers that start empty and are filled elsewhere: videos keyed by their long id,
 * and lists of video ids grouped under string keys.
 */
package com.sollevia.m6info.model;

import android.support.v4.util.LongSparseArray;

import java.util.HashMap;
import java.util.List;

/**
 * Simple POJO representation of video WS response.
 * 
 */
public class CatalogVideoResult {

	public LongSparseArray<Video> videosMap;

	public HashMap<String, List<Long>> magazineVideosIdsMap;

	public CatalogVideoResult() {
		videosMap = new LongSparseArray<Video>();
		magazineVideosIdsMap = new HashMap<String, List<Long>>();
	}
}
