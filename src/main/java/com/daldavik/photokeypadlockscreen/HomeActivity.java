/*
 * Routes the launch: when a turn_off extra of any value is present, it locks the device, vibrates
 * briefly and brings up the home screen; otherwise it opens MainPreferenceActivity. In both cases
 * it finishes at once.
 */
package com.daldavik.photokeypadlockscreen;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

public class HomeActivity extends Activity {

	DevicePolicyManager devicePolicyManager;
	String turnOff = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		turnOff = getIntent().getStringExtra("turn_off");
		if (turnOff != null) {
			devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			// lockNow requires this app to be an active device administrator and throws a
			// SecurityException otherwise.
			devicePolicyManager.lockNow();
			// Vibrate
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			// CLEAR_TOP removes any activities above an existing instance of the target, so the
			// stack does not build up.
			startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(startMain);
			finish();
		} else {
			Log.d("ZEPH", "KO REDIRECT A");
			Intent intent = new Intent(HomeActivity.this,
					MainPreferenceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
}
