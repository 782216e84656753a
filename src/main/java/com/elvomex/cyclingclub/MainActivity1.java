package com.elvomex.cyclingclub;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.pelrora.cyclingclub.myhome.MyHomeActivity;
import com.elvomex.cyclingclub.activity.record.RecordActvity1;
import com.elvomex.cyclingclub.sport.SportFragment;
import com.elvomex.cyclingclub.view.DiscoverActivity;
import com.elvomex.cylingclub.model.SportData;
import com.elvomex.cylingclub.model.User;

import java.util.ArrayList;

/**
 * 主界面：MainActivity 的界面、左侧菜单和服务，标签页换成 我的运动、运动、我的、发现（发现在第 3 个栈）
 */
public class MainActivity1 extends MainActivity {

	private Class fragmentArray[] = { MyHomeActivity.class, SportFragment.class,
			RecordActvity1.class, DiscoverActivity.class };

	public static MainActivity1 getInstance() {
		return (MainActivity1) MainActivity.getInstance();
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		// WelcomeActivity sums the totals of a saved member; after a log-in they are the reply's (SportData)
		if (User.getUser().getTotalRunDis() == null) {
			User.getUser().setTotalWalkStep(SportData.getSportData().getTotal_walk());
			User.getUser().setTotalRunDis(SportData.getSportData().getTotal_run());
			User.getUser().setTotalCyclingDis(SportData.getSportData().getTotal_ride());
		}
		super.onCreate(paramBundle);
	}

	@Override
	public void init(FragmentTabHost tabHost, ArrayList<View> tabBtnList, Class[] fragmentArray) {
		super.init(tabHost, tabBtnList, this.fragmentArray);
	}
}
