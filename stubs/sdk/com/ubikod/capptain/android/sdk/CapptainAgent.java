/*
 * Stand-in for the Capptain SDK's CapptainAgent (analytics and push service, served by no package
 * registry). It sends nothing: it keeps what it is told, in order, for a run to read through
 * getConfiguration(), getCurrentActivityName(), getAppInfo() and getRecords().
 */
package com.ubikod.capptain.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ubikod.capptain.CapptainConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CapptainAgent {

	/**
	 * One call made to the agent: its kind (the method's name), its name and its extras.
	 */
	public static class Record {
		public final String kind;
		public final String name;
		public final Bundle extras;

		Record(String kind, String name, Bundle extras) {
			this.kind = kind;
			this.name = name;
			this.extras = extras;
		}
	}

	private static CapptainAgent sInstance;

	private CapptainConfiguration mConfiguration;
	private String mCurrentActivityName;
	private final Bundle mAppInfo = new Bundle();
	private final List<Record> mRecords = new ArrayList<Record>();

	private CapptainAgent() {
	}

	public static synchronized CapptainAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CapptainAgent();
		}
		return sInstance;
	}

	public synchronized void configure(CapptainConfiguration configuration) {
		mConfiguration = configuration;
	}

	public synchronized void startActivity(Activity activity, String activityName, Bundle extras) {
		mCurrentActivityName = activityName;
		mRecords.add(new Record("startActivity", activityName, extras));
	}

	public synchronized void endActivity() {
		mRecords.add(new Record("endActivity", mCurrentActivityName, null));
		mCurrentActivityName = null;
	}

	public synchronized void startJob(String jobName, Bundle extras) {
		mRecords.add(new Record("startJob", jobName, extras));
	}

	public synchronized void endJob(String jobName) {
		mRecords.add(new Record("endJob", jobName, null));
	}

	public synchronized void sendSessionEvent(String eventName, Bundle extras) {
		mRecords.add(new Record("sendSessionEvent", eventName, extras));
	}

	public synchronized void sendAppInfo(Bundle appInfo) {
		mAppInfo.putAll(appInfo);
		mRecords.add(new Record("sendAppInfo", null, appInfo));
	}

	public synchronized CapptainConfiguration getConfiguration() {
		return mConfiguration;
	}

	/**
	 * The activity started last and not ended yet, null when none.
	 */
	public synchronized String getCurrentActivityName() {
		return mCurrentActivityName;
	}

	/**
	 * Every app info sent so far, later values replacing earlier ones.
	 */
	public synchronized Bundle getAppInfo() {
		return new Bundle(mAppInfo);
	}

	public synchronized List<Record> getRecords() {
		return Collections.unmodifiableList(new ArrayList<Record>(mRecords));
	}
}
