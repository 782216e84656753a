/*
 * A small drop-down list picker that can show three value sets in one ListView: type 1 is the
 * fifteen tires_size entries, type 2 is the list1 array chosen by index, and type 3 is the
 * tires_length entries. Every row is a map with "id" (its position as a string) and "name" (the
 * shown text), and getStr reads "name" from whichever list the adapter currently holds. Item
 * clicks go to the caller's listener. Releasing a touch above or below pop_layout dismisses the
 * window. Call setIndex before setType(2), because only setType rebuilds the type-2 rows.
 */
package com.elvomex.cyclingclub.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.elvomex.cyclingclub.adapter.PopSmallDownAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SmallDownPopupWindow extends PopupWindow {
	private ArrayList<HashMap<String, String>> list,mapList,mapList1,mapList2;
	private View mMenuView;
	private PopSmallDownAdapter adapter;
	private ListView pop_down_list;
	private String str;
	/**
	 * index starts at 0, so until setIndex is called the type-2 rows come from s0.
	 */
	private int type, index = 0;
	private ArrayList<String[]> list1 = new ArrayList<String[]>();

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public SmallDownPopupWindow(final Activity context,
			OnItemClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.small_pop_drop_down_layout, null);
		pop_down_list = (ListView) mMenuView.findViewById(R.id.pop_down_list);

		list = new ArrayList<HashMap<String, String>>();
		mapList = new ArrayList<HashMap<String, String>>();
		// Both tires_size and list1 hold 15 entries. setIndex values 0–14 are therefore valid for
		// list1, and anything else makes list1.get throw IndexOutOfBoundsException inside
		// setType(2).
		String tires_size[] = { "12", "14", "16", "17", "18",
				"20", "22", "24", "26", "650", "27", "27.5", "700", "700c",
				"29" };

		String s0[] = { "1.75", "1.95" };
		String s1[] = { "1.50", "1.75" };
		String s2[] = { "1.50", "1.75", "2.00", "1-1/8", "1-3/8" };
		String s3[] = { "1-1/4(369)" };
		String s4[] = { "1.50", "1.75" };
		String s5[] = { "1.25", "1.35", "1.50", "1.75", "1.95",
				"1-1/8", "1-3/8" };
		String s6[] = { "1-3/8", "1-1/2" };
		String s7[] = { "1.75", "2.00", "2.125", "1(520)", "3/4",
				"1-1/8", "1-1/4" };
		String s8[] = { "1(559)", "1.25", "1.40", "1.50", "1.75",
				"1.95", "2.10", "2.125", "2.35", "3.00", "1-1/8", "1-3/8",
				"1-1/2", "7/8" };
		String s9[] = { "20C", "23C", "25C", "38A", "38B" };
		String s10[] = { "1(630)", "1-1/8", "1-1/4", "1-3/8" };
		String s11[] = { "1.50" };
		String s12[] = { "18C", "19C", "20C", "23C", "25C",
				"28C", "30C", "32C", "35C", "38C", "40C", "42C", "44C", "45C",
				"47C" };
		String s13[] = { "Tubular" };
		String s14[] = { "2.1", "2.2", "2.3" };

		list1.add(s0);
		list1.add(s1);
		list1.add(s2);
		list1.add(s3);
		list1.add(s4);
		list1.add(s5);
		list1.add(s6);
		list1.add(s7);
		list1.add(s8);
		list1.add(s9);
		list1.add(s10);
		list1.add(s11);
		list1.add(s12);
		list1.add(s13);
		list1.add(s14);

		for (int i = 0; i < tires_size.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", i + "");
			map.put("name", tires_size[i]);
			mapList.add(map);
		}
		// This local array hides the str field. It only seeds mapList1 with the index-0 set.
		final String[] str = list1.get(index);

		mapList1 = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < str.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", i + "");
			map.put("name", str[i]);
			mapList1.add(map);
		}

		// The rows keep array order and are not sorted. Repeated values such as "1340" become
		// separate rows with different ids, 73 rows in all.
		String[] tires_length = { "935", "940", "1020", "1055", "1185",
				"1195", "1245", "1290", "1300", "1340", "1340", "1350",
				"1450", "1460", "1490", "1515", "1565", "1545", "1615",
				"1770", "1780", "1890", "1925", "1965", "1753", "1785",
				"1795", "1905", "1913", "1950", "2005", "2010", "2023",
				"2050", "2068", "2070", "2083", "2170", "1970", "2068",
				"2100", "1920", "1938", "1944", "1952", "2125", "2105",
				"2145", "2155", "2161", "2169", "2079", "2145", "2182",
				"2070", "2080", "2086", "2096", "2105", "2136", "2146",
				"2155", "2130", "2168", "2180", "2200", "2224", "2235",
				"2242", "2268", "2288", "2298", "2326",

		};

		mapList2 = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < tires_length.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", i + "");
			map.put("name", tires_length[i]);
			mapList2.add(map);
		}

		adapter = new PopSmallDownAdapter(context);
		// The adapter starts on the type-1 list even though the type field is still 0, so
		// getType() returns 0 until setType is called.
		adapter.setmList(mapList);
		pop_down_list.setAdapter(adapter);
		pop_down_list.setOnItemClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			// The top and bottom of pop_layout are measured relative to its parent, while
			// event.getY() is relative to mMenuView. The check therefore works only when
			// pop_layout sits directly inside mMenuView. For example, with a top of 40 and a
			// bottom of 400, a release at y=20 dismisses and a release at y=200 does not. Only the
			// vertical position is checked. Every event is consumed.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int height2 = mMenuView.findViewById(R.id.pop_layout)
						.getBottom();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height2) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	public int getType() {
		return type;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Values other than 1, 2 and 3 keep the current list but still call notifyDataSetChanged.
	 */
	public void setType(int type) {
		this.type = type;
		if (type == 1) {

			adapter.setmList(mapList);

		} else if (type == 2) {
			// mapList1 is cleared and refilled in place rather than replaced, so the adapter's
			// existing reference to it sees the new rows.
			mapList1.clear();
			String[] str = list1.get(index);
			for (int i = 0; i < str.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", i + "");
				map.put("name", str[i]);
				mapList1.add(map);
			}
			adapter.setmList(mapList1);

		} else if (type == 3) {
			adapter.setmList(mapList2);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The position must lie within the list currently shown, which depends on the last setType
	 * call. The cast holds only while the adapter's getItem returns the row map.
	 */
	public String getStr(int postion) {
		HashMap<String, String> item = (HashMap<String, String>) adapter
				.getItem(postion);
		return item.get("name");
	}

	public void setStr(String str) {
		this.str = str;
	}

	public void setViewGone(int count) {
		switch (count) {
		default:
			break;
		}
	}

	class mOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int postion,
				long arg3) {
			dismiss();
		}

	}

}
