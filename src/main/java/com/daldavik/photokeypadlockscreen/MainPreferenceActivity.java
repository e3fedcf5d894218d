/*
 * Runs the settings screen. Its entries are stored in the lock preferences file, where "typelock"
 * and "service_enabled" live, while MY_PREFS holds the password and "imagebackground". A change to
 * "service_enabled" starts or stops MainService, depending on the lock type and on whether a
 * password exists. The background entry picks a gallery image, whose URI the lock screen later
 * reads from the default preferences. The change listener is registered in onCreate and removed in
 * onDestroy, and onResume syncs the checkbox.
 */
package com.daldavik.photokeypadlockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.daldavik.photokeypadlockscreen.keypad.ActivityCreatePass;

/**
 * Settings screen built from R.xml.menu.
 */
public class MainPreferenceActivity extends PreferenceActivity {
	/**
	 * Name of the private store holding the password; ActivityCreatePass and ActivityLockScreen
	 * use it through this field.
	 */
	public static String prefsName = "MY_PREFS";
	/**
	 * The file the settings screen binds to, so every entry in R.xml.menu, including "typelock"
	 * and "service_enabled", is saved here.
	 */
	public static String lockPrefsName = "com.securesolution.app.lockscreen_preferences";
	private SharedPreferences prefs;
	private SharedPreferences lockPrefs;
	Context context;
	int modePrivate = MODE_PRIVATE;
	int optionOne = 1;
	int optionTwo = 2;
	int optionThree = 3;
	int optionFour = 4;
	int optionFive = 5;
	int optionZero = 0;
	/**
	 * Assigned only in onResume, and only when the stored flag is true.
	 */
	static CheckBoxPreference serviceEnabledPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setTitle(R.string.app_name);
		// Must run before addPreferencesFromResource so that the entries load and save their
		// values in the lock file rather than in the default preferences.
		getPreferenceManager().setSharedPreferencesName(lockPrefsName);
		addPreferencesFromResource(R.xml.menu);
		// Registered on the same lock file the entries write to, so ticking or unticking the
		// checkbox reaches serviceToggleListener.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(serviceToggleListener);
		findPreference("background").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Request code 1 is the value onActivityResult checks for.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
				return true;
			}
		});
	}
	
	/**
	 * Request code 1 returns a picked image. Its URI goes into the default preferences, and
	 * "imagebackground" in MY_PREFS is cleared.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if ((requestCode == 1) && (data != null)
				&& (data.getData() != null) && (resultCode == RESULT_OK)) {
			SharedPreferences defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			Editor editor = defaultPrefs.edit();
				editor.putString("deviceimagebackground", data.getDataString());
			editor.commit();
			prefs = getSharedPreferences(prefsName, modePrivate);
			Editor edit = prefs.edit();
			// An empty string is written rather than the key being removed, so "imagebackground"
			// stays present with the value "".
			edit.putString("imagebackground", "");
			edit.commit();
			Toast.makeText(this, getString(R.string.set_wallpaper),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The password comes from MY_PREFS, but "service_enabled" is written to the lock preferences
	 * file.
	 */
	OnSharedPreferenceChangeListener serviceToggleListener = new OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
			// Read on every change of any key, even though only the "service_enabled" branch uses
			// it.
			prefs = getSharedPreferences(prefsName, modePrivate);
			String pass = prefs.getString("password", "");
			// Changes to "typelock" or any other entry pass through here without effect.
			if (key.equals("service_enabled")) {
				// sharedPrefs is the lock file, so this reads the checkbox's new state, which has
				// already been saved.
				if(sharedPrefs.getBoolean(key, false)) {
					lockPrefs = getSharedPreferences(lockPrefsName, modePrivate);
					String typeLock = lockPrefs.getString("typelock", "");
					// Lock type "4" starts the service without needing a password.
					if(typeLock.equals("4")){
						prefs = getSharedPreferences(lockPrefsName, modePrivate);
					     Editor edit = prefs.edit();
					 	 edit.putBoolean("service_enabled", true);
		            	 edit.commit();
		            	 startService(new Intent(MainPreferenceActivity.this, MainService.class));
					}
					else{
						// Types "2" and "3" need a password first. Any other type leaves the
						// service and stored flag untouched.
						if(typeLock.equals("2")||typeLock.equals("3")){
							if(!pass.equals("")){
								prefs = getSharedPreferences(lockPrefsName, modePrivate);
						        Editor edit = prefs.edit();
							 	edit.putBoolean("service_enabled", true);
				            	edit.commit();
								startService(new Intent(MainPreferenceActivity.this, MainService.class));
							}
							else{
								// The checkbox has already saved true, yet no service starts here;
								// ActivityCreatePass starts it once a password is saved.
								Intent intent = new Intent(context,	ActivityCreatePass.class);
		   	                    startActivity(intent);
								Log.d("serviceEnabledListener", "0");
							}
						}
					}
				}  
				else {
					// Unchecking always stores false and stops the service, whatever the lock
					// type.
					prefs = getSharedPreferences(lockPrefsName, modePrivate);
					Editor edit = prefs.edit();
					edit.putBoolean("service_enabled", false);
					edit.commit();
					stopService(new Intent(MainPreferenceActivity.this, MainService.class));
				}
			}
		}
	};

	/**
	 * Shows the rating dialog in place of the default back action, so back does not close this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		// In the stub dialog the exit button is what finishes this screen.
		com.rate.lib.RateDialog.show(context);
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(serviceToggleListener);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	 @Override
     protected void onResume() {
	 	super.onResume();
		// Reads "service_enabled" from MY_PREFS, not from the lock preferences file that the
		// listener writes.
		prefs = getSharedPreferences(prefsName, modePrivate);
		boolean serviceStatus = prefs.getBoolean("service_enabled", false);
		// Only ever checks the box; a false value leaves it unchanged.
		if (serviceStatus) {
				// Looked up again on each resume; the static field keeps whichever screen's
				// preference was found last.
				serviceEnabledPref = (CheckBoxPreference) findPreference("service_enabled");
				serviceEnabledPref.setChecked(true);
		}
	}
}
