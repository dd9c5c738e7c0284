/*
 * Loads the video lists of every program in a catalog in parallel, one task per program, and
 * merges them into a single CatalogVideoResult. Each load starts from a fresh result and returns
 * it once every task has merged. Built without a refresh timeout, so it schedules no automatic
 * reload; with no cached result it downloads on every start.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.m6info.model.Catalog;
import com.sollevia.m6info.model.CatalogProgram;
import com.sollevia.m6info.model.CatalogVideoResult;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.parser.VideoParser;
import com.sollevia.m6info.util.DataProvider;

import fr.m6.m6info.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CatalogVideoListLoader extends
		ParallelTaskLoader<CatalogVideoResult> {

	private CatalogVideoResult mResult;
	private List<ParallelTask> mTasks;

	public CatalogVideoListLoader(Context context, Catalog catalog) {
		super(context);
		mTasks = new ArrayList<ParallelTaskLoader.ParallelTask>(catalog
				.getPrograms().size());

		for (CatalogProgram catalogProgram : catalog.getPrograms()) {
			mTasks.add(new VideoListTask(catalogProgram));
		}
	}

	@Override
	protected void onInitLoading() {
		mResult = new CatalogVideoResult();
	}

	@Override
	protected CatalogVideoResult getResult() {
		return mResult;
	}

	@Override
	protected ParallelTask[] getTasks() {
		return mTasks.toArray(new ParallelTask[mTasks.size()]);
	}

	private class VideoListTask extends ParallelTaskLoader<CatalogVideoResult>.Task<List<Video>> {

		private CatalogProgram catalogProgram;

		public VideoListTask(CatalogProgram catalogProgram) {
			this.catalogProgram = catalogProgram;
		}

		@Override
		public List<Video> onLoadInBackGround() {
			List<Video> videos;
			try {
				String url = CatalogVideoListLoader.this.getContext().getString(
						R.string.config_ws_videos,
						catalogProgram.getId());
				// A failed download is logged and yields null, so that program simply gets no
				// entry in the result.
				videos = DataProvider.downLoadAndParse(url,
						new VideoParser());
			} catch (IOException e) {
				e.printStackTrace();
				videos = null;
			}

			return videos;
		}

		@Override
		public void onFinishedLoading(List<Video> result) {
			// Runs under the loader lock, so tasks never write the shared maps at the same time.
			// Videos are keyed by id, so a video listed by two programs is stored once and the
			// later merge wins. The id list keeps parser order and is registered under the
			// lowercased program name before it is filled.
			if (result != null) {
				List<Long> videoIds = new ArrayList<Long>(result.size());
				mResult.magazineVideosIdsMap.put(catalogProgram.getName()
						.toLowerCase(), videoIds);

				for (Video video : result) {
					mResult.videosMap.put(video.getId(), video);
					videoIds.add(video.getId());
				}
			}
		}
	}
}
