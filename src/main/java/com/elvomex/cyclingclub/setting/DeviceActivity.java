/*
 * Shows the current user's saved heart-rate (type 1) and bike (type 2) sensors in two lists and
 * lets the user scan for, connect, disconnect and delete them over BLE. Saved devices come from
 * SQLService, connected ones from ConnectionManager, and scan results arrive through a listener
 * that posts them to mHandler, which merges them into the same two lists. BluetoothBroadcast
 * reacts to connect and disconnect events by storing the device and refreshing the matching
 * adapter. Both lists and adapters are activity fields shared by the handler, the receiver and the
 * click listeners, so replacing a list also means rebuilding the listeners that hold it.
 */
package com.elvomex.cyclingclub.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.bean.BindDevice;
import com.elvomex.cyclingclub.view.base.BottomPushPopupWindow;
import com.elvomex.cylingclub.model.User;
import com.elvomex.smartdeviceble.adapter.BleAdapter1;
import com.elvomex.smartdeviceble.ble.ConnectionManager;
import com.elvomex.smartdeviceble.ble.ConnectionManager.onScanBLEListener;
import com.elvomex.smartdeviceble.ble.Constants;
import com.elvomex.smartdeviceble.ble.SmartDevice;

import java.util.ArrayList;

public class DeviceActivity extends BaseActivity implements OnClickListener  {
	/**
	 * Scan button in the activity layout; addf is a second scan button inside the header view, and
	 * both are reset together when a scan times out.
	 */
	private TextView addh;
	private TextView addf;
	/**
	 * Header view holding the type 1 list and its scan button; it is added as a header of tlist,
	 * so tlist row positions are shifted by one.
	 */
	private View view;
	private ConnectionManager connectionManager;
	private ImageView back;
	private  TextView title;
	private SQLService sqlService;
	/**
	 * True until the first scan-button tap, which first stops any scan started automatically by
	 * initDate.
	 */
	private boolean isFirst=true;
	/**
	 * Type 1 devices backing list and adapter; bindListt holds type 2 devices backing tlist and
	 * adaptert.
	 */
	private	ArrayList<BindDevice> bindList;
	private ArrayList<BindDevice> bindListt;
	private ListView list;
	private ListView tlist;
	BleAdapter1 adapter;
	BleAdapter1 adaptert;
	private BluetoothBroadcast bluetoothBroadcast;
	/**
	 * Read once when the activity is created, from the shared preferences key USER_ID, with "" if
	 * missing; used as the member key when saving a newly connected device.
	 */
	private String memberNo=CyclingClubApplication.getInstance().sp.getString("USER_ID","");
	private String deviceManagement;
	private String scanningDevice;
	private String inSearch;
	private String deviceNotSupportBluetooth;
	private String deviceNotSupportBLE;
	private String ConnectionTaPinSuccessfully;
	private String ConnectionXinLvSuccessfully;
	private String deviceNotConnected;
	private String deviceNotFound;
	/**
	 * Loads all UI strings and views before initDate, because initDate attaches adapters and
	 * listeners to these views.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.device_con);
		deviceManagement=getResources().getString(R.string.deviceManagement);
		scanningDevice=getResources().getString(R.string.scanningDevice);
		inSearch=getResources().getString(R.string.inSearch);
		deviceNotSupportBluetooth=getResources().getString(R.string.deviceNotSupportBluetooth);
		deviceNotSupportBLE=getResources().getString(R.string.deviceNotSupportBLE);
		ConnectionTaPinSuccessfully=getResources().getString(R.string.ConnectionTaPinSuccessfully);
		ConnectionXinLvSuccessfully=getResources().getString(R.string.ConnectionXinLvSuccessfully);
		deviceNotConnected=getResources().getString(R.string.deviceNotConnected);
		deviceNotFound=getResources().getString(R.string.deviceNotFound);
		view=LayoutInflater.from(this).inflate(R.layout.device_header,null);
		title=(TextView)findViewById(R.id.title);
		title.setText(deviceManagement);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		addh=(TextView)findViewById(R.id.addh);
		addf=(TextView)view.findViewById(R.id.addf);
		list=(ListView)view.findViewById(R.id.list);
		tlist=(ListView)findViewById(R.id.tlist);
		// The header must be added before tlist gets its adapter in initDate.
		tlist.addHeaderView(view);
		initDate();
	}

	/**
	 * Loads both device types from the database, then adds already-connected devices, so a sensor
	 * connected elsewhere shows up even if it was never saved. If Bluetooth is already on, a scan
	 * starts at once.
	 */
	public void initDate(){
		connectionManager = ConnectionManager.getInstance(getApplicationContext());
		sqlService=SQLService.getInstance();
		bindList=sqlService.queryDevice(User.getUser().getMember_no(),1);
		bindListt=sqlService.queryDevice(User.getUser().getMember_no(),2);
		initListData(bindList,"1");
		initListData(bindListt,"2");
		adapter=new BleAdapter1(this,"1");
		adaptert=new BleAdapter1(this,"2");
		adapter.setBindDevices(bindList);
		adaptert.setBindDevices(bindListt);
		list.setAdapter(adapter);
		tlist.setAdapter(adaptert);
		// The flag is true only for tlist, where position 0 is the header row and device rows
		// start at 1.
		list.setOnItemClickListener(new mOnItemClickListener(bindList,"1",adapter,false));
		tlist.setOnItemClickListener(new mOnItemClickListener(bindListt,"2",adaptert,true));
		list.setOnItemLongClickListener(new mOnItemlongClickListener(adapter, bindList,false));
		tlist.setOnItemLongClickListener(new mOnItemlongClickListener(adaptert, bindListt,true));
		// The receiver is only registered when a manager exists; dismiss later unregisters it.
		if (connectionManager != null) {
			// 注册蓝牙开启广播
			bluetoothBroadcast = new BluetoothBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Constants.CONNECTED_BIKE); // 运动模组连接成功
			filter.addAction(Constants.CONNECTED_HEART); // 心率模组连接成功
			filter.addAction(Constants.DISCONNECTED_BIKE); // 骑行模组连接失败
			filter.addAction(Constants.DISCONNECTED_HEART); // 心率模组连接失败
			filter.addAction(Constants.BIKE_DATA); // 骑行模组数据
			filter.addAction(Constants.HEART_DATA); // 心率模组数据
			// 监听"手机蓝牙设备开关变化"广播
			filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
			registerReceiver(bluetoothBroadcast, filter);
		}
	
