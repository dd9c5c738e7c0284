/*
 * Hosts the alert settings screen. A new SettingsAlertsFragment is added only on first creation,
 * so a recreated activity keeps the restored one.
 */
package com.sollevia.m6info.activity;

import android.os.Bundle;

import com.sollevia.m6info.fragment.SettingsAlertsFragment;

public class SettingsAlertsActivity extends BaseMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			setContentFragment(new SettingsAlertsFragment());
		}
	}
}
