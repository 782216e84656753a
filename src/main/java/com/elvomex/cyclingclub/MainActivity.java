/*
 * Main screen: a FragmentTabHost with four tab fragments whose own tab strip is hidden, switched
 * by four footer TextViews, inside a BidirSlidingLayout whose left menu shows the user's name,
 * walk, run and ride totals and avatar. onCreate starts the pedometer and upload services, binds
 * the views, fills the profile from User.getUser(), sends every click to one listener class that
 * switches on the view id, and registers the logout receiver. With loginType "1" it also offers a
 * server download. Static fields point at the latest instance's views so static methods can toggle
 * the menu or footer; they are valid only from onCreate until that instance's final onDestroy.
 */
package com.elvomex.cyclingclub;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrora.cyclingclub.myhome.MyHomeActivity;
import com.teltetra.common.utils.MathUtils;
import com.teltetra.fg.FragmentStack;
import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.activity.active.AddFriendActivity;
import com.elvomex.cyclingclub.activity.active.HistoryActivity;
import com.elvomex.cyclingclub.activity.note.NoteActvity;
import com.elvomex.cyclingclub.activity.record.RecordActvity1;
import com.elvomex.cyclingclub.activity.record.SetUp;
import com.elvomex.cyclingclub.friend.FriendGroupActivity;
import com.elvomex.cyclingclub.login.GoalSettingActivity;
import com.elvomex.cyclingclub.login.LoginActivity;
import com.elvomex.cyclingclub.personalcenter.PersonalInformationActivity1;
import com.elvomex.cyclingclub.service.PedometerService;
import com.elvomex.cyclingclub.service.UpLoadService;
import com.elvomex.cyclingclub.utils.AppManager;
import com.teltetra.view.base.BidirSlidingLayout;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.db.InviteMessgeDao;
import com.elvomex.imchat.db.UserDao;
import com.elvomex.imchat.ui.GroupsActivity;
import com.elvomex.imchat.ui.NewFriendMsgActivity;

import java.util.ArrayList;

public class MainActivity extends BaseMainActivity {

	/**
	 * Holds the most recently created instance. It is set in onCreate and is null before that
	 * and after that instance is destroyed (not for a configuration change).
	 */
	private static MainActivity instance = null;
	/**
	 * Order matters: tab1_text to tab4_text are added to tabBtnList in this same order, and clicks
	 * on them call setFootBtnSelect with 0 to 3, so position i here is the fragment for footer
	 * button i.
	 */
	private Class fragmentArray[] = { MyHomeActivity.class,
			HistoryActivity.class, NoteActvity.class, RecordActvity1.class };

	// 我的主页 个人信息
	private TextView nickname_text, walk_total_text, run_total_text,
			ride_total_text;
	private Button nav_set_btn;
	/**
	 * Static so the static methods below can reach them. They point at the views of the latest
	 * instance, stay null until onCreate runs and are cleared with instance.
	 */
	private static ImageView head_img;
	/**
	 * Footer buttons standing in for the hidden tab widget; each gets an mOnClickListener after
	 * init.
	 */
	private ArrayList<View> tabBtnList;
	public FragmentTabHost mTabHost;
	private static BidirSlidingLayout bidir_sliding_layout;
	private RelativeLayout content_rl;// 可滑动的主页面
	private static LinearLayout foot_content_ll;// 底部的按钮布局

	// 菜单
	private RelativeLayout connect_layout, tongbu_layout, download_layout,
			problem_layout, suggest_layout;

	private static ImageSpecialLoader imageSpecialLoader;
	/**
	 * One fragment stack per tab, indexed like fragmentArray; popBackStack picks the entry for the
	 * current tab.
	 */
	public ArrayList<FragmentStack> fragmentStackArray;
	private boolean isCurrentAccountRemoved = false; // 账号是否被删除

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	// 环信
	private InviteMessgeDao inviteMessgeDao;
	private UserDao userDao;
	private TextView unreadLabel;

	/**
	 * Registered only when loginType is "1", and set back to null once the first completion is
	 * handled, so it is often null; unReceiver checks for that.
	 */
	private DownReceiver mDownReceiver;
	
