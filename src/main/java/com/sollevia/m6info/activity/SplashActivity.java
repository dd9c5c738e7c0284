/*
 * Startup screen that loads launch data, caches it in the managers and then moves on. onCreate
 * starts the splash loader. Its result configures the analytics agent from the AppLaunch and
 * stores sections and magazines. When the catalog timestamp check passes, a second loader fetches
 * the videos. Both paths then require all four managers to hold data, or else an error dialog
 * offers a retry. Success with an AppLaunch runs the updater check before launchNextActivity,
 * which starts services and opens either a deeplink target or MainActivity after 500 ms.
 */
package com.sollevia.m6info.activity;

import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.TextView;

import com.sollevia.common.util.DebugLog;
import com.sollevia.m6info.fragment.LoadingErrorDialogFragment;
import com.sollevia.m6info.fragment.OnLoadingErrorDialogListener;
import com.sollevia.m6info.helper.AnalyticsHelper;
import com.sollevia.m6info.helper.CatalogUpdateHelper;
import com.sollevia.m6info.helper.DeeplinkUrlParser;
import com.sollevia.m6info.helper.Updater;
import com.sollevia.m6info.helper.Updater.UpdaterDescriptor;
import com.sollevia.m6info.loader.CatalogVideoListLoader;
import com.sollevia.m6info.loader.SplashLoader;
import com.sollevia.m6info.manager.AppLaunchManager;
import com.sollevia.m6info.manager.CapptainTagManager;
import com.sollevia.m6info.manager.MagazineManager;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.manager.VideoManager;
import com.sollevia.m6info.model.AppLaunch;
import com.sollevia.m6info.model.Catalog;
import com.sollevia.m6info.model.CatalogVideoResult;
import com.sollevia.m6info.service.CatalogRefreshService;
import com.sollevia.m6info.service.EpgRemindersService;
import com.sollevia.m6info.viewmodel.SplashModel;
import com.ubikod.capptain.CapptainConfiguration;
import com.ubikod.capptain.android.sdk.CapptainAgent;

import fr.m6.m6info.R;

public class SplashActivity extends BaseActivity implements Updater.UpdaterListener, OnLoadingErrorDialogListener {

    public final static String EXTRA_DEEPLINK_URI = "EXTRA_DEEPLINK_URI";
    /**
     * The two loaders share one LoaderManager, so these ids must differ.
     */
    private static final int SPLASH_LOADER_ID = 2;
    private static final int VIDEOS_LOADER_ID = 3;

    private Handler mHandler = new Handler();
    /**
     * mAppLaunch is set from the splash result and read later by splashLoadingFinished. mCatalog
     * must be set before the video loader starts, because its onCreateLoader reads it.
     */
    private AppLaunch mAppLaunch;
    private Catalog mCatalog;

