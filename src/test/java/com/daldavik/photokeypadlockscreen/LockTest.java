/*
 * Exercises the lock flow in Robolectric. A running MainService turns a screen-off broadcast into
 * ActivityLockScreen and stops doing so once destroyed. The lock screen for each type unlocks only
 * in the intended way. lockScreen saves the type before building the activity because the activity
 * reads it in onCreate, and press taps keypad buttons by their digit tags.
 */
package com.daldavik.photokeypadlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;

import com.daldavik.photokeypadlockscreen.keypad.ActivityLockScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void screenOffShowsLockScreenWhileServiceRuns() {
		// Only create is needed, since onCreate registers the receiver.
		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered on the main looper, so it is idled before checking what
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityLockScreen.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		service.destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// After destroy the receiver is gone, so nothing is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	ActivityLockScreen lockScreen(String type) {
		// Mode 0 is MODE_PRIVATE, and the type must be committed before setup runs onCreate.
		app.getSharedPreferences(MainPreferenceActivity.lockPrefsName, 0).edit().putString("typelock", type).commit();
		return Robolectric.buildActivity(ActivityLockScreen.class).setup().get();
	}

	void press(ActivityLockScreen lock, String digits) {
		for (char digit : digits.toCharArray()) {
			lock.findViewById(R.id.keypad).findViewWithTag(String.valueOf(digit)).performClick();
		}
	}

	@Test
	public void keypadUnlocksOnlyWithPasswordAndTapUnlocksTypeFour() throws Exception {
		// storagePath is a static field, so this test sets it itself rather than relying on
		// earlier state.
		AppConstants.storagePath = Environment.getExternalStorageDirectory().getPath();
		// Only button 5 gets a photo, so the check below shows that saved photos are drawn for
		// type "2".
		PhotoTest.writePng(new File(AppConstants.storagePath + "/lockscreen_highsecure_photo/lockscreen_5.png"), 20, 20);
		app.getSharedPreferences(MainPreferenceActivity.prefsName, 0).edit().putString("password", "12").commit();
		ActivityLockScreen lock = lockScreen("2");
		assertTrue(lock.findViewById(R.id.keypad).findViewWithTag("5").getBackground() instanceof BitmapDrawable);
		// With password "12", the input "13" reaches full length without matching, so it resets
		// and the wrong-password toast shows.
		press(lock, "13");
		assertFalse(lock.isFinishing());
		assertEquals(app.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
		// Typed from empty because of that reset, so this matches and finishes.
		press(lock, "12");
		assertTrue(lock.isFinishing());

		// Type "4" hides the keypad, and one tap on the unlock button finishes.
		lock = lockScreen("4");
		lock.findViewById(R.id.unlock).performClick();
		assertTrue(lock.isFinishing());
	}
}
