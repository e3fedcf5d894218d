package com.daldavik.photokeypadlockscreen;

import android.os.Environment;

public class AppConstants {
	/**
	 * Root folder of the keypad photos, which go into its "lockscreen_highsecure_photo" folder.
	 */
	public static String storagePath = Environment.getExternalStorageDirectory().getPath();
}
