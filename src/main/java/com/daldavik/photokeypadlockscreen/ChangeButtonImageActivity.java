/*
 * Lets the user give each keypad button its own photo. A tap opens the gallery picker, and the
 * picked image goes to CropImageUI with the button's number, after which this activity finishes.
 * The crop screen reopens this activity with the cropped file's path and the button number as
 * extras, and onCreate then draws that photo on the button. showKeypad and showPhoto are also used
 * by the lock screen to wire and decorate the same keypad layout.
 */
package com.daldavik.photokeypadlockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Shows the keypad with its photos; tapping button N picks a new photo for it and crops it.
 */
public class ChangeButtonImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keypad);
		showKeypad(this, new OnClickListener() {
			public void onClick(View v) {
				// The request code is the button's number.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						Integer.parseInt((String) v.getTag()));
			}
		}, true);
		String cropped = getIntent().getStringExtra("img_direction_after_crop");
		if (cropped != null) {
			// The button is found by its tag, which is its digit as a string. A missing number
			// extra falls back to 0 and so looks up tag "0".
			showPhoto(findViewById(R.id.keypad).findViewWithTag(String.valueOf(getIntent().getIntExtra("number_btn_crop", 0))), cropped);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or an empty result leaves this screen open and changes nothing.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent intent = new Intent(this, CropImageUI.class);
			intent.putExtra("img_direction", data.getDataString());
			intent.putExtra("button_num", requestCode);
			startActivity(intent);
			// Finishing here means the crop screen's return starts a fresh instance, whose
			// onCreate reads the crop extras.
			finish();
		}
	}

	/**
	 * Hands each keypad button's tap to the listener; with photos, a button that has a saved photo
	 * shows it in place of its digit.
	 */
	public static void showKeypad(Activity activity, OnClickListener listener, boolean photos) {
		ViewGroup keypad = activity.findViewById(R.id.keypad);
		for (int i = 0; i < keypad.getChildCount(); i++) {
			View button = keypad.getChildAt(i);
			button.setOnClickListener(listener);
			if (photos) {
				// The file name carries the button's tag, so button "5" reads lockscreen_5.png.
				// This is the same path the crop screen saves to.
				showPhoto(button, AppConstants.storagePath + "/lockscreen_highsecure_photo/lockscreen_" + button.getTag() + ".png");
			}
		}
	}

	static void showPhoto(View button, String path) {
		// createFromPath gives null when the file is missing or can't be decoded, so a button
		// without a photo keeps its digit and its default background.
		Drawable photo = Drawable.createFromPath(path);
		if (photo != null) {
			button.setBackground(photo);
			((Button) button).setText("");
		}
	}
}
