/*
 * Shows one magazine, either from a full Magazine object or from an id in the launch intent. A
 * tablet or phone details fragment is chosen to display it.
 */
package com.sollevia.m6info.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sollevia.m6info.fragment.MagazineDetailsFragment;
import com.sollevia.m6info.fragment.tablet.TabletMagazineFragment;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.model.Magazine;

public class MagazineDetailsActivity extends BaseMenuActivity {
        public static final String ARG_MAGAZINE = "ARG_MAGAZINE";
        public static final String ARG_MAGAZINE_ID = "ARG_MAGAZINE_ID";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                Magazine magazine = (Magazine) getIntent().getSerializableExtra(ARG_MAGAZINE);
                // The id defaults to -1 when the intent carries none.
                long magazineId = getIntent().getLongExtra(ARG_MAGAZINE_ID, -1);

                if (savedInstanceState == null) {
                        Fragment fragment;

                        if (ConfigurationHelper.isTablet(getApplicationContext())) {
                                // A full Magazine object takes precedence, and the id is used only
                                // when no object was passed; the same rule applies on tablets and
                                // phones.
                                if(magazine != null){
                                        fragment = TabletMagazineFragment.newInstance(magazine);
                                } else{
                                        fragment = TabletMagazineFragment.newInstance(magazineId);
                                }
                        } else {
                                if(magazine != null){
                                        fragment = MagazineDetailsFragment.newInstance(magazine);
                                } else{
                                        fragment = MagazineDetailsFragment.newInstance(magazineId);
                                }
                        }

                        setContentFragment(fragment);
                }
        }
}
