package com.elvomex.cyclingclub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical, endless picker of strings. The selected value sits in the middle in the largest text;
 * the rows above and below shrink and fade. Dragging moves the rows; on release they snap to the
 * nearest row and the listener gets the selected value. setData selects the middle entry.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	/** Row distance as a multiple of the smallest text size. */
	private static final float ROW_SPACING = 2.8f;

	private final List<String> data = new ArrayList<String>();
	private int selected;
	/** How far the rows are dragged off their resting place, in pixels (positive = down). */
	private float moveLen;
	private float lastY;
	private float maxTextSize = 80;
	private float minTextSize = 40;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener listener;

	private final Runnable snap = new Runnable() {
		@Override
		public void run() {
			if (Math.abs(moveLen) < 1) {
				moveLen = 0;
				invalidate();
				if (listener != null && !data.isEmpty()) {
					listener.onSelect(data.get(selected));
				}
				return;
			}
			moveLen -= moveLen / 3;
			invalidate();
			postDelayed(this, 10);
		}
	};

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
	}

	public void setData(List<String> datas) {
		data.clear();
		data.addAll(datas);
		selected = data.size() / 2;
		moveLen = 0;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		maxTextSize = h / 4f;
		minTextSize = maxTextSize / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = data.size();
		if (n == 0) {
			return;
		}
		float spacing = ROW_SPACING * minTextSize;
		int rows = (int) (getHeight() / 2f / spacing) + 1;
		for (int k = -rows; k <= rows; k++) {
			// The list wraps around, so every offset has a row.
			String text = data.get(((selected + k) % n + n) % n);
			drawRow(canvas, text, k * spacing + moveLen);
		}
	}

	private void drawRow(Canvas canvas, String text, float offset) {
		float half = getHeight() / 2f;
		// 1 in the middle, falling to 0 a quarter of the height away and beyond.
		float d = offset / (getHeight() / 4f);
		float scale = Math.max(0, 1 - d * d);
		paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
		paint.setAlpha((int) (120 + 135 * scale));
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = half + offset - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(text, getWidth() / 2f, baseline, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data.isEmpty()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(snap);
			lastY = event.getY();
			// A surrounding ScrollView must not take the drag away.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveLen += event.getY() - lastY;
			lastY = event.getY();
			float spacing = ROW_SPACING * minTextSize;
			int n = data.size();
			// Each half row dragged makes the next row the selected one.
			while (moveLen > spacing / 2) {
				selected = (selected - 1 + n) % n;
				moveLen -= spacing;
			}
			while (moveLen < -spacing / 2) {
				selected = (selected + 1) % n;
				moveLen += spacing;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			post(snap);
			break;
		}
		return true;
	}
}
