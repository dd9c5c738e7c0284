/*
 * Describes one scheduled broadcast (title, start and end dates, program id) and supplies what the
 * alarm notification manager asks of an item: its id, a notification id, start and end times, a
 * negative ten-minute offset, and the notification content. Equality and hashing depend only on
 * the title.
 */
package com.sollevia.m6info.model;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.sollevia.common.alarm.AlarmNotificationManager;

import fr.m6.m6info.R;

import java.util.Date;

/**
 * Simple POJO to represent an EPG
 * 
 */
public class Epg implements AlarmNotificationManager.AlarmItem {

	private static final long serialVersionUID = 2201138246941718659L;

	/**
	 * 1000 * 60 * 10 = 600000 ms, i.e. ten minutes.
	 */
	private static final long ALARM_OFFSET = 1000 * 60 * 10;

	private long id;

	private String title;

	private Date broadcastDate;

	private Date endDate;

	private long programId;

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getBroadcastDate() {
		return broadcastDate;
	}

	public void setBroadcastDate(Date date) {
		this.broadcastDate = date;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public long getProgramId() {
		return programId;
	}

	public void setProgramId(long programId) {
		this.programId = programId;
	}

	@Override
	public String toString() {
		return "Epg [id=" + id + ", title=" + title + ", programId=" + programId + ", broadcastDate=" + broadcastDate + ", endDate=" + endDate + "]";
	}

	/**
	 * Only the title feeds the hash, matching equals, so two entries with the same title but
	 * different dates count as one in hash-based collections.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Epg other = (Epg) obj;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public int getNotificationId() {
		// Casting to int keeps only the low 32 bits, so ids that differ only in their upper bits
		// give the same notification id.
		return (int) id;
	}

	@Override
	public long getStartTime() {
		// Throws NullPointerException if setBroadcastDate was never called; getEndTime has the
		// same requirement for endDate.
		return broadcastDate.getTime();
	}

	@Override
	public long getEndTime() {
		return endDate.getTime();
	}

	@Override
	public long getOffset() {
		// Negated, so the offset is reported as ten minutes before the start time.
		return -ALARM_OFFSET;
	}

	@Override
	public NotificationCompat.Builder buildNotification(Context ctx, NotificationCompat.Builder builder,
			AlarmNotificationManager.NotificationState state) {
		builder.setContentTitle(title);
		// The message resource is formatted with the title as its argument.
		builder.setContentText(ctx.getString(R.string.epg_alarm_message, title));
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.ic_launcher);
		// Combines the sound and lights defaults in one bit mask; vibration is not included.
		builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
		return builder;
	}
}
