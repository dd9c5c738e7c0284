package com.sollevia.m6info.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.sollevia.common.util.ConnectivityUtils;
import com.sollevia.m6info.helper.CatalogUpdateHelper;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.Catalog;
import com.sollevia.m6info.model.CatalogProgram;
import com.sollevia.m6info.model.CatalogVideoResult;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.parser.CatalogVideoParser;
import com.sollevia.m6info.parser.VideoParser;
import com.sollevia.m6info.util.DataProvider;

import fr.m6.m6info.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak", "DefaultLocale"})
public class CatalogRefreshService extends AbstractRefreshService {

	private static final String TAG = "CatalogRefreshService";

	private static final int MSG_DATA_LOADED = 11;

	// 30 × 60 × 1000 = 1,800,000 ms between catalog checks.
	private static final long REFRESH_DELAY = 30 * 60 * 1000; //30 min

	private UiThreadHandler mUiThreadHandler;



	public CatalogRefreshService() {
		
		super(REFRESH_DELAY);

		//init handler
		mUiThreadHandler = new UiThreadHandler();
	}




	// Carries both results in the single Message.obj slot.
	private static class Result {
		public Catalog catalog;
		public CatalogVideoResult videoResult;
	}








		/**
	 * Check the last update timestamp and reload the catalog if needed
	 */
	@Override
	protected void loadInBackground() {
		
		log("loadInBackground");
		if (ConnectivityUtils.checkConnectivity(getApplicationContext())) {
			try {
				
				//Load the catalog from the web service
				Catalog catalog = DataProvider.downLoadAndParse(
						getApplicationContext().getString(R.string.config_ws_catalog), 
						new CatalogVideoParser(getApplicationContext()));
				// A catalog without a last-update date is ignored for this cycle.
				if (catalog != null && catalog.getLastUpdateDate() != null) {
					
					//update videos only if the catalog was updated (updateTimeStamp changed)
					long updateTimeStamp = catalog.getLastUpdateDate().getTime();
					// Videos are reloaded and sent only when the date is new; otherwise the cycle
					// ends with nothing sent. The date is kept only once the videos are loaded, so
					// a failed load is tried again on the next cycle.
					if (CatalogUpdateHelper.isUpdateNeeded(getApplicationContext(), updateTimeStamp)) {
						
						//load videos & magazine/video maps
						CatalogVideoResult catalogVideoResult = loadCatalogVideos(catalog);
						CatalogUpdateHelper.checkAndSetUpdateTimeStamp(getApplicationContext(), updateTimeStamp);
						
						//Send result
						mUiThreadHandler.sendResult(catalog, catalogVideoResult);
					}
				}
				
			} catch (IOException e) {
				// An IOException from the catalog or from any program's video list aborts the
				// whole cycle. Nothing is sent or kept, and the next try comes after REFRESH_DELAY.
				e.printStackTrace();
			}
		}
	}



	/*********************************************************************************
	 * LOADING methods
	 *********************************************************************************/

	private CatalogVideoResult loadCatalogVideos(final Catalog catalog) throws IOException {

		final CatalogVideoResult videoResult = new CatalogVideoResult();

		//iterate programs
		for (final CatalogProgram catalogProgram : catalog.getPrograms()) {
			//get and parse videos
			final List<Video> videos = DataProvider.downLoadAndParse(
					getApplicationContext().getString(R.string.config_ws_videos, catalogProgram.getId()), 
					new VideoParser());

			//build ids list & populate videos map
			final List<Long> videoIds = new ArrayList<Long>(videos.size());
			// The key is the lowercased program name, using the default locale. Two programs whose
			// names differ only in case share a key, and the later list replaces the earlier one.
			videoResult.magazineVideosIdsMap.put(catalogProgram.getName().toLowerCase(), videoIds);
			for (Video video : videos) {
				// A video listed under several programs is stored once here, with the last parsed
				// copy winning, but its id appears in each program's list.
				videoResult.videosMap.put(video.getId(), video);
				videoIds.add(video.getId());
			}
		}
		return videoResult;
	}






	
	/*********************************************************************************
	 * Handler Thread
	 *********************************************************************************/

	private class UiThreadHandler extends Handler {


		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			switch (msg.what) {
			
				//when the data are loaded
				case MSG_DATA_LOADED:
					Result result = (Result)msg.obj;
					
					//Set content on VideoManager
					VideoManager.getInstance().setContent(getApplicationContext(), result.videoResult, result.catalog);
					
					log("data refreshed");
					break;
				default:
					break;
			}
		}


		/**
		 * Send the result on the UiThread
		 */
		public void sendResult(Catalog catalog, CatalogVideoResult videoResult) {
			
			Message message = mUiThreadHandler.obtainMessage();
			message.what = MSG_DATA_LOADED;
			
			Result result = new Result();
			result.catalog = catalog;
			result.videoResult = videoResult;
			message.obj = result;

			mUiThreadHandler.sendMessage(message);
		}
	}

	
	
	private static void log(String log) {
	}
}
