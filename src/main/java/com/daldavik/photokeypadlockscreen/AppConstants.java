/*
 * Holds the external storage root that keypad photo paths are built from; tests reassign it.
 */
package com.daldavik.photokeypadlockscreen;

import android.os.Environment;

public class AppConstants {
	/** Holds the keypad photos' folder, "lockscreen_highsecure_photo". */
	public static String storagePath = Environment.getExternalStorageDirectory().getPath();
}