		// Each scan batch is handed to the main thread as message 1, so list and adapter changes
		// happen on the UI thread.
		connectionManager.setOnScanBLEListener(new onScanBLEListener() {
			@Override
			public void onScanBLE(final ArrayList<SmartDevice> list) {
				synchronized (list) {
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = list;
					mHandler.sendMessage(msg);
					Log.e("11111111111111eee", "发现设备");
				}			
			}
		});
		addh.setOnClickListener(new mOnClickListener());
		addf.setOnClickListener(new mOnClickListener());
		// An automatic scan needs a Bluetooth adapter that is switched on; otherwise the user
		// starts it from a scan button.
		if(BluetoothAdapter.getDefaultAdapter()!=null&&BluetoothAdapter.getDefaultAdapter().isEnabled()){
			onSearch();
		}
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Starts a BLE scan and schedules mRunable to stop it after SCAN_PERIOD, which is 20 seconds.
	 */
	public void onSearch(){
		connectionManager.startLEScan();
		mHandler.postDelayed(mRunable, SCAN_PERIOD);
	}
	/**
	 * Runs on the main thread and merges each scan batch into the list whose type matches the
	 * device.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 处理发现的设备
				ArrayList<SmartDevice> sdList;
				// With no list in the message, the manager's full device list is merged instead.
				if(msg.obj !=null){
					 sdList=(ArrayList<SmartDevice>) msg.obj;

				}else{
					sdList=connectionManager.getAllDevice();
				}
				// 把找到的设备放入adapter中显示到屏幕上面
				
				for (int j = 0; j < sdList.size(); j++) {
					// Devices with no type are skipped; type "1" goes to the heart list and any
					// other type goes to the bike list.
					if(sdList.get(j).getDeviceType()!=null){
						if(sdList.get(j).getDeviceType().equals("1")){
							addListData(sdList,bindList,j,adapter);
						}else{
							addListData(sdList,bindListt,j,adaptert);
						}
						
					}
				}
				
				break;
			}
		}

		// Matches the device at index j to an entry by address. A saved entry without a live
		// device gets this scan result attached; either way its name is refreshed and the search
		// stops at the first match. An address seen for the first time is appended as a new,
		// unsaved entry.
		private void addListData(final ArrayList<SmartDevice> sdList,
				final ArrayList<BindDevice> bindList, int j, final BleAdapter1 adapter) {
			boolean isHave=false;
			for(int k=0;k<bindList.size();k++){
				if(bindList.get(k).smartDevice==null&&bindList.get(k).address.equals(sdList.get(j).getAddress())){
					bindList.get(k).smartDevice=sdList.get(j);
					isHave=true;
					bindList.get(k).setDeviceName(sdList.get(j).getName());
					break;
				}else if(bindList.get(k).address.equals(sdList.get(j).getAddress())){
					isHave=true;
					bindList.get(k).setDeviceName(sdList.get(j).getName());
					break;
				}
			}
			// For example, a scanned address not in bindList becomes a new entry whose deviceType
			// is the parsed type string, with isBind left unset, unlike entries added by
			// initListData.
			if(!isHave){
				
					BindDevice bindDevice=	new BindDevice();
					bindDevice.address=sdList.get(j).getAddress();
					bindDevice.setDeviceName(sdList.get(j).getName());
					bindDevice.deviceType=Integer.parseInt(sdList.get(j).getDeviceType());
					bindDevice.smartDevice=sdList.get(j);
					bindList.add(bindDevice);
			}
			// By this point the list holds at least the matched or the new entry, so the adapter
			// is refreshed.
			if(bindList.size()!=0){
				adapter.notifyDataSetChanged();
			}
			
		}
	};
	
	 public boolean isConnect=false;
	 /**
	  * 20 * 1000 = 20000 ms, the delay before mRunable stops a scan.
	  */
	 private final static long SCAN_PERIOD = 20 * 1000;
	String type2="Bike Combo Sensor";
	String type1="BLE Chest Strap";
	/**
	 * For each device the manager reports as connected, a matching entry by address is marked
	 * connected and gets the live device, whatever its type. Only unmatched devices whose type
	 * equals devieType are appended, marked as bound. For example, a connected type "2" device
	 * absent from the database is added when this runs with "2" and skipped when it runs with "1".
	 */
	public void	initListData(ArrayList<BindDevice> bindList,String devieType){
		for (int i = 0; i < connectionManager.getAllConnectedDevice().size(); i++) {
			SmartDevice sdDevice = (SmartDevice) connectionManager.getAllConnectedDevice().get(i);
			boolean ishave = false;
			for(int j=0;j<bindList.size();j++){
				if(bindList.get(j).address.equals(sdDevice.getAddress())){
					ishave=true;
					bindList.get(j).isConnect=true;
					bindList.get(j).smartDevice=sdDevice;
					bindList.get(j).setDeviceName(sdDevice.getName());
					break;
				}
			}
			// getDeviceType is compared as a string, while the entry stores it parsed as an int.
			if(!ishave&&sdDevice.getDeviceType().equals(devieType)){
				BindDevice d=new BindDevice();
				d.address=sdDevice.getAddress();
				d.deviceType=Integer.parseInt(sdDevice.getDeviceType());
				d.setDeviceName(sdDevice.getName());
				d.smartDevice=sdDevice;
				d.isBind=true;
				bindList.add(d);
			}
		
		}
	}
	//蓝牙广播
	private class BluetoothBroadcast extends BroadcastReceiver {
		
