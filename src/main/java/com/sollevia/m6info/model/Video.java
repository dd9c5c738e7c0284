/*
 * Models one video as a news item. It is built either from a Clip, copying its fields and mapping
 * the clip type to a VideoType, or through setters. updateMagazineId resolves the magazine id
 * lazily from the stored name through MagazineManager, and getUrl takes its sharing base URL from
 * AppLaunchManager. The nested comparator orders videos by antenna date, newest first.
 */
package com.sollevia.m6info.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sollevia.m6info.manager.AppLaunchManager;
import com.sollevia.m6info.manager.MagazineManager;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class Video implements Serializable, INews {

	/**
	 * Sorts by antenna date in descending order because rhs is compared to lhs; a null antenna
	 * date on either side throws NullPointerException.
	 */
	public static class AntennaDateComparator implements Comparator<Video> {

		@Override
		public int compare(Video lhs, Video rhs) {

			return rhs.getAntennaDate().compareTo(lhs.getAntennaDate());
		}

	}

	public enum VideoType {

		/**
		 * PREMIUM has an empty code, so it matches an empty string and is also the fallback in
		 * parseVideoType.
		 */
		VC("vc", "EXTRAIT"), VI("vi", "REPLAY"), PREMIUM("", "PREMIUM");

		private String mWsCode;

		private String mName;

		private VideoType(String wsCode, String name) {
			mWsCode = wsCode;
			mName = name;
		}

		public String getName() {
			return mName;
		}

		/**
		 * Uses a case-sensitive exact match on the web-service code. An unknown or null code falls
		 * through to PREMIUM: "vi" gives VI, but "VI" gives PREMIUM.
		 */
		public static VideoType parseVideoType(String wsCode) {
			for (VideoType type : VideoType.values()) {
				if (type.mWsCode.equals(wsCode)) {
					return type;
				}
			}

			return VideoType.PREMIUM;

		}

	}

	private static final String DURATION_FORMAT = "%02d:%02d:%02d";
	private static final long serialVersionUID = 7423383747763210893L;

	private long id;

	private String code;

	private String productName;

	private String copyright;

	private String imageUrlPath;

	private String title;

	private String summary;

	private Date publicationDate;

	private Date antennaDate;

	private long sectionId;

	/**
	 * -1 marks the magazine as not yet resolved; updateMagazineId looks it up only while the field
	 * still holds this value.
	 */
	private long magazineId = -1L;

	private String magazineName;

	private long duration;

	private VideoType videoType;

	public Video() {

	}

	/**
	 * The two dates are built from the clip's numeric values, read as milliseconds since the
	 * epoch.
	 */
	public Video(Clip clip, long videoSectionId) {
		id = clip.id;
		code = clip.code;
		productName = clip.productName;
		copyright = clip.copyright;
		imageUrlPath = clip.imgThumbnail;
		title = clip.title;
		summary = clip.description;
		publicationDate = new Date(clip.publicationDate);
		antennaDate = new Date(clip.airDate);
		duration = clip.duration;
		sectionId = videoSectionId;
		// Only LONG and SHORT map to a type, so any other clip type leaves videoType null. A null
		// clip type throws NullPointerException in the switch.
		switch (clip.type) {
		case LONG:
			videoType = VideoType.VI;
			break;
		case SHORT:
			videoType = VideoType.VC;
			break;
		default:
			break;
		}
	}

	public Video(Clip clip) {
		this(clip, 0);
	}

	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getImageUrlPath() {
		return imageUrlPath;
	}

	public void setImageUrlPath(String imageUrlPath) {
		this.imageUrlPath = imageUrlPath;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	public void setSummary(String description) {
		this.summary = description;
	}

	@Override
	public Date getPublicationDate() {
		return publicationDate;
	}

	public void setPublicationDate(Date publicationDate) {
		this.publicationDate = publicationDate;
	}

	public Date getAntennaDate() {
		return antennaDate;
	}

	public void setAntennaDate(Date antennaDate) {
		this.antennaDate = antennaDate;
	}

	@Override
	public long getSectionId() {
		return sectionId;
	}

	@Override
	public long getMagazineId() {
		return magazineId;
	}

	public void setMagazineId(long magazineId) {
		this.magazineId = magazineId;
	}

	@Override
	public NewsType getType() {
		return NewsType.VIDEO;
	}

	@Override
	public long getImageId() {
		return 0;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public void setMagazineName(String magazineName) {
		this.magazineName = magazineName;
	}

	public String getMagazineName() {
		return magazineName;
	}

	/**
	 * Resolves the id by name. If the manager finds no magazine, the id stays -1 and a later call
	 * can try again.
	 */
	public void updateMagazineId(Context context) {

		if (magazineId == -1) {
			Magazine magazine = MagazineManager.getInstance().getMagazine(context, magazineName);
			if (magazine != null) {

				magazineId = magazine.getId();
			}
		}

	}

	@Override
	public String getImageUrl(Context context) {
		// Prefixes the stored path with a fixed image host and ignores the context. A null path
		// yields a URL ending in "null".
		return "http://static.media.example/images/" + imageUrlPath;
	}

	public VideoType getVideoType() {
		return videoType;
	}

	public void setVideoType(VideoType videoType) {
		this.videoType = videoType;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getUrl(Context context) {
		return AppLaunchManager.getInstance().getAppLaunch(context).getVideoSharingBaseUrl() + code;
	}

	@SuppressLint("DefaultLocale")
	public String getDurationText() {

		// Duration is counted in seconds: 3725 splits into 1 hour, 2 minutes and 5 seconds and is
		// shown as 01:02:05. Hours are not capped, so 360000 shows as 100:00:00.
		long hours = duration / 3600;
		long minutes = duration % 3600 / 60;
		long seconds = duration % 60;

		return String.format(DURATION_FORMAT, hours, minutes, seconds);
	}

	@Override
	public String toString() {
		return "Video [id=" + id + ", code=" + code + ", productName=" + productName + ", copyright=" + copyright + ", imageUrlPath=" + imageUrlPath + ", title=" + title
				+ ", summary=" + summary + ", publicationDate=" + publicationDate + ", sectionId=" + sectionId + ", magazineId=" + magazineId + ", magazineName=" + magazineName
				+ ", duration=" + duration + ", videoType=" + videoType + "]";
	}

	@Override
	public long getFolderId() {

		return 0;
	}

}
