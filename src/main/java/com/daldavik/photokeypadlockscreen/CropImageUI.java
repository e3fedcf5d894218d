/*
 * Lets the user crop a picture, given as a URI string in the launching intent, into a round button
 * image. The picture is decoded at reduced size by decodeSampledBitmap and shown in the crop view.
 * Each of the four rotate buttons decodes it again, shrinks it by 1.5 and rotates it by the shared
 * running total before replacing the view's drawable. The save button works on a worker thread: it
 * scales the crop to a 74dp square, masks it to a white-ringed circle, writes it as a PNG named by
 * the intent's button number and passes that path to ChangeButtonImageActivity.
 */
package com.daldavik.photokeypadlockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.open.crop.CropImageView4;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageUI extends Activity {
	CropImageView4 cropView;
	Context context;
	String imageUriString;
	Uri imageUri;
	int state = 0;
	/**
	 * Running angle in degrees, shared by all four rotate buttons; it starts at 0 and each click
	 * adds its step, so the angle applied is measured from the unrotated source, not from the last
	 * image shown.
	 */
	int rotation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_cropimage4);

		cropView = findViewById(R.id.cropImg);
		imageUriString = getIntent().getStringExtra("img_direction");
		imageUri=Uri.parse(imageUriString);
		Log.d("zephcrop","img direction "+imageUriString);
		Log.d("zephcrop","img_uri "+imageUri);
		// Uses the same sampling as the rotate handlers, so the first image and the rotated ones
		// start from the same pixel size.
		Drawable d=loadDrawable(imageUri);
		cropView.setDrawable(d);
		Log.d("zephcrop","width before: "+d.getIntrinsicWidth());
		Log.d("zephcrop","height before: "+d.getIntrinsicHeight());
		findViewById(R.id.rotate_5).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try{
				// Decoding from the URI on every click, instead of rotating the drawable already
				// shown, keeps each rotation from stacking on earlier resampling.
				Bitmap src=decodeSampledBitmap(imageUri);
				int srcwidth=src.getWidth();
				int srcheight=src.getHeight();
				// Shrinks by 1.5 and truncates, so 400x800 becomes 266x533.
				int w=(int)(srcwidth/1.5);
				int h=(int)(srcheight/1.5);
		        Bitmap bmp = Bitmap.createScaledBitmap(src,w,h,true);
				Matrix m = new Matrix();
				Log.d("zephcrop","w before: "+w);
				Log.d("zephcrop","h before: "+h);
				rotation+=5;
				// A total of 360 or more restarts at 0 rather than keeping the remainder;
				// 355+5=360 gives 0.
				if (rotation>=360)
				{
					rotation=0;
				}
				m.postRotate(rotation);
				// With a rotation matrix the returned bitmap takes the rotated bounding box, so at
				// 90 degrees the width and height swap and at other angles both grow.
				Bitmap ret = Bitmap.createBitmap(bmp, 0, 0, w, h, m, true);
				Drawable draw=new BitmapDrawable(getResources(), ret);
				Log.d("zephcrop","width after: "+draw.getIntrinsicWidth());
				Log.d("zephcrop","height after: "+draw.getIntrinsicHeight());
				cropView.setDrawable(draw);
				}catch(Exception e){e.printStackTrace();}
			}
		});
		// Same steps as the 5-degree handler with a 15-degree step; 345+15=360 resets to 0.
		findViewById(R.id.rotate_15).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try{
				Bitmap src=decodeSampledBitmap(imageUri);
				int srcwidth=src.getWidth();
				int srcheight=src.getHeight();
				int w=(int)(srcwidth/1.5);
				int h=(int)(srcheight/1.5);
		        Bitmap bmp = Bitmap.createScaledBitmap(src,w,h,true);
				Matrix m = new Matrix();
				Log.d("zephcrop","w before: "+w);
				Log.d("zephcrop","h before: "+h);
				rotation+=15;
				if (rotation>=360)
				{
					rotation=0;
				}
				m.postRotate(rotation);
				Bitmap ret = Bitmap.createBitmap(bmp, 0, 0, w, h, m, true);
				Drawable draw=new BitmapDrawable(getResources(), ret);
				Log.d("zephcrop","width after: "+draw.getIntrinsicWidth());
				Log.d("zephcrop","height after: "+draw.getIntrinsicHeight());
				cropView.setDrawable(draw);
				}catch(Exception e){e.printStackTrace();}
			}
		});
		// Same steps with a 30-degree step; 330+30 resets to 0.
		findViewById(R.id.rotate_30).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try{
				Bitmap src=decodeSampledBitmap(imageUri);
				int srcwidth=src.getWidth();
				int srcheight=src.getHeight();
				int w=(int)(srcwidth/1.5);
				int h=(int)(srcheight/1.5);
		        Bitmap bmp = Bitmap.createScaledBitmap(src,w,h,true);
				Matrix m = new Matrix();
				Log.d("zephcrop","w before: "+w);
				Log.d("zephcrop","h before: "+h);
				rotation+=30;
				if (rotation>=360)
				{
					rotation=0;
				}
				m.postRotate(rotation);
				Bitmap ret = Bitmap.createBitmap(bmp, 0, 0, w, h, m, true);
				Drawable draw=new BitmapDrawable(getResources(), ret);
				Log.d("zephcrop","width after: "+draw.getIntrinsicWidth());
				Log.d("zephcrop","height after: "+draw.getIntrinsicHeight());
				cropView.setDrawable(draw);
				}catch(Exception e){e.printStackTrace();}
			}
		});
		findViewById(R.id.rotate_90).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try{
				Bitmap src=decodeSampledBitmap(imageUri);
				int srcwidth=src.getWidth();
				int srcheight=src.getHeight();
				int w=(int)(srcwidth/1.5);
				int h=(int)(srcheight/1.5);
		        Bitmap bmp = Bitmap.createScaledBitmap(src,w,h,true);
				Matrix m = new Matrix();
				Log.d("zephcrop","w before: "+w);
				Log.d("zephcrop","h before: "+h);
				// Used alone from 0, this step cycles the total through 90, 180, 270 and back to
				// 0; mixed with the other buttons it adds to their total, so 5 followed by 90
				// gives 95.
				rotation+=90;
				if (rotation>=360)
				{
					rotation=0;
				}
				m.postRotate(rotation);
				Bitmap ret = Bitmap.createBitmap(bmp, 0, 0, w, h, m, true);
				Drawable draw=new BitmapDrawable(getResources(), ret);
				Log.d("zephcrop","width after: "+draw.getIntrinsicWidth());
				Log.d("zephcrop","height after: "+draw.getIntrinsicHeight());
				cropView.setDrawable(draw);
				}catch(Exception e){e.printStackTrace();}
			}
		});

		findViewById(R.id.save).setOnClickListener(
				new OnClickListener(){
					public void onClick(View v) {
						// The scaling, masking and PNG compression run off the UI thread so they
						// don't block input, which is why the toast has to be posted back with
						// runOnUiThread.
						new Thread(new Runnable(){
							public void run() {
						// Without the extra, 9999 is used, which gives lockscreen_9999.png.
						int buttonNum=getIntent().getIntExtra("button_num", 9999);
						Resources r = getResources();
						// Converts 74dp and 2dp to pixels for this screen; at density 2.0 the side
						// is 148px and the stroke is 4px.
						float sidePx = TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								74,
								r.getDisplayMetrics()
								);
						float strokePx = TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								2,
								r.getDisplayMetrics()
								);
						int w = Math.round(sidePx);
						int strokeWidth=Math.round(strokePx);
						try{
						// An IllegalArgumentException from here on skips both the save and the
						// navigation, so the activity stays open and shows a toast.
						Bitmap cropped=cropView.getCroppedImage();
	                        Bitmap b = Bitmap.createScaledBitmap(cropped, w, w, true);

	                        int width = b.getWidth();
	                        int height = b.getHeight();
	                        // Half the shorter side; both sides equal w here, so a 148px side
	                        // gives a radius of 74.
	                        int radius = Math.min(height / 2, width / 2);
	                        // Circular image with a 4px margin for the white border
	                        Bitmap output = Bitmap.createBitmap(width + 8, height + 8, Config.ARGB_8888);
	                        Paint p = new Paint();
	                        p.setAntiAlias(true);
	                        
	                        Canvas c = new Canvas(output);
	                        // Clears to fully transparent so that pixels outside the circle stay
	                        // see-through in the PNG.
	                        c.drawARGB(0, 0, 0, 0);
	                        p.setStyle(Style.FILL);

	                        // This filled disc serves as the mask, and only its alpha matters for
	                        // the SRC_IN step, so the paint colour is not set yet; the centre is
	                        // offset by the 4px margin, giving (78,78) in a 156x156 output.
	                        c.drawCircle((width / 2) + 4, (height / 2) + 4, radius, p);

	                        // SRC_IN keeps the photo's pixels only where the disc already has
	                        // alpha, which cuts the square into a circle.
	                        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	                        c.drawBitmap(b, 4, 4, p);
	                        // The transfer mode is cleared before the ring is drawn, so the white
	                        // stroke is not limited to pixels the disc already covers.
	                        p.setXfermode(null);
	                        p.setStyle(Style.STROKE);
	                        p.setColor(Color.WHITE);
	                        p.setStrokeWidth(strokeWidth);
	                        // The stroke is centred on the same radius, so half of it falls into
	                        // the 4px margin; a 4px stroke reaches 2px past the disc.
	                        c.drawCircle((width / 2) + 4, (height / 2) + 4, radius, p);

							FileOutputStream out = null;
							try {
								// mkdirs creates any missing parent folders and simply returns
								// false when the folder already exists.
								new File(AppConstants.storagePath+"/lockscreen_highsecure_photo").mkdirs();
								// Saving again for the same button number overwrites the earlier
								// PNG.
								out = new FileOutputStream(AppConstants.storagePath+"/lockscreen_highsecure_photo/lockscreen_"+buttonNum+".png");
								// PNG is lossless, so the quality argument has no effect and the
								// transparent corners are kept.
								output.compress(Bitmap.CompressFormat.PNG, 100, out);
								
								out.close();
							}catch(FileNotFoundException e){
								Log.d("fixbug","file not found");
								e.printStackTrace();
							}
							catch (IOException e) {
								e.printStackTrace();
							}
							
							// File errors are caught above, so this hand-off runs whether or not
							// the PNG was written.
							Intent intent = new Intent(context, ChangeButtonImageActivity.class);
							intent.putExtra("img_direction_after_crop", AppConstants.storagePath+"/lockscreen_highsecure_photo/lockscreen_"+buttonNum+".png");
							intent.putExtra("number_btn_crop", buttonNum);
							startActivity(intent);
							// Finishing takes the crop screen off the back stack, so Back does not
							// return to it.
							finish();
						}catch(IllegalArgumentException ex){
							runOnUiThread(new Runnable(){
								public void run() {Toast.makeText(context, R.string.save_failed, Toast.LENGTH_SHORT).show();}
							});
						}
						}
						}).start();
					}
				}
				);
	}
	
		/**
		 * Wraps the sampled bitmap for the crop view and returns null when decoding throws.
		 */
		private Drawable loadDrawable(Uri uri) {
		Drawable drawable=null;
		try{
		Bitmap b=decodeSampledBitmap(uri);
		 drawable = new BitmapDrawable(getResources(), b);
		}catch(Exception e){}
			return drawable;
	}
		
	/**
	 * Decodes in two passes: the first reads only the dimensions, and the second decodes the
	 * pixels at a sample size chosen so the result fits roughly within 400x800. Any exception,
	 * including a URI that cannot be opened, yields null.
	 */
	public final Bitmap decodeSampledBitmap(Uri uri)
	{
		Bitmap bitmap=null;
		try{
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    InputStream in = getContentResolver().openInputStream(uri);
		    BitmapFactory.decodeStream(in, null, options);
		    in.close();

		    int srcwidth=options.outWidth;
		    int srcheight=options.outHeight;
		    
		    int reqWidth=400;
		    int reqHeight=800;
		    // Calculate inSampleSize
		    int widthSampling=1;
		    int heightSampling=1;
		    int inSampleSize=1;
		    // Each axis that is too large gets its quotient plus one, and the larger factor wins:
		    // 3000x4000 gives 8 and 6, so 8. The +1 applies even on exact multiples, so a width of
		    // 800 gives 3, not 2.
		    if (srcwidth>reqWidth||srcheight>reqHeight)
		    {
		    	if(srcwidth>reqWidth){
		    		widthSampling=(srcwidth/reqWidth)+1;
		    	}
		    	if(srcheight>reqHeight){
		    		heightSampling=(srcheight/reqHeight)+1;
		    	}
		    	inSampleSize=widthSampling>heightSampling?widthSampling:heightSampling;
		    }
		    
		    
		    // A new Options object drops inJustDecodeBounds, so this pass returns pixels.
		    options = new BitmapFactory.Options();
		    options.inSampleSize=inSampleSize;
		    
		    in = getContentResolver().openInputStream(uri);
		    bitmap =BitmapFactory.decodeStream(in, null, options);
		    in.close();
		}catch(Exception e){}
		return bitmap;
	}

}