		/**
		 * Uses the extras address and device_name to build a BindDevice, saves it for the member,
		 * marks any list entry with that address as bound, and refreshes the matching adapter.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Bike connection: the saved device has type 2 and updates bindListt.
			if (action.equals(Constants.CONNECTED_BIKE)) {// 运动传感器连接成功
				ToastUtils.showTextToast(context, ConnectionTaPinSuccessfully);
				String address = intent.getExtras().getString("address");
				String device_name = intent.getExtras().getString("device_name");
				BindDevice device=new BindDevice();
				device.address=address;
				device.deviceType=2;
				device.setDeviceName(device_name);
				device.isBind=true;
				// Every entry with this address is marked, because the loop does not stop at the
				// first match.
				for(BindDevice dev:bindListt){
					if(dev.address.equals(address))
						dev.isBind=true;
				}
				sqlService.addDevice(memberNo, device);
				isConnect=true;
				adaptert.notifyDataSetChanged();
		
				
			} else if (action.equals(Constants.CONNECTED_HEART)) {// 心率传感器连接成功
				ToastUtils.showTextToast(context, ConnectionXinLvSuccessfully);
				String address = intent.getExtras().getString("address");
				BindDevice device=new BindDevice();
				device.address=address;
				device.deviceType=1;
				device.isBind=true;
				for(BindDevice dev:bindList){
					if(dev.address.equals(address))
						dev.isBind=true;
				}
				sqlService.addDevice(memberNo, device);
				isConnect=true;
				adapter.notifyDataSetChanged();

			}  else if (action.equals(Constants.DISCONNECTED_HEART)) {
				
				// 心率连接失败
				adapter.notifyDataSetChanged();
				
			} else if (action.equals(Constants.DISCONNECTED_BIKE)) {
				adaptert.notifyDataSetChanged();
			} else if (action
					.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// When Bluetooth turns off, the manager's device lists are cleared and both lists
				// are reloaded from the database, dropping unsaved scan results and live device
				// links.
				if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
					Log.e("", "--------------蓝牙关闭--------------------");
					connectionManager.getAllDevice().clear();
					connectionManager.getAllConnectedDevice().clear();
					bindList=sqlService.queryDevice(User.getUser().getMember_no(),1);
					bindListt=sqlService.queryDevice(User.getUser().getMember_no(),2);
					adapter.setBindDevices(bindList);
					adaptert.setBindDevices(bindListt);
					// The listeners hold the old list objects, so they are rebuilt to point at the
					// reloaded lists.
					list.setOnItemClickListener(new mOnItemClickListener(bindList,"1",adapter,false));
					tlist.setOnItemClickListener(new mOnItemClickListener(bindListt,"2",adaptert,true));
					list.setOnItemLongClickListener(new mOnItemlongClickListener(adapter, bindList,false));
					tlist.setOnItemLongClickListener(new mOnItemlongClickListener(adaptert, bindListt,true));
					adapter.notifyDataSetChanged();
					adaptert.notifyDataSetChanged();

				} else {
					Log.e("", "--------------蓝牙开启--------------------");
				}
			}
		}
	}
	/**
	 * Runs SCAN_PERIOD after onSearch; it only acts while the manager exists and is still
	 * scanning, so after dismiss it does nothing.
	 */
	private Runnable mRunable = new Runnable() {
		@Override
		public void run() {
			if (connectionManager != null && connectionManager.isScanning()) {
				connectionManager.stopLEScan();
				usearchUI(addh);
				usearchUI(addf);
			}
		}
	};
	/**
	 * Puts a scan button back into its idle look; searchUI sets the in-search look.
	 */
	public void	usearchUI(TextView addh){
		addh.setText(scanningDevice);
		addh.setTextColor(getResources().getColor(R.color.n_main));
		addh.setBackgroundColor(getResources().getColor(R.color.white));
	}
	/**
	 * Shared by both scan buttons. A tap starts a scan only when the button shows one of two fixed
	 * idle labels; any other label just returns the button to its idle look.
	 */
	private class mOnClickListener implements OnClickListener{

