/*
 * Shows a map centred on the last point held in PedometerService.beforLatLng, marks that point,
 * and turns it into a readable address in address_text through an asynchronous reverse-geocode.
 * Leaving the screen, by the title-bar back button or the hardware back key, returns that address
 * text and the point's latitude and longitude as strings with RESULT_OK. A clock label is
 * refreshed once a minute. onResume schedules message 1 for the next whole minute; the handler
 * then starts a Timer that posts message 2 every 60 seconds, and onPause removes both messages and
 * stops the timer. Each lifecycle call is forwarded to the MapView.
 */
package com.elvomex.cyclingclub.activity.note;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.service.PedometerService;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddNoteLocationActivity extends Activity implements AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener, LocationSource {
	private AMap aMap;
	private PedometerService service;
	private String desc = "";
	private Button nav_back_btn;
	private TextView register_text;
	private MapView map_rl;
	private TextView address_text, time_text, timelong_text;
	/**
	 * Stay 0.0 unless onCreate finds a usable stored point, so the result can carry "0.0" for both
	 * coordinates.
	 */
	private double geoLat;
	private double geoLng;
	/**
	 * Created only by message 1 and cleared in onPause, so at most one Timer runs per resumed
	 * period.
	 */
	private Timer timer = null;
	private TimerTask task;
	private LocationSource.OnLocationChangedListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_location_layout);
		time_text = (TextView) findViewById(R.id.time_text);
		timelong_text = (TextView) findViewById(R.id.timelong_text);
		// Both time labels are hidden, though iniDate still writes the current time into
		// timelong_text.
		time_text.setVisibility(View.GONE);
		timelong_text.setVisibility(View.GONE);
		register_text = (TextView) findViewById(R.id.register_text);
		register_text.setText("笔记点地图");
		address_text = (TextView) findViewById(R.id.address_text);
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());
		map_rl = (MapView) findViewById(R.id.map_rl);
		map_rl.onCreate(savedInstanceState);// MapView 需随 Activity 生命周期调用
		if (aMap == null) {
			aMap = map_rl.getMap();
			setUpMap();
		}
		// A missing point, or one with a zero latitude or longitude, is skipped; then no marker or
		// address appears and the coordinates stay 0.0.
		if (PedometerService.beforLatLng!=null && PedometerService.beforLatLng.latitude != 0 && PedometerService.beforLatLng.longitude != 0) {
			LatLng latLng = PedometerService.beforLatLng;
			if (latLng != null) {
				geoLat = latLng.latitude;
				geoLng = latLng.longitude;
				// Clearing first leaves the stored point's marker as the only one on the map.
				aMap.clear();
				drawMarkers(latLng);
				getAddress(latLng.latitude, latLng.longitude);
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			}
		}
	}

	/**
	 * The TimerTask runs on the timer's own thread, so it posts message 2 back here rather than
	 * touching views; both messages end in iniDate on the thread that owns this handler.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				iniDate();
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					}
				};
				// The first tick comes 60 s after message 1, which itself lands on a whole minute,
				// so every later refresh stays on the minute boundary.
				timer.schedule(task, 1000 * 60, 1000 * 60);
				break;
			case 2:
				iniDate();
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void setUpMap() {
		// 自定义定位图标样式
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.locus_orange));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);
		// The later call that disables the button is the one that takes effect, so the default
		// location button stays hidden.
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// /设置定位的类型为定位模式

		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 隐藏默认定位按钮
		aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放按钮
	}

	@Override
	public void onResume() {
		super.onResume();
		map_rl.onResume();
		iniDate();
		// The delay runs to the next whole minute: at hh:mm:42, s is 42, so message 1 arrives (60
		// - 42) * 1000 = 18000 ms later.
		int s = Calendar.getInstance().get(Calendar.SECOND);
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessageDelayed(msg, (60 - s) * 1000);// 延时启动

	}

	@Override
	public void onPause() {
		super.onPause();
		map_rl.onPause();
		// Dropping queued messages and cancelling the timer stops ticks while paused; without
		// this, each resume would add another Timer.
		handler.removeMessages(1);
		handler.removeMessages(2);
		if (timer != null) {
			task.cancel();
			timer.cancel();
			task = null;
			timer = null;
		}
	}

	private void iniDate() {
		Calendar cd = Calendar.getInstance();
		int Hour = cd.get(Calendar.HOUR_OF_DAY);
		int Minute = cd.get(Calendar.MINUTE);
		// Only the minute is zero-padded; for example 9 h 5 min gives "9:05".
		String m = Minute < 10 ? "0" + Minute : Minute + "";
		timelong_text.setText(Hour + ":" + m);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map_rl.onSaveInstanceState(outState);
	}

	/**
	 * MapView 需随 Activity 一起销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		map_rl.onDestroy();
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {

	}

	@Override
	public void onMapLongClick(LatLng arg0) {

	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	/**
	 * 在地图上添加marker
	 */
	public void drawMarkers(LatLng latLng) {
		// The info window is opened right away, so the marker's title shows without a tap.
		Marker marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.locus_orange)).position(latLng).title("你在这里"));
		marker.showInfoWindow();
	}

	private void getAddress(double latitude, double longitude) {
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(new mOnGeocodeSearchListener());
		LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
		// The query searches within a 10 metre radius, with the point given in AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, GeocodeSearch.AMAP);
		// This returns at once; onRegeocodeSearched later fills address_text, so an early exit
		// returns whatever the label held before.
		geocoderSearch.getFromLocationAsyn(query);
	}

	private class mOnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
		private String address;

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			// getAddress only requests reverse geocoding, so this callback just logs the query
			// name and the cities found.
			GeocodeQuery geocodeQuery = result.getGeocodeQuery();
			String locationName = geocodeQuery.getLocationName();
			Log.e("", "------------locationName-------------->" + locationName);
			List<GeocodeAddress> geocodeAddressList = result.getGeocodeAddressList();
			for (int i = 0; i < geocodeAddressList.size(); i++) {
				String city = geocodeAddressList.get(i).getCity();
				Log.e("", "------------city--------------" + city);
			}
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

			// A code of 0 counts as success; any other code is only logged and address_text keeps
			// its previous text.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
					address = result.getRegeocodeAddress().getDistrict() + result.getRegeocodeAddress().getTownship() + "附近";
					RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
					address = regeocodeAddress.getFormatAddress();
					Log.e("", "------------addresss--------------" + regeocodeAddress.getFormatAddress());
					result.getRegeocodeQuery().getPoint().getLatitude();
					result.getRegeocodeQuery().getPoint().getLongitude();
					// The formatted address is what the back handlers later read from the label
					// and return.
					address_text.setText(address);
				} else {
					address = "未知地点";
					address_text.setText(address);
					Log.e("", "------------没有这个地址--------------");
				}
			} else {
				Log.e("", "------------网络错误---------------");
			}
			address = "未知地点";

		}

	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_back_btn:
				Intent i = new Intent();
				// The coordinates travel as strings made by concatenating with "", for example
				// "0.0" when no point was loaded.
				i.putExtra("address", address_text.getText().toString());
				i.putExtra("geoLat", geoLat + "");
				i.putExtra("geoLng", geoLng + "");
				setResult(RESULT_OK, i);
				finish();
				break;

			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
	}

	@Override
	public void deactivate() {
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Builds the same result as the back button, so the hardware back key also returns the
		// address and coordinates.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent i = new Intent();
			i.putExtra("address", address_text.getText().toString());
			i.putExtra("geoLat", geoLat + "");
			i.putExtra("geoLng", geoLng + "");
			setResult(RESULT_OK, i);
			finish();

			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
