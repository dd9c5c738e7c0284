/*
 * Adds lenient number conversion for parsers, returning a fixed fallback of -1 instead of
 * throwing.
 */
package com.sollevia.m6info.parser;

import com.sollevia.common.parser.AbstractParser;

public abstract class BaseParser<T> extends AbstractParser<T> {

    /**
     * parseInt returns this value when the input is null, empty, padded with spaces or outside the
     * int range. For example, "12a" gives -1.
     */
    public static final int DEFAULT_INTEGER_VALUE = -1;
    public static final long DEFAULT_LONG_VALUE = -1;

    protected int parseInt(String input) {
        int result = DEFAULT_INTEGER_VALUE;
        try {
            result = Integer.parseInt(input);
        }
        catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Same rule for long values, with DEFAULT_LONG_VALUE as the fallback.
     */
    protected long parseLong(String input) {
        long result = DEFAULT_LONG_VALUE;
        try {
            result = Long.parseLong(input);
        }
        catch (NumberFormatException e) {
        }
        return result;
    }
}
