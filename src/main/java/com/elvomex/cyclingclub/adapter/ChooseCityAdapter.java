/*
 * Backs a city picker whose rows come from cList. Each row shows a city name and, where the first
 * pinyin character differs from the previous row's, a header showing that row's py text and a
 * divider line. The constructor separately scans maplist: it takes the upper-cased spelling
 * initial of each "city" value and records, in alphaIndexer and sections, the index where each new
 * initial starts. getCount and getView read only cList, while that index reflects maplist as it
 * was passed in. converterToPinYin reduces a name to initials through pinyin4j.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltetra.common.utils.StringUtil;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.setting.CitySelectActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChooseCityAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> mList;
	private Context context;

	private ArrayList<CitySelectActivity.City> cList;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;

	private ArrayList<HashMap<String, String>> maplist;
	private int hotCitySize;

	public ChooseCityAdapter(Context context, ArrayList<CitySelectActivity.City> cList,
			ArrayList<HashMap<String, String>> maplist, int hotCitySize) {
		super();
		this.context = context;
		this.cList = cList;
		this.maplist = maplist;
		this.hotCitySize = hotCitySize;
		alphaIndexer = new HashMap<String, Integer>();
		// sections is sized to the whole maplist and filled only where an initial begins, so the
		// other slots stay null.
		sections = new String[maplist.size()];
		for (int i = 0; i < maplist.size(); i++) {
			// 当前汉语首拼
			String currentStr = getString(maplist.get(i).get("city"));
			// 上一个汉语首拼
			String previewStr = (i - 1) >= 0 ? getString(maplist.get(i - 1).get(
					"city")) : " ";
			// The first entry is always recorded, because its "previous" value is a space. For
			// example, initials A, A, B give alphaIndexer {A=0, B=2} and sections ["A", null,
			// "B"].
			if (!previewStr.equals(currentStr)) {
				String name = getString(maplist.get(i).get("city"));
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}

	}

	public ArrayList<CitySelectActivity.City> getcList() {
		return cList;
	}

	public void setcList(ArrayList<CitySelectActivity.City> cList) {
		this.cList = cList;
	}

	/**
	 * This replaces maplist only; alphaIndexer and sections keep what the constructor built.
	 */
	public void setList(ArrayList<HashMap<String, String>> maplist) {
		this.maplist = maplist;

	}

	@Override
	public int getCount() {
		return cList.size();
	}

	@Override
	public Object getItem(int position) {
		// This guards only the empty list; a position outside a non-empty list still throws from
		// get.
		return cList.size() != 0 ? cList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		Holder mHolder = null;
		if (view == null) {
			mHolder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.choose_city_item, null);
			mHolder.city_textview = (TextView) view
					.findViewById(R.id.city_name_textview);
			mHolder.firstCharHintTextView = (TextView) view
					.findViewById(R.id.text_first_char_hint);
			mHolder.line_text = (TextView) view.findViewById(R.id.line_text);
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		mHolder.city_textview.setText(cList.get(position).name);

		char preview_char;
		// 上一个汉语首拼
		preview_char = (position - 1) >= 0 ? cList.get(position - 1).py
				.charAt(0) : ' ';
		char current_char = cList.get(position).py.charAt(0);
		if (current_char != preview_char) {
			mHolder.firstCharHintTextView.setVisibility(View.VISIBLE);
			mHolder.line_text.setVisibility(View.VISIBLE);
			// The header shows the row's full py string, while the comparison above uses only its
			// first character.
			mHolder.firstCharHintTextView.setText(cList.get(position).py);
		} else {
			mHolder.firstCharHintTextView.setVisibility(View.GONE);
			mHolder.line_text.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Chars above 128 become the first letter of their first pinyin reading, and others are copied
	 * as they are, as is a char pinyin4j cannot convert. Returns null on a bad format combination.
	 */
	public String converterToPinYin(String chinese) {
		String pinyinString = "";
		char[] charArray = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		try {
			for (int i = 0; i < charArray.length; i++) {
				if (charArray[i] > 128) {
					String[] readings = PinyinHelper.toHanyuPinyinStringArray(
							charArray[i], defaultFormat);
					pinyinString += readings != null ? readings[0].charAt(0) : charArray[i];
				} else {
					pinyinString += charArray[i];
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			return null;
		}
		return pinyinString;
	}

	public String getString(String str) {
		// The string is trimmed and only its first character is spelled and upper-cased. An empty
		// or blank value makes substring throw.
		String head = StringUtil.getSpells(str.trim().substring(0, 1))
				.toUpperCase();
		return head;
	}

	private class Holder {
		TextView city_textview;
		public TextView firstCharHintTextView;
		TextView line_text;
	}

}
