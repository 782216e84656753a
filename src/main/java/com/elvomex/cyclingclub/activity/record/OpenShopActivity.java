/*
 * Collects the details for a shop or club application and submits them with up to nine photos. The
 * boolean "type" extra chooses which: true sends type "0" with shop labels, false sends type "1"
 * with club labels. Photos enter a path list shared with the grid adapter from two sources: a
 * camera capture written to a timestamped cache file and returned through onActivityResult, and a
 * picker screen that sends its paths back through onNewIntent. Submitting checks the required
 * fields, compresses each photo into a file part and posts the form; only an exact success msg
 * closes the screen.
 */
package com.elvomex.cyclingclub.activity.record;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrofen.apppickimagev3.ui.PhotoWallActivity1;
import com.ixrofen.apppickimagev3.utils.ScreenUtils;
import com.ixrofen.apppickimagev3.utils.Utility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.fit.MainGVAdapter;
import com.elvomex.cyclingclub.utils.BitmapHelper;
import com.elvomex.cyclingclub.utils.FileUtils;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.utils.MTextWatcher;
import com.elvomex.cyclingclub.view.base.ClearPopupWindow;
import com.elvomex.cyclingclub.view.base.PhotoPopupWindow;

import java.io.File;
import java.util.ArrayList;

public class OpenShopActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView clearn, cleart, cleara, cleare, back;
	private EditText name, tel, address, introduce, email;
	private GridView shop_image;
	private MainGVAdapter adapter;
	private ArrayList<String> imagePathList;
	/**
	 * Target file for the pending camera capture. It must survive until onActivityResult, so its
	 * path is saved in onSaveInstanceState and restored in onCreate.
	 */
	private File tempFile;
	private TextView setshop, title, shop_name;
	private String memberNo;
	private boolean flag;
	private String type;

	private PhotoPopupWindow phPopupWindow;
	private ClearPopupWindow clear;
	
	/**
	 * Localized texts loaded once from resources in onCreate, before initView and the handlers use
	 * them.
	 */
	private String shop,createClub,storeName,clubName;
	private String nameCannotBeEmpty,phoneCannotBeEmpty,emailIsEmpty,addressCannotBeEmpty;
	private String applicationFailed,publishedFailure,canAddMorePhotos,cross;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_setshop);
		shop = this.getResources().getString(R.string.shop);
		createClub = this.getResources().getString(R.string.createClub);
		storeName = this.getResources().getString(R.string.storeName);
		clubName = this.getResources().getString(R.string.clubName);
		nameCannotBeEmpty = this.getResources().getString(R.string.nameCannotBeEmpty);
		phoneCannotBeEmpty = this.getResources().getString(R.string.phoneCannotBeEmpty);
		emailIsEmpty = this.getResources().getString(R.string.emailIsEmpty);
		addressCannotBeEmpty = this.getResources().getString(R.string.addressCannotBeEmpty);
		applicationFailed = this.getResources().getString(R.string.applicationFailed);
		publishedFailure = this.getResources().getString(R.string.publishedFailure);
		canAddMorePhotos = this.getResources().getString(R.string.canAddMorePhotos);
		cross = this.getResources().getString(R.string.cross);
		
		ScreenUtils.initScreen(this);
		// Read from the shared preferences key "memberNo", empty if unset, and sent with the
		// application.
		memberNo = CyclingClubApplication.getInstance().sp.getString(
				"memberNo", "");
		initView();
		initData();
		// Restored after initView and initData, so a capture started before the activity was
		// recreated can still be added when its result arrives.
		if (savedInstanceState != null
				&& savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
		}
	}

	public void initView() {
		title = (TextView) findViewById(R.id.title);
		shop_name = (TextView) findViewById(R.id.shop_name);
		back = (ImageView) findViewById(R.id.back);
		clearn = (ImageView) findViewById(R.id.clearn);
		cleart = (ImageView) findViewById(R.id.cleart);
		cleara = (ImageView) findViewById(R.id.cleara);
		cleare = (ImageView) findViewById(R.id.cleare);
		name = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.tel);
		address = (EditText) findViewById(R.id.address);
		introduce = (EditText) findViewById(R.id.introduce);
		email = (EditText) findViewById(R.id.email);
		shop_image = (GridView) findViewById(R.id.shop_image);
		setshop = (TextView) findViewById(R.id.setshop);

		// A missing extra defaults to false, which gives the club variant.
		flag = getIntent().getBooleanExtra("type", false);
		if (flag) {
			type = "0";
			title.setText(shop);
			shop_name.setText(storeName);
		} else {
			type = "1";
			title.setText(createClub);
			shop_name.setText(clubName);
		}
	}

	public void initData() {
		name.addTextChangedListener(new MTextWatcher(clearn, name));
		tel.addTextChangedListener(new MTextWatcher(cleart, tel));
		address.addTextChangedListener(new MTextWatcher(cleara, address));
		email.addTextChangedListener(new MTextWatcher(cleare, email));
		back.setOnClickListener(this);
		setshop.setOnClickListener(this);


		// This activity is passed as the popup's click listener, so the camera and album buttons
		// arrive in onClick below.
		phPopupWindow = new PhotoPopupWindow(this, this);
		// The same list instance is given to MainGVAdapter, so every add or remove here must be
		// followed by notifyDataSetChanged.
		imagePathList = new ArrayList<String>();
		adapter = new MainGVAdapter(this, imagePathList);
		shop_image.setAdapter(adapter);
		shop_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A position equal to the list size, one past the last path, opens the photo
				// source popup; any lower position offers to remove that photo.
				if (position == imagePathList.size()) {
					phPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				} else {
					// position is final so the delete listener removes the tapped path. The popup
					// is built anew for each tap and held in clear so the listener can dismiss it.
					clear = new ClearPopupWindow(OpenShopActivity.this,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (v.getId() == R.id.clear) {
										clear.dismiss();
										imagePathList.remove(position);
										adapter.notifyDataSetChanged();
									}
								}
							});
					clear.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.scene_camera_btn:
			// 调用相机拍照
			File dir = new File(FileUtils.getCacheDir(this), "pictures");
			if (!dir.exists()) {
				dir.mkdirs();
			}tempFile = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
			// Request code 1 is the one onActivityResult checks before adding tempFile's path.
			startActivityForResult(intent, 1);
			phPopupWindow.dismiss();
			break;

		case R.id.scene_photo_btns:
			// Started without a result request; the picker's selection comes back through
			// onNewIntent under code 100.
			Intent intent1 = new Intent(this, PhotoWallActivity1.class);
			startActivity(intent1);
			phPopupWindow.dismiss();
			break;

		case R.id.setshop:
			// Checks run in the order name, phone, email, address and stop at the first blank one;
			// introduce is optional.
			if (GeneralUtils.isNull(name.getText().toString())) {
				showMsg(nameCannotBeEmpty);
			} else if (GeneralUtils.isNull(tel.getText().toString())) {
				showMsg(phoneCannotBeEmpty);
			} else if (GeneralUtils.isNull(email.getText().toString())) {
				showMsg(emailIsEmpty);
			} else if (GeneralUtils.isNull(address.getText().toString())) {
				showMsg(addressCannotBeEmpty);
			} else {
				upload();
			}
			break;
		}
	}

	public void upload() {

		RequestParams params = new RequestParams(); // 实例化参数对象，表单提交
		params.addBodyParameter("memberNo", memberNo);
		params.addBodyParameter("type", type);
		params.addBodyParameter("shopName", name.getText().toString());
		params.addBodyParameter("phone", tel.getText().toString());
		params.addBodyParameter("shopLocation", address.getText().toString());
		params.addBodyParameter("shopIntroduce", introduce.getText().toString());
		params.addBodyParameter("email", email.getText().toString());
		// Each path is compressed to a new file by BitmapHelper and attached as upload1, upload2
		// and so on, so three photos produce the parts upload1 to upload3.
		for (int i = 0; i < imagePathList.size(); i++) {
			String bitmapName = BitmapHelper.compressBitmap(this,
					imagePathList.get(i), 600, 1100, false);// 图片压缩
			params.addBodyParameter("upload" + (i + 1), new File(bitmapName));

		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Common.url("http://203.0.113.10:8888/bike/addShop.action"), params,
				new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showLoadDiagle(cross);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				dismissLoadDiagle();
				showMsg(publishedFailure);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLoadDiagle();
				String result = response.result;
				String msg = JSON.parseObject(result).getString("msg");
				// Only this exact msg closes the screen; any other reply shows the generic failure
				// text, not the server's msg.
				if (msg.equals("申请成功!")) {
					finish();
				} else {
					showMsg(applicationFailed);
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents without code 100 change nothing.
		int code = intent.getIntExtra("code", -1);
		if (code == 100) {
			ArrayList<String> imagePathLists = intent
					.getStringArrayListExtra("paths");
			boolean hasUpdateUI = false;
			// Duplicates are skipped, and the loop stops once nine paths are held. With eight
			// already listed and three new paths, the first is added, the second hits the limit
			// and shows the toast, and the third is never reached.
			for (String path : imagePathLists) {
				if (imagePathList.contains(path)) {
					// 避免重复添加
					continue;
				}
				// 最多9张图片
				if (imagePathList.size() == 9) {
					Utility.showToast(this, canAddMorePhotos);
					break;
				}
				imagePathList.add(path);
				hasUpdateUI = true;
			}
			// The grid refreshes only when at least one path was added.
			if (hasUpdateUI) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tempFile != null) {
			outState.putString("tempFile", tempFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture returns a different result code, so no path is added for a file the
		// camera may not have written.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Uses tempFile as set by the camera click or as restored from the saved instance
			// state.
			imagePathList.add(tempFile.getAbsolutePath());
			adapter.notifyDataSetChanged();
		}
	}
}
