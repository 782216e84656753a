/*
 * Main screen that keeps all of MainActivity's setup but supplies its own four tab page classes:
 * whatever array the caller passes to init is dropped in favour of fragmentArray.
 */
package com.elvomex.cyclingclub;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.pelrora.cyclingclub.myhome.MyHomeActivity;
import com.elvomex.cyclingclub.activity.record.RecordActvity1;
import com.elvomex.cyclingclub.sport.SportFragment;
import com.elvomex.cyclingclub.view.DiscoverActivity;

import java.util.ArrayList;

/**
 * 主界面：MainActivity 的界面、左侧菜单和服务，标签页换成 我的运动、运动、我的、发现（发现在第 3 个栈）
 */
public class MainActivity1 extends MainActivity {

	private Class fragmentArray[] = { MyHomeActivity.class, SportFragment.class,
			RecordActvity1.class, DiscoverActivity.class };

	public static MainActivity1 getInstance() {
		// The cast works only while the shared main instance really is a MainActivity1; any other
		// MainActivity makes it throw ClassCastException.
		return (MainActivity1) MainActivity.getInstance();
	}

	@Override
	public void init(FragmentTabHost tabHost, ArrayList<View> tabBtnList, Class[] fragmentArray) {
		// Passes the field, not the parameter, so the caller's page classes are never used.
		super.init(tabHost, tabBtnList, this.fragmentArray);
	}
}
