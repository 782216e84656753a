package com.elvomex.cyclingclub.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * One month as a grid of weeks (Sunday first) under a row of weekday names. Days that have data
 * (setDateData, yyyyMMdd) carry a dot; days before the minimum date (setMinDate, yyyyMMdd) or
 * after today are grey and can't be picked, and the months shown stay between those two. A tap
 * on a day reports it to the OnItemClickListener.
 */
public class CalendarView extends View {

	public interface OnItemClickListener {
		/** Single days are picked, so selStart, selEnd and down are the day tapped. */
		void OnItemClick(Date selStart, Date selEnd, Date down);
	}

	private static final int ROWS = 6;

	private final Calendar shown = Calendar.getInstance();
	private final Set<String> dataDates = new HashSet<String>();
	private final String[] weekdays;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int today;
	/** Earliest day that can be picked, as yyyyMMdd number; 0 means no limit. */
	private int minDay;
	private OnItemClickListener onItemClickListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shown.set(Calendar.DAY_OF_MONTH, 1);
		today = toKey(Calendar.getInstance());
		weekdays = Arrays.copyOfRange(DateFormatSymbols.getInstance().getShortWeekdays(), 1, 8);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Only single days are picked; its caller asks for no ranges. */
	public void setSelectMore(boolean selectMore) {
	}

	/**
	 * Days (yyyyMMdd) to mark as having data; null marks none.
	 */
	public void setDateData(String[] dates) {
		dataDates.clear();
		if (dates != null) {
			dataDates.addAll(Arrays.asList(dates));
		}
		invalidate();
	}

	/**
	 * Earliest selectable day as yyyyMMdd; null removes the limit.
	 */
	public void setMinDate(String minDate) {
		minDay = minDate == null ? 0 : Integer.parseInt(minDate);
		invalidate();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * The month shown, as "year-month", e.g. "2016-5".
	 */
	public String getYearAndmonth() {
		return shown.get(Calendar.YEAR) + "-" + (shown.get(Calendar.MONTH) + 1);
	}

	/**
	 * Shows the previous month, unless the one shown holds the minimum date. Returns the month
	 * then shown as getYearAndmonth does.
	 */
	public String clickLeftMonth() {
		if (minDay == 0 || toKey(shown) > minDay / 100 * 100 + 1) {
			shown.add(Calendar.MONTH, -1);
			invalidate();
		}
		return getYearAndmonth();
	}

	/**
	 * Shows the next month, unless the one shown is the current month.
	 */
	public String clickRightMonth() {
		if (toKey(shown) < today / 100 * 100 + 1) {
			shown.add(Calendar.MONTH, 1);
			invalidate();
		}
		return getYearAndmonth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(width * (ROWS * 10 + 6) / 70, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private float cellWidth() {
		return getWidth() / 7f;
	}

	private float headerHeight() {
		return getHeight() * 6f / (ROWS * 10 + 6);
	}

	private float cellHeight() {
		return (getHeight() - headerHeight()) / ROWS;
	}

	/** Column of the 1st of the month shown (0 = Sunday). */
	private int firstColumn() {
		return shown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cw = cellWidth(), ch = cellHeight(), hh = headerHeight();
		paint.setTextSize(Math.min(cw, ch) * 0.38f);
		float textOffset = -(paint.ascent() + paint.descent()) / 2;

		paint.setColor(0xFF888888);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(weekdays[i], cw * (i + 0.5f), hh / 2 + textOffset, paint);
		}

		int days = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
		int base = toKey(shown) - 1;
		int first = firstColumn();
		float radius = Math.min(cw, ch) * 0.4f;
		for (int day = 1; day <= days; day++) {
			int cell = first + day - 1;
			float cx = cw * (cell % 7 + 0.5f);
			float cy = hh + ch * (cell / 7 + 0.5f);
			int key = base + day;
			if (!isSelectable(key)) {
				paint.setColor(0xFFCCCCCC);
			} else if (key == today) {
				paint.setColor(0xFF4FBB00);
			} else {
				paint.setColor(0xFF333333);
			}
			canvas.drawText(String.valueOf(day), cx, cy + textOffset, paint);
			if (dataDates.contains(String.valueOf(key))) {
				canvas.drawCircle(cx, cy + radius * 0.7f, radius * 0.1f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(event);
		}
		float y = event.getY() - headerHeight();
		if (y < 0 || event.getX() < 0 || event.getX() >= getWidth()) {
			return true;
		}
		int cell = (int) (y / cellHeight()) * 7 + (int) (event.getX() / cellWidth());
		int day = cell - firstColumn() + 1;
		if (day < 1 || day > shown.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return true;
		}
		int key = toKey(shown) - 1 + day;
		if (!isSelectable(key)) {
			return true;
		}
		performClick();
		if (onItemClickListener != null) {
			Date date = toDate(key);
			onItemClickListener.OnItemClick(date, date, date);
		}
		return true;
	}

	private boolean isSelectable(int key) {
		return key >= minDay && key <= today;
	}

	private static int toKey(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100
				+ c.get(Calendar.DAY_OF_MONTH);
	}

	private Date toDate(int key) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(key / 10000, key / 100 % 100 - 1, key % 100);
		return c.getTime();
	}
}
