/*
 * Builds one Weather object from a weather document whose data lives entirely in element
 * attributes, so only the start callback does any work. The weather element supplies location and
 * attribution fields, the current element supplies present conditions, and each forecast element
 * becomes a new Forecast added to the Weather. Numeric and date attributes are parsed in chained
 * try blocks: a bad value leaves it and every later value in the same block unset, while text
 * attributes are still copied.
 */
package com.sollevia.m6info.parser;

import com.sollevia.common.parser.AbstractParser;
import com.sollevia.m6info.model.Forecast;
import com.sollevia.m6info.model.Weather;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;

public class WeatherParser extends AbstractParser<Weather> {

	/**
	 * Each parser owns its formatters. DATE_FORMAT reads day-only values, and SUN_DATE_FORMAT
	 * reads sunrise and sunset values that carry a literal T before the hour and minute.
	 */
	private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private final SimpleDateFormat SUN_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);

	private static final String PREFIX = "/weatherdata/weather";

	// <weatherdata><weather
	private static final String LOCATION_NAME = "weatherlocationname";
	private static final String ZIP_CODE = "zipcode";
	private static final String URL = "url";
	private static final String RELATIVE_IMAGE_URL = "imagerelativeurl";
	private static final String PROVIDER = "provider";
	private static final String ATTRIBUTION = "attribution";
	private static final String COPYRIGHT = "attribution2";

	// <weatherdata><weather><current
	private static final String CURRENT = PREFIX + "/current";
	private static final String CURRENT_TEMPERATURE = "temperature";
	private static final String CURRENT_SKYTEXT = "skytext";
	private static final String CURRENT_SKYCODE = "skycode";
	private static final String UVDESCRIPTION = "uvidescription";
	private static final String DATE = "date";
	private static final String SUNRISE_DATE = "sunrise";
	private static final String SUNSET_DATE = "sunset";
	private static final String CURRENT_FEELSLIKE = "feelslike";
	private static final String CURRENT_WINDDISPLAY = "winddisplay";
	private static final String CURRENT_WINDSPEED = "windspeed";
	private static final String CURRENT_DEW_POINT = "dewpoint";
	private static final String CURRENT_HUMIDITY = "humidity";
	private static final String CURRENT_PRESSURE_DISPLAY = "pressuredisplay";
	private static final String CURRENT_UVDESCRIPTION = "uvidescription";
	private static final String CURRENT_VISIBILITY_DISPLAY = "visibilitydisplay";

	// <weatherdata><weather><forecast
	private static final String FORECAST = PREFIX + "/forecast";
	private static final String LOWEST_TEMPERATURE = "low";
	private static final String HIGHEST_TEMPERATURE = "high";
	private static final String SKYCODE = "skycodeday";
	private static final String SKYTEXT = "skytextday";
	private static final String PRECIPITATION = "precip";
	private static final String HUMIDITY = "humidity";
	private static final String DAY_NAME = "day";
	private static final String WIND_TEXT = "windtext";

	/**
	 * Created up front, so getResult returns a Weather object even when the document has no
	 * matching elements.
	 */
	private Weather mWeather = new Weather();
	private Forecast mCurrentForecast;

	public Weather getResult() {
		return mWeather;
	}

	@Override
	public void OnStartElem(String uri, String path, Attributes atts) {
		// Attributes absent from the element are stored as null.
		if (PREFIX.equals(path)) {
			mWeather.setLocationName(atts.getValue(LOCATION_NAME));
			mWeather.setZipCode(atts.getValue(ZIP_CODE));
			mWeather.setUrl(atts.getValue(URL));
			mWeather.setRelativeImageUrl(atts.getValue(RELATIVE_IMAGE_URL));
			mWeather.setProvider(atts.getValue(PROVIDER));
			mWeather.setAttribution(atts.getValue(ATTRIBUTION));
			mWeather.setCopyright(atts.getValue(COPYRIGHT));
		} else if (CURRENT.equals(path)) {
			// One try covers all six integers. If skycode fails to parse, the temperature is
			// already set, but sky code, feels-like, humidity, wind speed and dew point keep their
			// defaults. Integer.parseInt also throws NumberFormatException for a missing
			// attribute, so absent values stop the chain the same way.
			try {
				mWeather.setCurrentTemperature(Integer.parseInt(atts.getValue(CURRENT_TEMPERATURE)));
				mWeather.setCurrentSkyCode(Integer.parseInt(atts.getValue(CURRENT_SKYCODE)));
				mWeather.setCurrentFeelsLike(Integer.parseInt(atts.getValue(CURRENT_FEELSLIKE)));
				mWeather.setCurrentHumidity(Integer.parseInt(atts.getValue(CURRENT_HUMIDITY)));
				mWeather.setCurrentWindSpeed(Integer.parseInt(atts.getValue(CURRENT_WINDSPEED)));
				mWeather.setCurrentDewPoint(Integer.parseInt(atts.getValue(CURRENT_DEW_POINT)));
			} catch (NumberFormatException ignored) {
			}
			// These string copies sit outside the try, so they run even when a number above
			// failed.
			mWeather.setCurrentSkyText(atts.getValue(CURRENT_SKYTEXT));
			mWeather.setCurrentWindDisplay(atts.getValue(CURRENT_WINDDISPLAY));
			mWeather.setCurrentPressureDisplay(atts.getValue(CURRENT_PRESSURE_DISPLAY));
			mWeather.setCurrentUVDescription(atts.getValue(CURRENT_UVDESCRIPTION));
			mWeather.setCurrentVisibilityDisplay(atts.getValue(CURRENT_VISIBILITY_DISPLAY));
			// The same applies here: a date that is missing or fails to parse skips the dates after
			// it.
			try {
				mWeather.setCurrentDate(DATE_FORMAT.parse(atts.getValue(DATE)));
				mWeather.setCurrentSunriseDate(SUN_DATE_FORMAT.parse(atts.getValue(SUNRISE_DATE)));
				mWeather.setCurrentSunsetDate(SUN_DATE_FORMAT.parse(atts.getValue(SUNSET_DATE)));

			} catch (ParseException | NullPointerException ignored) {
			}
		} else if (FORECAST.equals(path)) {
			// A fresh Forecast is made for each forecast element, and the same chained-try rule
			// applies. A bad low temperature leaves all five integers at their defaults.
			mCurrentForecast = new Forecast();
			try {
				mCurrentForecast.setLowestTemperature(Integer.parseInt(atts.getValue(LOWEST_TEMPERATURE)));
				mCurrentForecast.setHighestTemperature(Integer.parseInt(atts.getValue(HIGHEST_TEMPERATURE)));
				mCurrentForecast.setSkyCode(Integer.parseInt(atts.getValue(SKYCODE)));
				mCurrentForecast.setPrecipitation(Integer.parseInt(atts.getValue(PRECIPITATION)));
				mCurrentForecast.setHumidity(Integer.parseInt(atts.getValue(HUMIDITY)));
			} catch (NumberFormatException ignored) {
			}
			mCurrentForecast.setSkyText(atts.getValue(SKYTEXT));
			mCurrentForecast.setWindText(atts.getValue(WIND_TEXT));
			// Reads the same uvidescription attribute name that the current block uses.
			mCurrentForecast.setUVDescription(atts.getValue(UVDESCRIPTION));
			mCurrentForecast.setDayName(atts.getValue(DAY_NAME));
			try {
				mCurrentForecast.setDate(DATE_FORMAT.parse(atts.getValue(DATE)));
				mCurrentForecast.setSunriseDate(SUN_DATE_FORMAT.parse(atts.getValue(SUNRISE_DATE)));
				mCurrentForecast.setSunsetDate(SUN_DATE_FORMAT.parse(atts.getValue(SUNSET_DATE)));
			} catch (ParseException | NullPointerException ignored) {
			}
			// Added even when some of its values failed to parse, so each forecast element yields
			// one addForecast call.
			mWeather.addForecast(mCurrentForecast);
		}
	}

	/**
	 * Nothing is needed here, because every value is taken from attributes when the element
	 * starts.
	 */
	@Override
	public void OnEndElem(String uri, String path, String val) {

	}

}
