/*
 * Keeps one process-wide stack of live activities so they can all be finished at once. Activities
 * add and remove themselves over their lifetime.
 */
package com.velnorel.win9008.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用内Activity栈管理
 */
public class ActivityManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static ActivityManager instance;

	private ActivityManager() {
	}

	/**
	 * The context is not used. The first call creates the single instance, and later calls return
	 * it.
	 */
	public static ActivityManager getActivityManager(Context context) {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/** 入栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 出栈 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 栈中Activity数量 */
	public int getActivityCount() {
		return activityStack.size();
	}

	/** 结束所有Activity */
	public void finishAllActivity() {
		// Iterates over a copy so changes to the stack do not disturb the loop. Activities already
		// finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
