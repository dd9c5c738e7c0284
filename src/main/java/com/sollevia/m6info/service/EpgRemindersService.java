/*
 * Refreshes TV reminders every 10 hours, but only when CapptainTagManager reports a checked state
 * and the device has connectivity. Each cycle downloads the guide for the coming Sunday, keeps the
 * entries whose program is in the video catalog, and rebuilds the alarm set from them. An
 * IOException ends the cycle silently, and because alarms are only touched after the download
 * succeeds, the previous alarms stay in place.
 */
package com.sollevia.m6info.service;

import android.annotation.SuppressLint;
import android.util.Log;

import com.sollevia.common.alarm.AlarmNotificationManager;
import com.sollevia.common.util.ConnectivityUtils;
import com.sollevia.m6info.manager.CapptainTagManager;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.Epg;
import com.sollevia.m6info.parser.EpgParser;
import com.sollevia.m6info.util.DataProvider;

import fr.m6.m6info.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("HandlerLeak")
public class EpgRemindersService extends AbstractRefreshService {

	/**
	 * 10 * 60 * 60 * 1000 = 36,000,000 ms, which fits in an int, so the product does not overflow
	 * before widening to long.
	 */
	private static final long DEFAULT_REFRESH_TIME = 10 * 60 * 60 * 1000; //10 h

	public EpgRemindersService() {
		super(DEFAULT_REFRESH_TIME);
	}
	
	
	/**
	 * Load epg and porgrams on the background and set alarms
	 */
	@Override
	protected void loadInBackground() {
			
		if (CapptainTagManager.getInstance(getApplicationContext()).isCurrentlyChecked() &&
				ConnectivityUtils.checkConnectivity(getApplicationContext())) {
			try {

				final List<Epg> epgs = getEpgs();
				setAlarms(epgs);

			} catch (IOException e) { }	
		}	
	}




	private List<Epg> getEpgs() throws IOException {

		//Get the epgs
		final List<Epg> epgs = DataProvider.downLoadAndParse(getApplicationContext().getString(R.string.config_ws_tv_guide_programs, getNextSundayDate()), new EpgParser());

		final List<Epg> epgsProgramsFiltered = new ArrayList<Epg>();
		final List<Long> catalogProgramIds = VideoManager.getInstance().getCatalogProgramIds(getApplicationContext());
		for (Epg epg : epgs) {
			// Kept entries must match a catalog program id and have neither of the two excluded
			// titles, compared without regard to case.
			if (catalogProgramIds.contains(epg.getProgramId()) &&
					!epg.getTitle().equalsIgnoreCase("Le 1945") && !epg.getTitle().equalsIgnoreCase("Le 1245")) {
				epgsProgramsFiltered.add(epg);
			}
		}

		return epgsProgramsFiltered;
	}

	private void setAlarms(List<Epg> epgs) {

		final AlarmNotificationManager alarmManager = AlarmNotificationManager.getInstance(getApplicationContext());
		// Every existing alarm is removed first, so alarms missing from the new list disappear,
		// and an empty list leaves no alarms at all.
		alarmManager.removeAll(alarmManager.getAlarms());

		for (Epg epg : epgs) {
			alarmManager.put(epg);
		}

		Log.i("SOLLEVIA", "Alarms settings OK");
	}

	/**
	 *
	 * @return Returns the formatted String of the sunday date (yyyy-M-d)
	 */
	private String getNextSundayDate() {
		Calendar cal = Calendar.getInstance();
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Calendar.SUNDAY is 1, so on a Wednesday (4) this gives -3, and adding 7 yields 4 days;
		// on a Sunday it gives 0, so today's date is used.
		int daysToSunday = Calendar.SUNDAY - dayOfWeek;
		daysToSunday = daysToSunday < 0 ? daysToSunday + 7 : daysToSunday;
		cal.add(Calendar.DAY_OF_YEAR, daysToSunday);
		StringBuilder sb = new StringBuilder();
		sb.append(cal.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, hence the +1; month and day are not zero-padded, so the
		// fifth of March yields month 3 and day 5.
		sb.append("-").append(cal.get(Calendar.MONTH) + 1);
		sb.append("-").append(cal.get(Calendar.DAY_OF_MONTH));
		return sb.toString();
	}
}
