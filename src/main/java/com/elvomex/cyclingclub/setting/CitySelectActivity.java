/*
 * Shows a city picker whose entries come from the string array resource R.array.countries, lets
 * the user filter them by typing, jump by touching a letter index, and save the tapped city.
 * onCreate wires the views and a floating letter overlay, then init fills the lists and adapter;
 * each keystroke in the search box rebuilds the lists from the resource and hands a filtered,
 * sorted copy to the same adapter. Scroll callbacks and a delayed Runnable on the main Handler
 * share scrollState to show the overlay while scrolling and hide it 1.5 seconds after the list
 * goes idle. The chosen city's name and Id go into static fields and the "login"
 * SharedPreferences.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetra.common.utils.ToastUtils;
import com.teltetra.exchange.ExchangeBean;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.adapter.ChooseCityAdapter;
import com.elvomex.cyclingclub.view.utils.MyLetterListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CitySelectActivity extends Activity implements OnScrollListener {
	private static final int AIRPLAY_MESSAGE_HIDE_TOAST = 1;
	private ListView city_list_view;
	private RelativeLayout loaction_rl, search_city_rl;
	private MyLetterListView myletter_listview;
	private EditText search_city_edittext;
	private TextView loaction_now_textview, txtOverlay;
	/**
	 * Last state reported to onScrollStateChanged; onScroll and DisapearThread read it to decide
	 * whether the overlay may be hidden.
	 */
	private int scrollState;
	private ArrayList<HashMap<String, String>> cityList, allcityLastList;
	private String[] stringArr3 = {};
	private ArrayList array = new ArrayList();
	private ArrayList array2 = new ArrayList();
	private ArrayList array3 = new ArrayList();
	private Map map = new HashMap();
	private boolean isFirst;
	/**
	 * Stays "-1" unless the launching Intent carries a "type" string extra.
	 */
	private String type = "-1";
	private ChooseCityAdapter chooseCityAdapter;
	private WindowManager windowManager;
	private Button back_btn;
	private Toast mToast;
	private ArrayList<City> newCityList = new ArrayList<City>();
	private ArrayList<City> allCityList = new ArrayList<City>();
	private boolean isChange = false;
	private String cityName;
	/**
	 * Static, so the last picked city name outlives this Activity and is shared by every instance
	 * of it.
	 */
	public static String cityName1;
	public static String areaId = "0";// 区域id
	private SharedPreferences loginSp;
	private Handler handler;
	private ExchangeBean bean;
	private DisapearThread disapearThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_city_layout);
		back_btn = (Button) findViewById(R.id.back_btn);
		search_city_edittext = (EditText) findViewById(R.id.search_city_edittext);
		loaction_now_textview = (TextView) findViewById(R.id.loaction_now_textview);
		city_list_view = (ListView) findViewById(R.id.city_list_view);
		myletter_listview = (MyLetterListView) findViewById(R.id.myletter_listview);
		search_city_rl = (RelativeLayout) findViewById(R.id.search_city_rl);
		loaction_rl = (RelativeLayout) findViewById(R.id.loaction_rl);
		allcityLastList = new ArrayList();
		cityList = new ArrayList<HashMap<String, String>>();
		newCityList = new ArrayList<City>();
		chooseCityAdapter = new ChooseCityAdapter(this, newCityList, cityList, 2);
		myletter_listview.setOnTouchingLetterChangedListener(new LetterListViewListener());
		handler = new Handler();

		// 首字母浮动框
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.popup_char, null);
		// The overlay is added straight to the WindowManager rather than to the layout, so it
		// floats above the list; it starts hidden until scrolling begins.
		txtOverlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Because the view is added to the window manager by hand, onDestroy must remove it, or
		// Android reports a leaked window.
		windowManager.addView(txtOverlay, lp);
		disapearThread = new DisapearThread();

		back_btn.setOnClickListener(new mOnClickListener());
		loginSp = getSharedPreferences("login", MODE_PRIVATE);
		if (getIntent().getStringExtra("type") != null) {
			type = getIntent().getStringExtra("type");
		}
		

		
		
		city_list_view.setOnItemClickListener(new mOnItemClickListener());
		city_list_view.setOnScrollListener(this);

		
		search_city_edittext.addTextChangedListener(new mTextWatcher());
		search_city_edittext.setOnFocusChangeListener(new fOnClickListener());
		// Runs last, after the adapter exists, because it fills the lists and attaches the adapter
		// to the ListView.
		init();
	}


	private void init() {
		// For each resource entry one City object goes into both newCityList and allCityList, and
		// one name map goes into both allcityLastList and cityList, so each pair shares the same
		// objects.
		String[] citys = getResources().getStringArray(R.array.countries);
		for (int i = 0; i < citys.length; i++) {
			City city = new City();
			city.name = citys[i];
			// py is only the first character of the name, not a pinyin letter; an empty entry
			// would make substring throw.
			city.py = citys[i].substring(0, 1);
			newCityList.add(city);
			allCityList.add(city);

			HashMap<String, String> item = new HashMap<String, String>();
			item.put("name", citys[i]);
			allcityLastList.add(item);
			cityList.add(item);
		}

		chooseCityAdapter.setcList(newCityList);
		city_list_view.setAdapter(chooseCityAdapter);
	}

	/**
	 * 首字母
	 * 
	 * @param chinese
	 *            中文字符串
	 * 
	 * @return 各字拼音首字母, 转换失败时为 null
	 */
	public String converterToPinYin(String chinese) {
		String pinyinName = "";
		char[] nameChar = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		try {
			
			// Characters with code above 128 are replaced by the first letter of their first
			// pinyin reading; others are copied as is, so "A1" returns "A1".
			for (int i = 0; i < nameChar.length; i++) {
				if (nameChar[i] > 128) {
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
					if (pinyins == null) {
						// A character pinyin4j cannot convert ends the whole call with null rather
						// than skipping that character.
						return null;
					}
					pinyinName += pinyins[0].charAt(0);
				} else {
					pinyinName += nameChar[i];
				}
			}
			
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			// null is also returned when the output format is rejected.
			return null;
		}
		return pinyinName;
	}

	private class mOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;

			default:
				break;
			}
		}

	}

	public class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			int _s = 0;
			Log.e("=====s=====", "===========" + s);
			// _s counts the cities in newCityList whose py code is below the touched letter's code
			// plus 32; for the letter "a" it is reset to 0 on every pass, so the list jumps to the
			// top.
			for (int i = 0; i < newCityList.size(); i++) {

				if ("a".equals(s)) {
					_s = 0;
				} else {
					if (character2ASCII((((City) newCityList.get(i)).py)) < (character2ASCII(s) + 32))
						_s += 1;
				}
			}
			isChange = false;
			// Scrolls so that the entry at index _s is flush with the list's top edge.
			city_list_view.setSelectionFromTop(_s, 0);
		}
	}

	private class mTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String query = s.toString();
			// The four lists are cleared and refilled from the resource on every keystroke, so
			// each filter starts from the full set rather than from the previous result.
			newCityList.clear();
			allCityList.clear();
			allcityLastList.clear();
			cityList.clear();
			String[] citys = getResources().getStringArray(R.array.countries);
			for (int i = 0; i < citys.length; i++) {
				City city = new City();
				city.name = citys[i];
				city.py = citys[i].substring(0, 1);
				newCityList.add(city);
				allCityList.add(city);

				HashMap<String, String> item = new HashMap<String, String>();
				item.put("name", citys[i]);
				allcityLastList.add(item);
				cityList.add(item);
			}
			final ArrayList<City> clist = new ArrayList<City>();

			if (null != newCityList) {

				for (int i = 0; i < newCityList.size(); i++) {
					// A query that is empty matches every name here, since any string contains "".
					if (newCityList.get(i).name.contains(query)) {
						clist.add(newCityList.get(i));
					}
				}
				// A city whose name already matched is not added again.
				for (int i = 0; i < newCityList.size(); i++) {
					if (newCityList.get(i).py.contains(query) && !newCityList.get(i).name.contains(query)) {
						clist.add(newCityList.get(i));
					}
				}

				// Bubble sort ascending by the first character of py; it swaps only on strictly
				// greater, so cities with the same first character keep their filter order.
				for (int i = 0; i < clist.size(); i++) {
					for (int j = 0; j < clist.size() - i - 1; j++) {
						City m = clist.get(j);
						City n = clist.get(j + 1);
						if (m.py.charAt(0) > n.py.charAt(0)) {
							City o = clist.get(j);
							clist.set(j, clist.get(j + 1));
							clist.set(j + 1, o);
						}
					}
				}

				// The adapter now holds clist, not newCityList, so positions in item clicks and
				// scroll callbacks refer to the filtered list.
				chooseCityAdapter.setcList(clist);
				city_list_view.setAdapter(chooseCityAdapter);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			myletter_listview.setVisibility(View.VISIBLE);
			txtOverlay.setVisibility(View.INVISIBLE);
			isChange = true;
			txtOverlay.setVisibility(View.VISIBLE);

			isChange = false;

		}
	}

	private class mOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

				areaId = ((City)chooseCityAdapter.getItem(position)).Id;
				CitySelectActivity.cityName1 = ((City)chooseCityAdapter.getItem(position)).name;
				// commit writes synchronously, so the toast below reads back the value just
				// stored.
				loginSp.edit().putString("cityName", cityName1).putString("areaId", areaId).commit();
				ToastUtils.showTextToast(CitySelectActivity.this, "您所选的地方为："+loginSp.getString("cityName", null));
		
		}
	}

	private class fOnClickListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				search_city_edittext.setHint("");
			} else {
				search_city_edittext.setHint("输入城市名或者首字母");
			}
		}

	}

	public class City implements Serializable {
		public String Id;
		public String name; // 城市名
		public String py;// 名称首字
	}

	/**
	 * Concatenates the decimal code of each character and parses the result: "a" gives 97, "ab"
	 * gives "9798" which is 9798. An empty string, or one long enough that the digits pass the int
	 * range, makes parseInt throw NumberFormatException.
	 */
	public static int character2ASCII(String character) {
		char[] ch = character.toCharArray();
		StringBuilder builder = new StringBuilder();
		for (char c : ch) {
			builder.append((int) c);
		}
		String string = builder.toString();
		return Integer.parseInt(string);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;

		if (this.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			handler.removeCallbacks(disapearThread);
			// Removing first keeps at most one hide pending, so the 1500 ms delay always counts
			// from the latest idle event.
			handler.postDelayed(disapearThread, 1500);
		} else {

			txtOverlay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (totalItemCount != 0) {
			txtOverlay.setVisibility(View.VISIBLE);
			// Shows the py of the first visible row; the row is cast to City, so the adapter's
			// items must be City objects.
			txtOverlay.setText(String.valueOf(((City) chooseCityAdapter.getItem(firstVisibleItem)).py));
		} else {
			txtOverlay.setVisibility(View.INVISIBLE);
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			handler.removeCallbacks(disapearThread);
			handler.postDelayed(disapearThread, 1500);
		}
	}

	private class DisapearThread implements Runnable {

		@Override
		public void run() {

			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

				txtOverlay.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		txtOverlay.setVisibility(View.INVISIBLE);
		// Removes the overlay that onCreate added to the window manager.
		windowManager.removeView(txtOverlay);	
	}

	private Handler m_Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String text = (String) msg.obj;

				break;
			case AIRPLAY_MESSAGE_HIDE_TOAST:
				// A message with what equal to AIRPLAY_MESSAGE_HIDE_TOAST cancels the shared Toast
				// and hides the letter overlay.
				cancelToast();
				txtOverlay.setVisibility(View.INVISIBLE);
				break;
			}
		};
	};

	public void writeFileSdcard(String fileName, String message) {
		try {
			FileOutputStream fout = new FileOutputStream(fileName);
			// Uses the platform default charset and replaces any existing file content; errors are
			// printed and swallowed, so callers get no failure signal.
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readFileData(String fileName) {
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(
					new File(fileName));
			try {
				// The buffer size comes from available() and is filled by a single read; if the
				// file is missing or reading fails, the stack trace is printed and res is still
				// "".
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				fin.close();
				res = new String(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		return res;
	}

	public void showToast(String msg) {
		// One Toast is created once and reused, so repeated calls replace the shown text instead
		// of queueing new toasts.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void cancelToast() {
		// Does nothing if showToast has never been called.
		if (mToast != null) {
			mToast.cancel();
		}
	}
}