		@Override
		public void onClick(final View v) {
			if(!((TextView)v).getText().equals("扫描设备")&&!((TextView)v).getText().equals("Scanning device")){
				 usearchUI((TextView)v);
				 return;
			}
				if (connectionManager != null) {
					if (connectionManager.getBluetoothAdapter() == null) {
						ToastUtils.showTextToast(getApplication(), deviceNotSupportBluetooth);
						return;
					}
					if (!getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_BLUETOOTH_LE)) {
						ToastUtils.showTextToast(getApplication(), deviceNotSupportBLE);
						return;
					}
					// With Bluetooth off, the tap only asks to turn it on; no scan starts.
					if (!connectionManager.getBluetoothAdapter().isEnabled()) {
						ConnectionManager.getInstance(getApplicationContext()).openBluetooth(DeviceActivity.this, 1);
					} else if (connectionManager.getBluetoothAdapter().isEnabled()) {
								// Only the first tap stops a scan started automatically by
								// initDate.
								if (isFirst) {
									if (connectionManager.isScanning()) {
										mHandler.removeCallbacks(mRunable);
										connectionManager.stopLEScan();
									}
								}
							isFirst = false;
							// Drops any pending stop so the new scan gets the full 20 seconds from
							// onSearch.
							mHandler.removeCallbacks(mRunable);
							// Replaces the listener set in initDate with one that posts to the
							// same handler.
							connectionManager.setOnScanBLEListener(new onScanBLEListener() {
								@Override
								public void onScanBLE(final ArrayList<SmartDevice> list) {
									synchronized (list) {
										Message msg = mHandler.obtainMessage();
										msg.what = 1;
										msg.obj = list;
										mHandler.sendMessage(msg);
										Log.e("11111111111111eee", "发现设备");
									}			
								}
							});
							onSearch();
							searchUI((TextView)v);	
						}	
			}
		}
		
	}
	/**
	 * Taps on a device row: if the device is not connected, it connects to it, and if it is
	 * connected, it opens a menu to disconnect, open bike settings or delete.
	 */
	private class mOnItemClickListener implements OnItemClickListener{
		private BleAdapter1 adapter;
		private String deviceType;
		private ArrayList<BindDevice> bindList;
		boolean flag=false;
		
