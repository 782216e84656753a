/*
 * Lists one row per SportRecordData, and each row holds its own nested ListView fed by a
 * SportRecordItemAdapter with that record's sprotData. The click listener set from outside is
 * passed to every nested list, and each nested list is tagged with its outer row position so the
 * listener can tell rows apart. setmList only stores the reference; getCount reports 0 until it is
 * called.
 */
package com.elvomex.cyclingclub.activity.active;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.teltetra.common.view.utils.ListViewUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.SportRecordData;

import java.util.ArrayList;

public class SportRecordAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater; 
	private  ArrayList<SportRecordData> mList;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private ListViewUtils lvu;
	public SportRecordAdapter(Context mContext){
		this.mContext=mContext;
		inflater=LayoutInflater.from(mContext);
		this.lvu=new ListViewUtils();
	}
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder mHolder=null;
		if(view==null){
			 mHolder=new Holder();
			 view=inflater.inflate(R.layout.sport_record_list_layout, null);
			 mHolder.listview=(ListView) view.findViewById(R.id.sportList);
			 mHolder.adapter=new SportRecordItemAdapter(mContext);
			 view.setTag(mHolder);
		}else{
			mHolder=(Holder) view.getTag();
		}
		
		// Recycled rows reuse their nested adapter, so the list, tag and listener are reset on
		// every call and nothing carries over from the previous position.
		mHolder.adapter.setList(mList.get(position).sprotData);
		mHolder.listview.setAdapter(mHolder.adapter);
		mHolder.listview.setTag(position);
		mHolder.listview.setOnItemClickListener(mOnItemClickListener);
		mHolder.adapter.notifyDataSetChanged();
		String datemonth="";
		String dateyear="";
		String dateday="";
		String mTempDate="";
		// date must have at least six characters: four year digits, two month digits, then the
		// day, e.g. "yyyyMMdd" splits into yyyy, MM and dd. Shorter strings throw
		// StringIndexOutOfBoundsException.
		mTempDate=mList.get(position).date;
		dateyear=mTempDate.substring(0,4);
		datemonth=mTempDate.substring(4,6);
		dateday=mTempDate.substring(6);
		// Called after the nested adapter is set and notified, so the computed height reflects the
		// current sprotData.
		lvu.setListViewHeightBasedOnChildren(mHolder.listview);
		return view;
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		mOnItemClickListener=onItemClickListener;
	}

	public void setmList(ArrayList<SportRecordData> mList){
		this.mList=mList;
	}
	class Holder{
		public ListView listview;
		public SportRecordItemAdapter adapter;
	}
}
