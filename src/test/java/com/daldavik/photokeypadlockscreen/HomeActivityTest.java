/*
 * Checks HomeActivity with Robolectric. A plain launch forwards to the settings screen and
 * finishes. A "turn_off" extra of "yes", with an active device admin, locks the device, vibrates
 * for 50 ms, sends the user to the home screen and finishes.
 */
package com.daldavik.photokeypadlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launchOpensSettingsAndFinishes() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(MainPreferenceActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void turnOffLocksVibratesAndGoesHome() {
		// Made active before the activity is built, because the lock step happens during setup.
		shadowOf(app.getSystemService(DevicePolicyManager.class))
				.setActiveAdmin(new ComponentName(app, DeviceAdminReceiver.class));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(app, HomeActivity.class).putExtra("turn_off", "yes")).setup().get();
		assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
		assertEquals(50, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
		// The home intent is checked only by its category, not its action or flags.
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(home.isFinishing());
	}
}
