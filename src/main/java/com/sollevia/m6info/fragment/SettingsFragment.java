/*
 * Shows the settings menu with two entries, alerts and infos. On a tablet, a tap swaps the
 * matching fragment into the settings_details pane and highlights the chosen entry. On a phone, a
 * tap opens a dedicated activity instead. Click listeners are attached in onActivityCreated, and
 * the view holder is cleared in onDestroyView.
 */
package com.sollevia.m6info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollevia.m6info.activity.SettingsAlertsActivity;
import com.sollevia.m6info.activity.SettingsInfosActivity;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.helper.ConfigurationHelper;

import fr.m6.m6info.R;

public class SettingsFragment extends Fragment implements View.OnClickListener {

	private ViewHolder mHolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settings_fragment, container, false);
		mHolder = new ViewHolder();
		mHolder.mAlerts = (TextView) v.findViewById(R.id.alerts);
		mHolder.mInfos = (TextView) v.findViewById(R.id.infos);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHolder.mAlerts.setOnClickListener(this);
		mHolder.mInfos.setOnClickListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHolder = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.alerts:
				// The tablet check picks between the two-pane layout, which holds
				// settings_details, and a separate activity.
				if (ConfigurationHelper.isTablet(getActivity())) {
					// Both entries are updated so that only the chosen one stays highlighted after
					// switching between them.
					setChecked(mHolder.mAlerts, true);
					setChecked(mHolder.mInfos, false);
					// replace removes whatever detail fragment is in the pane, and a new instance
					// is created on every tap, so tapping the same entry again rebuilds it.
					getFragmentManager().beginTransaction()
							.replace(R.id.settings_details, new SettingsAlertsFragment())
							.commit();
				} else {
					startActivity(new Intent(getActivity(), SettingsAlertsActivity.class));
				}
				break;
			case R.id.infos:
				if (ConfigurationHelper.isTablet(getActivity())) {
					setChecked(mHolder.mInfos, true);
					setChecked(mHolder.mAlerts, false);
					getFragmentManager().beginTransaction()
							.replace(R.id.settings_details, new SettingsInfosFragment())
							.commit();
				} else {
					startActivity(new Intent(getActivity(), SettingsInfosActivity.class));
				}
				break;
		}
	}

	/**
	 * A checked entry gets a fixed pressed background and white text. Unchecking restores the
	 * selector and the colour state list, so the entry reacts to presses again.
	 */
	private void setChecked(TextView view, boolean state) {
		if (state) {
			view.setBackgroundResource(R.color.settings_item_pressed);
			view.setTextColor(getResources().getColor(android.R.color.white));
		} else {
			view.setBackgroundResource(R.drawable.settings_item_selector);
			view.setTextColor(getResources().getColorStateList(R.color.settings_item_title_pressed));
		}
	}

	private static class ViewHolder {
		TextView mAlerts;
		TextView mInfos;
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.sendSimpleInfos(getActivity(), getString(R.string.capptain_activity_settings));
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsHelper.endActivity(getActivity());
	}
}
