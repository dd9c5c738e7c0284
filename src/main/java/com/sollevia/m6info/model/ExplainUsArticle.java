package com.sollevia.m6info.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.sollevia.m6info.manager.AppLaunchManager;
import com.sollevia.m6info.util.CustomTypefaceSpan;
import com.sollevia.m6info.util.TextWidgetUtils;

import fr.m6.m6info.R;

import java.io.Serializable;

/**
 * 
 * News entity which reference a video
 * 
 */
public class ExplainUsArticle extends News implements Serializable {
	private static final long serialVersionUID = -7284374875611254060L;
	private long videoId;
	private String mVideoCode;
	private String mImageUrlPath;
	private String mImageCopyright;

	private ExplainUsArticle() {
	}

	/**
	 * Static creator from video object
	 * 
	 * @param video
	 *            The video to create {@link ExplainUsArticle} from
	 * @return new created {@link ExplainUsArticle} object
	 */
	public static ExplainUsArticle createFromVideo(Video video) {
		// The video id serves as both the article id and the video id.
		ExplainUsArticle article = new ExplainUsArticle();
		article.setId(video.getId());
		article.setVideoId(video.getId());
		article.setTitle(video.getTitle());
		article.setText(video.getSummary());
		article.setPublicationDate(video.getPublicationDate());
		article.setImageUrlPath(video.getImageUrlPath());
		article.setFolderId(video.getFolderId());
		article.setImageId(video.getImageId());
		article.setSectionId(video.getSectionId());
		article.setMagazineId(video.getMagazineId());
		article.setVideoCode(video.getCode());
		return article;
	}

	public Spannable getSpannedTitle(Context context) {
		return getSpannedTitle(context, R.color.explain_us_highlight_color);
	}

	/**
	 * color is a color resource id, resolved through getResources(), not a color value. Text
	 * before the first ":" gets the bold condensed font and the color. Example: "Brexit: the vote"
	 * styles "Brexit". A title with no colon, or ending in its only colon ("Title:" splits to one
	 * part), stays plain. A leading colon gives a zero-length span.
	 */
	public Spannable getSpannedTitle(Context context, int color) {
		Spannable spanned = new SpannableString(getTitle());

		String[] split = getTitle().split(":");
		if (split.length > 1) {
			int firstLength = split[0].length();

			spanned.setSpan(
					new CustomTypefaceSpan("", TextWidgetUtils.getTypeFace(context, context.getString(R.string.font_helveticaNeue_bold_condensed))),
					0,
					firstLength,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spanned.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), 0, firstLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spanned;
	}

	public String getImageCopyright() {
		return mImageCopyright;
	}

	public void setImageCopyright(String mImageCopyright) {
		this.mImageCopyright = mImageCopyright;
	}

	/**
	 * Get {@link Video} object id
	 * 
	 * @return the {@link Video} id
	 */
	public long getVideoId() {
		return videoId;
	}

	/**
	 * Set {@link Video} object id
	 * 
	 * @param videoId
	 *            the {@link Video} id
	 */
	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}

	/**
	 * Get the associated video code
	 * 
	 * @return video code
	 */
	public String getVideoCode() {
		return mVideoCode;
	}

	/**
	 * Set the associated video code
	 * 
	 * @param videoCode
	 *            video code
	 */
	public void setVideoCode(String videoCode) {
		this.mVideoCode = videoCode;
	}

	/**
	 * Get the {@link Video} image url path associated to the current entity. Not the full URL.
	 * 
	 * @return image URL path
	 */
	public String getImageUrlPath() {
		return mImageUrlPath;
	}

	/**
	 * Set the {@link Video} image url path associated.
	 * 
	 * @param imageUrlPath
	 *            image URL path
	 */
	public void setImageUrlPath(String imageUrlPath) {
		this.mImageUrlPath = imageUrlPath;
	}

	@Override
	public String getImageUrl(Context context) {
		// context is not used; the stored path is appended to a fixed base.
		return "http://static.m6replay.fr/images/" + mImageUrlPath;
	}

	public String getUrl(Context context) {
		// Built from the video sharing base URL of the app launch config plus the video code; a
		// null code is appended as "null".
		return AppLaunchManager.getInstance().getAppLaunch(context).getVideoSharingBaseUrl() + mVideoCode;
	}

	@Override
	public NewsType getType() {
		return NewsType.EXPLAIN_US;
	}
}
