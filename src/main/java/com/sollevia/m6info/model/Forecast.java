/*
 * Holds one day's weather forecast as plain getters and setters, serializable as a whole. The
 * numeric readings start at Weather.UNAVAILABLE and keep that value until a setter replaces it, so
 * a reading that was never supplied can be told apart from a real one; the text and date fields
 * start null.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * A Weather Forecast POJO
 * 
 */

public class Forecast implements Serializable {

	/**
	 * Serialization checks this id, so changing it makes instances serialized with the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1856485697458195788L;

	private int lowestTemperature = Weather.UNAVAILABLE; // -999 means error value -> to ignore

	private int highestTemperature = Weather.UNAVAILABLE; // -999 means error value -> to ignore

	private int precipitation = Weather.UNAVAILABLE; // -999 means error value -> to ignore

	private int skyCode = Weather.UNAVAILABLE; // -999 means error value -> to ignore

	private String skyText;

	private String windText;

	/**
	 * Humidity also starts at the Weather.UNAVAILABLE sentinel, like the fields above.
	 */
	private int humidity = Weather.UNAVAILABLE;

	private String UVDescription;

	/**
	 * Sunrise, sunset and the forecast date are null until set.
	 */
	private Date sunriseDate;

	private Date sunsetDate;

	private Date date;

	private String dayName;

	public int getLowestTemperature() {
		return lowestTemperature;
	}

	public void setLowestTemperature(int lowestTemperature) {
		this.lowestTemperature = lowestTemperature;
	}

	public int getHighestTemperature() {
		return highestTemperature;
	}

	public void setHighestTemperature(int highestTemperature) {
		this.highestTemperature = highestTemperature;
	}

	public int getPrecipitation() {
		return precipitation;
	}

	public void setPrecipitation(int precipitation) {
		this.precipitation = precipitation;
	}

	public int getSkyCode() {
		return skyCode;
	}

	public void setSkyCode(int skyCode) {
		this.skyCode = skyCode;
	}

	public String getSkyText() {
		return skyText;
	}

	public void setSkyText(String skyText) {
		this.skyText = skyText;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getWindText() {
		return windText;
	}

	public void setWindText(String windText) {
		this.windText = windText;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public String getUVDescription() {
		return UVDescription;
	}

	public void setUVDescription(String uVDescription) {
		UVDescription = uVDescription;
	}

	public Date getSunriseDate() {
		return sunriseDate;
	}

	public void setSunriseDate(Date sunriseDate) {
		this.sunriseDate = sunriseDate;
	}

	public Date getSunsetDate() {
		return sunsetDate;
	}

	public void setSunsetDate(Date sunsetDate) {
		this.sunsetDate = sunsetDate;
	}

	public String getDayName() {
		return dayName;
	}

	public void setDayName(String dayName) {
		this.dayName = dayName;
	}

	@Override
	public String toString() {
		// Prints every field, with unset numeric fields showing the Weather.UNAVAILABLE value and
		// unset text or dates showing null.
		return "Forecast [lowestTemperature=" + lowestTemperature + ", highestTemperature=" + highestTemperature + ", precipitation=" + precipitation
				+ ", skyCode=" + skyCode + ", skyText=" + skyText + ", windText=" + windText + ", humidity=" + humidity + ", UVDescription=" + UVDescription
				+ ", sunriseDate=" + sunriseDate + ", sunsetDate=" + sunsetDate + ", date=" + date + ", dayName=" + dayName + "]";
	}

}
