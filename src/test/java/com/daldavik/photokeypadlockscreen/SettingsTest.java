/*
 * Checks the settings screen and the password screen with Robolectric. The fields open MY_PREFS
 * and the lock file in mode 0, MODE_PRIVATE, so the tests can read what the screens wrote. toggle
 * sets the lock type, then clicks the service checkbox, so each call flips the switch and runs the
 * change listener with that type. The steps in the first test depend on each other: every toggle
 * alternates between on and off.
 */
package com.daldavik.photokeypadlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.daldavik.photokeypadlockscreen.keypad.ActivityCreatePass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences myPrefs = app.getSharedPreferences(MainPreferenceActivity.prefsName, 0);
	SharedPreferences lockPrefs = app.getSharedPreferences(MainPreferenceActivity.lockPrefsName, 0);

	MainPreferenceActivity open() {
		MainPreferenceActivity screen = Robolectric.buildActivity(MainPreferenceActivity.class).setup().get();
		// Idling runs work that setup posted before the test inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	void toggle(MainPreferenceActivity screen, String type) {
		((ListPreference) screen.findPreference("typelock")).setValue(type);
		// Position 0 is the service checkbox; clicking it flips the box and fires the change
		// listener.
		screen.getPreferenceScreen().onItemClick(null, null, 0, 0);
	}

	@Test
	public void lockSwitchFollowsTypeAndPassword() {
		MainPreferenceActivity screen = open();
		// Loading the entries saved the type list's default, "2", to the lock file.
		assertEquals("2", lockPrefs.getString("typelock", null));
		// Type "4" needs no password, so switching on starts the service at once and stores the
		// flag.
		toggle(screen, "4");
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(lockPrefs.getBoolean("service_enabled", false));

		// The second toggle unchecks the box, which stops the service whatever the type.
		toggle(screen, "4");
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// Type "2" with no password starts no service and opens ActivityCreatePass instead.
		toggle(screen, "2");
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(ActivityCreatePass.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Unchecks again, stopping the service, so that the next toggle switches it on.
		toggle(screen, "2");
		myPrefs.edit().putString("password", "12").commit();
		// With a password now stored, type "3" starts the service.
		toggle(screen, "3");
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void backgroundEntryPicksImageAndStoresIt() {
		myPrefs.edit().putString("imagebackground", "old").commit();
		MainPreferenceActivity screen = open();
		// Position 2 is the background entry, whose click opens the gallery picker with request
		// code 1.
		screen.getPreferenceScreen().onItemClick(null, null, 2, 0);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result comes back under request code 1, so onActivityResult stores the URI.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/7")));
		assertEquals("content://media/7",
				PreferenceManager.getDefaultSharedPreferences(app).getString("deviceimagebackground", null));
		// The old "imagebackground" value is replaced by an empty string, not removed.
		assertEquals("", myPrefs.getString("imagebackground", null));
		assertEquals(app.getString(R.string.set_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backShowsRateDialogWhoseCloseButtonFinishes() {
		MainPreferenceActivity screen = open();
		screen.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// In the stub dialog the negative button finishes the activity it was shown from.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void createPassRefusesEmptyThenSavesAndStartsService() {
		ActivityCreatePass create = Robolectric.buildActivity(ActivityCreatePass.class).setup().get();
		// With the field empty nothing is stored, the screen stays open and the empty-password
		// toast shows.
		create.findViewById(R.id.save_password).performClick();
		assertNull(myPrefs.getString("password", null));
		assertFalse(create.isFinishing());
		assertEquals(app.getString(R.string.empty_password), ShadowToast.getTextOfLatestToast());

		((EditText) create.findViewById(R.id.password)).setText("1234");
		create.findViewById(R.id.save_password).performClick();
		// The text is saved as typed, and the service starts before the screen finishes.
		assertEquals("1234", myPrefs.getString("password", null));
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(create.isFinishing());
	}
}
