/*
 * Holds a staff member's name, biography text and numeric image id as a serializable value object
 * filled through setters.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;

public class Staff implements Serializable {
	
	private static final long serialVersionUID = 2700247479984193248L;

	private String mName;
	
	/**
	 * Refers to an image by id rather than by URL, and stays 0 until setImageId is called.
	 */
	private long mImageId;
	
	private String mBiography;

	public String getName() {
		return mName;
	}

	public void setName(String staffName) {
		this.mName = staffName;
	}

	public long getImageId() {
		return mImageId;
	}

	public void setImageId(long imageId) {
		this.mImageId = imageId;
	}

	public String getBiography() {
		return mBiography;
	}

	public void setBiography(String biography) {
		this.mBiography = biography;
	}

	@Override
	public String toString() {
		return "Staff [mName=" + mName + ", mImageId=" + mImageId + ", mBiography=" + mBiography + "]";
	} 

}
