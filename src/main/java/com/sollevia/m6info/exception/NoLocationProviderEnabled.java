/*
 * Checked exception with no message or fields beyond its serialization id.
 */
package com.sollevia.m6info.exception;

public class NoLocationProviderEnabled extends Exception
{
	private static final long serialVersionUID = 109943835228110621L;
}
