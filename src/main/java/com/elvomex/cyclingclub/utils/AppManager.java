package com.elvomex.cyclingclub.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出时一起关闭
 */
public class AppManager {

	private static final AppManager instance = new AppManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Forgets the activity and finishes it if it is not finishing already. */
	public void finishActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Finishes every activity added so far. The process keeps running, so the caller can still
	 * stop services and clear the saved login afterwards.
	 */
	public void AppExit(Context context) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			finishActivity(activity);
		}
	}
}
