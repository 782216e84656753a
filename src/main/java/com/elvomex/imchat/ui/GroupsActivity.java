/*
 * Shows the user's joined chat groups in a list. When there is no network at creation, it builds
 * `Group` rows straight from the chat SDK's locally cached groups, with picture paths from the
 * local SQL store. Otherwise, and on pull-to-refresh, a background thread fetches joined groups
 * from the server and posts message 0 or 1 to `handler`. On 0, `refresh` collects the SDK's group
 * ids and posts them to the backend, whose JSON reply supplies names, pictures and descriptions
 * and rebuilds the adapter. A successful return from group creation also runs `refresh`, and
 * tapping a row opens a group chat.
 */
package com.elvomex.imchat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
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
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.elvomex.imchat.adapter.GroupAdapter;
import com.elvomex.imchat.db.MyGroupManger;
import com.elvomex.imchat.model.Group;
import com.elvomex.imchat.utils.F;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsActivity extends BaseActivity {
	public static final String TAG = "GroupsActivity";
	private ListView groupListView;
	protected List<EMGroup> grouplist;
	/**
	 * Static handle to the live screen: set in `onCreate` and set back to null in `onDestroy`.
	 */
	public static GroupsActivity instance;
	private GroupAdapter groupAdapter;
	private InputMethodManager inputMethodManager;
	private TextView newGroupTv;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout nulldataLayout;
	/**
	 * Rows the adapter shows; both the offline path and the HTTP success callback clear and refill
	 * this same list.
	 */
	private List<Group> groups = new ArrayList<Group>();
	/**
	 * Group ids gathered by `refresh` and joined into the request body by `getGroupdetails`.
	 */
	private List<String> groupLists = new ArrayList<String>();

	private View progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_fragment_groups);
		nulldataLayout = (LinearLayout) findViewById(R.id.nulldataliner);
		instance = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		newGroupTv = (TextView) findViewById(R.id.newgroup);
		groupListView = (ListView) findViewById(R.id.list);
		// Offline path: no server call is made, so only data already held by the SDK and the local
		// store is shown.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			grouplist = EMClient.getInstance().groupManager().getAllGroups();
			if (groups != null) {
				groups.clear();
			}
			for (int i = 0; i < grouplist.size(); i++) {
				Group group = new Group();
				group.setGroupId(grouplist.get(i).getGroupId());
				group.setGroupName(grouplist.get(i).getGroupName());
				// The SDK group object supplies only id and name here, so the picture path is
				// looked up in the local store by group id.
				group.setGroupImgPath(SQLService.getInstance()
						.queryGroup(grouplist.get(i).getGroupId())
						.getGroupImgPath());
				groups.add(group);
				F.out("=============" + grouplist.get(i).getGroupName());
			}
			for (int i = 0; i < groups.size(); i++) {
				F.out("++++++++++++" + groups.get(i).getGroupName());
			}
			groupAdapter = new GroupAdapter(this, 1, groups);
			groupListView.setAdapter(groupAdapter);
			groupAdapter.notifyDataSetChanged();

		} else {
			// Online path: the server fetch blocks, so it runs on a new thread and reports back
			// through `handler`.
			new Thread(myRunnable).start();
		}

		// 新建群
		newGroupTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Request code 1 is the one `onActivityResult` checks to refresh after a group is
				// created.
				startActivityForResult(new Intent(GroupsActivity.this,
						CreatGroupChatActivity.class), 1);
			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		// 设置下拉刷新的按钮的颜色
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {

						// Same fetch as `myRunnable`, but its return value is dropped; `refresh`
						// later reads the SDK cache with `getAllGroups` instead.
						new Thread() {
							@Override
							public void run() {
								// 异步请求数据
								try {
									EMClient.getInstance().groupManager()
											.getJoinedGroupsFromServer();
									handler.sendEmptyMessage(0);
								} catch (HyphenateException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(1);
								}
							}
						}.start();
					}

				});
		// 进入群聊
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GroupsActivity.this,
						ChatActivity.class);
				// The item is read from `groupAdapter`, so the id matches the row as last built by
				// the offline path or the HTTP success callback.
				intent.putExtra("chatType", 2);
				intent.putExtra("userId",
						((Group) groupAdapter.getItem(position)).getGroupId());
				startActivityForResult(intent, 0);
			}
		});
		groupListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the list is touched; returning false lets the list still
				// handle scrolling and item clicks.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							GroupsActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
	}

	/**
	 * Built while the activity is constructed on the main thread, so its messages run there and
	 * may touch views. It stops the refresh spinner for both outcomes: 0 means the fetch
	 * succeeded, 1 means it failed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			swipeRefreshLayout.setRefreshing(false);
			switch (msg.what) {
			case 0:
				F.out("回调执行了哦");
				refresh();
				break;
			case 1:
				Toast.makeText(GroupsActivity.this,
						R.string.Failed_to_get_group_chat_information,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with `RESULT_OK` refreshes; the result of the chat screen (request 0) is
		// ignored.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				nulldataLayout.setVisibility(View.GONE);
				refresh();
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Rebuilds the id list from the SDK cache, shows or hides the empty-state layout, then starts
	 * the HTTP detail request that repopulates the list.
	 */
	private void refresh() {
		grouplist = EMClient.getInstance().groupManager().getAllGroups();
		groupLists.clear();
		for (int i = 0; i < grouplist.size(); i++) {
			groupLists.add(grouplist.get(i).getGroupId());
		}
		// The empty-state layout is visible exactly when the SDK reports no groups.
		if (grouplist != null && grouplist.size() != 0) {
			nulldataLayout.setVisibility(View.GONE);
		} else {
			nulldataLayout.setVisibility(View.VISIBLE);
		}
		getGroupdetails(groupLists);

	}

	/**
	 * Initial online fetch started from `onCreate`; the list it assigns is replaced by
	 * `getAllGroups` when `refresh` runs.
	 */
	Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				grouplist = EMClient.getInstance().groupManager()
						.getJoinedGroupsFromServer();
				handler.sendEmptyMessage(0);
			} catch (HyphenateException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * 通过服务器获取群聊的详细详细
	 * 
	 * @param list
	 */
	private void getGroupdetails(List<String> list) {

		// Joins ids with commas and breaks on the last one to avoid a trailing comma:
		// `["a","b","c"]` gives `"a,b,c"`, and an empty list gives an empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if (i + 1 == list.size()) {
				break;
			} else {
				sb.append(',');
			}
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("GROUP_LIST", sb.toString());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.url("http://203.0.113.10:8888/bike/getAllgroupsById.action"), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						F.out("HttpException" + error);
						Toast.makeText(GroupsActivity.this,
								R.string.Failed_to_get_group_chat_information,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body must be a JSON array of objects with `groupId`, `group_pic`,
						// `group_name` and `group_desc`. A missing key makes `getString` throw,
						// which lands in the catch below.
						String result = responseInfo.result;
						F.out(result);
						// Cleared before parsing, so an error partway through leaves only the
						// entries read before it.
						if (groups != null) {
							groups.clear();
						}
						;
						try {
							JSONArray jsonArray = new JSONArray(result);
							for (int i = 0; i < jsonArray.length(); i++) {
								Group group = new Group();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								group.setGroupId(jsonObject.getString("groupId"));
								group.setGroupImgPath(jsonObject
										.getString("group_pic"));
								group.setGroupName(jsonObject
										.getString("group_name"));
								group.setGroupDesc(jsonObject
										.getString("group_desc"));
								groups.add(group);
							}
							// 把群组存到数据库中
							MyGroupManger.addGroups(groups);
							// Each successful reply gets a fresh adapter rather than an update of
							// the old one.
							groupAdapter = new GroupAdapter(GroupsActivity.this,
									1, groups);
							groupListView.setAdapter(groupAdapter);
							groupAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							// The adapter is still null if neither the offline path nor an earlier
							// reply has built one.
							if (groupAdapter != null) {
								groupAdapter.notifyDataSetChanged();
							}
							Toast.makeText(GroupsActivity.this,
									R.string.Failed_to_get_group_chat_information,
									Toast.LENGTH_LONG).show();
						}
					}

				});

	}

	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public void back(View view) {
		finish();
	}

}
