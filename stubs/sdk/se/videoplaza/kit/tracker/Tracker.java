/*
 * Stand-in for the Videoplaza SDK's Tracker (ad service, served by no package registry). It
 * reports to no server: it keeps each event it is sent, in order, for a run to read through
 * getEvents(), and tells its listener of each.
 */
package se.videoplaza.kit.tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.videoplaza.kit.model.Ad;
import se.videoplaza.kit.model.Creative;

public class Tracker {

	public interface OnInfoListener {
		void onInfo(String type, String detailedMessage);
	}

	/**
	 * One tracking event and the Ad or Creative it was sent for.
	 */
	public static class Event {
		public final Object target;
		public final String name;

		Event(Object target, String name) {
			this.target = target;
			this.name = name;
		}
	}

	private final List<Event> mEvents = new ArrayList<Event>();
	private OnInfoListener mOnInfoListener;

	public void setOnInfoListener(OnInfoListener onInfoListener) {
		mOnInfoListener = onInfoListener;
	}

	public void track(Ad ad, String event) {
		add(ad, event);
	}

	public void track(Creative creative, String event) {
		add(creative, event);
	}

	public List<Event> getEvents() {
		return Collections.unmodifiableList(new ArrayList<Event>(mEvents));
	}

	private void add(Object target, String event) {
		mEvents.add(new Event(target, event));
		if (mOnInfoListener != null) {
			mOnInfoListener.onInfo("tracked", event);
		}
	}
}
