/*
 * Keeps a screen-off receiver registered for as long as the service exists. Each screen-off
 * broadcast launches ActivityLockScreen, and destroying the service unregisters the receiver so
 * that later screen-offs do nothing. The service is started but never bound, so onBind returns
 * null.
 */
package com.daldavik.photokeypadlockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.daldavik.photokeypadlockscreen.keypad.ActivityLockScreen;

/**
 * While it runs, the screen turning off shows the lock screen.
 */
public class MainService extends Service {
	/**
	 * Registered in code because Android delivers the screen-off broadcast only to receivers
	 * registered at runtime, not to ones declared in the manifest.
	 */
	BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent lock = new Intent(MainService.this, ActivityLockScreen.class);
			// Needed because the activity is started from a service, which has no task of its own.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(lock);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
