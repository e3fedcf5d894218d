/*
 * A runnable tour rather than a check. It launches HomeActivity with the launcher intent, follows
 * the activity that HomeActivity starts and builds it with the same intent. It then prints that
 * screen's class name, its title and each top-level preference title. It casts the next screen to
 * PreferenceActivity, so a different screen type throws ClassCastException.
 */
package com.daldavik.photokeypadlockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does and prints the screen that the user then sees.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		Intent next = shadowOf(home).getNextStartedActivity();
		// The class is loaded by name from the started intent, so the tour follows whatever
		// HomeActivity launches.
		Activity screen = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		// Idling runs posted work so the screen's title and entries are in place before printing.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		PreferenceScreen entries = ((PreferenceActivity) screen).getPreferenceScreen();
		for (int i = 0; i < entries.getPreferenceCount(); i++) {
			System.out.println("  - " + entries.getPreference(i).getTitle());
		}
	}
}