		public mOnItemClickListener(ArrayList<BindDevice> bindList, String deviceType, BleAdapter1 adapter
			,boolean flag){
			this.bindList = bindList;
			this.deviceType = deviceType;
			this.adapter = adapter;
			this.flag=flag;
		}
		
		
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		Log.e("device2222", position+"");
		int i;
		// In tlist the header sits at position 0, so the first device row, position 1, maps to
		// index 0; the header itself gives -1 and is ignored.
		if(flag){
			 i=position-1;
		}else{
			i=position;
		}
		// Only entries that have a live device from a scan or a connection can be acted on; a
		// saved entry with none shows the not-found toast.
		if(i>=0&&bindList!=null&&i<bindList.size()&&bindList.get(i).smartDevice !=null){
				if(connectionManager!=null){
					if(!bindList.get(i).smartDevice.isConnected()){
						// Disconnects the first connected device in the same list before
						// connecting, so this path leaves at most one device per list connecting
						// or connected.
						for(BindDevice device:bindList){
							if(device.smartDevice!=null&&device.smartDevice.isConnected()){
								device.smartDevice.disconnect();
								break;	
							}
						}
						
						adapter.notifyDataSetChanged();
						connectionManager.connect(
								bindList.get(i).address);
					
					}else{
						// Copied to a final local so the popup's click handlers can use it.
						final int index=i;
							class DePopupWindow extends BottomPushPopupWindow<Void> {

								public DePopupWindow(Context context) {
									super(context, null);
								}

								@Override
								protected View generateCustomView(Void data) {
									View root = View.inflate(context,R.layout.popup_demo, null);
									View bek=root.findViewById(R.id.bek);	
									bek.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dismiss();
											if(bindList.get(index).smartDevice!=null&&bindList.get(index).smartDevice.isConnected()){
												bindList.get(index).smartDevice.disconnect();
												adapter.notifyDataSetChanged();
											}else{
												Toast.makeText(context, deviceNotConnected, 0).show();
											}
										}
									});
									View par=root.findViewById(R.id.par);
									// Bike-settings entry is shown only for the type 2 list.
									if(flag){
										par.setVisibility(View.VISIBLE);
										par.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dismiss();
												startActivity(new Intent(DeviceActivity.this,	BicycleSetUpActivity.class));
											}
										});
									}else{
										par.setVisibility(View.GONE);
									}
									
