/*
 * Lets the rider set a cycling goal by distance or by time, and pick friends to share location
 * with. onCreate restores the saved mode from the application's shared preferences and fills two
 * pickers, one for hours and one for minutes. The three checkbox listeners keep the two goal modes
 * mutually exclusive and show or hide the friend list. refresh pulls the chat contacts and filters
 * them, then asks the server for their profiles; those fill userList, which the adapter displays.
 * Row clicks build the memberNolist JSON string, and the confirm button stores the goal, posts the
 * sharing choice and closes the screen.
 */
package com.elvomex.cyclingclub.activity.active;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.teltetra.common.utils.MathUtils;
import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.SQLService.UserFriendManager;
import com.elvomex.cyclingclub.adapter.AllFriendsAdapter;
import com.elvomex.cyclingclub.bean.SoftKeyboardStateHelper;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.elvomex.cyclingclub.view.PickerView;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.DemoHelper;
import com.elvomex.imchat.utils.CommonUtils;
import com.elvomex.imchat.utils.MyUserInfoGetter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoalActivity extends Activity implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
	private RelativeLayout rr, anim_r;
	private LinearLayout r, pickerView_r;
	private CheckBox sport_check2;
	private CheckBox sport_check, sport_check1;
	InputMethodManager imm;
	private EditText licheng_Edit, time_Edit;
	private Animation animation, animation1;
	private Button nav_back_btn;
	private ListView friendslist;
	private TextView time_text, cancel, finish;
	private Button register_btn;
	private long goalliCheng;// 骑行里程
	/**
	 * Set only when the time mode is restored: the displayed text, such as "7时05分", as last saved
	 * under "edit_time".
	 */
	private String goalTime;// 骑行时间
	private int goalType;// 模式0表示无，1表示里程模式,2表示时间模式
	/**
	 * goalhours and goalminntes hold the chosen hours and minutes; time is their sum in seconds,
	 * filled by the confirm handler.
	 */
	private int goalhours, goalminntes, time;
	/**
	 * Both stay null until a picker reports a selection; the confirm and finish handlers treat
	 * null hours as 12 and null minutes as 30.
	 */
	private String hours, minutes;
	private boolean sport_check2IsChecked = false;
	/**
	 * JSON array text of the selected member numbers, e.g. [{"TO_SAVE_MEMBERNO":"1001"}]; null
	 * means nothing is selected, and shareLoaction then sends "[]".
	 */
	private String memberNolist;
	/**
	 * Despite its name, minute_pv is loaded with the hours 0 to 23 and writes hours; second_pv is
	 * loaded with the minutes 00 to 59 and writes minutes.
	 */
	PickerView minute_pv;
	PickerView second_pv;
	private ImageSpecialLoader imageSpecialLoader;
	private int checkNum;
	// 联系人
	private Map<String, EaseUser> contactsMap;
	private List<EaseUser> contactList = new ArrayList<EaseUser>();// 联系人列表
	private List<String> memberList = new ArrayList<String>();// 联系人的member_no列表
	private List<User> myUserList = new ArrayList<User>();
	private EaseUser user;
	/**
	 * The same list instance backs allFriendsAdapter, so it is only cleared and refilled, never
	 * replaced, followed by notifyDataSetChanged.
	 */
	private List<User> userList = new ArrayList<User>();
	private AllFriendsAdapter allFriendsAdapter;
	// 要共享位置的好友id集合
	private List<String> memberNoList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goal);
		// sport_check2 and friendslist must be found before initData and refresh, which bind the
		// adapter to the list and fill its data.
		sport_check2 = (CheckBox) findViewById(R.id.sport_check2);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		friendslist = (ListView) findViewById(R.id.friendslist);

		sport_check2IsChecked = CyclingClubApplication.getInstance().sp
				.getBoolean("sport_check2IsChecked", false);

		initData();
		if (sport_check2IsChecked) {
			// The sharing listener is attached only further down, so this call does not fire it;
			// refresh is therefore called directly.
			sport_check2.setChecked(true);
			refresh();
		}

		// 软键盘动画
		animation = AnimationUtils.loadAnimation(this, R.anim.translate_anim2);
		// 软键盘收起
		animation1 = AnimationUtils.loadAnimation(this, R.anim.translate_anim3);
		// 软键盘整个布局
		anim_r = (RelativeLayout) findViewById(R.id.anim_r);
		// 取消
		cancel = (TextView) findViewById(R.id.cancel);
		// 完成键盘，
		finish = (TextView) findViewById(R.id.finish);
		time_text = (TextView) findViewById(R.id.time_text);
		nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());
		cancel.setOnClickListener(new mOnClickListener());
		finish.setOnClickListener(new mOnClickListener());
		// 时间选择器
		pickerView_r = (LinearLayout) findViewById(R.id.pickerView_r);
		r = (LinearLayout) findViewById(R.id.r);
		rr = (RelativeLayout) findViewById(R.id.rr);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(new mOnClickListener());
		sport_check = (CheckBox) findViewById(R.id.sport_check);
		sport_check1 = (CheckBox) findViewById(R.id.sport_check1);
		licheng_Edit = (EditText) findViewById(R.id.licheng_Edit);
		licheng_Edit.setEnabled(false);
		time_Edit = (EditText) findViewById(R.id.time_Edit);
		time_Edit.setOnClickListener(new mOnClickListener());
		licheng_Edit.setOnClickListener(new mOnClickListener());
		time_Edit.setEnabled(false);
		goalType = CyclingClubApplication.getInstance().sp.getInt("goalType",
				0);
		// The checked-change listeners are attached after this block, so restoring the checkboxes
		// does not run their clearing and enabling logic.
		if (goalType == 1) {
			goalliCheng = CyclingClubApplication.getInstance().sp.getLong(
					"liCheng", 0);
			licheng_Edit.setText(goalliCheng + "");
			sport_check.setChecked(true);
			sport_check1.setChecked(false);
		} else if (goalType == 2) {
			goalTime = CyclingClubApplication.getInstance().sp.getString(
					"edit_time", null);
			time_Edit.setText(goalTime);
			sport_check1.setChecked(true);
			sport_check.setChecked(false);
		}
		sport_check.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		sport_check1
				.setOnCheckedChangeListener(new mOnCheckedChangeListener1());
		sport_check2
				.setOnCheckedChangeListener(new mOnCheckedChangeListener2());

		minute_pv = (PickerView) findViewById(R.id.minute_pv);
		second_pv = (PickerView) findViewById(R.id.second_pv);
		List<String> data = new ArrayList<String>();
		List<String> second = new ArrayList<String>();

		// Hours are added without padding ("0" to "23") and minutes zero-padded ("00" to "59");
		// Integer.parseInt("05") still gives 5 later.
		for (int i = 0; i < 24; i++) {// 小时
			data.add(i + "");
		}
		for (int i = 0; i < 60; i++) {// 分钟
			if (i < 10) {
				second.add("0" + i);
			} else {
				second.add(i + "");
			}
		}

		minute_pv.setData(data);
		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				hours = text;
			}
		});
		second_pv.setData(second);
		second_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				minutes = text;
			}
		});

		// 软键盘开闭状态帮助类
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(
				findViewById(R.id.rr));

		// The helper watches the root layout and calls onSoftKeyboardOpened and
		// onSoftKeyboardClosed on this activity.
		softKeyboardStateHelper.addSoftKeyboardStateListener(this);
	}

	/**
	 * Binds the adapter to userList and installs the row click handler that keeps the selection in
	 * memberNoList and memberNolist in step.
	 */
	private void initData() {
		imageSpecialLoader = new ImageSpecialLoader(this,
				CyclingClubApplication.getImgPath(1));// 联系人头像
		allFriendsAdapter = new AllFriendsAdapter(GoalActivity.this, userList,
				imageSpecialLoader);
		friendslist.setAdapter(allFriendsAdapter);
		friendslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkbox = (CheckBox) view.findViewById(R.id.item_cb);
				// Flips the row's own checkbox, then mirrors that state into the User so the
				// adapter can show it again when the row is redrawn.
				checkbox.setChecked(checkbox.isChecked() ? false : true);

				userList.get(position).setChecked(checkbox.isChecked());
				if (userList.get(position).isChecked()) {
					memberNoList.add(userList.get(position).getMember_no());
				} else {
					memberNoList.remove(userList.get(position).getMember_no());
				}

				// The whole array is rebuilt from memberNoList on each click. After everything is
				// unticked this gives "[]", which is not null.
				JSONArray jsonArr = new JSONArray();

				try {
					for (int i = 0; i < memberNoList.size(); i++) {
						JSONObject json = new JSONObject();
						json.put("TO_SAVE_MEMBERNO", memberNoList.get(i));

						jsonArr.put(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				memberNolist = jsonArr.toString();
			}
		});
	}

	/**
	 * 禁用软键盘
	 */
	public void disableShowSoftInput() {
		// Stops the keyboard from opening on time_Edit, whose text comes from the pickers. On API
		// 10 and below it clears the input type. Otherwise it calls the platform setter by
		// reflection under two possible names, each in its own try, so a missing method is
		// ignored.
		if (Build.VERSION.SDK_INT <= 10) {
			time_Edit.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method method;
			try {
				method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(time_Edit, false);
			} catch (Exception e) {
			}

			try {

				method = cls.getMethod("setSoftInputShownOnFocus",
						boolean.class);
				method.setAccessible(true);
				method.invoke(time_Edit, false);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Takes the chat helper's contact map and, when it is a Hashtable, works on a clone.
	 * getContactList then iterates a snapshot rather than the live table.
	 */
	public void refresh() {
		Map<String, EaseUser> m = DemoHelper.getInstance().getContactList();
		if (m instanceof Hashtable<?, ?>) {
			m = (Map<String, EaseUser>) ((Hashtable<String, EaseUser>) m)
					.clone();
		}
		contactsMap = m;

		getContactList();
	}

	/**
	 * Clears the contact lists and any friend selection, so each refresh starts with nothing
	 * ticked.
	 */
	protected void getContactList() {
		contactList.clear();
		memberList.clear();
		memberNoList.clear();
		memberNolist = null;
		// 获取本地好友列表
		if (contactsMap != null) {
			synchronized (contactsMap) {
				Iterator<Map.Entry<String, EaseUser>> iterator = contactsMap
						.entrySet().iterator();
				List<String> blackList = EMClient.getInstance()
						.contactManager().getBlackListUsernames();
				while (iterator.hasNext()) {
					Map.Entry<String, EaseUser> entry = iterator.next();
					// 屏蔽掉"申请与通知"、"群聊"、"聊天室"、"黑名单"
					// 针对黑名单中的用户不显示，可以屏蔽掉这行，按需求显示或者不显示
					if (!entry.getKey().equals("item_new_friends")
							&& !entry.getKey().equals("item_groups")
							&& !entry.getKey().equals("item_chatroom")
							&& !entry.getKey().equals("item_robots")
							&& !blackList.contains(entry.getKey())) {
						user = entry.getValue();
						EaseCommonUtils.setUserInitialLetter(user);
						contactList.add(user);
					} else {
						continue;
					}
					memberList.add(user.getUsername());
					// Users found in the local database are registered with UserFriendManager; a
					// null lookup is still appended to myUserList but not registered.
					User contactUser = SQLService.getInstance().queryUser1(
							user.getUsername());

					myUserList.add(contactUser);
					if (contactUser != null) {
						UserFriendManager.addUser(contactUser);
						CommonUtils.setUserInitialLetter(contactUser);
					}

				}
			}

			// Both branches send the same "[u1,u2]" form to the server. The first builds it by
			// hand; the second strips the spaces from ArrayList.toString(), which gives "[u1,
			// u2]". An empty memberList gives "[]".
			if (UserFriendManager.getUserInfos().size() != memberList
					.size()
					|| UserFriendManager.getUserInfos() == null) {
				StringBuffer sb = new StringBuffer();
				sb.append("[");
				for (int i = 0; i < memberList.size(); i++) {
					String memberNo = memberList.get(i);
					sb.append(memberNo);
					if (i + 1 == memberList.size()) {
						break;
					}
					sb.append(",");
				}
				sb.append("]");

				getContactByMemberList(sb.toString());

			} else {

				// This branch runs when every contact was found locally; it also registers the
				// current user and hands the set to MyUserInfoGetter.
				UserFriendManager.addUser(User.getUser());// 我集合里面没有，这里补上我
				MyUserInfoGetter.init(UserFriendManager.getUserInfos());
				// the list to choose from is filled from the server's reply in this case too
				getContactByMemberList(memberList.toString().replace(" ", ""));
			}

		}
	}

	/**
	 * Posts the bracketed username list as MEMBER_LIST and fills userList from the reply. userList
	 * is cleared at once, but the adapter is only notified after a successful, non-empty reply.
	 */
	public void getContactByMemberList(final String memberName) {
		userList.clear();
		RequestParams params = new RequestParams();
		params.addBodyParameter("MEMBER_LIST", memberName);
		String url = Common.url("http://203.0.113.1:8888/bike/getUserInfoByMemBerNos.action");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(GoalActivity.this, "获取好友信息失败", 0).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> userInfos) {
						String result = userInfos.result;

						try {
							// Each element must carry MEMBER_NAME, MEMBER_NO and u_IMAGE. A
							// missing key throws JSONException, which is caught here, and the
							// adapter is not notified.
							JSONArray array = new JSONArray(result);

							if (array.length() >= 1) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array
											.getJSONObject(i);
									Log.e("UUG", jsonObject.toString() + "长度");
									User user = new User();
									user.setMember_name(jsonObject
											.getString("MEMBER_NAME"));
									user.setMember_no(jsonObject
											.getString("MEMBER_NO"));
									user.setHead_pic(jsonObject
											.getString("u_IMAGE"));// 用户头像
									userList.add(user);
								}

								allFriendsAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(GoalActivity.this,
										"您还没有添加好友哦！", 0).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		Log.e("GGG", "键盘打开了");
	}

	@Override
	public void onSoftKeyboardClosed() {
		// 键盘收回，根据共享位置勾选状态来决定列表是否显示
		Log.e("GGG", "键盘回收了");
		boolean isnewCheck = CyclingClubApplication.getInstance().sp
				.getBoolean("sport_check2IsChecked", false);
		if (isnewCheck) {
			friendslist.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Listener for the mileage checkbox. Unticking sport_check1 here fires its own listener's
	 * unchecked branch, which clears and disables time_Edit. setChecked(true) on this box is
	 * harmless because CompoundButton notifies only on a real change.
	 */
	private class mOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// 选中里程，将时间编辑框中的内容清空
				time_Edit.setText("");
				sport_check.setChecked(true);
				sport_check1.setChecked(false);
				licheng_Edit.setEnabled(true);
				// 里程骑行选中后，获取里程输入焦点时隐藏列表，失去焦点时按共享勾选状态展示列表
				licheng_Edit
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									friendslist.setVisibility(View.GONE);
								} else {
									boolean isnewCheck = CyclingClubApplication
											.getInstance().sp.getBoolean(
													"sport_check2IsChecked",
													false);
									if (isnewCheck) {
										friendslist.setVisibility(View.VISIBLE);
									}
								}

							}
						});
			} else {
				// 取消选中，清空编辑框中的内容，禁用编辑框
				licheng_Edit.setText("");
				licheng_Edit.setEnabled(false);
			}
		}

	}

	/**
	 * Listener for the time checkbox. It mirrors the mileage one, and its setChecked(false) on
	 * sport_check in turn clears and disables licheng_Edit.
	 */
	private class mOnCheckedChangeListener1 implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// 选中时间，将里程骑行编辑框中的内容清空
				licheng_Edit.setText("");
				sport_check1.setChecked(true);
				sport_check.setChecked(false);
				time_Edit.setEnabled(true);
				// 禁止输入法弹出
				disableShowSoftInput();
				// 选中时间模式，时间编辑框获取焦点时弹出时间选择器，失去焦点时收起
				time_Edit
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									register_btn.setVisibility(View.GONE);
									anim_r.startAnimation(animation);
									anim_r.setVisibility(View.VISIBLE);
									boolean isnewCheck = CyclingClubApplication
											.getInstance().sp.getBoolean(
													"sport_check2IsChecked",
													false);
									if (isnewCheck) {
										friendslist.setVisibility(View.VISIBLE);
									}
								} else {
									anim_r.startAnimation(animation1);
									anim_r.setVisibility(View.GONE);
									register_btn.setVisibility(View.VISIBLE);
								}
							}
						});
			} else {
				// 取消选中，清空编辑框中的内容，禁用编辑框
				time_Edit.setText("");
				time_Edit.setEnabled(false);
			}
		}

	}

	/**
	 * Listener for the sharing checkbox. It saves the choice with commit, so later reads of
	 * "sport_check2IsChecked" see it at once. Ticking also calls refresh, which drops any earlier
	 * friend selection.
	 */
	private class mOnCheckedChangeListener2 implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// 共享位置到好友
				if (imm.isActive())
					imm.hideSoftInputFromWindow(getWindow().peekDecorView()
							.getWindowToken(), 0);

				refresh();
				friendslist.setVisibility(View.VISIBLE);
				CyclingClubApplication.getInstance().sp.edit()
						.putBoolean("sport_check2IsChecked", true).commit();

			} else {
				// 取消共享
				friendslist.setVisibility(View.GONE);
				CyclingClubApplication.getInstance().sp.edit()
						.putBoolean("sport_check2IsChecked", false).commit();
			}
		}

	}

	/**
	 * 所有点击方法的监听
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Confirm: saves whichever goal box is enabled, posts the sharing choice and closes
			// the screen. A rejected mileage value, or a saved "count" of 1, leaves through break
			// before anything is posted.
			case R.id.register_btn:// 设置好了，确定，回到主界面
				String mliea = licheng_Edit.getText().toString().trim();
				Log.e("TAG", "TAG===========================================" + mliea);
				if(CyclingClubApplication.getInstance().sp.getInt("count",0)==1){
                  Toast.makeText(GoalActivity.this, "您已开始运动，请先停止运动进行设置", 0).show();
					break;
				}
				// From here on "isVisible" is set true even if the mileage check below rejects the
				// input.
				CyclingClubApplication.getInstance().sp.edit().putBoolean("isVisible", true).commit();
				if (!sport_check.isChecked() && !sport_check1.isChecked()) {
					CyclingClubApplication.getInstance().sp.edit()
							.putInt("goalType", 0).commit();
				}
				if (!GeneralUtils.isNull(licheng_Edit.getText().toString())
						&& licheng_Edit.isEnabled()) {
					// 判断里程输入的是否是数字

					if (GeneralUtils.isNumber2(mliea)) {
						double d = Double.parseDouble(licheng_Edit.getText().toString().trim());
						// The cast to long drops any fraction the rounding helper leaves, so a
						// returned 12.75 is stored as 12.
						long liCheng = (long)MathUtils.reserved2Decimals1(d);
				
						CyclingClubApplication.getInstance().sp.edit()
								.putLong("liCheng", liCheng).commit();
						CyclingClubApplication.getInstance().sp.edit()
								.putInt("goalType", 1).commit();
					} else {
						Toast.makeText(GoalActivity.this, "目标里程格式错误", 0).show();
						break;
					}
				}
				if (!GeneralUtils.isNull(time_Edit.getText()
						.toString())
						&& time_Edit.isEnabled()) {

					// 未选择的小时默认12，未选择的分钟默认30
					if (hours == null && minutes != null) {
						time = 43200 + Integer.parseInt(minutes) * 60;
						goalhours = 12;
						goalminntes = Integer.parseInt(minutes);
					}

					if (hours != null && minutes == null) {
						time = (Integer.parseInt(hours) * 3600) + 1800;
						goalhours = Integer.parseInt(hours);
						goalminntes = 30;
					}

					if (hours == null && minutes == null) {
						time = 45000;
						goalhours = 12;
						goalminntes = 30;
					}

					if (hours != null && minutes != null) {
						time = (Integer.parseInt(hours) * 3600)
								+ (Integer.parseInt(minutes) * 60);
						goalhours = Integer.parseInt(hours);
						goalminntes = Integer.parseInt(minutes);
					}

					// edit_time keeps the displayed text written by the finish handler; onCreate
					// uses it to restore the box.
					String edit_time = time_Edit.getText().toString()
							.trim();
					CyclingClubApplication.getInstance().sp.edit()
							.putInt("goalhours", goalhours).commit();
					CyclingClubApplication.getInstance().sp.edit()
							.putInt("goalminntes", goalminntes).commit();
					CyclingClubApplication.getInstance().sp.edit()
							.putString("edit_time", edit_time).commit();
					CyclingClubApplication.getInstance().sp.edit()
							.putInt("time", time).commit();
					CyclingClubApplication.getInstance().sp.edit()
							.putInt("goalType", 2).commit();
					// goalType is the value read in onCreate, not the one just written. This
					// recomputes time from the stored hours and minutes, which gives the same
					// seconds as time.
					if (goalType == 2) {

						int h = CyclingClubApplication.getInstance().sp
								.getInt("goalhours", 0);
						int m = CyclingClubApplication.getInstance().sp
								.getInt("goalminntes", 0);
						Log.e("RRR", "h=" + h + "m=" + m);
						CyclingClubApplication.getInstance().sp.edit()
								.putInt("time", h * 3600 + m * 60).commit();

					}

				}
				// Unticking sharing does not clear the selection by itself, so it is dropped here
				// and shareLoaction sends "[]".
				if (!sport_check2.isChecked()) {
					memberNolist = null;
				}
				// The request is sent before finish() and its callback runs later. finish() runs
				// whether or not a network is available.
				shareLoaction();
				finish();
				break;
			// Hides the picker panel with the slide-out animation and shows the confirm button
			// again 750 ms later.
			case R.id.cancel:// 收起时间选择器
				anim_r.setVisibility(View.GONE);
				anim_r.startAnimation(animation1);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						register_btn.setVisibility(View.VISIBLE);
					}
				}, 750);
				break;
			case R.id.nav_back_btn:
				finish();
				break;
			case R.id.licheng_Edit:
				friendslist.setVisibility(View.GONE);
				break;
			// R.id.finish is the picker panel's done label, separate from the finish() call used
			// by the other cases. The text uses the same defaults as the confirm handler, e.g.
			// hours "7" and no minutes give "7时30分".
			case R.id.finish:
				anim_r.setVisibility(View.GONE);
				anim_r.startAnimation(animation1);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						register_btn.setVisibility(View.VISIBLE);
					}
				}, 750);
				if (hours == null && minutes != null) {
					time_Edit.setText("12时" + minutes + "分");
				}

				if (hours != null && minutes == null) {
					time_Edit.setText(hours + "时" + 30 + "分");
				}

				if (hours == null && minutes == null) {
					time_Edit.setText("12时30分");
				}

				if (hours != null && minutes != null) {
					time_Edit.setText(hours + "时" + minutes + "分");
				}

				break;
			// Clicking the time box opens the picker panel and keeps the friend list visible if
			// sharing is on.
			case R.id.time_Edit:
				register_btn.setVisibility(View.GONE);
				anim_r.setVisibility(View.VISIBLE);
				anim_r.startAnimation(animation);

				boolean isnewCheck = CyclingClubApplication.getInstance().sp
						.getBoolean("sport_check2IsChecked", false);
				if (isnewCheck) {
					friendslist.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}

		/**
		 * 分享位置给好友
		 */
		private void shareLoaction() {
			if (!NetWorkUtils.isNetworkConnected(GoalActivity.this)) {
				Toast.makeText(GoalActivity.this, "没有网络连接", 0).show();
			} else {
				String url = Common.url("http://203.0.113.1:8888/bike/saveToShareMember.action");
				RequestParams params = new RequestParams();
				params.addBodyParameter("MEMBER_NO", User.getUser()
						.getMember_no());
				if (memberNolist == null) {
					params.addBodyParameter("TO_SAVE_MEMBERNO_DATA", "[]");
				} else {
					params.addBodyParameter("TO_SAVE_MEMBERNO_DATA",
							memberNolist);
				}

				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								Log.e("msg", "失败");
							}

							@Override
							public void onSuccess(ResponseInfo<String> userInfos) {
								String result = userInfos.result;
								// "hasShareToFriends" is stored as true only when memberNolist is
								// a non-null, non-empty string, and as false otherwise.
								if (memberNolist != null) {
									if (memberNolist.length() > 0) {
										CyclingClubApplication.getInstance().sp
												.edit()
												.putBoolean(
														"hasShareToFriends",
														true).commit();

									} else {
										CyclingClubApplication.getInstance().sp
												.edit()
												.putBoolean(
														"hasShareToFriends",
														false).commit();

									}
								} else {
									CyclingClubApplication.getInstance().sp
											.edit()
											.putBoolean("hasShareToFriends",
													false).commit();
								}
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									String msg = jsonObject.getString("msg");
									// Only these two "msg" values produce a toast; any other
									// value, or a missing field, shows nothing.
									if (msg.equals("保存成功")) {
										Toast.makeText(GoalActivity.this,
												"共享位置成功", 0).show();
									} else if (msg.equals("保存失败")) {
										Toast.makeText(GoalActivity.this,
												"共享位置失败", 0).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}

	}

	/**
	 * Holds an image, a text and a checkbox view for one list row.
	 */
	private class ViewHolder {
		ImageView hend;
		TextView nick;
		CheckBox ckbitem;
	}
}
