/*
 * A plain view that draws one horizontal grey bar, vertically centred, whose length in pixels is
 * the current position. setMax sets the maximum and jumps the bar straight to full length.
 * setAttribute sets the clip size that limits drawing. A nested thread type can instead grow the
 * position one pixel at a time up to max.
 */
package com.elvomex.cyclingclub.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.elvomex.cyclingclub.R;

public class MyView extends View {
	private int postion = 0;
	private int view_width, view_height, max;
	private Paint mPaint = new Paint();
	private StartThread mThread;
	private String unit;

	public MyView(Context context) {
		super(context);
	}

	public int getMax() {
		return max;
	}

	/**
	 * Sets the position to max as well, so the bar is drawn at full length on the next frame.
	 * postInvalidate allows this to be called off the UI thread.
	 */
	public void setMax(int max) {
		this.max = max;
		postion = max;
		this.postInvalidate();
	}

	public void setAttribute(int width, int height) {
		view_width = width;
		view_height = height;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// text_width and text_small_high are read but never used in drawing.
		int text_width = (int) getResources().getDimension(R.dimen.layout_x_17);
		int text_high = (int) getResources().getDimension(R.dimen.layout_y_10);
		int text_small_high = (int) getResources().getDimension(
				R.dimen.layout_y_5);
		mPaint.setAntiAlias(true);
		canvas.drawColor(0x00306c00);
		mPaint.setColor(0xff555555);
		canvas.clipRect(0, 0, view_width, view_height);
		// The bar spans text_high above and below the middle. For example, with view_height 100
		// and text_high 10 it covers y 40 to 60, and x 0 to postion.
		canvas.drawRect(new Rect(0, view_height / 2 - text_high, postion, view_height / 2 + text_high), mPaint);
	}

	/**
	 * Moves the bar from its current position up to max, one pixel with about 1 ms sleep per step.
	 * It stops early when isStop is set.
	 */
	private class StartThread extends Thread {
		boolean isStop = false;

		@Override
		public void run() {
			super.run();
			while (postion < max && !isStop) {
				postion++;
				postInvalidate();
				try {
					sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
