/*
 * Serializable pair of the signed-in user's name and profile picture URL, set once in the
 * constructor.
 */
package com.sollevia.m6info.twitter;

import java.io.Serializable;

/**
 * The signed-in Twitter user, kept by TwitterManager in its serialized file.
 */
public class TwitterInfos implements Serializable {

	/**
	 * Fixed, so the saved file still reads back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String mUserName;
	private String mProfilePictureUrl;

	public TwitterInfos(String userName, String profilePictureUrl) {
		mUserName = userName;
		mProfilePictureUrl = profilePictureUrl;
	}
}
