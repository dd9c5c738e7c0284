/*
 * Shows the about text taken from AppLaunchManager's launch data in a single text view. It reports
 * the screen to analytics while resumed and ends that report on pause.
 */
package com.sollevia.m6info.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.manager.AppLaunchManager;

import fr.m6.m6info.R;

public class SettingsInfosFragment extends SherlockFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_infos_fragment, container, false);
        TextView infos = (TextView) v.findViewById(R.id.infos);
        // The text is read once, when the view is created, and is not refreshed while the view
        // exists.
        infos.setText(AppLaunchManager.getInstance().getAppLaunch(getActivity()).getAboutMention());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.sendSimpleInfos(getActivity(), getString(R.string.capptain_activity_infos));
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.endActivity(getActivity());
    }
}
