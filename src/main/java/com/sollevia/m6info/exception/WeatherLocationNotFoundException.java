/*
 * Checked exception whose only content is the message given to its constructor.
 */
package com.sollevia.m6info.exception;

public class WeatherLocationNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WeatherLocationNotFoundException(final String message)
	{
		super(message);
	}
}
