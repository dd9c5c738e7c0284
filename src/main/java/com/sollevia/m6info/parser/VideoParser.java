/*
 * Turns a catalog XML document into a list of Video objects through path-based start and end
 * callbacks. A start of /catalog creates the list, and each /catalog/item start creates a Video,
 * reads its id attribute and appends it at once. The end callbacks then fill that current Video
 * from the text of its child elements, so child values always land on the most recently opened
 * item.
 */
package com.sollevia.m6info.parser;

import com.sollevia.common.parser.AbstractParser;
import com.sollevia.m6info.model.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * The parser for video models objects
 */
public class VideoParser extends AbstractParser<List<Video>> {
	
	private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	private List<Video> mVideos;
	private Video mCurrentVideo;

	public List<Video> getResult() {
		return mVideos;
	}

	@Override
	public void OnStartElem(String uri, String path, Attributes atts) {
		if ("/catalog".equals(path)) {
			// The list only exists once /catalog has started, so item elements must appear inside
			// it.
			mVideos = new ArrayList<Video>();
		} else if ("/catalog/item".equals(path)) {
			mCurrentVideo = new Video();
			// The id attribute is required: Long.parseLong throws for a missing or non-numeric
			// value, and the exception leaves this callback.
			mCurrentVideo.setId(Long.parseLong(atts.getValue("", "id")));
			// Added before its fields are filled, so the later setters change the object already
			// in the list.
			mVideos.add(mCurrentVideo);
		} 
	}

	@Override
	public void OnEndElem(String uri, String path, String val) {
		if ("/catalog/item/programName".equals(path)) {
			mCurrentVideo.setMagazineName(val);
		} else if ("/catalog/item/code".equals(path)) {
			mCurrentVideo.setCode(val);
		} else if ("/catalog/item/pdtName".equals(path)) {
			mCurrentVideo.setProductName(val);
		} else if ("/catalog/item/copy".equals(path)) {
			mCurrentVideo.setCopyright(val);
		} else if ("/catalog/item/img/vignette".equals(path)) {
			mCurrentVideo.setImageUrlPath(val);
		} else if ("/catalog/item/clpName".equals(path)) {
			mCurrentVideo.setTitle(val);
		} else if ("/catalog/item/desc".equals(path)) {
			mCurrentVideo.setSummary(val);
		} else if ("/catalog/item/publiDate".equals(path)) {
			try {
				// A value that does not match the pattern leaves the publication date unset
				// instead of failing the whole parse.
				mCurrentVideo.setPublicationDate(DATE_FORMAT.parse(val));
			} catch (ParseException ignored) {
			}
		} else if ("/catalog/item/duration".equals(path)) {
			try {
				mCurrentVideo.setDuration(Long.parseLong(val));
			} catch (NumberFormatException ignored) {
			}
		} else if ("/catalog/item/type".equals(path)) {
			mCurrentVideo.setVideoType(Video.VideoType.parseVideoType(val));
		}
	}
}
