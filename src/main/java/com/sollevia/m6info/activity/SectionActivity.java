/*
 * Shows a news section. On a tablet it uses a pager that opens at a requested page; on a phone it
 * uses a sections fragment. It also turns off the indeterminate progress indicator once setup is
 * done.
 */
package com.sollevia.m6info.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.sollevia.m6info.fragment.SectionsFragment;
import com.sollevia.m6info.fragment.tablet.TabletNewsPagerFragment;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.model.Section;

public class SectionActivity extends BaseMenuActivity {

	public static final String ARG_SECTION = "ARG_SECTION";
	public static final String ARG_TABLET_INITIAL_PAGE = "ARG_TABLET_INITIAL_PAGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		Section section = (Section) getIntent().getSerializableExtra(ARG_SECTION);
		if (savedInstanceState == null) {
			if (ConfigurationHelper.isTablet(getApplicationContext())) {
				// The tablet's starting page falls back to 0 when the extra is absent.
				int initialPage = getIntent().getIntExtra(ARG_TABLET_INITIAL_PAGE, 0);
				Fragment content = TabletNewsPagerFragment.newInstance(section, initialPage);
				setContentFragment(content);
			} else {
				Fragment sectionsFragment = SectionsFragment.newInstance(section);
				setContentFragment(sectionsFragment);
			}
		}
		// This runs on every creation, including after recreation, so the indicator always starts
		// hidden.
		setSupportProgressBarIndeterminateVisibility(false);
	}

}
