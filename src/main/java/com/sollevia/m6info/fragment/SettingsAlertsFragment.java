/*
 * Lets the user choose alert categories with three switches (essential, sections and currently),
 * where the sections switch also shows or hides a list of checkable section rows. The rows and the
 * initial switch states come from CapptainTagManager once the activity exists, and the final
 * choices go back to the same manager in onStop. Tapping a row item toggles its switch through
 * onClick, and toggling the sections switch runs a listener that keeps the section rows consistent
 * with it.
 */
package com.sollevia.m6info.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.manager.CapptainTagManager;

import fr.m6.m6info.R;

import java.util.List;

public class SettingsAlertsFragment extends SherlockFragment implements View.OnClickListener {

	private ViewHolder mHolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settings_alerts_fragment, container, false);
		mHolder = new ViewHolder();
		mHolder.essentialSwitch = (CompoundButton) v.findViewById(R.id.essential_switch);
		mHolder.sectionsSwitch = (CompoundButton) v.findViewById(R.id.sections_switch);
		mHolder.currentlySwitch = (CompoundButton) v.findViewById(R.id.currently_switch);
		mHolder.sectionsContainer = (LinearLayout) v.findViewById(R.id.sections_container);

		v.findViewById(R.id.essential_item).setOnClickListener(this);
		v.findViewById(R.id.sections_item).setOnClickListener(this);
		v.findViewById(R.id.currently_item).setOnClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener is registered before populateSectionsContainer, so switching the sections
		// switch on there runs the listener and makes the container visible.
		mHolder.sectionsSwitch.setOnCheckedChangeListener(mOnSectionsSwitchChanged);
		populateSectionsContainer();
		mHolder.essentialSwitch.setChecked(CapptainTagManager.getInstance(getActivity()).isEssentialChecked());
		mHolder.currentlySwitch.setChecked(CapptainTagManager.getInstance(getActivity()).isCurrentlyChecked());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHolder = null;
	}

	private void populateSectionsContainer() {
		// The manager adds the section rows to the container and returns them; the list is kept so
		// later steps can read and change their checked state.
		mHolder.checkableSections = CapptainTagManager.getInstance(getActivity()).addCheckableSectionsViews(mHolder.sectionsContainer);
		// The switch is only ever turned on here; with no checked section it keeps the state it
		// was inflated with.
		if(atLeastOneSectionIsChecked()) {
			mHolder.sectionsSwitch.setChecked(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// onStop runs before onDestroyView, so the holder and its views are still available when
		// the section rows and both switch states are handed to the manager.
		CapptainTagManager.getInstance(getActivity()).onStop(mHolder.checkableSections,mHolder.essentialSwitch.isChecked(),mHolder.currentlySwitch.isChecked());
	}

	/**
	 * Turning the switch on checks every section if none is checked, so an enabled switch never
	 * shows an empty selection. Turning it off unchecks every section before hiding them, so
	 * onStop then hands over no checked section.
	 */
	private CompoundButton.OnCheckedChangeListener mOnSectionsSwitchChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				if(!atLeastOneSectionIsChecked()) {
					setAllSectionsState(true);
				}
				mHolder.sectionsContainer.setVisibility(View.VISIBLE);
			} else {
				setAllSectionsState(false);
				mHolder.sectionsContainer.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Does nothing when the manager returned no section rows.
	 */
	private void setAllSectionsState(boolean isChecked) {
		for (CheckedTextView section : mHolder.checkableSections) {
			section.setChecked(isChecked);
		}
	}

	/**
	 * Returns false for an empty list of rows, which makes switching on fall into the check-all
	 * branch.
	 */
	private boolean atLeastOneSectionIsChecked() {
		for (CheckedTextView section : mHolder.checkableSections) {
			if (section.isChecked()) {
				return true;
			}
		}
		return false;
	}

	private static class ViewHolder {
		CompoundButton essentialSwitch;
		CompoundButton sectionsSwitch;
		CompoundButton currentlySwitch;
		LinearLayout sectionsContainer;
		List<CheckedTextView> checkableSections;
	}

	@Override
	public void onClick(View v) {
		// Each row forwards the tap to its switch; toggling the sections switch also runs the
		// checked-change listener above.
		switch (v.getId()) {
			case R.id.essential_item:
				mHolder.essentialSwitch.toggle();
				break;
			case R.id.sections_item:
				mHolder.sectionsSwitch.toggle();
				break;
			case R.id.currently_item:
				mHolder.currentlySwitch.toggle();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.sendSimpleInfos(getActivity(), getString(R.string.capptain_activity_alerts));
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsHelper.endActivity(getActivity());
	}
}
