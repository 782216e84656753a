/*
 * Draws 26 letters in equal rows from top to bottom. onTouchEvent maps the finger's y position to
 * a row, and choose reports the letter only when the row changes. choose and showBkg are shared
 * with onDraw, which highlights the chosen letter and darkens the background until the finger
 * lifts.
 */
package com.elvomex.cyclingclub.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar. Touching or sliding over it tells the listener each letter the finger
 * reaches; the touched letter is highlighted and the bar gets a dark background while touched.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * Index of the highlighted letter; -1 means none.
	 */
	private int choose = -1;
	private boolean showBkg;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		float rowHeight = getHeight() / (float) LETTERS.length;
		// The text fits both the row height and the bar's width.
		paint.setTextSize(Math.min(rowHeight * 0.7f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.DKGRAY);
			paint.setFakeBoldText(i == choose);
			// Places the baseline so the text sits roughly centred in row i.
			canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - (rowHeight - paint.getTextSize()) / 2,
					paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a 520-pixel bar each row is 20 pixels, so y = 45 gives 45 / 520 * 26 = 2.25, which is
		// "C". The int cast truncates toward zero, so y down to -20 still gives 0, which is "A".
		// Positions below the bar give 26 or more, and choose ignores them.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			choose(index);
			break;
		case MotionEvent.ACTION_MOVE:
			choose(index);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			// Clearing the choice lets the next touch report the same letter again.
			choose = -1;
			invalidate();
			break;
		}
		return true;
	}

	private void choose(int index) {
		// A slide within one row reports its letter only once.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// Redraws even when the letter is unchanged, so the background set on ACTION_DOWN still
		// appears.
		invalidate();
	}
}
