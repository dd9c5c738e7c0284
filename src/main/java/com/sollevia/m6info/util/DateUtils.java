/*
 * Keeps a server clock anchored to SystemClock.elapsedRealtime, so server time keeps advancing
 * even if the user changes the device clock. It also derives days that start at 06:00 rather than
 * midnight. All state is static and shared, and setters take effect on the next read. The local
 * variants add a lag of whole hours, and the today variants normalise to the start of the
 * 06:00-based day.
 */
package com.sollevia.m6info.util;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers working against a server reference time.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class DateUtils {

	private static final int DAY_STARTING_HOUR = 6;
	private static final long DAY_IN_MILLI = 1000 * 60 * 60 * 24;
	private static final long HOUR_IN_MILLI = 1000 * 60 * 60;
	private static final long MINUTE_IN_MILLI = 1000 * 60;

	private static long sServerReferenceTime;
	// Offset such that elapsedRealtime minus this value gives the current server time in epoch
	// milliseconds.
	private static long sDifferenceTime;
	private static TimeZone sServerTimeZone;
	private static int sLag;
	
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM");
	
	static {
		// Starts on the device clock with no lag until init or the setters supply server values.
		setServerReferenceTime(0);
		setServerTimeZone(TimeZone.getDefault());
		setLag(0);
	}
	
	// ============================== //
	// ======== PUBLIC API ========== //
	// ============================== //
	
	public static void setServerTimeZone(TimeZone timeZone) {
		if (timeZone != null) {
			sServerTimeZone = timeZone;
		}
	}
	
	public static void setServerReferenceTime(long referenceTime) {
		sServerReferenceTime = referenceTime;
		updateDifferenceTime();
	}
	
	public static void updateDifferenceTime() {
		// Example: a reference of 1,000,000 set at elapsed 50,000 gives -950,000; at elapsed
		// 60,000, serverCalendarNow then reads 1,010,000. Calling this again later re-anchors and
		// resets server time back to the stored reference; with a reference of 0 the device wall
		// clock is used instead.
		sDifferenceTime = SystemClock.elapsedRealtime() - (sServerReferenceTime != 0? sServerReferenceTime : Calendar.getInstance().getTimeInMillis());
	}
	
	public static void setLag(int lag) {
		sLag = lag;
	}
	
	public static void init(long referenceTime, TimeZone timeZone, int lag) {
		setServerReferenceTime(referenceTime);
		setServerTimeZone(timeZone);
		setLag(lag);
	}
	
	public static boolean hasServerReferenceTime() {
		return sServerReferenceTime != 0;
	}
	
	public static Date normalize(Date date) {
		return stripTime(fixDay(date));
	}
	
	public static Calendar normalize(Calendar calendar) {
		return stripTime(fixDay(calendar));
	}
	
	public static Calendar fixDay(Calendar calendar) {
		// Example: 03:00 on the 12th becomes 03:00 on the 11th, while 06:00 and later stay on the
		// same day. The calendar is changed in place.
		if (calendar.get(Calendar.HOUR_OF_DAY) < DAY_STARTING_HOUR) {
			calendar.add(Calendar.DAY_OF_YEAR, -1);
		}
		
		return calendar;
	}
	
	public static Date fixDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return fixDay(calendar).getTime();
	}
	
	public static Date stripTime(Date date) {
		// Changes the passed Date in place in the device time zone; its milliseconds are left as
		// they were.
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		
		return date;
	}
	
	public static Calendar stripTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		return calendar;
	}
	
	public static Calendar previousDayofWeek(Calendar calendar, int dayOfWeek) {
		// Java's % keeps the sign, hence the correction: from Monday (2) to Friday (6), (2-6)%7 is
		// -4, and adding 7 gives 3 days back. The same weekday gives 0, so the date is unchanged.
		int daysBack = (calendar.get(Calendar.DAY_OF_WEEK) - dayOfWeek) % 7;
		if (daysBack < 0) {
			daysBack += 7;
		}

		calendar.add(Calendar.DAY_OF_YEAR, -daysBack);
		
		return calendar;
	}
	
	public static Date serverDateNow() {
		return serverCalendarNow().getTime();
	}
	
	public static Calendar serverCalendarNow() {
		Calendar cal = Calendar.getInstance(sServerTimeZone);
		cal.setTimeInMillis(SystemClock.elapsedRealtime() - sDifferenceTime );
		
		return cal;
	}
	
	public static Date serverDateToday() {
		return serverCalendarToday().getTime();
	}
	
	public static Calendar serverCalendarToday() {
		return normalize(serverCalendarNow());
	}
	
	public static Date localDateNow() {
		return localCalendarNow().getTime();
	}
	
	public static Calendar localCalendarNow() {
		Calendar cal = Calendar.getInstance(sServerTimeZone);
		// The lag is added in whole hours on top of server time; a lag of 2 adds 7,200,000 ms.
		cal.setTimeInMillis(SystemClock.elapsedRealtime() - sDifferenceTime + sLag * HOUR_IN_MILLI);
		
		return cal;
	}
	
	public static Date localDateToday() {
		return localCalendarToday().getTime();
	}
	
	public static Calendar localCalendarToday() {
		return normalize(localCalendarNow());
	}

	public static String getElapsedTimeString(final Date now, final Date creationDate) {
		final long diff = now.getTime() - creationDate.getTime();
		
		String text = null;
		// Only strictly more than 24 hours switches to the date; exactly 24 hours gives 24 heures.
		if (diff > DAY_IN_MILLI) {
			text = DATE_FORMAT.format(creationDate);
			
		} else {
			long quotient; 
			long rest = diff;

			// The largest nonzero unit wins: 5,430,000 ms splits into 1 h, 30 min and 30 s, and
			// shows 1 heure.
			quotient = rest / HOUR_IN_MILLI;
			rest = rest % HOUR_IN_MILLI;
			final long hours = quotient;

			quotient = rest / MINUTE_IN_MILLI;
			rest = rest % MINUTE_IN_MILLI;
			final long minutes = quotient;

			quotient = rest / 1000;
			rest = rest % 1000;
			final long seconds = quotient;
			
			if (hours == 1) {
				text = hours + " heure";
				
			} else if (hours > 1) {
				text = hours + " heures";
				
			} else if (minutes == 1) {
				text = minutes + " minute";
				
			} else if (minutes > 1) {
				text = minutes + " minutes";
				
			} else {
				text = seconds + " secondes";
			}
		}
		return text;
	}
	
	public static boolean isToday(Date articleDate) {
		// Compares against the device clock and default time zone, not the server clock kept
		// above.
		Calendar today = Calendar.getInstance(Locale.US);
		Calendar explainUsArticleCalendar = Calendar.getInstance(Locale.US);
		explainUsArticleCalendar.setTime(articleDate);
		return today.get(Calendar.DAY_OF_YEAR) == explainUsArticleCalendar.get(Calendar.DAY_OF_YEAR) && today.get(Calendar.YEAR) == explainUsArticleCalendar.get(Calendar.YEAR);

	}
}
