/*
 * Extracts the weatherlocationcode attribute from the first /weatherdata/weather element of a
 * weather document and ignores any later ones. The result is null when no such element or
 * attribute is present.
 */
package com.sollevia.m6info.parser;

import com.sollevia.common.parser.AbstractParser;

import org.xml.sax.Attributes;

public class WeatherLocationCodeParser extends AbstractParser<String> {

	private static final String LOCATION_CODE = "weatherlocationcode";
	private static final String WEATHER = "/weatherdata/weather";
	private boolean mFirstResultFound = false;
	private String mLocationCode;

	public String getResult() {
		return mLocationCode;
	}

	@Override
	public void OnStartElem(String uri, String path, Attributes atts) {
		// The flag keeps the first match even when later weather elements carry a different code.
		if (WEATHER.equals(path) && !mFirstResultFound) {
			mLocationCode = atts.getValue(LOCATION_CODE);
			mFirstResultFound = true;
		}
	}

	@Override
	public void OnEndElem(String uri, String path, String val) {
	}

}
