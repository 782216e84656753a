package com.elvomex.cyclingclub.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elvomex.cyclingclub.R;
import com.teltetra.common.utils.ToastUtils;

/**
 * 我的位置: the map opens on the current location and marks it; a tap on the map marks another
 * point. The marked point's address goes back to the caller in the "address" extra with
 * RESULT_OK.
 */
public class MyLocationActivity extends Activity implements LocationSource,
		AMapLocationListener, AMap.OnMapClickListener,
		GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {
	private MapView mapView;
	private AMap aMap;
	private LocationManagerProxy proxy;
	private LocationSource.OnLocationChangedListener mListener;
	private GeocodeSearch geocodeSearch;
	private TextView addressText;
	private Marker marker;
	private LatLng chosen;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_location_layout);
		addressText = (TextView) findViewById(R.id.my_location_address);
		findViewById(R.id.nav_back_btn).setOnClickListener(this);
		findViewById(R.id.my_location_sure).setOnClickListener(this);
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		mapView = (MapView) findViewById(R.id.my_location_map);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		aMap.setOnMapClickListener(this);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (proxy == null) {
			proxy = LocationManagerProxy.getInstance(this);
			// one fix is enough to open on
			proxy.requestLocationData("lbs", -1, 0, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (proxy != null) {
			proxy.removeUpdates(this);
			proxy.destroy();
			proxy = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
		if (chosen == null) {
			choose(new LatLng(location.getLatitude(), location.getLongitude()));
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		choose(point);
	}

	private void choose(LatLng point) {
		chosen = point;
		address = null;
		if (marker != null) {
			marker.remove();
		}
		marker = aMap.addMarker(new MarkerOptions().position(point));
		addressText.setText("正在获取地址...");
		geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(
				new LatLonPoint(point.latitude, point.longitude), 10, GeocodeSearch.AMAP));
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		LatLonPoint p = result == null ? null : result.getRegeocodeQuery().getPoint();
		// an answer for a point marked earlier is of no use any more
		if (p == null || chosen == null || p.getLatitude() != chosen.latitude
				|| p.getLongitude() != chosen.longitude) {
			return;
		}
		if (rCode == 0 && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {
			address = result.getRegeocodeAddress().getFormatAddress();
			addressText.setText(address);
		} else {
			addressText.setText("未知地点");
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.my_location_sure) {
			if (address == null) {
				ToastUtils.showTextToast(this, "请在地图上选择位置");
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("address", address));
		}
		finish();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		deactivate();
		super.onDestroy();
	}
}
