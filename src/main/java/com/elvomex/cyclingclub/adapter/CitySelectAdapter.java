/*
 * Lists offline map cities in a ListView, each row showing the city name, a status label and a
 * letter header that appears only where the pinyin initial differs from the row above, so headers
 * group correctly only when cityMap is sorted by pinyin. Rows are recycled through a hold object
 * kept in the view's tag. The caller drives the download display through setStart, setIndex and
 * setComplete, which getView only reads when it next builds a row. maplist is only stored and
 * returned, and converterToPinYin and getString are helpers that the adapter itself does not call.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.teltetra.common.utils.StringUtil;
import com.elvomex.cyclingclub.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CitySelectAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * getCount treats a null list as empty, but getItem and getView read it directly.
	 */
	private ArrayList<OfflineMapCity> cityMap;
	private ArrayList<HashMap<String, String>> maplist;
	/**
	 * Row that shows the percentage while isStart is true; the default -1 matches no row.
	 */
	private int index = -1;
	/**
	 * Text put between 正在下载 and %, so "45" shows 正在下载45%.
	 */
	private String complete;
	private boolean isStart = false;

	public CitySelectAdapter(Context mContext,
			ArrayList<OfflineMapCity> cityMap) {
		super();
		this.mContext = mContext;
		this.cityMap = cityMap;
	}

	public int getCount() {
		return cityMap == null ? 0 : cityMap.size();
	}

	public Object getItem(int position) {
		return cityMap.size() != 0 ? cityMap.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public ArrayList<OfflineMapCity> getcList() {
		return cityMap;
	}

	public void setcList(ArrayList<OfflineMapCity> cList) {
		this.cityMap = cList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		hold mHold;
		// A recycled row keeps its old texts, which is why every branch below sets the label, down
		// to "" for unknown states.
		if (null == convertView) {
			mHold = new hold();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.city_select_item, null);
			mHold.english_number_text = (TextView) convertView
					.findViewById(R.id.english_number_text);
			mHold.city_name_text = (TextView) convertView
					.findViewById(R.id.city_name_text);
			mHold.city_complete_text = (TextView) convertView
					.findViewById(R.id.city_complete_text);
			convertView.setTag(mHold);
		} else {
			mHold = (hold) convertView.getTag();
		}

		// State 4 is checked first and overrides isStart. While isStart is true, only the row at
		// index shows a percentage and every other row shows 下载. States 1 and 0 are checked only
		// when isStart is false. Any other state shows no label.
		if (cityMap.get(position).getState() == 4) {
			mHold.city_complete_text.setText("安装完成");
		} else if (isStart) {
			if (position == index) {
				mHold.city_complete_text.setText("正在下载" + complete + "%");
			} else {
				mHold.city_complete_text.setText("下载");
			}
		} else if (cityMap.get(position).getState() == 1) {
			mHold.city_complete_text.setText("正在解压");
		} else if (cityMap.get(position).getState() == 0)
			mHold.city_complete_text.setText("下载");
		else
			mHold.city_complete_text.setText("");

		if (cityMap.size() > 0) {
			mHold.city_name_text.setText(cityMap.get(position).getCity());
			char max;
			// The first row compares against a space, so it shows its letter unless its pinyin
			// starts with a space; "beijing" after "baoding" shares 'b' and hides its header.
			if ((position - 1) >= 0) {
				max = cityMap.get(position - 1).getPinyin().charAt(0);
			} else {
				max = ' ';
			}
			char c = cityMap.get(position).getPinyin().charAt(0);
			if (c != max) {
				mHold.english_number_text.setVisibility(View.VISIBLE);
				mHold.english_number_text.setText(cityMap.get(position)
						.getPinyin().substring(0, 1));
			} else {
				// GONE rather than INVISIBLE, so rows without a header take no space for it.
				mHold.english_number_text.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public ArrayList<HashMap<String, String>> getMaplist() {
		return maplist;
	}

	public void setMaplist(ArrayList<HashMap<String, String>> maplist) {
		this.maplist = maplist;
	}

	class hold {

		TextView english_number_text, city_name_text, city_complete_text;
	}

	/**
	 * Builds initials. Each char above 128 that has a pinyin reading becomes the first letter of its
	 * first reading, and other chars are kept as they are. For example, "北京A" becomes "bjA". Returns null only if
	 * the output format is rejected.
	 */
	public String converterToPinYin(String hanzi) {
		String pinyin = "";
		char[] charH = hanzi.toCharArray();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		try {
			for (int i = 0; i < charH.length; i++) {
				if (charH[i] > 128) {
					String[] readings = PinyinHelper.toHanyuPinyinStringArray(
							charH[i], format);
					pinyin += (readings != null && readings.length > 0) ? readings[0]
							.charAt(0) : charH[i];
				} else {
					pinyin += charH[i];
				}
			}
			return pinyin;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取拼音
	 */
	public String getString(String city) {
		// Takes the first character of the trimmed name, passes it to StringUtil.getSpells and
		// uppercases the result; a name that is empty after trim throws at substring.
		return (StringUtil.getSpells(city.trim().substring(0,1)).toUpperCase());
	}

	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}
}
