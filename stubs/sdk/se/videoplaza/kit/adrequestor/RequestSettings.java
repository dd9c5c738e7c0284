/*
 * Stand-in for the Videoplaza SDK's RequestSettings (ad service, served by no package registry):
 * the player's size, the highest bit rate it takes and the insertion points it asks ads for.
 */
package se.videoplaza.kit.adrequestor;

import java.util.List;

public class RequestSettings {

	int height;
	int width;
	int maxBitRate;
	List<String> insertionPointTypes;

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setMaxBitRate(int maxBitRate) {
		this.maxBitRate = maxBitRate;
	}

	public void setInsertionPointTypes(List<String> insertionPointTypes) {
		this.insertionPointTypes = insertionPointTypes;
	}
}
