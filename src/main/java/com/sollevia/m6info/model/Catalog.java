package com.sollevia.m6info.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * programs and sectionVideoIdsMap start null until set, while integralVideos starts as an empty
 * list.
 */
public class Catalog implements Serializable {

	private static final long serialVersionUID = 4600454531648461581L;

	private List<CatalogProgram> programs;

	private HashMap<String, List<Long>> sectionVideoIdsMap;

	private List<Video> integralVideos = new ArrayList<Video>();
	
	/**
	 * Stays null until setLastUpdateDate is called; nothing in this class sets it.
	 */
	private Date mLastUpdateDate;

	public Catalog() {		
	}

	/**
	 * @return the programs
	 */
	public List<CatalogProgram> getPrograms() {
		return programs;
	}

	/**
	 * @param programs the programs to set
	 */
	public void setPrograms(List<CatalogProgram> programs) {
		// Stores the caller's list itself; no copy is made.
		this.programs = programs;
	}

	/**
	 * @return the sectionVideoIdsMap
	 */
	public HashMap<String, List<Long>> getSectionVideoIdsMap() {
		return sectionVideoIdsMap;
	}

	/**
	 * @param clipIdsMap the sectionVideoIdsMap to set
	 */
	public void setSectionVideoIdsMap(HashMap<String, List<Long>> clipIdsMap) {
		this.sectionVideoIdsMap = clipIdsMap;
	}
	
	/**
	 * @return the integralVideos
	 */
	public List<Video> getIntegralVideos() {
		return integralVideos;
	}

	/**
	 * @param integralVideos the integralVideos to set
	 */
	public void setIntegralVideos(List<Video> integralVideos) {
		this.integralVideos = integralVideos;
	}
	
	public void addIntegralVideo(Video integralVideo) {
		// Throws NullPointerException if setIntegralVideos was given null.
		this.integralVideos.add(integralVideo);
	}	

	/**
	 * @return the LastUpdateDate
	 */
	public Date getLastUpdateDate() {
		return mLastUpdateDate;
	}

	/**
	 * @param lastUpdateDate the LastUpdateDate to set
	 */
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.mLastUpdateDate = lastUpdateDate;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// mLastUpdateDate is not part of this string.
		return "Catalog [programs=" + programs + ", sectionVideoIdsMap="
				+ sectionVideoIdsMap + ", integralVideos=" + integralVideos
				+ "]";
	}

}
