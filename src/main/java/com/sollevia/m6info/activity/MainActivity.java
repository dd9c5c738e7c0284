/*
 * Home screen: it adds the tablet or phone home fragment on first creation and warns with a toast
 * when no network is active. It reports activity start to analytics on resume and activity end on
 * pause.
 */
package com.sollevia.m6info.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.sollevia.m6info.fragment.HomeFragment;
import com.sollevia.m6info.fragment.tablet.TabletHomeFragment;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.helper.ConfigurationHelper;

import fr.m6.m6info.R;

public class MainActivity extends BaseMenuActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);

                // The home fragment is added only on first creation; after recreation the restored
                // one is kept.
                if (savedInstanceState == null) {
                        Fragment fragment;

                        if(ConfigurationHelper.isTablet(getApplicationContext())){
                                fragment = new TabletHomeFragment();
                        } else{
                                fragment = new HomeFragment();
                        }

                        setContentFragment(fragment);
                }

                // Checking network availability
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null active network means no connection. The check runs on every creation,
                // including recreation, so the toast can repeat after a rotation.
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni == null) {
                        Toast.makeText(this, R.string.non_connected_disclaimer, Toast.LENGTH_LONG).show();
                }
        }

        @Override
        protected void onResume() {
                super.onResume();

                // The home analytics event is sent on every resume, not only at first launch.
                AnalyticsHelper.sendSimpleInfos(this, getString(R.string.capptain_activity_home));
        }

        @Override
        protected void onPause() {
                super.onPause();

                // Each resume's analytics start is paired with an end on pause.
                AnalyticsHelper.endActivity(this);
        }
}
