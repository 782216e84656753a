/*
 * Collects details for a new chat group or shop from a form, checks them, and submits them with an
 * optional cropped avatar. The avatar flow goes from a camera capture (request 1) or gallery pick
 * (request 2) to the system crop screen (request 3). The returned bitmap is shown and written as a
 * PNG to the crop file. On submit, the checked box picks the path. A group is first created on the
 * chat server on a worker thread, and its id is then posted to the backend, while a shop is posted
 * to the backend directly. Both uploads attach the crop file only if it exists.
 */
package com.elvomex.imchat.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.FileUtils;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.view.base.PhotoPopupWindow;
import com.elvomex.imchat.utils.F;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 创建群聊页面
 */
public class CreatGroupChatActivity extends BaseActivity implements View.OnClickListener {

	private EditText groupNameEditText;
	private EditText groupMobileEditText;
	private EditText groupEmailEditText;
	private EditText groupAddressEditText;
	private EditText groupInfoEditText;
	private TextView groupfinshTv;
	private ImageView groupAvater;
	private ImageView backImgview;
	private ProgressDialog progressDialog;
	private RelativeLayout headPicLayout;
	private PhotoPopupWindow photoPopupWindow;
	/**
	 * Cache folder named "pictures" that holds camera captures and the cropped avatar; initView
	 * creates it before any file in it is used.
	 */
	private File dir;
	private File tempFile;
	/**
	 * Named once per activity by timestamp, but it exists on disk only after SaveBitmap has
	 * written it, and that existence is what both uploads test.
	 */
	private File crop;
	private Intent intentData;
	private CheckBox groupCheckBox, shopCheckBox;

