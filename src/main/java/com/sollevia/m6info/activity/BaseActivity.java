/*
 * Base activity for the app: it fixes the screen orientation per device type, plays custom slide
 * and scale transitions on newer platforms, and adds a "more apps" menu entry that opens a dialog.
 * When the activity stops, it persists the image loader's URL cache.
 */
package com.sollevia.m6info.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sollevia.m6info.fragment.MoreAppsDialogFragment;
import com.sollevia.m6info.helper.ConfigurationHelper;
import com.sollevia.m6info.imageloader.M6ImageLoader;

import fr.m6.m6info.R;

public class BaseActivity extends SherlockFragmentActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                int orientation = getOrientation();

                // The orientation is requested before super.onCreate, so the window starts in the
                // right orientation.
                this.setRequestedOrientation(orientation);

                super.onCreate(savedInstanceState);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) overridePendingTransition(R.anim.push_right_in, R.anim.scale_out);
        }


        /**
         * Tablets follow the full sensor; phones are locked to portrait. Subclasses may override
         * this.
         */
        protected int getOrientation() {
                int orientation;

                if (ConfigurationHelper.isTablet(getApplicationContext())) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }

                return orientation;
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                MenuInflater inflater = getSupportMenuInflater();
                inflater.inflate(R.menu.more_apps_menu, menu);
                return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                boolean result;

                if (item.getItemId() == R.id.more_apps) {
                        MoreAppsDialogFragment moreAppsDialog = MoreAppsDialogFragment.newInstance();
                        // The dialog fragment is shown under the tag "more_apps_dialog" in the
                        // support fragment manager.
                        moreAppsDialog.show(getSupportFragmentManager(), "more_apps_dialog");

                        result = true;
                } else {
                        result = super.onOptionsItemSelected(item);
                }

                return result;
        }

        @Override
        protected void onStop() {
                super.onStop();

                // Saving on every stop keeps the URL cache on disk even if the process is killed
                // while in the background.
                M6ImageLoader.saveUrlCache(getApplicationContext());
        }

        @Override
        public void onBackPressed() {
                super.onBackPressed();

                // The reverse transition is applied after super.onBackPressed, which has already
                // started finishing the activity.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) overridePendingTransition(R.anim.scale_in, R.anim.push_right_out);

        }
}
