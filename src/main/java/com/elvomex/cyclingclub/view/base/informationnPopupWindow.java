/*
 * A small drop-down picker for body measurements. The constructor builds a height list and a
 * weight list, each row a map of "id" (its position as a string) and "name" (the shown text), and
 * it starts on the height list. setType(3) or setType(4) switches the adapter between the two
 * lists, and getStr returns the "name" of a row in the current list. Item clicks go to the
 * caller's listener, and releasing a touch above or below pop_layout dismisses the window.
 */
package com.elvomex.cyclingclub.view.base;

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
import com.elvomex.cyclingclub.adapter.InformationAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class informationnPopupWindow extends PopupWindow {
	private ArrayList<HashMap<String, String>> mapList, mapList1;
	private View mMenuView;
	private InformationAdapter adapter;
	private ListView pop_down_list;
	
	private String str;
	private int type;
	

	public int getType() {
		return type;
	}

	/**
	 * Any type other than 3 or 4 keeps the current list but still refreshes it.
	 */
	public void setType(int type) {
		this.type = type;
		if (type == 3) {

			adapter.setmList(mapList);
		} else if (type == 4) {
			adapter.setmList(mapList1);
		}
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	public informationnPopupWindow(Activity context,
			OnItemClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_information_layout, null);

		pop_down_list = (ListView) mMenuView.findViewById(R.id.pop_down_list);
		type = this.type;
		mapList = new ArrayList<HashMap<String, String>>();
		mapList1 = new ArrayList<HashMap<String, String>>();
		// 60 rows: i runs from 0 to 59, giving "150cm" through "209cm".
		for (int i = 0; i < 60; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", i + "");
			map.put("name", (i + 150) + "cm");
			mapList.add(map);
		}

		// 61 rows: i runs from 0 to 60, giving "40kg" through "100kg", both ends included.
		for (int i = 0; i < 61; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", i + "");
			map.put("name", (i + 40) + "kg");
			mapList1.add(map);
		}

		// The adapter starts on the height list, while type is still 0 until setType is called.
		adapter = new InformationAdapter(context, mapList);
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
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			// Only the vertical position counts. With pop_layout spanning y 30–330, a release at
			// y=350 dismisses and one at y=100 does not. Every event is consumed.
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

	/**
	 * The row comes from whichever list setType last selected. For example, after setType(4),
	 * position 0 returns "40kg".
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