	/**
	 * Trimmed copies of the form fields, filled in onClick before the checks run and read later by
	 * the worker thread and the HTTP callbacks.
	 */
	private String groupName, groupInfo, groupMobile, groupEmail, groupAddress;
	/**
	 * Localized messages loaded once in initView.
	 */
	private String moreThan200, EmailFormatError, phoneFormatError, groupNameLongOrEmpty, createFailed, createFailedAndCheck, createSuccess, isCreating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_chat_creat);
		initView();
	}

	private void initView() {

		moreThan200 = getResources().getString(R.string.moreThan200);
		EmailFormatError = getResources().getString(R.string.EmailFormatError);
		phoneFormatError = getResources().getString(R.string.phoneFormatError);
		groupNameLongOrEmpty = getResources().getString(R.string.groupNameLongOrEmpty);
		createFailed = getResources().getString(R.string.createFailed);
		createFailedAndCheck = getResources().getString(R.string.createFailedAndCheck);
		createSuccess = getResources().getString(R.string.createSuccess);
		isCreating = getResources().getString(R.string.isCreating);

		backImgview = (ImageView) this.findViewById(R.id.groupback);
		groupNameEditText = (EditText) this.findViewById(R.id.groupname);
		groupMobileEditText = (EditText) this.findViewById(R.id.grouptel);
		groupEmailEditText = (EditText) this.findViewById(R.id.groupemail);
		groupAddressEditText = (EditText) this.findViewById(R.id.groupaddress);
		groupInfoEditText = (EditText) this.findViewById(R.id.groupintroduce);
		groupfinshTv = (TextView) this.findViewById(R.id.groupsetfinsh);
		groupAvater = (ImageView) this.findViewById(R.id.groupavater);
		headPicLayout = (RelativeLayout) this.findViewById(R.id.headpiclayout);

		groupCheckBox = (CheckBox) findViewById(R.id.groupcheckbox);
		shopCheckBox = (CheckBox) findViewById(R.id.shopcheckbox);

		// These listeners keep the two boxes paired: checking one clears the other, and unchecking
		// one checks the other.
		groupCheckBox.setOnCheckedChangeListener(groupCheckBoxlistener);
		shopCheckBox.setOnCheckedChangeListener(shopCheckBoxlistener);

		// The popup is given this activity as its click listener; onClick handles the popup's
		// camera and album buttons.
		photoPopupWindow = new PhotoPopupWindow(this, this);// 头像popwindow框

		backImgview.setOnClickListener(this);
		groupfinshTv.setOnClickListener(this);
		headPicLayout.setOnClickListener(this);

		// 拍摄图片存放路径
		dir = new File(FileUtils.getCacheDir(this), "pictures");
		// Creates the folder so that the camera output file and the crop file have a place to go.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// crop为剪切后的头像图片路径
		crop = new File(dir, System.currentTimeMillis() + ".jpg");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.scene_camera_btn:// 相机
			// A new timestamped file is made for each capture, and onActivityResult reads it back
			// for request 1, so it must be set before the camera starts.
			tempFile = new File(dir, System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 照相之后要保存的路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, 1);
			photoPopupWindow.dismiss();
			break;

		case R.id.scene_photo_btns:// 相册
			// Request 2 returns the chosen image's URI in the result data.
			Intent intentf = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intentf.setType("image/*");
			startActivityForResult(intentf, 2);
			photoPopupWindow.dismiss();
			break;

		case R.id.groupback:
			finish();
			break;
		case R.id.groupsetfinsh:// 设置完成
			groupName = groupNameEditText.getText().toString().trim();
			groupMobile = groupMobileEditText.getText().toString().trim();
			groupEmail = groupEmailEditText.getText().toString().trim();
			groupAddress = groupAddressEditText.getText().toString().trim();
			groupInfo = groupInfoEditText.getText().toString().trim();
			// Checks run in order, and the first failure shows a toast and stops the submit. The
			// name is required and may have at most 20 characters after trimming, so a
			// 21-character name is rejected.
			if (GeneralUtils.isNull(groupName) || groupName.length() > 20) {
				Toast.makeText(this, groupNameLongOrEmpty, Toast.LENGTH_SHORT).show();
				return;
			}
			// Phone and email are optional: an empty value passes, and a non-empty value must
			// match the format.
			if (!GeneralUtils.isMobileNO(groupMobile) && !GeneralUtils.isNull(groupMobile)) {
				Toast.makeText(this, phoneFormatError, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!GeneralUtils.isEmailFormat(groupEmail) && !GeneralUtils.isNull(groupEmail)) {
				Toast.makeText(this, EmailFormatError, Toast.LENGTH_SHORT).show();
				return;
			}
			// The introduction may have at most 200 characters.
			if (groupInfo.length() > 200) {// 群介绍只能200字以内
				Toast.makeText(this, moreThan200, Toast.LENGTH_SHORT).show();
				return;
			}

			// If neither box is checked, submit does nothing.
			if (groupCheckBox.isChecked()) {
				CreatGroup();
			} else if (shopCheckBox.isChecked()) {
				creatShop();
			}

			break;
		case R.id.headpiclayout:// 群头像
			photoPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		default:
			break;
		}
	}

	// 创建店铺
	private void creatShop() {
		// Shop fields posted as form parameters; type "0" here, while the group path sends
		// GROUP_TYPE "1".
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberNo", EMClient.getInstance().getCurrentUser());
		params.addBodyParameter("shopName", groupName);
		params.addBodyParameter("shopLocation", groupAddress);
		params.addBodyParameter("shopIntroduce", groupInfo);
		params.addBodyParameter("phone", groupMobile);
		params.addBodyParameter("email", groupEmail);
		params.addBodyParameter("type", "0");
		// The avatar is optional and is sent only if a crop was completed and saved.
		if (crop.exists()) {
			params.addBodyParameter("upload", crop);
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.url("http://203.0.113.10:8888/bike/addShop.action"), params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(CreatGroupChatActivity.this, "网络异常，请检查网络！", 0).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				// Success depends only on an exact match of the msg text; any other message shows
				// a failure toast and keeps the form open.
				JSONObject parseObject = JSON.parseObject(result);
				String msg = parseObject.getString("msg");
				if (msg.equals("申请成功!")) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CreatGroupChatActivity.this, "创建成功", 0).show();
						}
					});
					// Closes the form after success without setting a result, unlike the group
					// path.
					finish();

				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CreatGroupChatActivity.this, "创建失败", 0).show();
						}
					});
				}

			}
		});

	}

	CompoundButton.OnCheckedChangeListener groupCheckBoxlistener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			F.out("选中群组");
			if (groupCheckBox.isChecked()) {

				F.out("groupCheckBox选中");
				// setChecked notifies only on a real state change, so changing the other box
				// re-enters its listener once, finds the pair already consistent, and the calls
				// stop there.
				groupCheckBox.setChecked(true);

				shopCheckBox.setChecked(false);

			} else {
				F.out("groupCheckBox没有选中");
				groupCheckBox.setChecked(false);
				shopCheckBox.setChecked(true);

			}
		}
	};

	CompoundButton.OnCheckedChangeListener shopCheckBoxlistener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			F.out("选中店铺");
			if (shopCheckBox.isChecked()) {
				F.out("shopCheckBox选中");
				shopCheckBox.setChecked(true);

				groupCheckBox.setChecked(false);

			} else {
				F.out("shopCheckBox没有选中");
				shopCheckBox.setChecked(false);
				groupCheckBox.setChecked(true);

			}
		}
	};

	private void CreatGroup() {
		// Shown on the UI thread before the worker starts; it is dismissed by the chat-server
		// error path or by either backend callback.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(isCreating);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// createGroup is a blocking call to the chat server, so it runs off the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 创建者调用此方法创建一个群
					EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
					// Groups allow up to 200 members and are public, with joining subject to the
					// owner's approval.
					option.maxUsers = 200;
					String reason = getString(R.string.invite_join_group);
					// Invite text built as current user id, then the invite string, then the group
					// name.
					reason = EMClient.getInstance().getCurrentUser() + reason + groupName;
					option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
					String[] members = new String[1024];
					// 创建群
					EMGroup emGroup = EMClient.getInstance().groupManager().createGroup(groupName, groupInfo, members, reason, option);

					// 获取创建后的群id
					String groupId = emGroup.getGroupId();

					F.out("groupId-------" + groupId);

					// The backend is contacted only after the chat server has returned a group id.
					addGroup(groupId);

				} catch (final HyphenateException e) {
					// A chat-server error is shown on the UI thread with the exception's message,
					// and the backend is never called.
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(CreatGroupChatActivity.this, createFailed + " ," + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
						}
					});

				}
			}
		}).start();
	}

	/**
	 * Registers the chat group id with the backend, together with the form fields and the optional
	 * avatar.
	 */
	private void addGroup(final String groupId) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("GROUPID", groupId);
		params.addBodyParameter("MEMBER_NO", EMClient.getInstance().getCurrentUser());
		params.addBodyParameter("GROUP_MOBILE", groupMobile);
		params.addBodyParameter("GROUP_NAME", groupName);
		params.addBodyParameter("GROUP_EMAIL", groupEmail);
		params.addBodyParameter("GROUP_TYPE", "1");
		params.addBodyParameter("GROUP_DESC", groupInfo);
		params.addBodyParameter("GROUP_ADDRESS", groupAddress);
		if (crop.exists()) {
			params.addBodyParameter("upload", crop);
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.url("http://203.0.113.10:8888/bike/addGroups.action"), params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String cucontent) {
				// Dismisses the dialog and asks the user to check and retry.
				progressDialog.dismiss();
				Toast.makeText(CreatGroupChatActivity.this, createFailedAndCheck, 0).show();
				F.out("HttpException" + error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> creatResult) {
				// The response body is not inspected: any HTTP success counts as created and
				// returns RESULT_OK to the caller.
				progressDialog.dismiss();
				String result = creatResult.result;
				Toast.makeText(CreatGroupChatActivity.this, createSuccess, 0).show();
				setResult(RESULT_OK);

				finish();

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Because EXTRA_OUTPUT was set, the photo is read from tempFile and not from the
			// result data.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));// 调用系统相机返回的Uri为Uri.fromFile(tempFile)
			}

			break;
		case 2:
			// 取消选择时data为null
			if (data != null) {
				intentData = data;
				startPhotoZoom(data.getData());
			}
			break;
		case 3:
			// The crop result carries the bitmap in its extras, which ShowView reads.
			if (data != null) {
				ShowView(data, groupAvater);
			}
			break;
		}
	}

	/**
	 * Sends the image URI to the system crop action and asks for a square 1:1 crop scaled to 150
	 * by 150. The bitmap comes back inline in the result for request 3.
	 */
	public void startPhotoZoom(Uri uri) {
		F.out("文件uri" + uri);
		// 裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");// 设置要裁剪的文件uri和格式
		// 下面这个crop属性才是真正调用裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 图片转换成150，150显示
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// With return-data set, the bitmap arrives under the "data" extra that ShowView reads.
		intent.putExtra("return-data", true);// 返回裁剪后的数据，否则为null
		startActivityForResult(intent, 3);// requestCode为3
	}

	public void ShowView(Intent picdata, ImageView groupAvater) {
		Bundle extras = picdata.getExtras();
		// With no extras, nothing is shown or saved, and the crop file stays as it was.
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");// 获取intent中返回的image
			groupAvater.setImageBitmap(photo);// 显示图片

			// 存储图片
			try {
				// Saving to the crop file lets a later submit find it; each new crop overwrites
				// the same file, so the latest avatar is the one uploaded.
				SaveBitmap(photo);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the bitmap as a PNG to the crop file. Each stream step catches and prints its own
	 * IOException instead of passing it on.
	 */
	public void SaveBitmap(Bitmap mBitmap) throws IOException {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(crop);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// PNG is lossless, so the quality value of 100 is ignored as a hint.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