									// Delete also removes the device from the manager's list,
									// disconnects it, and deletes its database row by member and
									// address before removing the entry.
									View delete = root.findViewById(R.id.delete);
									delete.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dismiss();
											if(bindList.get(index).smartDevice!=null){
												connectionManager.getAllDevice().remove(bindList.get(index).smartDevice);
												if(bindList.get(index).smartDevice.isConnected()){
													bindList.get(index).smartDevice.disconnect();
												}
											}
											String address=bindList.get(index).address;
											sqlService.deleteDevice(User.getUser().getMember_no(),address);
											bindList.remove(index);
											adapter.notifyDataSetChanged();
		

										}
									});
									View cancelView = root.findViewById(R.id.cancel);
									cancelView.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dismiss();
										}
									});
									return root;
								}
							};
							DePopupWindow pw = new DePopupWindow(DeviceActivity.this);
							pw.show(DeviceActivity.this);
					

							
					}
							   
						
				}
		}else if(i>=0){
			// Shown for any real row without a live device; header taps with index -1 get nothing.
			ToastUtils.showTextToast(DeviceActivity.this, deviceNotFound);
		}
		}
	}
	/**
	 * Long press offers deletion only for devices that are not connected; a connected device gets
	 * no menu here.
	 */
	private class mOnItemlongClickListener implements OnItemLongClickListener{
		private BleAdapter1 adapter;
		private ArrayList<BindDevice> bindata;
		private boolean flag=false;
		 public mOnItemlongClickListener(BleAdapter1 adapter,	ArrayList<BindDevice> bindata,boolean flag) {
			this.adapter=adapter;
			this.bindata=bindata;
			this.flag=flag;
		}
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.e("device111111",position+"");
			int i;
			if(flag){
				 i=position-1;
			}else{
				i=position;
			}
			// Uses the same header offset as the click listener.
			if(bindata != null&&i<bindata.size()&&i>=0){
				if(bindata.get(i).smartDevice ==null||!bindata.get(i).smartDevice.isConnected()){
					final int index=i;
				class DePopupWindow extends BottomPushPopupWindow<Void> {

					public DePopupWindow(Context context) {
						super(context, null);
					}

					@Override
					protected View generateCustomView(Void data) {
						View root = View.inflate(context,
								R.layout.devic_popupc, null);
						View delete = root.findViewById(R.id.delete);
						delete.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dismiss();
								if(bindata.get(index).smartDevice !=null){
									connectionManager.getAllDevice().remove(bindata.get(index).smartDevice);
								}
								String address=bindata.get(index).address;
								sqlService.deleteDevice(User.getUser().getMember_no(),address);
								bindata.remove(index);
								adapter.notifyDataSetChanged();
								
							}
						});
						View cancelView = root.findViewById(R.id.cancel);
						cancelView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dismiss();
							}
						});
						return root;
					}
				};
				DePopupWindow pw = new DePopupWindow(DeviceActivity.this);
				pw.show(DeviceActivity.this);
				
			}
		}
			// Returning true consumes the long press, so the row's click listener does not also
			// fire.
			return true;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			DeviceActivity.this.finish();
			break;
		default:
			break;
		}	
	}
	/**
	 * Teardown goes through dismiss, which unregisters the receiver registered in initDate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("device", "结束");
		dismiss();
	}
	/**
	 * Unregisters the receiver, clears discovered devices, stops any scan and its pending stop,
	 * and detaches the scan listener.
	 */
	public void dismiss(){
		unregisterReceiver(bluetoothBroadcast);
		if(connectionManager!=null){
			connectionManager.getAllDevice().clear();	
		}
		if(connectionManager!=null&&connectionManager.isScanning()){
			mHandler.removeCallbacks(mRunable);
			ConnectionManager.getInstance(getApplicationContext()).stopLEScan();
		}
		if(connectionManager!=null){
			connectionManager.setOnScanBLEListener(null);
		}
		// Null makes any later mRunable run and the null checks in the click listeners skip their
		// work.
		connectionManager=null;
	}
	/**
	 * Marks a button as scanning; its label then no longer matches the idle labels checked in
	 * mOnClickListener.
	 */
	@SuppressLint("NewApi")
	public void	searchUI(TextView addh){
		addh.setText(inSearch);
		addh.setTextColor(getResources().getColor(R.color.n_sblack));
		addh.setBackground(getResources().getDrawable(R.drawable.bg_blu_r));
	}
}
