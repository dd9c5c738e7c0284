/*
 * Reads the more-apps URL from the app launch data, then downloads and parses the app list from
 * it.
 */
package com.sollevia.m6info.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.m6info.manager.AppLaunchManager;
import com.sollevia.m6info.model.AppItem;
import com.sollevia.m6info.model.AppLaunch;
import com.sollevia.m6info.parser.MoreAppsParser;
import com.sollevia.m6info.util.DataProvider;

import java.util.List;

public class MoreAppsLoader extends AbstractAsyncTaskLoader<List<AppItem>> {

	public MoreAppsLoader(Context context) {
		super(context);
	}

	@Override
	public List<AppItem> loadInBackground() {
		List<AppItem> appItemList = null;

		// A null launch record surfaces as a NullPointerException inside this block; it and any
		// other exception are logged and the result stays null.
		try {
			AppLaunch appLaunch = AppLaunchManager.getInstance().getAppLaunch(
					getContext());
			String moreAppsUrl = appLaunch.getMoreAppsUrl();

			appItemList = DataProvider.downLoadAndParse(moreAppsUrl,
					new MoreAppsParser());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return appItemList;
	}
}
