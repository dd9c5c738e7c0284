/*
 * Decodes a whole stream as UTF-8 JSON and passes the top-level value to a subclass, keeping that
 * subclass's result for getResult.
 */
package com.sollevia.common.parser;

import com.sollevia.common.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONTokener;

/**
 * Reads the stream as JSON of type J (a JSONObject or a JSONArray) and hands it to parseJson.
 */
public abstract class AbstractJsonParser<T, J> implements IParser<T> {

	private T mResult;

	public abstract T parseJson(J json) throws Exception;

	@SuppressWarnings("unchecked")
	@Override
	public void parse(InputStream is) throws IOException {
		try {
			// The cast to J is unchecked, so JSON of the other kind fails with a
			// ClassCastException inside the try and becomes an IOException.
			mResult = parseJson((J) new JSONTokener(FileUtils.convertStreamToString(is)).nextValue());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	@Override
	public T getResult() {
		return mResult;
	}
}
