/*
 * Application start-up and memory hook: when the process starts it turns on loader logging and
 * hands DataProvider the application context, and on low memory it empties the bitmap memory
 * cache.
 */
package com.sollevia.m6info.application;

import android.app.Application;

import com.sollevia.m6info.imageloader.M6ImageLoader;
import com.sollevia.m6info.loader.ParallelTaskLoader;
import com.sollevia.m6info.util.DataProvider;

public class M6InfoApplication extends Application
{

	@Override
	public void onCreate()
	{
		super.onCreate();

		ParallelTaskLoader.setLoggable(true);

		DataProvider.init(getApplicationContext());
	}

	@Override
	public void onLowMemory()
	{
		M6ImageLoader.purgeBitmapMemoryCache();
		super.onLowMemory();
	}
}
