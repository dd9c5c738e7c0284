/*
 * Stand-in for the Videoplaza SDK's Ad (ad service, served by no package registry): an ad and its
 * creatives.
 */
package se.videoplaza.kit.model;

import java.util.List;

public class Ad {

	private final List<Creative> mCreatives;

	public Ad(List<Creative> creatives) {
		mCreatives = creatives;
	}

	public List<Creative> getCreatives() {
		return mCreatives;
	}
}
