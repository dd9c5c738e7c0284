/*
 * Common contract of the stream parsers: parse once, then read the result.
 */
package com.sollevia.common.parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses a stream into a result of type T. parse must run before getResult.
 */
public interface IParser<T> {

	void parse(InputStream is) throws IOException;

	T getResult();
}
