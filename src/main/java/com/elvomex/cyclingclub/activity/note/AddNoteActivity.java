/*
 * Screen for composing a cycling note from mood text, an address and up to nine photos, then
 * sending it to the server. Photos come from the camera (request 1) or the gallery (request 2).
 * They are resized or rotated as needed, and their paths go into uriList, which also backs the
 * grid adapter. The address comes from reverse geocoding the pedometer's last position or from
 * AddNoteLocationActivity (request 3). Because onResume re-encodes every photo into p and
 * name_photo after onActivityResult has run, the save click always sends the current photo set;
 * the reply then arrives in callbackByExchange, which closes the screen on success.
 */
package com.elvomex.cyclingclub.activity.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.adapter.GridAdapter;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.utils.ImageUtils;
import com.elvomex.cyclingclub.utils.MathUtils;
import com.elvomex.cyclingclub.view.base.PhotoPopupWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class AddNoteActivity extends BaseActivity {

	/**
	 * Paths of the attached photos; the adapter holds this same list, so adding a path and calling
	 * notifyDataSetChanged is enough to show it, and the list is also put into the result intent.
	 */
	private ArrayList<String> uriList;
	/**
	 * Popup whose scene_photo_btns and scene_camera_btn clicks are handled by mOnClickListener.
	 */
	private PhotoPopupWindow phPopupWindow;
	private GridAdapter adapter;
	private RelativeLayout address_layout;
	private TextView register_text;
	private EditText address_edit,mood_content_edit;
	private Button nav_back_btn,save_note_btn;
	/**
	 * Latitude and longitude as "lat,lng", set by getAddress or by the request 3 result; stays
	 * null if neither has happened.
	 */
	private String point ;
	/**
	 * Copy of point, or "0,0" when point is null, taken at save time; sysMood reads it, so it must
	 * be set before sysMood is called.
	 */
	private String POINT;
	/**
	 * Camera output target; its path is saved in onSaveInstanceState so a result arriving after
	 * the activity is recreated still finds the photo.
	 */
	private File tempFile;
	ArrayList<Bitmap> mapList = new ArrayList<Bitmap>();
	/**
	 * Comma-terminated photo names built by img, e.g. "0.jpg,1.jpg,".
	 */
	String name_photo = "";
	/**
	 * Hex text of each photo's bytes, each followed by "|,|", built by img.
	 */
	String p = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_note_layout);
		address_layout = (RelativeLayout) findViewById(R.id.address_layout);
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());
		save_note_btn = (Button) findViewById(R.id.save_note_btn);
		save_note_btn.setOnClickListener(new mOnClickListener());
		register_text = (TextView) findViewById(R.id.register_text);
		address_edit = (EditText) findViewById(R.id.address_edit);
		mood_content_edit = (EditText) findViewById(R.id.mood_content_edit);
		GridView img_grid = (GridView) findViewById(R.id.img_grid);
		register_text.setText("记录笔记");
		// With neither GPS nor network location enabled the address is typed by hand; otherwise
		// the field is not focusable, so a tap opens the location picker instead.
		if (!isOPen(this)) {
			address_edit.setFocusableInTouchMode(true);
			address_edit.setFocusable(true);
			address_edit.requestFocus();
		} else {
			address_edit.setFocusable(false);
			address_edit.setFocusableInTouchMode(false);			
		}
		uriList = new ArrayList<String>();
		tempFile = new File(CyclingClubApplication.getResPath("cyling", "photo"),
				ImageUtils.getPhotoFileName());
		// On recreation the saved path replaces the fresh default file, so onActivityResult reads
		// the file the camera actually wrote.
		if (savedInstanceState != null
				&& savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
		}
		address_layout.setOnClickListener(new mOnClickListener());
		address_edit.setOnClickListener(new mOnClickListener());
		phPopupWindow = new PhotoPopupWindow(AddNoteActivity.this,
				new mOnClickListener());
		adapter = new GridAdapter(this,"1");
		adapter.setmList(uriList);
		img_grid.setAdapter(adapter);
		img_grid.setOnItemClickListener(new mOnItemClickListener());
		
		// Zero latitude or longitude is treated as no fix, and the address is left for the user to
		// fill in.
		if(PedometerService.beforLatLng != null && PedometerService.beforLatLng.latitude != 0 && PedometerService.beforLatLng.longitude != 0){
			getAddress(PedometerService.beforLatLng.latitude, PedometerService.beforLatLng.longitude);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onActivityResult when returning from the camera or gallery, so newly added
		// photos are encoded before the user can save.
		img();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempFile", tempFile.getAbsolutePath());
	}
	
	private void img(){

		// Reset first so repeated resumes rebuild the strings instead of appending duplicates.
		name_photo = "";
		p = "";
		for(int i = 0; i < uriList.size(); i++) {
			FileInputStream inputStream = null;
			try {
				File file = new File(uriList.get(i));
				inputStream = new FileInputStream(file);
				// The buffer is sized from available() and filled with a single read call.
				byte[] byt = new byte[inputStream.available()];
				inputStream.read(byt); 
				p += MathUtils.byte2hex(byt)+"|,|";//每个图片byte流相连接
				// The name uses the list index, so if file 1 of three fails, the names become
				// "0.jpg,2.jpg,".
				name_photo += i+".jpg"+",";				

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 判断是否打开gsp开关
	 * @param context
	 * @return
	 */
	public static final boolean isOPen(Context context) {
		// Any exception while querying the location service leaves the result false.
		boolean isOpen = false;
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			boolean gps = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean network = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// Either provider being enabled counts as location being available.
			if (gps || network) {
				isOpen = true;
			}
		} catch (Exception e) {
		}
		return isOpen;
	}

	
	/**
	 * 拍照
	 * @param tempFile 临时文件
	 */
	public void shoot(File tempFile) {

		String status = Environment.getExternalStorageState();
		// Creates the cycling/photo folder on external storage when missing, then starts the
		// capture with request code 1 so onActivityResult handles the photo as a camera shot.
		if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
			File videoPath = new File(Environment.getExternalStorageDirectory()
					+ "/cycling/photo");
			if (!videoPath.exists()) {
				videoPath.mkdir();
			}
			startActivityForResult(
					new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
							MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile)),
					1);
		} else {
			ToastUtils.showTextToast(AddNoteActivity.this, "没有SD卡");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("", requestCode + "-------------" + resultCode+ "-------------" + data);
		// Cancelled or failed results are ignored, leaving uriList unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Camera result read from tempFile. fileSize returns KB, so a 150 KB shot is decoded
			// to a thumbnail bounded by 720x1280, rotated by its EXIF degree if any, and saved as
			// a new file under getImgPath(2). A smaller shot is only rewritten when rotated;
			// otherwise the temp file's own path is used.
			case 1:
				String file = ImageUtils.getPhotoFileName();
				String photoPath = CyclingClubApplication
						.getImgPath(2) + file;
				int degree = ImageUtils.readPictureDegree(tempFile
						.getAbsolutePath());
				// 大于100K时压缩后保存
				if (fileSize(new File(tempFile.getAbsolutePath())) > 100.0F) {

					String filename2 = ImageUtils.getPhotoFileName();
					String photoPath2 = CyclingClubApplication
							.getImgPath(2) + filename2;
					if (degree > 0) {
						Bitmap bitmap2 = ImageUtils.getImageThumbnail(
								tempFile.getAbsolutePath(), 720, 1280);
						bitmap2 = ImageUtils.rotaingImageView(bitmap2, degree);
						photoPath2 = ImageUtils.saveFile(bitmap2,
								photoPath2);
					} else {
						Bitmap bitmap2 = ImageUtils.getImageThumbnail(
								tempFile.getAbsolutePath(), 720, 1280);
						photoPath2 = ImageUtils.saveFile(bitmap2,
								photoPath2);
					}

					photoPath = photoPath2;

				} else {
					
					if( degree > 0 ){
						file = ImageUtils.getPhotoFileName();
						photoPath = CyclingClubApplication
								.getImgPath(2) + file;
					
						Bitmap bmp2 = ImageUtils.getImageByFile(tempFile
								.getAbsolutePath());
						
						bmp2 = ImageUtils.rotaingImageView(bmp2, degree);
						photoPath = ImageUtils.saveFile(
										bmp2, photoPath);
					}else{
						photoPath = tempFile.getAbsolutePath();
						photoPath.substring(photoPath.lastIndexOf("/"));
					}
									
				}
				uriList.add(photoPath);
				adapter.notifyDataSetChanged();
				break;
			// Gallery result: the file path is resolved from the returned Uri, and the same 100 KB
			// rule applies, but the thumbnail is bounded by 360x640 and decoded through the Uri.
			case 2:
				String photoPaths = "";
				// Without data nothing is added.
				if (data != null) {
					try {
						final Uri uri = data.getData();
						photoPaths = ImageUtils.getBitmapPath(this, uri);
						degree = ImageUtils.readPictureDegree(photoPaths);
						// 大于100K时压缩后保存
						if (fileSize(new File(photoPaths)) > 100.0F) {
							String filenames = ImageUtils.getPhotoFileName();

							String photoPathFile = CyclingClubApplication
									.getImgPath(2) + filenames;
							if (degree > 0) {
								Bitmap bitmap2 = ImageUtils.getImageThumbnail(
										uri, 360, 640, this);
								bitmap2 = ImageUtils
										.rotaingImageView(bitmap2, degree);
								photoPaths = ImageUtils.saveFile(bitmap2,
										photoPathFile);
							} else {
								Bitmap bitmap2 = ImageUtils.getImageThumbnail(
										uri, 360, 640, this);
								photoPaths = ImageUtils.saveFile(bitmap2,
										photoPathFile);
							}

						} else {
							
							if( degree > 0 ){
								String filenames = ImageUtils.getPhotoFileName();
	
								String photoPathFile = CyclingClubApplication
										.getImgPath(2) + filenames;
								Bitmap bitmap = ImageUtils.getBitmapFromUri(uri, this);
								bitmap = ImageUtils.rotaingImageView(bitmap, degree);
								photoPaths = ImageUtils.saveFile(bitmap,
										photoPathFile);
							}else{
								photoPaths.substring(photoPaths.lastIndexOf("/"));
							}
						}
					} catch (FileNotFoundException e) {
						// A missing file abandons this pick without touching the list.
						e.printStackTrace();
						break;
					}
					uriList.add(photoPaths);
					adapter.notifyDataSetChanged();
				}
				break;
			// Result from AddNoteLocationActivity; point is built latitude first, the same order
			// getAddress uses.
			case 3:
				String address = data.getStringExtra("address");
				address_edit.setText(address);
				String geoLng = data.getStringExtra("geoLng");
				String geoLat = data.getStringExtra("geoLat");
				point = geoLat+","+geoLng;
				break;
			}
		}

	}

	/**
	 * Rotates about the bitmap centre; if createBitmap runs out of memory the input bitmap is
	 * returned unrotated.
	 */
	private Bitmap rotaingImageView(Bitmap bitmap, int angle) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.setRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		// 创建新的图片
		Bitmap resizedBitmap = null;
		try {
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (bitmap != resizedBitmap) {
				bitmap = resizedBitmap;
			}
		} catch (OutOfMemoryError e) {

		}
		return bitmap;
	}
	
	// 获取文件大小
	public static float fileSize(File file) {
		float size = 0;
		if (file.exists()) {
			size = file.length();
			size /= 1024;
		}
		return size;
	}
	
	/**
	 * 发布图文咨询
	 * 
	 * @throws JException
	 */
	private void sysMood(String time) throws JException {
		
		// The member number is looked up through SQLService using the user name and password
		// stored in shared preferences.
		Uoi uoi = new Uoi("sysMood");		
		String user_name = CyclingClubApplication.getInstance().sp.getString("USER_NAME", null);
		String password  = CyclingClubApplication.getInstance().sp.getString("PASS_WORD", null);
		SQLService sql= SQLService.getInstance();
		uoi.set("MEMBER_NO", sql.queryUser(user_name,password).getMember_no());
		uoi.set("MOVEMENT_TYPE", "0");
		uoi.set("CREATE_TIME", time);
		uoi.set("POINT", POINT);
		// p is empty when there are no photos or every file failed to read.
		if(StringUtil.isNull(p)){
			uoi.set("MOOD_PHOTO", "");
			uoi.set("MOOD_PHOTO_NAME", "");
		}else{			
			// Trailing separators are stripped, e.g. "AB|,|CD|,|" becomes "AB|,|CD" and
			// "0.jpg,1.jpg," becomes "0.jpg,1.jpg".
			uoi.set("MOOD_PHOTO",p.substring(0, p.lastIndexOf("|,|")));
			uoi.set("MOOD_PHOTO_NAME",name_photo.substring(0, name_photo.lastIndexOf(",")));
		}
		// Mood text and address travel in one field, joined by a fixed delimiter string.
		uoi.set("MOOD_TEXT",mood_content_edit.getText().toString()+"##%#7%@&&"+address_edit.getText().toString());
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		// The server's reply comes back through callbackByExchange with this Uoi, matched there by
		// the "sysMood" name.
		ServicesBase.connectService(this, uoi, true);

	}
	
	private void getPosition() {

		// Requests AMap location updates; only fixes with error code 0 are reverse geocoded into
		// the address field.
		LocationManagerProxy mAMapLocationManager = LocationManagerProxy.getInstance(this);
		mAMapLocationManager.requestLocationData("lbs", -1, 0, new AMapLocationListener() {
							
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
			public void onLocationChanged(Location location) {

			}

			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
					double la = aMapLocation.getLatitude();
					double lo = aMapLocation.getLongitude();
					Log.e("", "定位成功====" + la + ":" + lo);
					getAddress(la, lo);
				}
			}
		});
	}
	
	/**
	 * 根据经纬度获取地址
	 */
	private void getAddress(double latitude,double longitude){
		// Results are delivered to mOnGeocodeSearchListener, which writes the address field.
		GeocodeSearch geocoderSearch = new GeocodeSearch(AddNoteActivity.this);
		geocoderSearch.setOnGeocodeSearchListener(new mOnGeocodeSearchListener());
		LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, "autonavi");// 10表示范围
		// point is set before the asynchronous lookup, so it keeps these coordinates even if
		// geocoding later fails.
		point = latitude+","+longitude;

		geocoderSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
	}
	
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		// Closes the dialog shown by the save click after the request was sent.
		dismissLoadDiagle();
		try {
			if (uoi.sService.equals("sysMood")) {
				String MSG = uoo.getString("MSG");
				// "1" signals success and closes the screen, delivering the result set at save
				// time; any other MSG text is shown to the user as is.
				if (MSG.equals("1")) {
					ToastUtils.showTextToast(AddNoteActivity.this,"心情记录成功！");
					this.finish();					
				} else {
					ToastUtils.showTextToast(AddNoteActivity.this,MSG);
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			// Both the address row and the field behave alike: open the picker when location is
			// available, otherwise switch to manual entry.
			case R.id.address_layout:
				
				if (isOPen(AddNoteActivity.this)) {
					address_edit.setFocusable(false);
					address_edit.setFocusableInTouchMode(false);
					Intent intent = new Intent(AddNoteActivity.this,AddNoteLocationActivity.class);
					startActivityForResult(intent,3);	
				} else {
					address_edit.setFocusableInTouchMode(true);
					address_edit.setFocusable(true);
					address_edit.requestFocus();
				}				
				break;
			case R.id.address_edit:
				
				if (isOPen(AddNoteActivity.this)) {
					address_edit.setFocusable(false);
					address_edit.setFocusableInTouchMode(false);
					Intent intent = new Intent(AddNoteActivity.this,AddNoteLocationActivity.class);
					startActivityForResult(intent,3);	
				} else {
					address_edit.setFocusableInTouchMode(true);
					address_edit.setFocusable(true);
					address_edit.requestFocus();
				}				
				break;
			case R.id.nav_back_btn:
				
				GeneralUtils.hideSoftInputFromWindow(mood_content_edit);
				AddNoteActivity.this.finish();
				break;
			case R.id.save_note_btn:
				// An empty address or the "--" placeholder blocks saving.
				if(StringUtil.isNull(address_edit.getText().toString()) || address_edit.getText().toString().equals("--")){
					ToastUtils.showTextToast(AddNoteActivity.this, "请输入地址");
					return;
				}
				// A note needs either mood text or at least one photo.
				if(StringUtil.isNull(mood_content_edit.getText().toString()) && uriList!=null && uriList.size()==0){
					ToastUtils.showTextToast(AddNoteActivity.this, "请输入心情描述");
					return;
				}
				// The same moment is sent as milliseconds in "time" and as "yyyy-MM-dd HH:mm:ss"
				// in "data" and CREATE_TIME.
				long time = System.currentTimeMillis();
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		        Date d1=new Date(time);   	        
		        String nowTime=format.format(d1); 
		        Log.e("msg", nowTime);
				Intent i = new Intent();
				i.putExtra("type", "2");//添加类型
				i.putExtra("time", time+"");
				i.putExtra("data", nowTime);
				i.putStringArrayListExtra("uriList", uriList);
				i.putExtra("mood", mood_content_edit.getText().toString());
				i.putExtra("address", address_edit.getText().toString());
				if(point == null){
					POINT = "0,0";
				}else{
					POINT = point;
				}
				i.putExtra("POINT", POINT);
				// The result is set before the request is sent and stays set even if the user
				// leaves without waiting for the reply.
				setResult(3,i);
				try {
					sysMood(format.format(d1));
					// Shown after sysMood returns; if sysMood throws, no dialog appears.
					showLoadDiagle("加载中...");
				} catch (JException e) {
					e.printStackTrace();
				}
				break;
			case R.id.scene_photo_btns:
				Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);    
				intent.setType("image/*");    
				startActivityForResult(intent, 2);
				phPopupWindow.dismiss();
				break;
			case R.id.scene_camera_btn:
				// Each camera shot gets a new file under external storage's cycling folder, with
				// parent folders created, and onActivityResult reads this file as tempFile.
				tempFile = new File(Environment.getExternalStorageDirectory()+File.separator+"cycling", ImageUtils.getPhotoFileName());
				tempFile.getParentFile().mkdirs();
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent2.putExtra("orientation", 0);
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent2, 1);//这里就会调起系统相机
				phPopupWindow.dismiss();
				break;
			}
		}
	}

	
	private class mOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
				long arg3) {
			
			GeneralUtils.hideSoftInputFromWindow(mood_content_edit);
			// 判断是否选择的是“+”图标
			if (uriList.size() < 9) {
				if (positon == uriList.size()) {
					phPopupWindow.showAtLocation(arg1, Gravity.BOTTOM, 0, 0);
				}
			} else {
				ToastUtils.showTextToast(AddNoteActivity.this, "最多只能添加九张图片！");
			}
		}
		
	}

	
	private class mOnGeocodeSearchListener implements  GeocodeSearch.OnGeocodeSearchListener{

		private String address;

		/**
		 * Forward geocode results are only logged.
		 */
		@Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {
            GeocodeQuery geocodeQuery = result.getGeocodeQuery();
           String  locationName = geocodeQuery.getLocationName();
           Log.e("", "------------locationName-------------->"+locationName);
            List<GeocodeAddress> list = result.getGeocodeAddressList();
            for(int i=0;i<list.size();i++){
            	String city = list.get(i).getCity();
            	Log.e("", "------------city--------------"+city);
            }
        }
		
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// On rCode 0 the field gets the formatted address, or the unknown-place text when the
			// result lacks one; other codes leave the field unchanged.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					address = result.getRegeocodeAddress().getDistrict()+	result.getRegeocodeAddress().getTownship()+"附近";
					RegeocodeAddress regeocodeAddress =  result.getRegeocodeAddress(); 
					address = regeocodeAddress.getFormatAddress();
					Log.e("", "------------addresss--------------"+regeocodeAddress.getFormatAddress());
		            result.getRegeocodeQuery().getPoint().getLatitude();
		            result.getRegeocodeQuery().getPoint().getLongitude();
		            address_edit.setText(address);
				} else {
					address = "未知地点";
					address_edit.setText(address);
				}
			}
			address = "未知地点";
		}
	}
}
