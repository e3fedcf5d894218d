package com.open.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the crop library's CropImageView4, which no registry here serves: draws the given
 * drawable fitted to the view with a square crop frame at its centre, and crops that square.
 */
public class CropImageView4 extends View {
	Drawable drawable;
	Paint framePaint = new Paint();

	public CropImageView4(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawable == null) {
			return;
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		float scale = Math.min((float) getWidth() / w, (float) getHeight() / h);
		canvas.save();
		canvas.translate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
		canvas.scale(scale, scale);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		int side = Math.min(w, h);
		framePaint.setStrokeWidth(2 / scale);
		canvas.drawRect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2, framePaint);
		canvas.restore();
	}

	/**
	 * The square under the crop frame: the largest square at the image's centre, at the image's own size.
	 */
	public Bitmap getCroppedImage() {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		int side = Math.min(w, h);
		Bitmap crop = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(crop);
		canvas.translate(-(w - side) / 2, -(h - side) / 2);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return crop;
	}
}
