/*
 * Replaces the usual ImageView drawing with a circle filled by a BitmapShader of the current
 * drawable. onDraw turns the drawable into a bitmap through toBitmap and keeps it, with its
 * shader, until getDrawable returns a different object. On every frame the matrix rescales and
 * centres the shader inside the padding, and then the circle is drawn.
 */
package com.elvomex.cyclingclub.view.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to the largest centred circle (centre-crop scaling).
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	/** The drawable the cached bitmap was made from. */
	private Drawable shaded;
	private Bitmap bitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// super.onDraw is never called, so with no drawable or no room inside the padding the view
		// draws nothing at all.
		if (d == null || w <= 0 || h <= 0) {
			return;
		}
		// The cache is keyed on object identity only. A drawable without its own size is
		// rasterised at the w and h of this first draw.
		if (d != shaded) {
			shaded = d;
			bitmap = toBitmap(d, w, h);
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		float size = Math.min(w, h);
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// The larger ratio makes the shorter side fill the circle: a 200x100 bitmap in a 100-pixel
		// circle gives max(0.5, 1) = 1, so 50 pixels are cropped from each side.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		matrix.setScale(scale, scale);
		// Moves the scaled bitmap's centre onto the view's centre.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		paint.getShader().setLocalMatrix(matrix);
		canvas.drawCircle(cx, cy, size / 2f, paint);
	}

	private static Bitmap toBitmap(Drawable d, int w, int h) {
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Colours and shapes have no size of their own: they fill the view.
		int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
		int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
		Bitmap b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		// The drawable's bounds are saved and restored, so drawing it into the bitmap leaves its
		// layout for the view unchanged.
		Rect bounds = d.copyBounds();
		d.setBounds(0, 0, bw, bh);
		d.draw(new Canvas(b));
		d.setBounds(bounds);
		return b;
	}
}
