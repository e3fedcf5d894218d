/*
 * Shown over the keyguard after screen-off. It paints the chosen background, then either offers a
 * single unlock button for type "4" or wires the keypad so that tapped digits are compared with
 * the stored password. Type "2" also draws each button's saved photo, and type "3" keeps plain
 * digits. Finishing the activity is what unlocks, and back is ignored.
 */
package com.daldavik.photokeypadlockscreen.keypad;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import com.daldavik.photokeypadlockscreen.ChangeButtonImageActivity;
import com.daldavik.photokeypadlockscreen.MainPreferenceActivity;
import com.daldavik.photokeypadlockscreen.R;

import java.io.InputStream;

/**
 * The lock screen: types "2" (photo keypad) and "3" (number keypad) open with the password,
 * type "4" with one tap.
 */
public class ActivityLockScreen extends Activity {
	/**
	 * Read once in onCreate, so a password changed while this screen shows is not seen.
	 */
	String password;
	/**
	 * Digits tapped since the last reset; the whole sequence is compared after every tap.
	 */
	StringBuilder entered = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.lock_screen);
		// The URI written by the settings screen's background picker; it is null when none was
		// ever chosen.
		String background = PreferenceManager.getDefaultSharedPreferences(this).getString("deviceimagebackground", null);
		if (background != null) {
			try {
				InputStream in = getContentResolver().openInputStream(Uri.parse(background));
				findViewById(R.id.lock_root).setBackground(Drawable.createFromStream(in, null));
				in.close();
			} catch (Exception e) {
				// Any failure to open or decode the image leaves the layout's own background.
				e.printStackTrace();
			}
		}
		password = getSharedPreferences(MainPreferenceActivity.prefsName, MODE_PRIVATE).getString("password", "");
		// Defaults to "2" when no type was ever saved.
		String typeLock = getSharedPreferences(MainPreferenceActivity.lockPrefsName, MODE_PRIVATE).getString("typelock", "2");
		if (typeLock.equals("4")) {
			findViewById(R.id.keypad).setVisibility(View.GONE);
			View unlock = findViewById(R.id.unlock);
			unlock.setVisibility(View.VISIBLE);
			unlock.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			return;
		}
		// The keypad is wired for every type except "4", but photos are drawn only when the type
		// is "2".
		ChangeButtonImageActivity.showKeypad(this, new OnClickListener() {
			public void onClick(View v) {
				// Each button's tag is its digit, so taps build the typed string.
				entered.append(v.getTag());
				// Input is judged only once it matches or reaches the password's length. With
				// password "12", tapping 1 then 3 gives "13", which doesn't match and has length
				// 2, so it resets and the toast shows; tapping 1 then 2 finishes. With an empty
				// password every tap resets and shows the toast.
				if (entered.toString().equals(password)) {
					finish();
				} else if (entered.length() >= password.length()) {
					entered.setLength(0);
					Toast.makeText(ActivityLockScreen.this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
				}
			}
		}, typeLock.equals("2"));
	}

	/**
	 * Back does not dismiss the lock screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
