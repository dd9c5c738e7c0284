/*
 * Puts every subclass screen inside a navigation drawer layout. setContentView is overridden to
 * inflate into the content frame instead of replacing the window, and fragments are added or
 * replaced in that same frame. Menu navigation closes an open drawer before acting, launches the
 * target, and then finishes the current activity unless it is MainActivity. Choosing home while
 * already on MainActivity sends a local broadcast instead of starting a new activity. Subclasses
 * must call super.onCreate before setContentView or setContentFragment, because the frame is
 * looked up there.
 */
package com.sollevia.m6info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.view.MenuItem;
import com.sollevia.m6info.helper.AnalyticsHelper;

import fr.m6.m6info.R;

public class BaseMenuActivity extends BaseActivity {

        private DrawerLayout mDrawerLayout;
        private View mMenu;
        private View mContent;

        public static final String ACTION_MENU_HOME_CLICKED = "ACTION_MENU_HOME_CLICKED";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Set the Menu View
                super.setContentView(R.layout.base_menu_activity);

                getSupportActionBar().setLogo(R.drawable.menu_logo);

                // The content frame id comes from getContentId, so a subclass can redirect content
                // and fragments to another container.
                mContent = findViewById(getContentId());

                getSupportActionBar().setHomeButtonEnabled(true);

                mMenu = findViewById(R.id.menu);

                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        }

        @Override
        public void startActivity(Intent intent) {
                super.startActivity(intent);
        }

        protected int getContentId(){
                return R.id.base_menu_content;
        }

        @Override
        public void setContentView(int layoutResId) {
                // mContent must already be set by onCreate, and it must be a FrameLayout; the
                // inflated view is attached to it.
                FrameLayout contentLayout = (FrameLayout) mContent;
                LayoutInflater.from(this).inflate(layoutResId, contentLayout);
        }

        public void setContentFragment(Fragment fragment){
                getSupportFragmentManager()
                                .beginTransaction()
                                .add(getContentId(), fragment)
                                .commit();
        }

        public void replaceContentFragment(Fragment fragment){
                replaceContentFragment(fragment, false);
        }

        /**
         * With addToBackStack false the replaced fragment is not kept, so back leaves the activity
         * instead of returning to it.
         */
        public void replaceContentFragment(Fragment fragment, boolean addToBackStack){
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                                .beginTransaction()
                                .replace(getContentId(), fragment);
                if(addToBackStack){
                        fragmentTransaction.addToBackStack(null);
                }

                fragmentTransaction.commit();
        }

        public void startActivityFromMenu(final Class<? extends Activity> activityToLaunch){

                // Home chosen while already on MainActivity closes the drawer and then broadcasts
                // ACTION_MENU_HOME_CLICKED through LocalBroadcastManager, so nothing new is
                // launched.
                if(activityToLaunch == MainActivity.class && getClass() == MainActivity.class){
                        closeMenu(new DrawerLayout.SimpleDrawerListener(){
                                @Override
                                public void onDrawerClosed(View drawerView) {
                                        // The listener removes itself so it fires for this single
                                        // close only.
                                        mDrawerLayout.setDrawerListener(null);
                                        LocalBroadcastManager.getInstance(BaseMenuActivity.this).sendBroadcast(new Intent(ACTION_MENU_HOME_CLICKED));
                                }
                        });
                } else{
                        final Intent intent = new Intent(this, activityToLaunch);
                        startActivityFromMenu(intent);
                }

        }

        public void startActivityFromMenu(final Intent intent){
                // close the menu when clicking on an item only if opened
                if(mDrawerLayout.isDrawerOpen(mMenu)){
                        closeMenu(new DrawerLayout.SimpleDrawerListener(){
                                @Override
                                public void onDrawerClosed(View drawerView) {
                                        mDrawerLayout.setDrawerListener(null);
                                        // Calls the Activity-level startActivity through the
                                        // qualified super, from inside the anonymous listener.
                                        BaseMenuActivity.super.startActivity(intent);

                                        // Any activity other than MainActivity finishes after
                                        // launching, so MainActivity stays underneath.
                                        if(BaseMenuActivity.this.getClass() != MainActivity.class) finish();
                                }
                        });
                } else{
                        super.startActivity(intent);
                        if(getClass() != MainActivity.class) finish();
                }
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
                boolean result;
                switch (item.getItemId()) {
                case android.R.id.home:

                        // The action-bar home button toggles the drawer.
                        if (mDrawerLayout.isDrawerOpen(mMenu)) {
                                closeMenu();
                        } else {
                                openMenu();
                        }

                        result = true;
                        break;
                default:
                        result = super.onMenuItemSelected(featureId, item);
                }

                return result;

        }

        public void openMenu() {
                openMenu(null);
        }

        public void openMenu(DrawerLayout.DrawerListener drawerListener) {

                // The analytics event is sent on every open request, even when there is no drawer
                // layout.
                AnalyticsHelper.sendSimpleInfos(this, getString(R.string.capptain_activity_menu));

                if (mDrawerLayout != null) {
                        // A null listener leaves whatever listener was set before in place.
                        if (drawerListener != null) mDrawerLayout.setDrawerListener(drawerListener);

                        mDrawerLayout.openDrawer(mMenu);
                }
        }

        public void closeMenu() {
                closeMenu(null);
        }

        public void closeMenu(DrawerLayout.DrawerListener drawerListener) {
                if (mDrawerLayout != null) {
                        if (drawerListener != null) mDrawerLayout.setDrawerListener(drawerListener);

                        mDrawerLayout.closeDrawer(mMenu);
                }
        }

        @Override
        public void onBackPressed() {
                // Back first closes an open drawer and only leaves the screen when the drawer is
                // already closed.
                if(mDrawerLayout.isDrawerOpen(mMenu)){
                        closeMenu();
                } else{
                        super.onBackPressed();
                }
        }
}
