/*
 * Lists the navigation menu entries, each pairing a title string resource and a subtitle resource
 * with either an expandable flag or an Activity class to open, depending on which constructor the
 * constant uses.
 */
package com.sollevia.m6info.model;

import android.app.Activity;

import com.sollevia.m6info.activity.MainActivity;
import com.sollevia.m6info.activity.SettingsActivity;

import fr.m6.m6info.R;

public enum MenuItems {

    /**
     * Constants built with two arguments are expandable and have no activity, while HOME and
     * SETTINGS use the three-argument form and launch an activity. A subtitle of 0 is passed where
     * no subtitle resource is given.
     */
    HOME(R.string.menu_item_home_title, 0, MainActivity.class), NEWS(R.string.menu_item_news_title, 0), FOLDERS(R.string.menu_item_folders_title, 0), EXPLAIN_US(
            R.string.menu_item_explain_us_title, R.string.menu_item_explain_us_subtitle), QUIZZ(R.string.menu_item_quizz_title, R.string.menu_item_quizz_subtitle), SETTINGS(
            R.string.menu_item_settings_title, 0, SettingsActivity.class);

    private int title;
    
    private int subTitle;
    
    private boolean isExpandable;
    
    private Class<? extends Activity> activityToLaunch;
    
    private MenuItems(int title, int subTitle) {
        this.title = title;
        this.subTitle = subTitle;
        this.isExpandable = true;
    }
    
    private MenuItems(int title, int subTitle, Class<? extends Activity> activityToLaunch) {
        this.title = title;
        this.subTitle = subTitle;
        this.isExpandable = false;
        this.activityToLaunch = activityToLaunch;
    }

    public int getTitle() {
        return title;
    }

    public int getSubTitle() {
        return subTitle;
    }
    
    public boolean isExpandable() {
        return isExpandable;
    }
    
    /**
     * Returns null for expandable entries, since only the three-argument constructor assigns this
     * field.
     */
    public Class<? extends Activity> getActivityToLaunch() {
        return activityToLaunch;
    }
}
