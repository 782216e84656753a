/*
 * Binds BindDevice records to ble_item rows and grays a row that has no SmartDevice attached. The
 * data field shows only for connected devices, and a record's stored name is preferred over a
 * default label. The type string given at construction picks the screen the data field opens: "1"
 * leads to RealtimeActivity, and any other value to SteppeddataActivity. setBindDevices supplies
 * the rows; before it is called, getCount returns 0. The SmartDevice list and click listener are
 * only stored and returned, and the checkmark image is never changed here.
 */
package com.elvomex.smartdeviceble.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.bean.BindDevice;
import com.elvomex.cyclingclub.setting.RealtimeActivity;
import com.elvomex.cyclingclub.setting.SteppeddataActivity;
import com.elvomex.smartdeviceble.ble.SmartDevice;

import java.util.ArrayList;

public class BleAdapter1 extends BaseAdapter {
	private ArrayList<BindDevice> bindDevices;
	private ArrayList<SmartDevice> list;
	private LayoutInflater inflater;
	private View.OnClickListener moClickListener;
	private Context mContext;

	/**
	 * Compared with equals when the data field is clicked, so it must be non-null by then.
	 */
	private String type;

	public BleAdapter1(Context context, String type) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.type = type;
	}

	@Override
	public int getCount() {
		return bindDevices == null ? 0 : bindDevices.size();
	}

	@Override
	public Object getItem(int arg0) {
		return bindDevices.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {
		// Recycled rows reuse the Holder from the view tag, so color and data visibility are set
		// again on every bind.
		Holder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ble_item, null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// Without a SmartDevice the row is gray and the data field is hidden. With one, the row is
		// black, and the data field shows only while isConnected returns true.
		if (bindDevices.get(postion).smartDevice == null) {
			mHolder.mac.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			mHolder.name.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			mHolder.data.setVisibility(View.GONE);
		} else {
			Log.e("",
					"bindDevices.get(postion).smartDevice.isConnected()==="
							+ bindDevices.get(postion).smartDevice
									.isConnected());
			mHolder.mac.setTextColor(mContext.getResources().getColor(
					R.color.black));
			mHolder.name.setTextColor(mContext.getResources().getColor(
					R.color.black));
			if (bindDevices.get(postion).smartDevice.isConnected()) {
				mHolder.data.setVisibility(View.VISIBLE);
			} else {
				mHolder.data.setVisibility(View.GONE);
			}
		}

		mHolder.mac.setText(bindDevices.get(postion).address);
		// deviceType 1 and 2 each fall back to their default label when getDeviceName returns
		// null. Any other deviceType leaves the name text as it was on this view.
		if (bindDevices.get(postion).deviceType == 1) {
			if (bindDevices.get(postion).getDeviceName() == null) {
				mHolder.name.setText("BLE Chest Strap");
			} else {
				mHolder.name.setText(bindDevices.get(postion).getDeviceName());
			}
		} else if (bindDevices.get(postion).deviceType == 2) {
			if (bindDevices.get(postion).getDeviceName() == null) {
				mHolder.name.setText("Bike Combo Sensor");
			} else {
				mHolder.name.setText(bindDevices.get(postion).getDeviceName());
			}
		}
		// The listener is rebuilt on each bind but depends only on type, not on the row.
		mHolder.data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type.equals("1")) {
					mContext.startActivity(new Intent(mContext,
							RealtimeActivity.class));
				} else {

					mContext.startActivity(new Intent(mContext,
							SteppeddataActivity.class));
				}
			}
		});
		return convertView;
	}

	class Holder {
		TextView mac, name, data;
		ImageView belImg;

		public Holder(View view) {
			mac = (TextView) view.findViewById(R.id.MAC);
			name = (TextView) view.findViewById(R.id.name);
			data = (TextView) view.findViewById(R.id.data);
			belImg = (ImageView) view.findViewById(R.id.belImg);
		}
	}

	public void setBindDevices(ArrayList<BindDevice> bindDevices) {
		this.bindDevices = bindDevices;
	}

	public void setOnClickListener(View.OnClickListener moClickListener) {
		this.moClickListener = moClickListener;
	}

	public ArrayList<SmartDevice> getList() {
		return list;
	}

	public void setList(ArrayList<SmartDevice> list) {

		this.list = list;

	}
}
