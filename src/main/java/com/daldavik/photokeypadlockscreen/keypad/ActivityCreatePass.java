/*
 * Collects a new password and refuses an empty one with a toast. A valid one is stored under
 * "password" in MY_PREFS, then MainService starts and the screen closes. The settings screen opens
 * this when the lock is switched on for a keypad type that has no password yet.
 */
package com.daldavik.photokeypadlockscreen.keypad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.daldavik.photokeypadlockscreen.MainPreferenceActivity;
import com.daldavik.photokeypadlockscreen.MainService;
import com.daldavik.photokeypadlockscreen.R;

/**
 * Asks for the lock's password, then starts the lock service.
 */
public class ActivityCreatePass extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_pass);
		findViewById(R.id.save_password).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String pass = ((EditText) findViewById(R.id.password)).getText().toString();
				// Only emptiness is checked; any non-empty text is saved exactly as typed.
				if (pass.length() == 0) {
					Toast.makeText(ActivityCreatePass.this, R.string.empty_password, Toast.LENGTH_SHORT).show();
					return;
				}
				// Saved before the service starts, so the lock screen, which reads the password in
				// its onCreate, finds it.
				getSharedPreferences(MainPreferenceActivity.prefsName, MODE_PRIVATE).edit().putString("password", pass).commit();
				startService(new Intent(ActivityCreatePass.this, MainService.class));
				finish();
			}
		});
	}
}
