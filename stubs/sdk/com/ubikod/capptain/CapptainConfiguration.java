/*
 * Stand-in for the Capptain SDK's CapptainConfiguration (analytics and push service, served by no
 * package registry): holds the application id given to the agent.
 */
package com.ubikod.capptain;

public class CapptainConfiguration {

	private String mAppId;

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String appId) {
		mAppId = appId;
	}
}