	/**
	 * Registered in every onCreate and unregistered in onDestroy.
	 */
	private  LoginReceiver mLoginReceiver;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.main_layout);

		// Only the value "1" changes behaviour further down: it registers the download receiver
		// and shows the download prompt.
		String loginType = getIntent().getExtras().getString("loginType");
		// Both services are started on each onCreate; startService on a service that is already
		// running delivers another start request instead of creating a second instance.
		startService(new Intent(MainActivity.this, PedometerService.class));
		instance = this;
		startService(new Intent(MainActivity.this, UpLoadService.class));
		bidir_sliding_layout = (BidirSlidingLayout) findViewById(R.id.bidir_sliding_layout);
		content_rl = (RelativeLayout) this.findViewById(R.id.content_rl);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Fragments for the tabs are placed in the realtabcontent container; the tab widget is
		// hidden next, so tabs change only through setFootBtnSelect.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setVisibility(View.GONE);
		foot_content_ll = (LinearLayout) findViewById(R.id.foot_content_ll);// 底部按钮

		tabBtnList = new ArrayList<View>();
		tabBtnList.add((TextView) findViewById(R.id.tab1_text));
		tabBtnList.add((TextView) findViewById(R.id.tab2_text));
		tabBtnList.add((TextView) findViewById(R.id.tab3_text));
		tabBtnList.add((TextView) findViewById(R.id.tab4_text));

		// 个人信息 我的主页
		nickname_text = (TextView) this.findViewById(R.id.nickname_text);
		walk_total_text = (TextView) this.findViewById(R.id.walk_total_text);
		run_total_text = (TextView) this.findViewById(R.id.run_total_text);
		ride_total_text = (TextView) this.findViewById(R.id.ride_total_text);

		head_img = (ImageView) this.findViewById(R.id.head_img);
		nav_set_btn = (Button) this.findViewById(R.id.nav_set_btn);// 设置按钮

		// 菜单
		connect_layout = (RelativeLayout) this
				.findViewById(R.id.connect_layout);
		tongbu_layout = (RelativeLayout) this.findViewById(R.id.tongbu_layout);
		download_layout = (RelativeLayout) this
				.findViewById(R.id.download_layout);
		problem_layout = (RelativeLayout) this
				.findViewById(R.id.problem_layout);
		suggest_layout = (RelativeLayout) this
				.findViewById(R.id.suggest_layout);

		inviteMessgeDao = new InviteMessgeDao(this);
		userDao = new UserDao(this);
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);

		imageSpecialLoader = new ImageSpecialLoader(this,
				CyclingClubApplication.getImgPath(2));

		// 设置个人信息
		nickname_text.setText(User.getUser().getMember_name());
		// The walk total is shown as stored, while run and ride totals below are metres held as
		// strings.
		walk_total_text.setText("步行累计：" + User.getUser().getTotalWalkStep()
				+ " 步");
		// The string must parse as a number. Example: "12345.0", the form WelcomeActivity stores
		// for a double sum, becomes 12.345 km before reserved2Decimals1 formats it.
		run_total_text.setText("跑步里程："
				+ MathUtils.reserved2Decimals1(Double.parseDouble(User
						.getUser().getTotalRunDis()) / 1000.0) + " km");
		ride_total_text
				.setText("骑行里程："
						+ MathUtils.reserved2Decimals1(Double
								.parseDouble(User.getUser().getTotalCyclingDis()) / 1000.0)
						+ " km");

		// Each view gets its own listener object, but all behave the same because onClick switches
		// only on the clicked view's id.
		head_img.setOnClickListener(new mOnClickListener());
		connect_layout.setOnClickListener(new mOnClickListener());
		tongbu_layout.setOnClickListener(new mOnClickListener());
		download_layout.setOnClickListener(new mOnClickListener());
		problem_layout.setOnClickListener(new mOnClickListener());
		suggest_layout.setOnClickListener(new mOnClickListener());
		findViewById(R.id.friends_layout).setOnClickListener(new mOnClickListener());
		findViewById(R.id.add_friends_layout).setOnClickListener(new mOnClickListener());
		findViewById(R.id.new_friends_layout).setOnClickListener(new mOnClickListener());
		findViewById(R.id.group_chat_layout).setOnClickListener(new mOnClickListener());

		// Tabs are built from the hosts, buttons and fragment classes before fragmentStackArray is
		// read on the next line.
		init(mTabHost, tabBtnList, fragmentArray);
		fragmentStackArray = super.getFragmentStackArray();// 获得栈数组
		// Marks the first footer button as selected, matching the tab that is current after setup.
		findViewById(R.id.tab1_text).setSelected(true);
		for (int i = 0; i < tabBtnList.size(); i++) {
			tabBtnList.get(i).setOnClickListener(new mOnClickListener());
		}
		bidir_sliding_layout.setScrollEvent(content_rl);
		content_rl.setOnClickListener(new mOnClickListener());
		nav_set_btn.setOnClickListener(new mOnClickListener());

		// Paired with finishActivity in onDestroy, so AppManager's list holds this activity only
		// while it lives.
		AppManager.getAppManager().addActivity(this);
		
		// The receiver is registered before the dialog appears, so the completion broadcast that
		// follows the download button cannot arrive unheard.
		if(loginType.equals("1")){
			initReceiver();
			showDownDialog();
		}
		
		initLoginReceiver();

	}

	/**
	 * Non-cancelable prompt. The download button shows the loading dialog and broadcasts the
	 * download request with loadType "1", and DownReceiver later hides the loading dialog. Cancel
	 * only closes the prompt; the receiver then stays registered until onDestroy.
	 */
	private void showDownDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示")
				.setMessage("服务器有最新的数据，是否下载？")
				.setCancelable(false)
				.setPositiveButton("下载",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								showLoadDiagle("正在下载...");
								sendBroadcast(new Intent("com.pelrora.cyclingclub.dowmload.data").putExtra("loadType", "1"));
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	

	
	/**
	 * Listens for the download-finished action sent once the requested download completes.
	 */
	private void initReceiver(){
		mDownReceiver = new DownReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelrora.cyclingclub.dowmload.ok");
		registerReceiver(mDownReceiver,filter);
	}
	
	/**
	 * Called by DownReceiver after the first completion, so only one completion is handled, and
	 * again at destroy.
	 */
	private void unReceiver(){
		if (mDownReceiver!=null){
			unregisterReceiver(mDownReceiver);
			mDownReceiver = null;
		}
	}
	
	/**
	 * Listens for the action broadcast when this account is logged in on another client.
	 */
	private void initLoginReceiver(){
		mLoginReceiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvomex.cyclingclub.outlogin");
		registerReceiver(mLoginReceiver,filter);
	}
	
	/**
	 * Leaves the field set; it is called only from onDestroy, so it never unregisters twice.
	 */
	private void unRegisterLogin(){
		if(mLoginReceiver!=null){
			unregisterReceiver(mLoginReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String user_name = CyclingClubApplication.getInstance().sp.getString(
				"USER_NAME", null);
		String password = CyclingClubApplication.getInstance().sp.getString(
				"PASS_WORD", null);
		SQLService sql = SQLService.getInstance();
		User user = sql.queryUser(user_name, password);
		imageSpecialLoader = new ImageSpecialLoader(this,
				CyclingClubApplication.getImgPath(2));
		if (user != null)
			imageSpecialLoader.loadImage(head_img, 120, 120,
					user.getHead_pic());
		// 未读的好友申请数
		int unread = inviteMessgeDao.getUnreadMessagesCount();
		unreadLabel.setText(unread > 0 ? String.valueOf(unread) : "");

		// A set isbreak makes the activity close itself right after it resumes, and the flag is
		// cleared so it acts only once.
		if(isbreak){
			this.finish();	
			isbreak = false;
		}
	}

	/**
	 * X starts at 1 and is overwritten by each touch-down; Y is recorded but not read in this
	 * class.
	 */
	private float X = 1, Y;

	/**
	 * Activity.onTouchEvent receives only touches that no view consumed. On each such touch-down
	 * it reloads the avatar the same way onResume does.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			X = event.getX();
			Y = event.getY();
			if (X > 0.0f) {
				String user_name = CyclingClubApplication.getInstance().sp
						.getString("USER_NAME", null);
				String password = CyclingClubApplication.getInstance().sp
						.getString("PASS_WORD", null);
				SQLService sql = SQLService.getInstance();
				User user = sql.queryUser(user_name, password);
				imageSpecialLoader = new ImageSpecialLoader(this,
						CyclingClubApplication.getImgPath(2));
				if (user != null)
					imageSpecialLoader.loadImage(head_img, 120, 120,
							user.getHead_pic());
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Public so other code can set it; the next onResume reads it.
	 */
	public boolean isbreak;
	
	/**
	 * With the left menu open, any key closes the menu and is reported as unhandled (false).
	 * Otherwise Back finishes the activity, also returning false, and other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (bidir_sliding_layout.isLeftLayoutVisible()) {
			bidir_sliding_layout.scrollToContentFromLeftMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.this.finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		activityResultListener(requestCode, resultCode, data);
	}

	/**
	 * Removes the top fragment of the current tab's stack; with an empty stack nothing happens.
	 */
	@Override
	public void popBackStack() {
		int position = mTabHost.getCurrentTab();
		if (fragmentStackArray.get(position).getFragmentSize() > 0) {
			fragmentStackArray.get(position).popfragment(
					fragmentStackArray.get(position).currentfragment());
		}
	}

	/**
	 * 1 while the content is shown, 0 after initShowLeftState opens the left menu. Callers in the
	 * click listener reset it to 1 right after toggling.
	 */
	public static int left = 1;

	/**
	 * Toggles the left menu: an open menu is closed, otherwise it is reset and scrolled open. It
	 * works only while an instance exists, because bidir_sliding_layout is null before onCreate
	 * and after the final onDestroy.
	 */
	public static void initShowLeftState() {
		if (bidir_sliding_layout.isLeftLayoutVisible()) {
			bidir_sliding_layout.scrollToContentFromLeftMenu();
			left = 1;
		} else {
			bidir_sliding_layout.initShowLeftState();
			bidir_sliding_layout.scrollToLeftMenu();
			left = 0;
		}
	}

	/**
	 * Same toggle as initShowLeftState(), but opening the menu also reloads the avatar from the
	 * stored credentials; the view argument is not read.
	 */
	public static void initShowLeftState(View view) {
		if (bidir_sliding_layout.isLeftLayoutVisible()) {
			bidir_sliding_layout.scrollToContentFromLeftMenu();
			left = 1;
		} else {
			bidir_sliding_layout.initShowLeftState();
			bidir_sliding_layout.scrollToLeftMenu();
			String user_name = CyclingClubApplication.getInstance().sp
					.getString("USER_NAME", null);
			String password = CyclingClubApplication.getInstance().sp
					.getString("PASS_WORD", null);
			SQLService sql = SQLService.getInstance();
			User user = sql.queryUser(user_name, password);
			if (user != null)
				imageSpecialLoader.loadImage(head_img, 120, 120,
						user.getHead_pic());
			left = 0;
		}
	}



	/**
	 * Handles every click in this activity by view id; ids with no case, such as content_rl, do
	 * nothing.
	 */
	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab1_text:// Tab按钮1
				setFootBtnSelect(0);
				break;
			case R.id.tab2_text:// Tab按钮2
				setFootBtnSelect(1);
				break;
			case R.id.tab3_text:// Tab按钮3
				setFootBtnSelect(2);
				break;
			case R.id.tab4_text:// Tab按钮4
				setFootBtnSelect(3);
				break;
			// Selects tab 0 and toggles the menu. The explicit left = 1 overrides the 0 that
			// opening the menu sets, so after this click left is 1 either way.
			case R.id.nav_set_btn:// 菜单中的设置按钮
				setFootBtnSelect(0);
				initShowLeftState();
				left = 1;
				break;
			case R.id.head_img:// 个人信息的头像
				startActivity(new Intent(MainActivity.this,
						PersonalInformationActivity1.class));
				break;
			case R.id.connect_layout:
				setFootBtnSelect(0);
				initShowLeftState();
				left = 1;
				break;
			// Same toggle pattern as above, but it lands on tab index 1.
			case R.id.tongbu_layout:// FestivalOfSportActivity is a fragment of the Sport tab
				setFootBtnSelect(1);
				initShowLeftState();
				left = 1;
				break;
			case R.id.download_layout:
				// The Type extra selects what FriendGroupActivity shows.
				startActivity(new Intent(MainActivity.this,
						FriendGroupActivity.class).putExtra("Type", "paihang"));
				break;
			case R.id.problem_layout:
				startActivity(new Intent(MainActivity.this,
						GoalSettingActivity.class));
				break;
			case R.id.suggest_layout:
				startActivity(new Intent(MainActivity.this, SetUp.class));
				break;
			case R.id.friends_layout:
				startActivity(new Intent(MainActivity.this, AddFriendActivity.class));
				break;
			case R.id.add_friends_layout:
				// Fully qualified because the imported AddFriendActivity is a different class from
				// the chat package.
				startActivity(new Intent(MainActivity.this,
						com.elvomex.imchat.ui.AddFriendActivity.class));
				break;
			case R.id.new_friends_layout:
				startActivity(new Intent(MainActivity.this, NewFriendMsgActivity.class));
				break;
			case R.id.group_chat_layout:
				startActivity(new Intent(MainActivity.this, GroupsActivity.class));
				break;

			}
		}

	}

	/**
	 * Receivers are unregistered here because they are registered on this activity's context; both
	 * helpers tolerate a receiver that was never registered or was already removed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(MainActivity.this);
		unRegisterLogin();
		unReceiver();
		// Kept on a configuration change: the new instance restores its fragments in
		// super.onCreate, before it sets instance, and DiscoverActivity reads instance there.
		if (instance == this && !isChangingConfigurations()) {
			instance = null;
			head_img = null;
			bidir_sliding_layout = null;
			foot_content_ll = null;
			imageSpecialLoader = null;
		}
	}

	/**
	 * false uses GONE, so the footer also gives up its layout space. Like the menu toggles, this
	 * needs a live instance.
	 */
	public static void setMainFootisVisibility(boolean isVisibility) {
		if (!isVisibility)
			foot_content_ll.setVisibility(View.GONE);
		else
			foot_content_ll.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows a dialog when the account is logged in elsewhere. Both buttons stop the pedometer
	 * service and finish this activity; the re-login button first opens LoginActivity with
	 * loginType "1".
	 */
	private class LoginReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.elvomex.cyclingclub.outlogin")) {
				Dialog mDialog = new AlertDialog.Builder(MainActivity.this)
						.setTitle("提示")
						.setMessage("您的帐号在其他客户端登录！")
						.setPositiveButton("重新登录",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										stopService(new Intent(MainActivity.this,
												PedometerService.class));
										startActivity(new Intent(MainActivity.this,
												LoginActivity.class).putExtra(
												"loginType", "1"));
										finish();
										dialog.dismiss();
									}
								})
						.setNegativeButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								stopService(new Intent(MainActivity.this,
										PedometerService.class));
								finish();
								dialog.dismiss();
							}
						}).show();
				// Attached after show() but before any dismissal can happen, so it runs for either
				// button and for Back. Clearing the saved flag, name, password and user id means
				// the next launch of WelcomeActivity finds no credentials and goes to login;
				// putString with null removes the key.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						CyclingClubApplication.getInstance().sp
								.edit().putBoolean("isSave", false).commit();
						CyclingClubApplication.getInstance().sp
								.edit().putString("USER_NAME", null)
								.commit();
						CyclingClubApplication.getInstance().sp
								.edit().putString("PASS_WORD", null)
								.commit();
						CyclingClubApplication.getInstance().sp.edit()
								.putString("USER_ID", null).commit();
						finish();
					}
				});
			}
			
		}
		
	}

	/**
	 * 下载服务器数据
	 */
	private class DownReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Hides the loading dialog shown by the download button, then unregisters itself.
			if (intent.getAction().equals("com.pelrora.cyclingclub.dowmload.ok")) {
				Log.e("MAINACITIVITY", "----------------DOWNLOAD  MAIN==============");
				dismissLoadDiagle();
				unReceiver();
			}

		}

	}

}
