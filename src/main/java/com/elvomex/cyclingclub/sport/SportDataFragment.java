/*
 * Shows an AMap map that follows the user's location, with a sliding drawer over it that starts
 * opening as soon as the view is built. The MapView is created in onCreateView with the saved
 * state. It then receives the fragment's save, resume, pause and destroy-view callbacks, which a
 * map view needs to manage its rendering and resources. The drawer's open and close listeners flip
 * the arrow icon and show or hide the em_rl panel.
 */
package com.elvomex.cyclingclub.sport;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.view.utils.TempSlidingDrawer;

public class SportDataFragment extends BaseFragment{
	private AMap aMap;
	private MapView gps_big_layout;
	private TempSlidingDrawer sd;
	private ImageView arrow_img;
	private RelativeLayout em_rl;
	private FrameLayout map_rl;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.sportdata, null);
		sd = (TempSlidingDrawer)v.findViewById(R.id.sliding);
		arrow_img = (ImageView)v.findViewById(R.id.arrow_img);
		em_rl = (RelativeLayout)v.findViewById(R.id.em_rl1);
		map_rl = (FrameLayout)v.findViewById(R.id.map_rl);
		
		gps_big_layout = (MapView)v.findViewById(R.id.gps_big_layout);
		// getMap() is called only after the MapView has received onCreate, as the map library
		// requires.
		gps_big_layout.onCreate(savedInstanceState);
		aMap = gps_big_layout.getMap();
		setUpMap();

		sd.animateOpen();
		sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				arrow_img.setImageResource(R.drawable.arrow_gray_up);
				em_rl.setVisibility(View.GONE);
			}
		});
		
		sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				arrow_img.setImageResource(R.drawable.arrow_gray_down);
				em_rl.setVisibility(View.VISIBLE);
			}
		});
		
		return v;
	
	}

	/**
	 * Draws the location dot with a translucent blue accuracy circle and a transparent border,
	 * zooms to level 20 and keeps the camera following the user. The location button is enabled
	 * and later disabled, so it ends up hidden.
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);

		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 启动显示定位蓝点
		aMap.moveCamera(CameraUpdateFactory.zoomTo(20));// 设置缩放级别

		aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);// 设置定位的类型为跟随模式
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		gps_big_layout.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		gps_big_layout.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		gps_big_layout.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		gps_big_layout.onDestroy();
	}
}
