package com.sollevia.m6info.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Configuration values read by the managers; VideoPlazaManager takes its ad category, flags, tags
 * and host URL from here. Lists and maps start empty rather than null and useMajorNews starts
 * true, while the other fields stay null or 0 until set.
 */
public class AppLaunch implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 467487143108759685L;

	private String updaterTitle;
	private String updaterMessage;
	private String updaterUri;
	private boolean updaterForceUpdate;
	private int updaterLastestVersioCode;
	private int updaterUpdateFrequency;
	private String aboutMention;
	private String explainUsArticlesDisclaimer;
	private String explainUsArticlesHashtag;
	private String videosHashtag;
	/**
	 * The list setters store the given reference without copying it, so later changes by the
	 * caller show here. A null argument replaces the empty default.
	 */
	private List<String> bannedWords = new ArrayList<String>();
	/**
	 * Both staff maps are keyed by the upper-cased staff name, so lookups ignore case. toUpperCase
	 * uses the default locale, so puts and gets must run under the same one.
	 */
	private HashMap<String, String> staffTwitterUsername = new HashMap<String, String>();
	private HashMap<String, String> staffShareUrl = new HashMap<String, String>();
	private List<CapptainTag> capptainTags = new ArrayList<CapptainTag>();
	private List<String> videoPlazaFlags = new ArrayList<String>();
	private List<String> videoPlazaTags = new ArrayList<String>();
	private boolean useMajorNews = true;
	
	// videos
	private String videoImageBaseUrl;
	private String videoSharingBaseUrl;

	// weather
	private String weatherPartner;

	// Videoplaza
	private String videoPlazaCategory;
	private String videoPlazaHostUrl;

	// Mediametrie
	private String mediametriePhone;
	private String mediametrieTablet;

	// Capptain
	private String capptainAppId;

	// More apps
	private String moreAppsUrl;
	private int moreAppsPhoneId;
	private int moreAppsTabletId;
	
	public AppLaunch() {
		// Default Constructor
	}

	/**
	 * @return the updaterTitle
	 */
	public String getUpdaterTitle() {
		return updaterTitle;
	}

	/**
	 * @param updaterTitle
	 *            the updaterTitle to set
	 */
	public void setUpdaterTitle(String updaterTitle) {
		this.updaterTitle = updaterTitle;
	}

	/**
	 * @return the updaterMessage
	 */
	public String getUpdaterMessage() {
		return updaterMessage;
	}

	/**
	 * @param updaterMessage
	 *            the updaterMessage to set
	 */
	public void setUpdaterMessage(String updaterMessage) {
		this.updaterMessage = updaterMessage;
	}

	/**
	 * @return the updaterUri
	 */
	public String getUpdaterUri() {
		return updaterUri;
	}

	/**
	 * @param updaterUri
	 *            the updaterUri to set
	 */
	public void setUpdaterUri(String updaterUri) {
		this.updaterUri = updaterUri;
	}

	/**
	 * @return the updaterForceUpdate
	 */
	public boolean isUpdaterForceUpdate() {
		return updaterForceUpdate;
	}

	/**
	 * @param updaterForceUpdate
	 *            the updaterForceUpdate to set
	 */
	public void setUpdaterForceUpdate(boolean updaterForceUpdate) {
		this.updaterForceUpdate = updaterForceUpdate;
	}

	/**
	 * @return the updaterLastestVersioCode
	 */
	public int getUpdaterLastestVersioCode() {
		return updaterLastestVersioCode;
	}

	/**
	 * @param updaterLastestVersioCode the updaterLastestVersioCode to set
	 */
	public void setUpdaterLastestVersioCode(int updaterLastestVersioCode) {
		this.updaterLastestVersioCode = updaterLastestVersioCode;
	}

	/**
	 * @return the updaterUpdateFrequency
	 */
	public int getUpdaterUpdateFrequency() {
		return updaterUpdateFrequency;
	}

	/**
	 * @param updaterUpdateFrequency the updaterUpdateFrequency to set
	 */
	public void setUpdaterUpdateFrequency(int updaterUpdateFrequency) {
		this.updaterUpdateFrequency = updaterUpdateFrequency;
	}

	/**
	 * @return the aboutMention
	 */
	public String getAboutMention() {
		return aboutMention;
	}

	/**
	 * @param aboutMention the aboutMention to set
	 */
	public void setAboutMention(String aboutMention) {
		this.aboutMention = aboutMention;
	}

	/**
	 * @return the explainUsArticlesDisclaimer
	 */
	public String getExplainUsArticlesDisclaimer() {
		return explainUsArticlesDisclaimer;
	}

	/**
	 * @param explainUsArticlesDisclaimer the explainUsArticlesDisclaimer to set
	 */
	public void setExplainUsArticlesDisclaimer(
			String explainUsArticlesDisclaimer) {
		this.explainUsArticlesDisclaimer = explainUsArticlesDisclaimer;
	}

	/**
	 * @return the explainUsArticlesHashtag
	 */
	public String getExplainUsArticlesHashtag() {
		return explainUsArticlesHashtag;
	}

	/**
	 * @param explainUsArticlesHashtag the explainUsArticlesHashtag to set
	 */
	public void setExplainUsArticlesHashtag(String explainUsArticlesHashtag) {
		this.explainUsArticlesHashtag = explainUsArticlesHashtag;
	}

	/**
	 * @return the videosHashtag
	 */
	public String getVideosHashtag() {
		return videosHashtag;
	}

	/**
	 * @param videosHashtag the videosHashtag to set
	 */
	public void setVideosHashtag(String videosHashtag) {
		this.videosHashtag = videosHashtag;
	}

	/**
	 * @return the bannedWords
	 */
	public List<String> getBannedWords() {
		return bannedWords;
	}

	/**
	 * @param bannedWords the bannedWords to set
	 */
	public void setBannedWords(List<String> bannedWords) {
		this.bannedWords = bannedWords;
	}

	/**
	 * @param staffName the staffName to set
	 * @param staffTwitterUsername the Twitter username to set
	 */
	public void putStaffTwitterUsername(String staffName, String staffTwitterUsername) {
		// A null staffName throws NullPointerException. A second put for the same name, in any
		// letter case, replaces the first value.
		this.staffTwitterUsername.put(staffName.toUpperCase(), staffTwitterUsername);
	}

	/**
	 * @return the staff's Twitter username
	 */
	public String getStaffTwitterUsername(String staffName) {
		// Returns null when no username was put for this name.
		return staffTwitterUsername.get(staffName.toUpperCase());
	}

	/**
	 * @return the staff's Twitter username
	 */
	public String getStaffTwitterUsername(Staff staff) {
		// If staff.getName() returns null, the upper-casing throws NullPointerException.
		return staffTwitterUsername.get(staff.getName().toUpperCase());
	}

	/**
	 * @param staffName the staffName to set
	 * @param staffShareUrl the share url to set
	 */
	public void putStaffShareUrl(String staffName, String staffShareUrl) {
		this.staffShareUrl.put(staffName.toUpperCase(), staffShareUrl);
	}

	/**
	 * @return the staffShare url
	 */
	public String getStaffShareUrl(String staffName) {
		return staffShareUrl.get(staffName.toUpperCase());
	}

	/**
	 * @return the staffShare url
	 */
	public String getStaffShareUrl(Staff staff) {
		return staffShareUrl.get(staff.getName().toUpperCase());
	}

	/**
	 * @return the videoImageBaseUrl
	 */
	public String getVideoImageBaseUrl() {
		return videoImageBaseUrl;
	}

	/**
	 * @param videoImageBaseUrl the videoImageBaseUrl to set
	 */
	public void setVideoImageBaseUrl(String videoImageBaseUrl) {
		this.videoImageBaseUrl = videoImageBaseUrl;
	}

	/**
	 * @return the capptainTags
	 */
	public List<CapptainTag> getCapptainTags() {
		// Returns the live list, so callers that modify it change this object.
		return capptainTags;
	}

	/**
	 * @param capptainTag the capptainTag to add
	 */
	public void addCapptainTag(CapptainTag capptainTag) {
		// There is no setter for capptainTags, so this list is never null. Tags accumulate across
		// calls, and duplicates are not filtered.
		this.capptainTags.add(capptainTag);
	}

	/**
	 * @return the videoSharingBaseUrl
	 */
	public String getVideoSharingBaseUrl() {
		return videoSharingBaseUrl;
	}

	/**
	 * @param videoSharingBaseUrl the videoSharingBaseUrl to set
	 */
	public void setVideoSharingBaseUrl(String videoSharingBaseUrl) {
		this.videoSharingBaseUrl = videoSharingBaseUrl;
	}

	/**
	 * @return the videoPlazaCategory
	 */
	public String getVideoPlazaCategory() {
		return videoPlazaCategory;
	}

	/**
	 * @param videoPlazaCategory the videoPlazaCategory to set
	 */
	public void setVideoPlazaCategory(String videoPlazaCategory) {
		this.videoPlazaCategory = videoPlazaCategory;
	}

	/**
	 * @return the videoPlazaHostUrl
	 */
	public String getVideoPlazaHostUrl() {
		return videoPlazaHostUrl;
	}

	/**
	 * @param videoPlazaHostUrl the videoPlazaHostUrl to set
	 */
	public void setVideoPlazaHostUrl(String videoPlazaHostUrl) {
		this.videoPlazaHostUrl = videoPlazaHostUrl;
	}

	/**
	 * @return the videoPlazaTags
	 */
	public List<String> getVideoPlazaTags() {
		return videoPlazaTags;
	}

	/**
	 * @param videoPlazaTags the videoPlazaTags to set
	 */
	public void setVideoPlazaTags(List<String> videoPlazaTags) {
		this.videoPlazaTags = videoPlazaTags;
	}

	/**
	 * @return the videoPlazaFlags
	 */
	public List<String> getVideoPlazaFlags() {
		return videoPlazaFlags;
	}

	/**
	 * @param videoPlazaFlags the videoPlazaFlags to set
	 */
	public void setVideoPlazaFlags(List<String> videoPlazaFlags) {
		this.videoPlazaFlags = videoPlazaFlags;
	}

	/**
	 * @return the weatherPartner
	 */
	public String getWeatherPartner() {
		return weatherPartner;
	}

	/**
	 * @param weatherPartner the weatherPartner to set
	 */
	public void setWeatherPartner(String weatherPartner) {
		this.weatherPartner = weatherPartner;
	}
	
	/**
	 * @return the mediametrieTablet
	 */
	public String getMediametrieTablet() {
		return mediametrieTablet;
	}

	/**
	 * @param mediametrieTablet the mediametrieTablet to set
	 */
	public void setMediametrieTablet(String mediametrieTablet) {
		this.mediametrieTablet = mediametrieTablet;
	}

	/**
	 * @return the mediametriePhone
	 */
	public String getMediametriePhone() {
		return mediametriePhone;
	}

	/**
	 * @param mediametriePhone the mediametriePhone to set
	 */
	public void setMediametriePhone(String mediametriePhone) {
		this.mediametriePhone = mediametriePhone;
	}
	
	/**
	 * @return the moreAppsUrl
	 */
	public String getMoreAppsUrl() {
		return moreAppsUrl;
	}

	/**
	 * @param moreAppsUrl the moreAppsUrl to set
	 */
	public void setMoreAppsUrl(String moreAppsUrl) {
		this.moreAppsUrl = moreAppsUrl;
	}

	/**
	 * @return the moreAppsPhoneId
	 */
	public int getMoreAppsPhoneId() {
		return moreAppsPhoneId;
	}

	/**
	 * @param moreAppsPhoneId the moreAppsPhoneId to set
	 */
	public void setMoreAppsPhoneId(int moreAppsPhoneId) {
		this.moreAppsPhoneId = moreAppsPhoneId;
	}

	/**
	 * @return the moreAppsTabletId
	 */
	public int getMoreAppsTabletId() {
		return moreAppsTabletId;
	}

	/**
	 * @param moreAppsTabletId the moreAppsTabletId to set
	 */
	public void setMoreAppsTabletId(int moreAppsTabletId) {
		this.moreAppsTabletId = moreAppsTabletId;
	}

	/**
	 * @return the useMajorNews
	 */
	public boolean isUseMajorNews() {
		return useMajorNews;
	}

	/**
	 * @param useMajorNews the useMajorNews to set
	 */
	public void setUseMajorNews(boolean useMajorNews) {
		this.useMajorNews = useMajorNews;
	}

	/**
	 * @return the capptainAppId
	 */
	public String getCapptainAppId() {
		return capptainAppId;
	}

	/**
	 * @param capptainAppId the capptainAppId to set
	 */
	public void setCapptainAppId(String capptainAppId) {
		this.capptainAppId = capptainAppId;
	}

	@Override
	public String toString() {
		// videosHashtag and capptainAppId are not included in this string.
		return "AppLaunch [updaterTitle=" + updaterTitle
				+ ", updaterMessage=" + updaterMessage + ", updaterUri="
				+ updaterUri + ", updaterForceUpdate=" + updaterForceUpdate
				+ ", updaterLastestVersioCode=" + updaterLastestVersioCode
				+ ", updaterUpdateFrequency=" + updaterUpdateFrequency
				+ ", aboutMention=" + aboutMention
				+ ", explainUsArticlesDisclaimer="
				+ explainUsArticlesDisclaimer + ", explainUsArticlesHashtag="
				+ explainUsArticlesHashtag + ", bannedWords=" + bannedWords
				+ ", staffTwitterUsername=" + staffTwitterUsername
				+ ", staffShareUrl=" + staffShareUrl
				+ ", videoImageBaseUrl=" + videoImageBaseUrl
				+ ", capptainTags=" + capptainTags
				+ ", videoSharingBaseUrl=" + videoSharingBaseUrl
				+ ", weatherPartner=" + weatherPartner 
				+ ", useMajorNews=" + useMajorNews
				+ ", videoPlazaCategory=" + videoPlazaCategory 
				+ ", videoPlazaFlags=" + videoPlazaFlags
				+ ", videoPlazaHostUrl=" + videoPlazaHostUrl
				+ ", videoPlazaTags=" + videoPlazaTags
				+ ", mediametriePhone=" + mediametriePhone
				+ ", mediametrieTablet=" + mediametrieTablet 
				+ ", moreAppsUrl=" + moreAppsUrl
				+ ", moreAppsPhoneId=" + moreAppsPhoneId
				+ ", moreAppsTabletId=" + moreAppsTabletId +"]";
	}

}
