package com.elvomex.cyclingclub.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.elvomex.cyclingclub.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. It shows visibleItems rows of the adapter with the current item in the
 * middle between two lines. Dragging or flinging turns the wheel, which then settles on the
 * nearest item. Listeners hear item changes, the start and end of scrolling, and taps on items.
 */
public class WheelView extends View {

	private static final int SETTLE_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private int itemHeight;
	/** How far the rows are turned off the current item, in pixels (positive = down). */
	private int scrollingOffset;
	private boolean scrolling;
	private boolean animating;
	private boolean settling;
	private float lastY;
	private float downY;
	private int lastScrollerY;
	private VelocityTracker velocityTracker;
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFling;
	/** Parent handed to the adapter; item views are drawn by this view, never attached. */
	private final LinearLayout itemsParent;
	private final List<View> cachedViews = new ArrayList<View>();
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemHeight = 0;
			setCurrentItem(currentItem);
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		cachedViews.clear();
		dataObserver.onChanged();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/** Shows the strings of a text adapter, one centred line per row. */
	public void setAdapter(final WheelAdapter adapter) {
		setViewAdapter(new TextAdapter(adapter));
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects an item (clamped to the adapter's range) and tells the changing listeners. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		int item = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, item);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			int h = 0;
			if (getItemsCount() > 0) {
				View v = viewAdapter.getItem(0, null, itemsParent);
				v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				h = v.getMeasuredHeight();
			}
			// Rows that report no height get 40dp.
			itemHeight = h > 0 ? h : (int) (40 * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		int h = getItemHeight();
		int width = getWidth();
		float centerTop = getHeight() / 2f - h / 2f;
		int half = visibleItems / 2 + 1;
		for (int k = -half; k <= half; k++) {
			int index = currentItem + k;
			int slot = k + half;
			View cached = slot < cachedViews.size() ? cachedViews.get(slot) : null;
			View v = index >= 0 && index < count ? viewAdapter.getItem(index, cached, itemsParent)
					: viewAdapter == null ? null : viewAdapter.getEmptyItem(cached, itemsParent);
			if (v == null) {
				continue;
			}
			while (cachedViews.size() <= slot) {
				cachedViews.add(null);
			}
			cachedViews.set(slot, v);
			v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, width, h);
			canvas.save();
			canvas.translate(0, centerTop + k * h + scrollingOffset);
			v.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scroller.forceFinished(true);
			animating = false;
			lastY = downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
				startScrolling();
			}
			if (scrolling) {
				doScroll((int) (event.getY() - lastY));
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				velocityTracker.computeCurrentVelocity(1000);
				int vy = (int) velocityTracker.getYVelocity();
				if (Math.abs(vy) > minFling) {
					settling = false;
					lastScrollerY = 0;
					scroller.fling(0, 0, 0, vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					animating = true;
					postInvalidateOnAnimation();
				} else {
					settle();
				}
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				// A tap: the row under the finger, counted from the middle one.
				int rows = (int) Math.floor((event.getY() - (getHeight() / 2f - getItemHeight() / 2f)) / getItemHeight());
				int index = currentItem + rows;
				if (index >= 0 && index < getItemsCount()) {
					for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						l.onItemClicked(this, index);
					}
				}
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	/** Turns the wheel by delta pixels, changing the current item every full row. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		int h = getItemHeight();
		scrollingOffset += delta;
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		boolean atEnd = false;
		if (pos < 0) {
			steps = currentItem;
			pos = 0;
			atEnd = true;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
			atEnd = true;
		}
		int offset = scrollingOffset - steps * h;
		// The first item cannot move below the middle, nor the last above it.
		if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
			offset = 0;
			atEnd = true;
		}
		if (atEnd && !settling) {
			scroller.forceFinished(true);
		}
		scrollingOffset = offset;
		setCurrentItem(pos);
	}

	@Override
	public void computeScroll() {
		if (!animating) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollerY);
			lastScrollerY = y;
		}
		if (scroller.isFinished()) {
			animating = false;
			if (!settling && scrollingOffset != 0) {
				settle();
			} else {
				finishScrolling();
			}
		} else {
			postInvalidateOnAnimation();
		}
	}

	/** Moves the wheel to the nearest whole row. */
	private void settle() {
		int h = getItemHeight();
		int offset = scrollingOffset;
		int delta = -offset;
		if (offset > h / 2 && currentItem > 0) {
			delta = h - offset;
		} else if (offset < -h / 2 && currentItem < getItemsCount() - 1) {
			delta = -h - offset;
		}
		if (delta == 0) {
			finishScrolling();
			return;
		}
		settling = true;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, delta, SETTLE_DURATION);
		animating = true;
		postInvalidateOnAnimation();
	}

	private void startScrolling() {
		scrolling = true;
		settling = false;
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingStarted(this);
		}
	}

	private void finishScrolling() {
		settling = false;
		scrollingOffset = 0;
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	/** Wraps a WheelAdapter: each string becomes a centred TextView row. */
	private static final class TextAdapter implements WheelViewAdapter {
		private final WheelAdapter adapter;

		TextAdapter(WheelAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getItemsCount() {
			return adapter.getItemsCount();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			TextView tv = (TextView) getEmptyItem(cachedView, parent);
			tv.setText(adapter.getItem(index));
			return tv;
		}

		@Override
		public View getEmptyItem(View cachedView, ViewGroup parent) {
			TextView tv = cachedView instanceof TextView ? (TextView) cachedView : new TextView(parent.getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			tv.setPadding(0, 8, 0, 8);
			tv.setText(null);
			return tv;
		}

		// A WheelAdapter has no way to report changes, so there is nothing to observe.
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}
}
