package com.elvomex.cyclingclub.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top in proportion to progress / max. After setValue the
 * value is also written in the middle as a percentage.
 */
public class CircleProgressBar extends View {

	private int max = 100;
	private int progress;
	/** Percentage written in the middle; negative (the default) writes nothing. */
	private int value = -1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float ringWidth;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringWidth = 8 * context.getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setValue(int value) {
		this.value = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= ringWidth) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = (size - ringWidth) / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(0xFFDDDDDD);
		canvas.drawArc(oval, 0, 360, false, paint);

		// Progress beyond max fills the ring; a max of 0 or less leaves it empty.
		float fraction = max > 0 ? Math.max(0f, Math.min(1f, (float) progress / max)) : 0f;
		paint.setColor(0xFF4FBB00);
		paint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawArc(oval, -90, 360 * fraction, false, paint);
		paint.setStrokeCap(Paint.Cap.BUTT);

		if (value >= 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF555555);
			paint.setTextSize(radius / 2);
			canvas.drawText(value + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
