/*
 * Holds one AppLaunch in memory and persists it with SerializationUtils under a fixed file name.
 * Reads load the file lazily on first use, and setAppLaunch replaces the cached value and saves it
 * at once, so a non-null value set here is returned later without reloading.
 */
package com.sollevia.m6info.manager;

import android.content.Context;

import com.sollevia.common.util.SerializationUtils;
import com.sollevia.m6info.model.AppLaunch;

public final class AppLaunchManager {

    private static final String APP_LAUNCH_FILE_NAME = "APP_LAUNCH_FILE_NAME";

    private AppLaunch mAppLaunch;

    private static final AppLaunchManager instance =  new AppLaunchManager();

    public static AppLaunchManager getInstance() {
        return instance;
    }

    public AppLaunch getAppLaunch(final Context context) {
        ensureData(context);
        return mAppLaunch;
    }

    public void setAppLaunch(final Context context, final AppLaunch appLaunch) {
        mAppLaunch = appLaunch;
        SerializationUtils.saveObject(context, APP_LAUNCH_FILE_NAME, mAppLaunch);
    }

    private void ensureData(final Context context) {
        // A null load result leaves the field null, so the next read tries the file again.
        if(mAppLaunch == null) {
            mAppLaunch = SerializationUtils.loadObject(context, APP_LAUNCH_FILE_NAME);
        }
    }
}
