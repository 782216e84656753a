/*
 * Shows the current user's friend list. A tap on a row opens that friend's track screen, and the
 * search bar opens the search screen. onCreate starts a worker thread that fetches contact member
 * numbers from the Hyphenate server, looks each one up in the local database, and posts the
 * matches to mHandler, which appends them to data and redraws on the main thread. The thread then
 * posts the numbers to the server for names and avatars. On success, those profiles are merged
 * into UserFriendManager and replace the list. data and menberNo are static, and the thread and
 * the HTTP callback share them.
 */
package com.elvomex.cyclingclub.activity.active;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.SQLService.UserFriendManager;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.DemoHelper;
import com.elvomex.imchat.utils.F;
import com.elvomex.imchat.utils.MyUserInfoGetter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
	private AddFriendAdapter mAdapter;
	private ListView list;
	private LinearLayout serch;
	private ImageView back;
	static List<User> data;
	/**
	 * The worker thread writes this. It is static and not reset, so if the fetch throws, the value
	 * from an earlier run stays.
	 */
	static List<String> menberNo;
	/**
	 * A Handler built without a Looper uses the looper of the thread that creates it. Field
	 * initializers run while the activity is built on the main thread, so messages are handled
	 * there.
	 */
	private  Handler mHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is null for the empty message sent from the HTTP callback, which has
				// already replaced data, so that case only redraws.
				if (msg.obj != null) { // the friends the worker thread found
					data.addAll((List<User>) msg.obj);
				}
				mAdapter.setFriend(data);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriend);
		back = (ImageView) findViewById(R.id.back);
		list = (ListView) findViewById(R.id.list);
		serch = (LinearLayout) findViewById(R.id.serch);
		// data must be created before the adapter, which receives this same list object, so later
		// appends show after notifyDataSetChanged.
		data = new ArrayList<User>();
		mAdapter = new AddFriendAdapter(data, this);
		list.setAdapter(mAdapter);
		back.setOnClickListener(this);
		serch.setOnClickListener(this);
		// 查看好友的当天轨迹和位置
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes data directly, so a row matches the friend stored at that
				// index.
				User friend = data.get(position);
				startActivity(new Intent(AddFriendActivity.this, FriendTracActivity.class)
						.putExtra("id", friend.getMember_no()).putExtra("name", friend.getMember_name()));
			}
		});
		DemoHelper.getInstance().getContactList();
		new Thread() {
			@Override
			public void run() {
				List<User> found = new ArrayList<User>();
				try {
					// This is a blocking network call, which is why it runs on this thread and not
					// in onCreate.
					menberNo = EMClient.getInstance().contactManager().getAllContactsFromServer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				if (menberNo != null) {
					for (String memberNo : menberNo) {
						// queryUser1 returns null for contacts not stored locally, and those
						// contacts are left out of the first list shown.
						User user = SQLService.getInstance().queryUser1(memberNo);
						if(user!=null){
							found.add(user);
						}
					}
				}
				// Sent even when the fetch failed, so the list is always refreshed, possibly
				// empty. The handler adds the friends on the main thread.
				mHandler.obtainMessage(1, found).sendToTarget();
				// 从服务器获取好友的昵称和头像, 存入数据库后刷新列表
				if (menberNo != null) {
					// List.toString produces the bracketed, comma-separated form the server
					// expects.
					getUserInfoByConverMemberList(menberNo.toString());
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.serch:
			startActivity(new Intent(this, SerchFriendActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the member list ("[100002, 100003]"), merges the returned profiles into the friend
	 * cache and the database, and shows them as the friend list.
	 */
	public void getUserInfoByConverMemberList(String converList){
		RequestParams params = new RequestParams();
		params.addBodyParameter("MEMBER_LIST", converList);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Common.url("http://203.0.113.10:8888/bike/getUserInfoByMemBerNos.action"), params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						F.out("HttpException" + error);
					}
					@Override
					public void onSuccess(ResponseInfo<String> userinfos) {
						String result = userinfos.result;
						List<User> userList=new ArrayList<User>();
						try {
							// The response must be a JSON array of objects with MEMBER_NO,
							// MEMBER_NAME and u_IMAGE. A missing key makes getString throw, and
							// then nothing is merged because the merge runs after the loop.
							JSONArray array = new JSONArray(result);
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								User user=new User();
								user.setMember_no(jsonObject.getString("MEMBER_NO"));
								user.setMember_name(jsonObject.getString("MEMBER_NAME"));
								user.setHead_pic(jsonObject.getString("u_IMAGE"));
								F.out("MEMBER_NO--001"+jsonObject.getString("MEMBER_NO"));
								userList.add(user);
							}
							UserFriendManager.addUsers(userList);
							// The current user is merged in as well, so the profiles passed to
							// MyUserInfoGetter include their own.
							UserFriendManager.addUser(User.getUser());
							// 初始化用户资料
							MyUserInfoGetter.init(UserFriendManager.getUserInfos());
							// Only the users the server returned are shown, so local matches it
							// left out drop from the list.
							data.clear();
							data.addAll(userList);
							mHandler.sendEmptyMessage(1);
						} catch (JSONException e) {
							// After a parse failure the list stays as the worker thread left it.
							e.printStackTrace();
						}
					}
				});
	}
}
