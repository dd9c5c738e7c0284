/*
 * Holds a weather report for one location, with provider and attribution text, current conditions
 * and a list of forecasts. Every integer reading starts at UNAVAILABLE so a missing reading can be
 * told apart from a real zero, while text and date fields stay null until set. getImageUrl
 * combines the relative image base with the sky code to form the condition icon URL.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Weather implements Serializable {

    private static final long serialVersionUID = -3623179744266314088L;

    /**
     * Has two slots: the relative image base first, then the sky code, followed by the .gif
     * suffix.
     */
    private static final String IMAGE_URL_FORMAT = "%s%s.gif";

    /**
     * Placed in each of the six integer readings until a setter replaces it. The getters return it
     * unchanged, so callers must compare against it before displaying a value.
     */
    public static final int UNAVAILABLE = -999;

    private String locationName;

    private String zipCode;

    private String url;

    private String relativeImageUrl;

    private String provider;

    private String attribution;

    private String copyright;

    /**
     * Stays UNAVAILABLE until setCurrentTemperature is called. The setter accepts any int,
     * including the sentinel itself, so a reading can be reset to missing.
     */
    private int currentTemperature = UNAVAILABLE;

    /**
     * Also feeds getImageUrl, so the icon URL depends on this value being set.
     */
    private int currentSkyCode = UNAVAILABLE;

    private String currentSkyText;

    private Date currentDate;

    private int currentFeelsLike = UNAVAILABLE;

    private int currentHumidity = UNAVAILABLE;

    private int currentWindSpeed = UNAVAILABLE;

    /**
     * Holds preformatted text, unlike currentWindSpeed, which is a raw int that may still be
     * UNAVAILABLE.
     */
    private String currentWindDisplay;

    private String currentPressureDisplay;

    private Date currentSunriseDate;

    private Date currentSunsetDate;

    private String currentUVDescription;

    private int currentDewPoint = UNAVAILABLE;

    private String currentVisibilityDisplay;

    /**
     * Starts empty so addForecast works on a fresh instance; setForecasts stores the given list
     * itself in place of this one.
     */
    private List<Forecast> forecasts = new ArrayList<Forecast>();

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRelativeImageUrl() {
        return relativeImageUrl;
    }

    public void setRelativeImageUrl(String relativeImageUrl) {
        this.relativeImageUrl = relativeImageUrl;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public int getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(int currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public int getCurrentSkyCode() {
        return currentSkyCode;
    }

    public void setCurrentSkyCode(int currentSkyCode) {
        this.currentSkyCode = currentSkyCode;
    }

    public String getCurrentSkyText() {
        return currentSkyText;
    }

    public void setCurrentSkyText(String currentSkyText) {
        this.currentSkyText = currentSkyText;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public int getCurrentFeelsLike() {
        return currentFeelsLike;
    }

    public void setCurrentFeelsLike(int currentFeelsLike) {
        this.currentFeelsLike = currentFeelsLike;
    }

    public int getCurrentHumidity() {
        return currentHumidity;
    }

    public void setCurrentHumidity(int currentHumidity) {
        this.currentHumidity = currentHumidity;
    }

    public int getCurrentWindSpeed() {
        return currentWindSpeed;
    }

    public void setCurrentWindSpeed(int currentWindSpeed) {
        this.currentWindSpeed = currentWindSpeed;
    }

    public String getCurrentWindDisplay() {
        return currentWindDisplay;
    }

    public void setCurrentWindDisplay(String currentWindDisplay) {
        this.currentWindDisplay = currentWindDisplay;
    }

    /**
     * Returns the list held by this object, so changes the caller makes to it show up here.
     */
    public List<Forecast> getForecasts() {
        return forecasts;
    }

    public void setForecasts(List<Forecast> forecasts) {
        this.forecasts = forecasts;
    }

    /**
     * Appends forecasts in call order, and throws NullPointerException if setForecasts was given
     * null.
     */
    public void addForecast(Forecast forecast) {
        this.forecasts.add(forecast);
    }

    public String getCurrentPressureDisplay() {
        return currentPressureDisplay;
    }

    public void setCurrentPressureDisplay(String currentPressureDisplay) {
        this.currentPressureDisplay = currentPressureDisplay;
    }

    public Date getCurrentSunriseDate() {
        return currentSunriseDate;
    }

    public void setCurrentSunriseDate(Date currentSunriseDate) {
        this.currentSunriseDate = currentSunriseDate;
    }

    public Date getCurrentSunsetDate() {
        return currentSunsetDate;
    }

    public void setCurrentSunsetDate(Date currentSunsetDate) {
        this.currentSunsetDate = currentSunsetDate;
    }

    public String getCurrentUVDescription() {
        return currentUVDescription;
    }

    public void setCurrentUVDescription(String uVDescription) {
        this.currentUVDescription = uVDescription;
    }

    public int getCurrentDewPoint() {
        return currentDewPoint;
    }

    public void setCurrentDewPoint(int dewPoint) {
        this.currentDewPoint = dewPoint;
    }

    public String getCurrentVisibilityDisplay() {
        return currentVisibilityDisplay;
    }

    public void setCurrentVisibilityDisplay(String currentVisibilityDisplay) {
        this.currentVisibilityDisplay = currentVisibilityDisplay;
    }

    /**
     * Builds the icon URL from the relative base and the sky code: base "img/" with code 32 gives
     * "img/32.gif". With no sky code set it gives "img/-999.gif", and a null base gives
     * "null32.gif".
     */
    public String getImageUrl() {
        return String.format(IMAGE_URL_FORMAT, relativeImageUrl, currentSkyCode);
    }

    @Override
    public String toString() {
        // Includes every field, with the forecasts rendered through the list's own toString.
        return "Weather [locationName=" + locationName + ", zipCode=" + zipCode + ", url=" + url + ", relativeImageUrl=" + relativeImageUrl + ", provider=" + provider + ", attribution="
                + attribution + ", copyright=" + copyright + ", currentTemperature=" + currentTemperature + ", currentSkyCode=" + currentSkyCode + ", currentSkyText=" + currentSkyText
                + ", currentDate=" + currentDate + ", currentFeelsLike=" + currentFeelsLike + ", currentHumidity=" + currentHumidity + ", currentWindSpeed=" + currentWindSpeed
                + ", currentWindDisplay=" + currentWindDisplay + ", currentPressureDisplay=" + currentPressureDisplay + ", currentSunriseDate=" + currentSunriseDate + ", currentSunsetDate="
                + currentSunsetDate + ", currentUVDescription=" + currentUVDescription + ", currentDewPoint=" + currentDewPoint + ", currentVisibilityDisplay=" + currentVisibilityDisplay
                + ", forecasts=" + forecasts + "]";
    }

}
