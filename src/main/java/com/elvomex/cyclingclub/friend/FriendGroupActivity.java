/*
 * Hosts a friend-group screen in a FragmentTabHost whose own tab widget is hidden, with three
 * footer TextViews acting as the tab buttons. onCreate reads the "Type" intent extra and adds up
 * to three tabs, each showing the same fragment class: NewsActivity for "zixun", AroundActivity
 * for "fujin" and RankingActivity otherwise. The tab host, the footer and one FragmentStack per
 * tab are static, so fragments reach them through popBackStack and setMainFootisVisibility. A
 * footer click goes through setFootBtnSelect, which moves both the highlight and the current tab.
 */
package com.elvomex.cyclingclub.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetra.fg.FragmentStack;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.R;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class FriendGroupActivity extends FragmentActivity {

	private RelativeLayout content_rl;
	/**
	 * fragment栈数组： 负责管理TabHost各个页签下的fragment入栈，出栈功能<br/>
	 * 根据各个界面的checkbutton自己去管理数组元素 记录当前栈顶fragment：
	 */
	public static ArrayList<FragmentStack> fragmentStackArray;
	/**
	 * Static so popBackStack can read the current tab without an activity reference; it stays null
	 * until onCreate assigns it.
	 */
	public static FragmentTabHost mTabHost;
	/**
	 * 初始化定制tabhost的fragment所需的必要信息
	 */
	private Class[] fragmentArray = { NewsActivity.class, AroundActivity.class, RankingActivity.class };

	private static LinearLayout foot_content_ll;
	private String Type;
	/**
	 * Its length of 3 sets how many stacks and tabs onCreate creates; the strings serve only as
	 * tab tags.
	 */
	private static String[] tabTextArray = { "tab1", "tab2", "tab3" };

	/**
	 * Buttons are kept in tab order, because setFootBtnSelect treats list index i as tab i.
	 */
	private static ArrayList<TextView> tabBtnList;

	private static FriendGroupActivity instance;

	/**
	 * When this flag is set, the activity finishes itself on its next resume and then clears the
	 * flag.
	 */
	public static boolean isbreak;

	public static FriendGroupActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_main_layout);
		content_rl = (RelativeLayout) findViewById(R.id.content_rl);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		foot_content_ll = (LinearLayout) findViewById(R.id.foot_content_ll);
		tabBtnList = new ArrayList<TextView>();
		tabBtnList.add((TextView) findViewById(R.id.tab1_text));
		tabBtnList.add((TextView) findViewById(R.id.tab2_text));
		tabBtnList.add((TextView) findViewById(R.id.tab3_text));

		TextView tb1 = (TextView) findViewById(R.id.tab1_text);
		TextView tb2 = (TextView) findViewById(R.id.tab2_text);
		TextView tb3 = (TextView) findViewById(R.id.tab3_text);
		// The tab host must be set up with the fragment manager and the tabcontent container
		// before any addTab call below.
		mTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);

		// 将tabhost自带的tabwidget广播栏影藏起来
		mTabHost.getTabWidget().setVisibility(View.GONE);
		// Stack i belongs to tab i, the same index popBackStack reads from the current tab.
		fragmentStackArray = new ArrayList<FragmentStack>();

		try {
			for (int i = 0; i < tabTextArray.length; i++) {
				fragmentStackArray.add(new FragmentStack());
				// The i-th class is instantiated only to test its type; the tab then added uses
				// the class chosen by Type. Example: "fujin" gives tabs tab1 to tab3, all showing
				// AroundActivity, each with a blank View as indicator.
				if (fragmentArray[i].newInstance() instanceof BaseFragment) {
					// 获取intent
					Type = getIntent().getExtras().getString("Type");
					if (Type.equals("zixun")) {
						mTabHost.addTab(
								mTabHost.newTabSpec(tabTextArray[i])
										.setIndicator(new View(this)),
								fragmentArray[0], null);
					} else if (Type.equals("fujin")) {
						mTabHost.addTab(
								mTabHost.newTabSpec(tabTextArray[i])
										.setIndicator(new View(this)),
								fragmentArray[1], null);
					} else {
						mTabHost.addTab(
								mTabHost.newTabSpec(tabTextArray[i])
										.setIndicator(new View(this)),
								fragmentArray[2], null);
					}
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		tabBtnList.get(0).setSelected(true);

		for (int i = 0; i < tabBtnList.size(); i++) {
			tabBtnList.get(i).setOnClickListener(new mOnClickListener());
		}
		content_rl.setOnClickListener(new mOnClickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isbreak) {
			finish();
			isbreak = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Example: setFootBtnSelect(1) selects the second button, deselects the others and shows tab
	 * 1. An id outside 0 to 2 deselects every button and leaves the tab unchanged.
	 */
	public void setFootBtnSelect(int id) {
		for (int i = 0; i < tabBtnList.size(); i++) {
			if (i == id) {
				tabBtnList.get(i).setSelected(true);
				mTabHost.setCurrentTab(i);
			} else {
				tabBtnList.get(i).setSelected(false);
			}
		}
	}

	public static void popBackStack() {
		// Only the stack of the tab currently showing is popped, and an empty stack is left alone.
		int position = mTabHost.getCurrentTab();
		if (fragmentStackArray.get(position).getFragmentSize() > 0) {
			fragmentStackArray.get(position).popfragment(
					fragmentStackArray.get(position).currentfragment());
		}
	}

	public static void setMainFootisVisibility(boolean isVisibility) {
		if (!isVisibility) {
			// GONE rather than INVISIBLE, so the footer gives its space back to the layout.
			foot_content_ll.setVisibility(View.GONE);
		} else {
			foot_content_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each footer id is mapped to its tab index; any other view, such as content_rl, falls to
	 * default and changes nothing.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab1_text:
				setFootBtnSelect(0);
				break;
			case R.id.tab2_text:
				setFootBtnSelect(1);
				break;
			case R.id.tab3_text:
				setFootBtnSelect(2);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
