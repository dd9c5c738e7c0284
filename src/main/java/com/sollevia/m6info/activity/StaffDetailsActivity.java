/*
 * Shows a staff member's details within a magazine. It reads both from the intent and, on first
 * creation only, sets a tablet or phone fragment that receives the same staff and magazine pair.
 */
package com.sollevia.m6info.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sollevia.m6info.fragment.StaffDetailsFragment;
import com.sollevia.m6info.fragment.tablet.TabletStaffDetailFragment;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.model.Magazine;
import com.sollevia.m6info.model.Staff;

public class StaffDetailsActivity extends BaseMenuActivity {

	public static final String ARG_STAFF = "ARG_STAFF";
	public static final String ARG_MAGAZINE = "ARG_MAGAZINE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Magazine magazine = (Magazine) getIntent().getSerializableExtra(ARG_MAGAZINE);
			Staff staff = (Staff) getIntent().getSerializableExtra(ARG_STAFF);

			Fragment content;
			// Either extra is null if the launching intent lacks it; the values are passed to the
			// fragment without a check.
			if (ConfigurationHelper.isTablet(getApplicationContext())) {
				content = TabletStaffDetailFragment.newInstance(staff, magazine);
			} else {
				content = StaffDetailsFragment.newInstance(staff, magazine);
			}

			setContentFragment(content);
		}
	}
}
