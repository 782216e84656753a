/*
 * Binds a list of BindDevice records to ble_item rows. Each row shows the device's address, a
 * fixed type label and a bound checkmark, with a text color that reflects whether a live
 * SmartDevice is attached and connected. setBindDevices must be called before rows appear; until
 * then getCount returns 0. The separate SmartDevice list and click listener are only stored and
 * returned, and getView never reads them. Tapping a row's data field opens RealtimeActivity
 * whatever the row.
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
import com.elvomex.smartdeviceble.ble.SmartDevice;

import java.util.ArrayList;

public class BleAdapter extends BaseAdapter {
	private ArrayList<BindDevice> bindDevices;
	private ArrayList<SmartDevice> list;

	private Context mContext;
	private LayoutInflater inflater;
	private View.OnClickListener moClickListener;

	public BleAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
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
		// Rows are recycled through the Holder kept in the view tag, so the steps below set
		// visibility, color and icon again to clear the previous row's state.
		Holder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ble_item, null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// A bound row starts with the off checkmark, which switches to on below when the device is
		// connected. An unbound row hides the icon, so any later background change stays
		// invisible.
		if (bindDevices.get(postion).isBind) {
			mHolder.belImg.setVisibility(View.VISIBLE);
			mHolder.belImg.setBackgroundResource(R.drawable.check_green_off);
		} else {
			mHolder.belImg.setVisibility(View.GONE);
		}
		if (bindDevices.get(postion).smartDevice == null) {
			mHolder.mac.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			mHolder.name.setTextColor(mContext.getResources().getColor(
					R.color.gray));
		} else {
			Log.e("",
					"bindDevices.get(postion).smartDevice.isConnected()==="
							+ bindDevices.get(postion).smartDevice
									.isConnected());
			mHolder.mac.setTextColor(mContext.getResources().getColor(
					R.color.black));
			mHolder.name.setTextColor(mContext.getResources().getColor(
					R.color.black));
		}
		// The connected look needs a SmartDevice object, and the isConnect flag counts only when
		// one is present. For example, smartDevice set with isConnected false and isConnect true
		// gives black text and the on checkmark. smartDevice null with isConnect true stays gray.
		if (bindDevices.get(postion).smartDevice != null) {
			if (bindDevices.get(postion).smartDevice.isConnected()
					|| bindDevices.get(postion).isConnect) {
				mHolder.mac.setTextColor(mContext.getResources().getColor(
						R.color.black));
				mHolder.name.setTextColor(mContext.getResources().getColor(
						R.color.black));
				mHolder.belImg.setBackgroundResource(R.drawable.check_green_on);
			}
		}
		mHolder.mac.setText(bindDevices.get(postion).address);
		// deviceType 2 shows as the combo sensor. Every other value shows as the chest strap.
		if (bindDevices.get(postion).deviceType == 2) {
			mHolder.name.setText("Bike Combo Sensor");
		} else {
			mHolder.name.setText("BLE Chest Strap");
		}
		// A new listener is attached on each bind; it ignores the position and always opens
		// RealtimeActivity.
		mHolder.data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						RealtimeActivity.class));
			}
		});
		return convertView;
	}

	/**
	 * Caches the four child views of one ble_item row, so findViewById runs only when a row is
	 * first inflated.
	 */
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
