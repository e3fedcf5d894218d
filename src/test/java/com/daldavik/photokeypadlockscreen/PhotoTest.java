/*
 * Tests how keypad buttons get their photos. Tapping a button in ChangeButtonImageActivity opens
 * the picker, the picked image goes to CropImageUI with the button number, and a return from the
 * crop screen shows the cropped photo on that button. The second test drives CropImageUI itself:
 * rotating changes the crop, and saving writes a round PNG named after the button, then reopens
 * the button screen with its path. setUp writes a 90x60 red PNG under the shared storage path
 * before every test, and LockTest reuses writePng.
 */
package com.daldavik.photokeypadlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;

import com.open.crop.CropImageView4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	File photo;

	/**
	 * Parent folders are created first, because FileOutputStream does not create them.
	 */
	static void writePng(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG compression is lossless and ignores the quality argument, so 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Before
	public void setUp() throws Exception {
		// Puts the picked photo and the saved crops under Robolectric's external storage
		// directory.
		AppConstants.storagePath = Environment.getExternalStorageDirectory().getPath();
		photo = new File(AppConstants.storagePath, "picked.png");
		writePng(photo, 90, 60);
	}

	@Test
	public void tappedButtonPicksPhotoForCropAndShowsCroppedPhoto() {
		ChangeButtonImageActivity photos = Robolectric.buildActivity(ChangeButtonImageActivity.class).setup().get();
		photos.findViewById(R.id.keypad).findViewWithTag("3").performClick();
		// receiveResult routes the result back with the request code of this original intent, so 3
		// reaches onActivityResult as the button number.
		Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(photos).getNextStartedActivity();
		assertEquals(CropImageUI.class.getName(), crop.getComponent().getClassName());
		assertEquals(Uri.fromFile(photo).toString(), crop.getStringExtra("img_direction"));
		assertEquals(3, crop.getIntExtra("button_num", 0));
		// The activity finishes as soon as it hands off to the crop screen.
		assertTrue(photos.isFinishing());

		// Mimics the crop screen's return with the cropped file's path and the button number.
		Intent back = new Intent().putExtra("img_direction_after_crop", photo.getPath()).putExtra("number_btn_crop", 3);
		photos = Robolectric.buildActivity(ChangeButtonImageActivity.class, back).setup().get();
		// createFromPath decodes the PNG into a BitmapDrawable, which shows the photo was drawn.
		assertTrue(photos.findViewById(R.id.keypad).findViewWithTag("3").getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void cropTurnsAndSavesRoundPhoto() throws Exception {
		Intent intent = new Intent().putExtra("img_direction", Uri.fromFile(photo).toString()).putExtra("button_num", 3);
		CropImageUI crop = Robolectric.buildActivity(CropImageUI.class, intent).setup().get();
		CropImageView4 view = crop.findViewById(R.id.cropImg);
		// Two thirds of 90x60 is 60x40, turned 30 degrees 72x65.
		crop.findViewById(R.id.rotate_30).performClick();
		assertEquals(65, view.getCroppedImage().getWidth());
		for (int i = 0; i < 4; i++) {
			crop.findViewById(R.id.rotate_90).performClick();
		}
		assertEquals(40, view.getCroppedImage().getWidth());

		crop.findViewById(R.id.save).performClick();
		// Finishing does not happen at once after the click, so the test polls up to 100 times at
		// 50 ms, about five seconds.
		for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(crop.isFinishing());
		String saved = AppConstants.storagePath + "/lockscreen_highsecure_photo/lockscreen_3.png";
		Bitmap round = BitmapFactory.decodeFile(saved);
		// The saved side is 74 dp in pixels plus 8; at density 1.0 that is 82.
		int side = Math.round(74 * crop.getResources().getDisplayMetrics().density) + 8;
		assertEquals(side, round.getWidth());
		// A transparent corner and an opaque centre show the image was cut to a circle.
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(255, Color.alpha(round.getPixel(side / 2, side / 2)));
		// The crop screen then reopens the button screen with the extras that
		// ChangeButtonImageActivity.onCreate reads.
		Intent next = shadowOf(crop).getNextStartedActivity();
		assertEquals(ChangeButtonImageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(saved, next.getStringExtra("img_direction_after_crop"));
		assertEquals(3, next.getIntExtra("number_btn_crop", 0));
	}
}