    private LoaderManager.LoaderCallbacks<SplashModel> mSplashLoaderCallbacks = new LoaderManager.LoaderCallbacks<SplashModel>() {

        @Override
        public Loader<SplashModel> onCreateLoader(int id, Bundle args) {
            return new SplashLoader(getApplicationContext());
        }

        @Override
        public void onLoadFinished(Loader<SplashModel> loader, SplashModel data) {
            // A null result is handled as no fresh data: verifyOfflineData continues with cached
            // data, or shows the error dialog.
            if (data == null) {
                verifyOfflineData();
            } else {
                mAppLaunch = data.appLaunch;
                // Without an AppLaunch the flow stops at the error dialog, even if sections or
                // magazines arrived. The return skips storing them.
                if (data.appLaunch != null) {
                    AppLaunchManager.getInstance().setAppLaunch(getApplicationContext(), mAppLaunch);
                    // The agent is configured with the loaded app id before the tag manager sends
                    // the app infos.
                    CapptainConfiguration config = new CapptainConfiguration();
                    config.setAppId(data.appLaunch.getCapptainAppId());
                    CapptainAgent.getInstance(getApplicationContext()).configure(config);
                    CapptainTagManager.getInstance(SplashActivity.this).sendCurrentAppInfos();
                } else {
                    DebugLog.d("Loaded applaunch is null !");
                    showLoadingErrorDialog();
                    return;
                }
                // Null sections or magazines leave what the managers already hold untouched, so
                // data cached on an earlier run can still satisfy hasCachedData.
                if (data.sections != null) {
                    SectionManager.getInstance().setSections(getApplicationContext(), data.sections);
                }
                if (data.magazines != null) {
                    MagazineManager.getInstance().setMagazines(getApplicationContext(), data.magazines);
                }
                // load the videos when the catalog has been updated
                if (data.catalog != null) {
                    mCatalog = data.catalog;
                    long updateTimeStamp = mCatalog.getLastUpdateDate().getTime();
                    // When the check returns true, the video loader takes over and the return
                    // keeps this callback from also finishing. When it returns false, or when
                    // there is no catalog, the flow falls through to the cache check.
                    if (CatalogUpdateHelper.checkAndSetUpdateTimeStamp(getApplicationContext(), updateTimeStamp)) {
                        getSupportLoaderManager().initLoader(VIDEOS_LOADER_ID, null, mVideosLoaderCallbacks);
                        return;
                    }
                }

                // otherwise check that the data is already cached
                if (hasCachedData()) {
                    splashLoadingFinished();
                } else {
                    DebugLog.d("videos data not cached");
                    showLoadingErrorDialog();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<SplashModel> loader) {
        }
    };

    private LoaderManager.LoaderCallbacks<CatalogVideoResult> mVideosLoaderCallbacks = new LoaderManager.LoaderCallbacks<CatalogVideoResult>() {

        @Override
        public void onLoaderReset(Loader<CatalogVideoResult> loader) {
        }

        @Override
        public void onLoadFinished(Loader<CatalogVideoResult> loader, CatalogVideoResult result) {
            // The video result is stored together with the catalog it was loaded for, then the
            // same four-part cache check decides between continuing and showing the error dialog.
            VideoManager.getInstance().setContent(getApplicationContext(), result, mCatalog);

            if (hasCachedData()) {
                splashLoadingFinished();
            } else {
                DebugLog.d("videos not cached data");
                showLoadingErrorDialog();
            }
        }

        @Override
        public Loader<CatalogVideoResult> onCreateLoader(int id, Bundle args) {
            return new CatalogVideoListLoader(SplashActivity.this, mCatalog);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        TextView versionNumber = (TextView) findViewById(R.id.version_name);
        try {
            // If the package lookup fails, the label keeps whatever text the layout gives it.
            versionNumber.setText("version : "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (NameNotFoundException e) {
        }

        // After recreation, initLoader reconnects to the existing splash loader instead of
        // starting a new load.
        getSupportLoaderManager().initLoader(SPLASH_LOADER_ID, null, mSplashLoaderCallbacks);
    }

    /**
     * With an AppLaunch, the update check is posted so it runs after the current loader callback
     * returns. Without one, the flow continues straight on. The offline route through
     * verifyOfflineData calls launchNextActivity directly and never reaches the updater.
     */
    private void splashLoadingFinished() {
        if (mAppLaunch != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleAppLaunch(mAppLaunch);
                }
            });
        } else {
            launchNextActivity();
        }
    }

    @Override
    public void updateChecked() {
        launchNextActivity();
    }

    private void launchNextActivity() {
        // start the services
        startEpgService();
        getApplicationContext().startService(
                new Intent(getApplicationContext(), CatalogRefreshService.class));
        // When a deeplink URI was passed, DeeplinkUrlParser builds the target intent; otherwise
        // MainActivity opens.
        Uri deeplinkUri = getIntent().getParcelableExtra(EXTRA_DEEPLINK_URI);

        final Intent intent;
        if (deeplinkUri != null) {
            intent = DeeplinkUrlParser.parseIntent(this, deeplinkUri);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // The target starts after a 500 ms delay, and finish takes the splash screen off the back
        // stack.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    private void startEpgService() {
        // The EPG reminder service starts only when the tag manager reports isCurrentlyChecked.
        if (CapptainTagManager.getInstance(getApplicationContext()).isCurrentlyChecked()) {
            startService(new Intent(getApplicationContext(), EpgRemindersService.class));
        }
    }

    /**
     * All four managers must hold data. The && short-circuits, so later managers are not queried
     * once one check fails.
     */
    private boolean hasCachedData() {
        return SectionManager.getInstance().containsData(getApplicationContext())
                && VideoManager.getInstance().containsData(getApplicationContext())
                && AppLaunchManager.getInstance().getAppLaunch(getApplicationContext()) != null
                && MagazineManager.getInstance().containsData(getApplicationContext());
    }

    private void verifyOfflineData() {
        if (hasCachedData()) {
            launchNextActivity();
        } else {
            showLoadingErrorDialog();
        }
    }

    private void showLoadingErrorDialog() {
        // Posting defers dialog.show, which commits a fragment transaction, until after the loader
        // callback returns, because such commits are not allowed inside onLoadFinished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LoadingErrorDialogFragment dialog = new LoadingErrorDialogFragment();
                dialog.show(getSupportFragmentManager(), "LoadingErrorDialog");
            }
        });
    }

    private void handleAppLaunch(final AppLaunch appLaunch) {
        Updater.checkUpdate(this, new UpdaterDescriptor() {

            @Override
            public boolean shouldForceUpdate() {
                return appLaunch.isUpdaterForceUpdate();
            }

            @Override
            public Uri getUpdateUri() {
                // A failure to parse, including one caused by a null updater string, yields a null
                // URI rather than an exception.
                Uri uri = null;
                try {
                    uri = Uri.parse(appLaunch.getUpdaterUri());
                } catch (Exception e) {
                    uri = null;
                }
                return uri;
            }

            @Override
            public String getUpdateTitle() {
                return appLaunch.getUpdaterTitle();
            }

            @Override
            public String getUpdateMessage() {
                return appLaunch.getUpdaterMessage();
            }

            @Override
            public int getUpdateFrequency() {
                return appLaunch.getUpdaterUpdateFrequency();
            }

            @Override
            public int getLatestVersionCode() {
                return appLaunch.getUpdaterLastestVersioCode();
            }
        });
    }

    @Override
    public void onRetry() {
        // restartLoader discards the previous splash result and loads again, so onLoadFinished
        // runs anew with fresh data.
        getSupportLoaderManager().restartLoader(SPLASH_LOADER_ID, null, mSplashLoaderCallbacks);
    }

    @Override
    public void onDismissedDialog() {
        // Dismissing the error dialog without retrying closes the splash screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session opened here is closed by endActivity in onPause, so the two calls
        // stay paired across each resume.
        AnalyticsHelper.sendSimpleInfos(this, getString(R.string.capptain_activity_splash));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endActivity(this);
    }

}
