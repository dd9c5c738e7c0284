/*
 * Shows a magazine's newscast details. It reads the Magazine from the launching intent and, on
 * first creation only, sets a tablet or phone fragment as content, so that after recreation the
 * restored fragment stays in place.
 */
package com.sollevia.m6info.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sollevia.m6info.fragment.NewscastDetailsFragment;
import com.sollevia.m6info.fragment.tablet.TabletNewscastFragment;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.model.Magazine;

public class NewsCastDetailsActivity extends BaseMenuActivity {

	public static final String ARG_MAGAZINE = "ARG_MAGAZINE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read on every creation but is only used when there is no saved state.
		Magazine magazine = (Magazine) getIntent().getSerializableExtra(ARG_MAGAZINE);
		if (savedInstanceState == null) {
			Fragment content;
			if (ConfigurationHelper.isTablet(this)) {
				content = TabletNewscastFragment.newInstance(magazine);
			} else {
				content = NewscastDetailsFragment.newInstance(magazine);
			}

			setContentFragment(content);
		}
	}
}
