package com.sollevia.m6info.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 *  This class is used to update on the background
 *  Purpose is to extend this class to update data regularly
 *
 */
@SuppressLint("HandlerLeak")
public abstract class AbstractRefreshService extends Service {


	private static final int MSG_REFRESH = 1;

	/**
	 * Default of 600,000 ms; the constructor always overwrites it with the subclass value.
	 */
	private long mRefreshDelay = 10 * 60 * 1000; //default refresh delay - 10 min
	private Looper mLooper;
	private Handler mBackgroundHandler;


	public AbstractRefreshService(long refreshDelay) {

		mRefreshDelay = refreshDelay;
	}



	/**
	 * Override this method to load data in the background
	 */
	protected abstract void loadInBackground();


    public static void startService(Context context, Class<? extends AbstractRefreshService> serviceClass) {

        context.startService(new Intent(context, serviceClass));
    }

    /**
	 * Called when the service is created
	 */
	@Override
	public void onCreate() {

		super.onCreate();

		//init handler
		HandlerThread handlerThread = new HandlerThread(AbstractRefreshService.class.getSimpleName());
		handlerThread.start();
		mLooper = handlerThread.getLooper();
		// The handler runs on the HandlerThread's looper, so loadInBackground runs off the main
		// thread, one call at a time.
		mBackgroundHandler = new Handler(mLooper) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_REFRESH:
						// Dropping any queued refresh first keeps at most one refresh pending. The
						// next one is queued only after loadInBackground returns, so the delay
						// counts from the end of each load.
						mBackgroundHandler.removeMessages(MSG_REFRESH);
						loadInBackground();
						mBackgroundHandler.sendEmptyMessageDelayed(MSG_REFRESH, mRefreshDelay);
						break;
				}
			}
		};

		//start refreshing
		mBackgroundHandler.sendEmptyMessage(MSG_REFRESH);
	}
	
	
	
	/**
	 * Called when the service is destroyed
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		// The pending refresh is cleared and the looper quit, so the background thread stops and
		// no refresh runs after destruction.
		mBackgroundHandler.removeMessages(MSG_REFRESH);
		mLooper.quit();
	}
	
	
	
	/**
	 * Called when the service is on command
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return START_STICKY;
	}
	
	

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
}
