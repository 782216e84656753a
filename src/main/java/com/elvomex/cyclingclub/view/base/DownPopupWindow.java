/*
 * A drop-down list popup that offers one of four fixed option sets: speeds, chainring pairs,
 * cassettes and wheel sizes. The constructor builds every row list up front and wires the caller's
 * item listener to the ListView. The caller then calls setIndex and then setType to choose which
 * list the shared PopDownAdapter shows, and reads the tapped row's text back with getStr. The
 * popup closes on a touch released above or below the list panel.
 */
package com.elvomex.cyclingclub.view.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.adapter.PopDownAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class DownPopupWindow extends PopupWindow {
	private View mMenuView;
	private ListView pop_down_list;
	private PopDownAdapter adapter;
	/**
	 * Adapter row lists, one per type in setType: mapList is type 1, mapList1 type 2, mapList2
	 * type 3 and mapList3 type 4. Each row is a map with "id" (its position as text) and "name"
	 * (the shown label).
	 */
	private ArrayList<HashMap<String, String>> mapList, mapList1, mapList3, mapList2;
	/**
	 * Row of list1 or list2 to load when setType(2) or setType(3) runs. Both lists hold 8 arrays,
	 * so it must be 0 to 7 or get throws IndexOutOfBoundsException.
	 */
	private int index = 0;
	private String text;
	/**
	 * list1 holds chainring arrays for type 2 and list2 holds cassette arrays for type 3. Both are
	 * filled once in the constructor and read by index. list3 is never filled here.
	 */
	private ArrayList<String[]> list1 = new ArrayList<String[]>();
	private ArrayList<String[]> list2 = new ArrayList<String[]>();
	private ArrayList<String[]> list3 = new ArrayList<String[]>();
	/**
	 * Last value passed to setType. Only 1 to 4 load a list.
	 */
	private int type;

	/**
	 * Builds all option data and the list, then sets up the window to fill the screen with a
	 * transparent background.
	 */
	@SuppressWarnings("deprecation")
	public DownPopupWindow(Activity context, OnItemClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_drop_down_layout, null);
		pop_down_list = (ListView) mMenuView.findViewById(R.id.pop_down_list);
		mapList = new ArrayList<HashMap<String, String>>();
		String[] speeds = { "16速", "18速", "20速", "21速", "22速", "24速", "27速",
				"30速" };
		String[] pexs = { "46-34", "50-34", "52-39" };
		String[] pexs2 = { "46-34", "50-34", "52-39" };
		String[] pexs3 = { "38-24", "38-26", "40-28", "44-30", "50-34",
				"52-39", "53-39" };
		String[] pexs4 = { "42-34-24", "48-38-28", "48-38-28" };
		String[] pexs5 = { "55-42", "54-42", "53-39", "52-38", "52-36",
				"50-34", "46-36" };
		String[] pexs6 = { "48-38-28", "48-38-28", "48-38-28", "50-39-30",
				"50-39-30", "50-39-30", "50-39-30", "50-39-30", "50-39-30",
				"50-39-30", "50-39-30" };
		String[] pexs7 = { "44-32-22", "48-36-26", "48-36-26" };
		String[] pexs8 = { "42-32-24", "40-30-22", "40-30-22", "50-39-30" };
		// The order of these adds decides which array an index picks. For example, index 2 gives
		// pexs3 with 7 rows.
		list1.add(pexs);
		list1.add(pexs2);
		list1.add(pexs3);
		list1.add(pexs4);
		list1.add(pexs5);
		list1.add(pexs6);
		list1.add(pexs7);
		list1.add(pexs8);
		String[] cogs = { "13-14-15-17-19-21-23-26", "11-13-15-17-19-21-24-28",
				"11-13-15-17-20-23-26-30", "11-13-15-18-21-24-28-32" };
		String[] cogs1 = { "11-12-13-15-17-19-21-23-25",
				"11-12-14-16-18-20-23-26-30", "11-12-14-16-18-21-24-28-32",
				"12-13-14-15-17-19-21-23-25", "13-14-15-16-17-19-21-23-25",
				"14-15-16-17-18-19-21-23-25" };
		String[] cogs2 = { "11-12-14-16-18-20-22-25-28-32",
				"11-13-15-17-19-21-23-26-30-34",
				"11-13-15-17-19-21-24-28-32-36",
				"11-12-13-14-15-17-19-21-23-25",
				"11-12-13-14-15-17-19-21-24-28",
				"12-13-14-15-16-17-19-21-23-25",
				"12-13-14-15-16-17-19-21-24-27" };
		String[] cogs3 = { "11-13-15-18-21-24-28", "12-14-16-18-21-24-28",
				"12-14-16-18-21-26-32" };
		String[] cogs4 = { "11-12-13-14-15-16-17-18-19-21-23",
				"11-12-13-14-15-16-17-19-21-23-25",
				"11-12-13-14-15-17-19-21-23-25-28",
				"12-13-14-15-16-17-18-19-21-23-25",
				"12-13-14-15-16-17-19-21-23-25-28" };
		String[] cogs5 = { "11-13-15-17-20-23-26-30", "11-13-15-18-21-24-28-32",
				"11-13-15-17-20-23-26-34", "12-13-14-15-16-17-19-21",
				"12-13-14-15-17-19-21-23", "12-13-15-17-19-21-23-25",
				"13-14-15-16-17-19-21-23", "13-14-15-17-19-21-23-26",
				"11-13-15-17-19-21-24-28", "11-13-15-17-20-23-26-30",
				"11-13-15-18-21-24-28-32" };
		String[] cogs6 = { "11-13-15-17-19-21-24-28-32",
				"11-13-15-17-20-23-26-30-34", "12-14-16-18-21-24-28-32-36",
				"11-12-13-15-17-19-21-23-25", "11-12-14-16-18-20-23-26-30",
				"11-12-14-16-18-21-24-28-32", "12-13-14-15-17-19-21-23-25",
				"13-14-15-16-17-19-21-23-25", "14-15-16-17-18-19-21-23-25" };
		String[] cogs7 = { "11-12-14-16-18-20-22-25-28-32",
				"11-13-15-17-19-21-23-26-30-34",
				"11-13-15-17-19-21-24-28-32-36",
				"11-12-13-14-15-17-19-21-23-25",
				"11-12-13-14-15-17-19-21-24-28",
				"12-13-14-15-16-17-19-21-23-25",
				"12-13-14-15-16-17-19-21-24-27" };
		// Cassette arrays take the same positions as the chainring arrays, so one index picks the
		// matching entry in both lists.
		list2.add(cogs);
		list2.add(cogs1);
		list2.add(cogs2);
		list2.add(cogs3);
		list2.add(cogs4);
		list2.add(cogs5);
		list2.add(cogs6);
		list2.add(cogs7);
		String[] pexs9 = { "12x1.75", "12x1.95", "14x1.50", "14x1.75",
				"16x1.75", "16x2.00", "16x1-1/8", "16x1-3/8" };
		// Wheel-size rows for type 4. They are fixed and never rebuilt.
		mapList3 = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < pexs9.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(i));
			map.put("name", pexs9[i]);
			mapList3.add(map);
		}
		for (int i = 0; i < speeds.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(i));
			map.put("name", speeds[i]);
			mapList.add(map);
		}
		mapList1 = new ArrayList<HashMap<String, String>>();
		// Filled from list1 at the starting index 0. setType(2) clears and rebuilds this list from
		// the current index.
		String[] pex = list1.get(index);
		for (int i = 0; i < pex.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(i));
			map.put("name", pex[i]);
			mapList1.add(map);
		}
		mapList2 = new ArrayList<HashMap<String, String>>();
		// This list also starts from list1 at index 0. setType(3) replaces its contents with rows
		// from list2.
		String[] mex = list1.get(index);
		for (int i = 0; i < mex.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(i));
			map.put("name", mex[i]);
			mapList2.add(map);
		}
		// The adapter starts with no list set here, so the ListView shows whatever PopDownAdapter
		// holds until setType is called.
		adapter = new PopDownAdapter(context);
		pop_down_list.setAdapter(adapter);
		pop_down_list.setOnItemClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// Fully transparent background (alpha 0). The window still gets a background drawable,
		// which older PopupWindow versions need before outside touches and the back key can
		// dismiss a focusable popup.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);

		// Dismiss when the touch is released outside the list area
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top and bottom are measured in its parent's coordinates, while
				// event.getY() is relative to mMenuView. The two match when pop_layout sits
				// directly inside the root.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int height1 = mMenuView.findViewById(R.id.pop_layout)
						.getBottom();
				int y = (int) event.getY();
				// The popup dismisses only on release, and only when y is above top or below
				// bottom. For example, with top 200 and bottom 800, a release at y 900 closes it
				// and a release at y 500 does not.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height1) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root, including ones inside the panel
				// that do not dismiss.
				return true;
			}
		});

	}

	public int getType() {
		return type;
	}

	/**
	 * Only stores the value. Call it before setType(2) or setType(3) so the rebuild uses the new
	 * row.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Points the adapter at the list for the given type and refreshes it. Types 2 and 3 rebuild
	 * their list in place from the current index, so the adapter keeps the same list object. Any
	 * other type leaves the adapter's list unchanged but still notifies it.
	 */
	public void setType(int type) {
		this.type = type;
		if (type == 1)
			adapter.setmList(mapList);
		else if (type == 2) {
			mapList1.clear();
			String[] pex = list1.get(index);
			for (int i = 0; i < pex.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", String.valueOf(i));
				map.put("name", pex[i]);
				mapList1.add(map);
			}
			adapter.setmList(mapList1);
		} else if (type == 3) {
			mapList2.clear();
			// Type 3 reads list2, so after setIndex(1) it shows the 6 cassettes of cogs1.
			String[] mex = list2.get(index);
			for (int i = 0; i < mex.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", String.valueOf(i));
				map.put("name", mex[i]);
				mapList2.add(map);
			}
			adapter.setmList(mapList2);
		} else if (type == 4)
			adapter.setmList(mapList3);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the "name" label of the row at this position. It relies on the adapter's items being
	 * the maps passed in by setType; any other item type throws ClassCastException on the cast.
	 */
	@SuppressWarnings("unchecked")
	public String getStr(int position) {
		HashMap<String, String> str = (HashMap<String, String>) adapter
				.getItem(position);
		String s = str.get("name");
		return s;
	}

	public void setStr(String text) {
		this.text = text;
	}

	/**
	 * Every position falls through to the default branch, so this call changes nothing.
	 */
	public void setViewGone(int position) {
		switch (position) {
		default:
			break;
		}
	}

	/**
	 * An item listener whose only action is to dismiss the popup.
	 */
	class mOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			dismiss();
		}

	}

}
