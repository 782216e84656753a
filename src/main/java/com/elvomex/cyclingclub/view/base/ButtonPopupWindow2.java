/*
 * Full-screen popup that lists Month items and reports the tapped one to a
 * MyOnItemOnclickListener. monthList is the single store of items: setData refills it in place and
 * notifies monthAdapter, and the item-click handler maps a position back into it. isEmpty lets
 * callers check whether data has been loaded before showing the popup.
 */
package com.elvomex.cyclingclub.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.adapter.MonthsAdapter;
import com.elvomex.cylingclub.model.Month;

import java.util.ArrayList;

public class ButtonPopupWindow2 extends PopupWindow {
	private View mMenuView;
	private ListView listview;
	private ArrayList<Month> monthList;
	private MonthsAdapter monthAdapter;

	/**
	 * Callback that receives the tapped Month together with its row position.
	 */
	public interface MyOnItemOnclickListener {
		void onItem(Month month, int position);
	}

	public ButtonPopupWindow2(Activity context,
			final MyOnItemOnclickListener onItemClickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_btn_layout2, null);
		listview = (ListView) mMenuView.findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With a null callback, taps are simply ignored.
				if (onItemClickListener != null) {
					Month month = monthList.get(position);
					onItemClickListener.onItem(month, position);
				}
			}
		});
		monthList = new ArrayList<Month>();
		// monthList is mutated in place by setData, and monthAdapter is notified instead of being
		// given a new list.
		monthAdapter = new MonthsAdapter(context, monthList);
		listview.setAdapter(monthAdapter);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	public void setData(ArrayList<Month> months) {
		// A null argument leaves the current months untouched. An empty list clears the popup.
		if (months != null) {
			monthList.clear();
			monthList.addAll(months);
			monthAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns true when no months are loaded. For example, after setData with an empty list, size
	 * is 0 and the result is true.
	 */
	public boolean isEmpty() {
		if (monthList != null && monthList.size() != 0)
			return false;
		else
			return true;
	}

	public void setViewGone(int position) {
		switch (position) {
		case 0:

			break;
		case 1:
			break;
		}

	}
}
