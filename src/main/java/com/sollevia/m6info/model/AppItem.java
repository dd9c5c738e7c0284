package com.sollevia.m6info.model;

import android.net.Uri;

/**
 * Represents an item from the "More apps" page
 *
 */
public class AppItem {
	
	/**
	 * The URI to the app
	 */
	public Uri link;
	
	/**
	 * The picture URL
	 */
	public String picture;
	
	/**
	 * The app's name
	 */
	public String name;
	
	/**
	 * The position of this app in the list
	 */
	public int position;

}
