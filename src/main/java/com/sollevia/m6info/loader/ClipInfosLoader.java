/*
 * Fetches the clip details of a single video by id, from a web service whose URL is built from the
 * id's trailing digits; a download failure gives a null result.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.m6info.model.Clip;
import com.sollevia.m6info.model.Video;
import com.sollevia.m6info.parser.ClipInfosParser;
import com.sollevia.m6info.util.DataProvider;

import fr.m6.m6info.R;

import java.io.IOException;

public class ClipInfosLoader extends AbstractAsyncTaskLoader<Clip> {

	private long mVideoId;

	public ClipInfosLoader(Context context, Video video) {
		super(context);

		mVideoId = video.getId();
	}

	public ClipInfosLoader(Context context, long videoId) {
		super(context);

		mVideoId = videoId;
	}

	@Override
	public Clip loadInBackground() {
		String stringId = Long.toString(mVideoId);
		// The URL uses the last two digits and the two before them. For id 123456: endOfId "56",
		// beforeEndOfId "34". The id needs at least four digits.
		String endOfId = stringId.substring(
				stringId.length() - 2, stringId.length());
		String beforeEndOfId = stringId.substring(stringId.length() - 4,
				stringId.length() - 2);

		// The format resource receives the last pair, then the pair before it, then the whole id,
		// in that order.
		String url = getContext().getString(R.string.config_ws_clip_infos,
				endOfId, beforeEndOfId, stringId);

		// Stays null when the download throws IOException, which is swallowed without logging.
		Clip clipInfos = null;
		try {
			clipInfos = DataProvider.downLoadAndParse(url,
					new ClipInfosParser(mVideoId));
		} catch (IOException e) {

		}
		return clipInfos;
	}
}
