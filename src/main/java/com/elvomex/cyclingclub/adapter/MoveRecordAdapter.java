/*
 * Lists move records grouped by day: each outer row holds a heading date and an inner ListView fed
 * by a new RecordItemAdapter built from that record's getDataList. mList stays null, and the list
 * empty, until setmList is called. Each inner list is tagged with its outer position and shares
 * the one click listener from the constructor, so that listener can read the tag to find which
 * record was tapped. The stored date is parsed as yyyyMMdd and shown as yyyy-MM-dd.
 */
package com.elvomex.cyclingclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetra.common.view.utils.ListViewUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.bean.RecordData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 运动记录
 * 
 */
public class MoveRecordAdapter extends BaseAdapter {
	
	private Context mContext;

	private ArrayList<RecordData> mList;

	private LayoutInflater inflater;
	private ListViewUtils listViewUtils;
	
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private DateFormat format;
	private DateFormat format2;

	/**
	 * mList is not set here; getCount returns 0 until setmList supplies a list.
	 */
	public MoveRecordAdapter(Context mContext,AdapterView.OnItemClickListener itemClickListener) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.mOnItemClickListener = itemClickListener;
		listViewUtils = new ListViewUtils();
		format = new SimpleDateFormat("yyyyMMdd");
		format2 = new SimpleDateFormat("yyyy-MM-dd");
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {

		return mList.get(position);
	}

	public long getItemId(int position) {

		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		Holder mHolder;
		if (view == null) {
			mHolder = new Holder();
			view = inflater.inflate(R.layout.record_layout, null);
			mHolder.record_time_text = (TextView) view.findViewById(R.id.record_time_text);			
			mHolder.record_list = (ListView) view.findViewById(R.id.record_list);			
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
	    // A recycled row still gets a new inner adapter, so its inner list always shows this
	    // position's data.
	    RecordItemAdapter recordItemAdapter = new  RecordItemAdapter(mContext, mList.get(position).getDataList());
	    mHolder.record_list.setAdapter(recordItemAdapter);
	    // Runs after setAdapter so the ListViewUtils call works on the new adapter's rows.
	    listViewUtils.setListViewHeightBasedOnChildren(mHolder.record_list);
	    // The tag carries the outer position for the shared item click listener.
	    mHolder.record_list.setTag(position);
	    mHolder.record_list.setOnItemClickListener(mOnItemClickListener);
	    Date date = null;
	    try {
			date = format.parse(mList.get(position).getDate());
		} catch (ParseException e) {
			e.printStackTrace();
		};
	    // On a parse failure date stays null and the heading text is not set here.
	    if (date != null) {
	        mHolder.record_time_text.setText(format2.format(date));
	    }
		return view;
	}

	public void setmList(ArrayList<RecordData> mList) {
		this.mList = mList;
	}

	class Holder {
		TextView record_time_text;		
		ListView record_list;
	}
}
