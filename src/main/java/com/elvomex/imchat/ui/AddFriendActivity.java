/*
 * Screen for finding people to add as chat friends. On every resume it posts the current or last
 * known position to the server and lists nearby members. A search popup posts a typed name, shows
 * the matches, and stores the last match's member number in member_No. addContact then sends a
 * friend request for that number through EMClient on a worker thread. Network callbacks either
 * update the views and show toasts directly, or post GETFRIEND_ERROR to baseHandler, which reaches
 * onHandleMessage.
 */
package com.elvomex.imchat.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.BaseHandler;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.DemoHelper;
import com.elvomex.imchat.adapter.AroundMemberAdapter;
import com.elvomex.imchat.adapter.SearchResultAdapter;
import com.elvomex.imchat.utils.F;
import com.elvomex.imchat.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener ,
		BaseHandler.BaseHandlerInterface {
	private static final String TAG = "AddFriendActivity";
	private LinearLayout searchedUserLayout;
	private LinearLayout search_textViewLayout;
	private TextView search_getMemberTv;
	private SearchBar searchBar;
	private ListView aroundList;
	private ListView resultList;
	private ProgressDialog progressDialog;
	private ImageView addfriendBack;
	private EditText search_friend_editText;
	private Button search_cancle_btn;
	private ImageButton clearSearch;
	private Button addContactBtn;
	private ImageView avater;
	private LatLng latLng;
	private String latlngss;
	/**
	 * Nearby members from the last location request; the current user is left out.
	 */
	private List<User> users = new ArrayList<User>();
	/**
	 * Search matches; cleared and refilled by each successful search.
	 */
	private List<User> userList = new ArrayList<User>();
	private SearchResultAdapter resultAdapter;
	protected InputMethodManager inputMethodManager;
	private String toAddUsername;
	private String userName;
	private String userIconUrl;
	/**
	 * Member number of the last search result; addContact sends its request to this number.
	 */
	private String member_No;
	private BaseHandler baseHandler;
	/**
	 * Message codes sent through baseHandler and handled in onHandleMessage.
	 */
	private static final int GETFRIEND_SUCCESS = 1;
	private static final int GETFRIEND_ERROR = 2;
	private String notAddOwn, goodFriend, acquisitionFailure, noMatchUsers, notEmpty,
			addFriendFail, sendSuccess1, requestToAddFrieds, noDataNearHere, searchFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list, clear button and cancel button live in the inflated popup layout, so they are
		// looked up on menuPopView and not on the activity.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_addfriend);
		acquisitionFailure = getResources().getString(R.string.acquisitionFailure);
		noDataNearHere = getResources().getString(R.string.noDataNearHere);
		requestToAddFrieds = getResources().getString(R.string.requestToAddFriends);
		sendSuccess1 = getResources().getString(R.string.sendSuccess1);
		addFriendFail = getResources().getString(R.string.addFriendFail);
		notEmpty = getResources().getString(R.string.notEmpty);
		notAddOwn = getResources().getString(R.string.notAddOwn);
		goodFriend = getResources().getString(R.string.goodFriend);
		noMatchUsers = getResources().getString(R.string.noMatchUsers);
		searchFailed = getResources().getString(R.string.searchFailed);
		search_textViewLayout = (LinearLayout) findViewById(R.id.search_textViewLayout);
		View rootView = findViewById(R.id.addfriend_layout);
		View menuPopView = View.inflate(this, R.layout.search_popupwindow, null);
		resultList = (ListView) menuPopView.findViewById(R.id.searchresult);
		clearSearch = (ImageButton) menuPopView.findViewById(R.id.searchclear);
		search_cancle_btn = (Button) menuPopView.findViewById(R.id.search_cancle_btn);
		search_textViewLayout.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		baseHandler = new BaseHandler(this);
		search_friend_editText = (EditText) menuPopView
				.findViewById(R.id.search_editText);
		searchBar = new SearchBar(this, rootView, menuPopView, getResources()
				.getDimensionPixelOffset(R.dimen.layout_y_70));
		addfriendBack = (ImageView) findViewById(R.id.addfriend_back);
		aroundList = (ListView) findViewById(R.id.aroundlist);
		addfriendBack.setOnClickListener(this);
		search_cancle_btn.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		search_friend_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Only the keyboard's search action starts a search. Returning false lets the
				// default editor handling go on.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					CharSequence text = v.getText();
					
					InputMethodManager imm = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search_friend_editText.getWindowToken(), 0);
					// Newlines are removed, so a pasted multi-line value becomes one search term.
					String strMsg = text.toString().replace("\n", "");
					onSearch(strMsg);
					
				}
				return false;
			}
		});
		search_friend_editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// INVISIBLE keeps the clear button's space in the layout while the box is empty.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_friend_editText.getText().clear();
				// The keyboard is hidden only if the window doesn't already keep it hidden and
				// some view has focus, since the window token comes from that view.
				if (AddFriendActivity.this.getWindow().getAttributes()
						.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						&& AddFriendActivity.this.getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							AddFriendActivity.this.getCurrentFocus()
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	@Override
	protected void onResume() {
		// The nearby list is reloaded each time the screen comes to the front, including the first
		// time.
		getAroundPeople();
		super.onResume();
	}

	public void getAroundPeople() {
		showLoadDiagle("加载中");
		String page = "1";
		getLatLng();
		// The server gets "longitude,latitude". Example: if the text inside the parentheses is
		// "30.5,114.3", latlngss becomes "114.3,30.5". With no location found, latlngss keeps its
		// earlier value, which is null on the first call.
		if (latLng != null) {
			String a = latLng.toString();
			a = a.substring(a.indexOf("(") + 1, a.indexOf(")"));
			String[] b = a.split(",");
			latlngss = b[1] + "," + b[0];
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("POINTS", latlngss);
		params.addBodyParameter("DISTANCE", "5000");
		// Only the first page is ever requested.
		params.addBodyParameter("page", page);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Common.url("http://203.0.113.70:8888/bike/getAroundMembers.action"), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException httpException,
							String arg1) {
						F.out(httpException);
						dismissLoadDiagle();

						Toast.makeText(AddFriendActivity.this,
								acquisitionFailure, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The loading dialog is closed before parsing, so it also closes when
						// parsing fails.
						dismissLoadDiagle();
						String result = arg0.result;
						if (users != null) {
							users.clear();
						}
						try {
							if (result != null) {
								JSONArray jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = (JSONObject) jsonArray
											.get(i);
									User user = new User();
									// getString throws JSONException when a key is missing, which
									// jumps to the catch below.
									user.setMember_no(object
											.getString("MEMBER_NO"));
									user.setMember_name(object
											.getString("MEMBER_NAME"));
									user.setHead_pic(object.getString("u_IMAGE"));
									// Leaves the logged-in member out of the nearby list.
									if (!user.getMember_no().equals(User.getUser()
											.getMember_no())) {
										users.add(user);
									}
								}
								// A new adapter is built on every success instead of refreshing
								// the old one.
								AroundMemberAdapter memberAdapter = new AroundMemberAdapter(
										AddFriendActivity.this, users);
								aroundList.setAdapter(memberAdapter);
							} else {
								Toast.makeText(AddFriendActivity.this,
										noDataNearHere,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// users may already be cleared or only partly filled here, so the
							// existing adapter is told to redraw.
							if (aroundList.getAdapter() != null) {
								((AroundMemberAdapter) aroundList.getAdapter()).notifyDataSetChanged();
							}
							Toast.makeText(AddFriendActivity.this,
									acquisitionFailure, Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
	}

	private void getLatLng() {
		// Uses the current position only when both coordinates are non-zero. Otherwise it uses the
		// previous position, or keeps latLng unchanged if that is null too.
		if (PedometerService.nowLatLng != null
				&& PedometerService.nowLatLng.latitude != 0
				&& PedometerService.nowLatLng.longitude != 0) {
			latLng = PedometerService.nowLatLng;
		} else if ((PedometerService.beforLatLng != null)) {
			latLng = PedometerService.beforLatLng;
		}
	}

	/**
	 * 添加contact
	 * 
	 * @param view
	 */
	public void addContact(View view) {
		
		// Compares the signed-in chat user with the member number from the last search, so nobody
		// can send a request to themselves.
		if (EMClient.getInstance().getCurrentUser().equals(member_No)) {
			new EaseAlertDialog(this, R.string.not_add_myself).show();
			return;
		}

		// Replaces the dialog made in onCreate. The search callback later closes whichever dialog
		// this field holds.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
        Log.e("TAg", member_No);
		// The request runs off the UI thread, and both outcomes go back through runOnUiThread
		// because dialogs and toasts must be touched on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {

					EMClient.getInstance().contactManager().addContact(member_No, "加个好友呗");
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	private void onSearch(final String name) {
		// Stored before checking, so toAddUsername always holds the last entered term, even an
		// empty one.
		toAddUsername = name;
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(AddFriendActivity.this, notEmpty, Toast.LENGTH_SHORT)
			.show();

		} else if (toAddUsername.equals(User.getUser().getMobile())) {
			Toast.makeText(AddFriendActivity.this, notAddOwn, Toast.LENGTH_SHORT)
			.show();

		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("memberName", toAddUsername);
			HttpUtils httpUtils = new HttpUtils();
			String url = Common.url("http://203.0.113.70:8888/bike/seekUser.action");
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// The failure toast is shown through baseHandler and onHandleMessage
							// instead of directly from the callback.
							baseHandler.obtainMessage(GETFRIEND_ERROR).sendToTarget();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (progressDialog.isShowing()) {
								progressDialog.cancel();
							}
							if (userList != null || userList.size() > 0) {
								userList.clear();
							}
							String result = arg0.result;
							if (result != null) {
								try {
									// Reset so the checks below see only this response. After the
									// loop they hold the last element's values. An empty array
									// leaves them null, which leads to the "no match" toast.
									userName = null;
									userIconUrl = null;
									member_No = null;
									JSONArray jsonArray = new JSONArray(result);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = (JSONObject) jsonArray
												.get(i);
										User user = new User();
										user.setMember_no(object
												.getString("MEMBER_NO"));
										user.setMember_name(object
												.getString("MEMBER_NAME"));
										user.setHead_pic(object
												.getString("u_IMAGE"));
										userName = object.getString("MEMBER_NAME");
										userIconUrl = object.getString("u_IMAGE");
										member_No = object.getString("MEMBER_NO");
										userList.add(user);
									}
									if (userName != null && member_No != null
											&& userIconUrl != null) {
										// Only the last result's member number is checked. If it
										// is already a contact, a toast is shown and the result
										// list is not set.
										if (DemoHelper.getInstance()
												.getContactList()
												.containsKey(member_No)) {
											Toast.makeText(
													AddFriendActivity.this,
													goodFriend,
													Toast.LENGTH_SHORT).show();
										} else {
											resultAdapter = new SearchResultAdapter(
													AddFriendActivity.this, userList);
											resultList.setAdapter(resultAdapter);
										}
									} else {
										// The previous adapter was built over userList, which has
										// just been cleared, so redrawing it shows the empty
										// result.
										if (resultAdapter != null) {
											resultAdapter.notifyDataSetChanged();
										}
										Toast.makeText(AddFriendActivity.this,
												noMatchUsers, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Malformed JSON is reported the same way as a failed request.
									baseHandler.obtainMessage(GETFRIEND_ERROR).sendToTarget();
								}
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addfriend_back:
			back();
			break;
		case R.id.search_textViewLayout:
			searchBar.showSearchLayout();
			break;
		case R.id.search_cancle_btn:
			if (searchBar.isShowing()) {
				searchBar.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back first closes an open search popup and consumes the key; otherwise the default back
	 * handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 判断添加好友布局是否在显示
			if (searchBar.isShowing()) {
				searchBar.dismiss();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onHandleMessage(Message mesage) {
		switch (mesage.what) {
		// Nothing sends this code in the code shown, and it causes no action.
		case GETFRIEND_SUCCESS:
			break;
		case GETFRIEND_ERROR:
			Toast.makeText(this, searchFailed, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	public void back() {
		finish();
	}

}
