package com.elvomex.cyclingclub.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh (a header above the rows) and load-more (a footer below them).
 * Pulling the first row down past the header's height and letting go calls
 * {@link OnRefreshListener#onRefresh()}; scrolling to the footer calls {@link OnLoadListener#onLoad()}
 * while the last page came back full. The header and footer shift item positions: the first row of
 * the adapter is at position 1 and both extra rows have id -1.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	/** Rows of one page: a shorter result means there is nothing more to load. */
	private static final int PAGE_SIZE = 10;

	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	/** Holds headerText; a negative top padding hides part or all of it. */
	private final LinearLayout header;
	private final TextView headerText;
	private final TextView footer;
	private final int headerHeight;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private int state = NONE;
	private boolean loading;
	private boolean loadFull;
	private boolean tracking;
	private float startY;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (50 * density);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText("Pull to refresh");
		header = new LinearLayout(context);
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setMinHeight((int) (40 * density));
		footer.setText("Load more");
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** Ends a refresh: the header slides back out of sight. */
	public void onRefreshComplete() {
		setState(NONE);
	}

	/** Ends a load-more: the footer may ask for the next page again. */
	public void onLoadComplete() {
		loading = false;
	}

	/** Number of rows the last request brought: fewer than a page means everything is loaded. */
	public void setResultSize(int resultSize) {
		loading = false;
		loadFull = resultSize < PAGE_SIZE;
		footer.setText(loadFull ? "All loaded" : "Load more");
	}

	/** No network: any pending load is dropped and the footer says so. */
	public void setno() {
		loading = false;
		footer.setText("Network unavailable");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking && getFirstVisiblePosition() == 0) {
				tracking = true;
				startY = ev.getY();
			}
			if (tracking && state != REFRESHING) {
				// Half of the finger's travel: the header follows with some resistance.
				int pulled = (int) ((ev.getY() - startY) / 2);
				if (pulled > 0 && getFirstVisiblePosition() == 0) {
					header.setPadding(0, pulled - headerHeight, 0, 0);
					setState(pulled >= headerHeight ? RELEASE : PULL);
				} else if (state != NONE) {
					setState(NONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
				setState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL || state == RELEASE) {
				setState(NONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case NONE:
			header.setPadding(0, -headerHeight, 0, 0);
			headerText.setText("Pull to refresh");
			break;
		case PULL:
			headerText.setText("Pull to refresh");
			break;
		case RELEASE:
			headerText.setText("Release to refresh");
			break;
		case REFRESHING:
			header.setPadding(0, 0, 0, 0);
			headerText.setText("Refreshing...");
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void loadMore() {
		if (loading || loadFull || state == REFRESHING || onLoadListener == null) {
			return;
		}
		loading = true;
		footer.setText("Loading...");
		onLoadListener.onLoad();
	}
}
