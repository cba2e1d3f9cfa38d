/*
 * A singleton, created eagerly, that holds the activities which register themselves from their
 * onCreate.
 */
package com.bravolix.recitewords.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理打开的Activity
 */
public class ExitAppUtils {

	private static ExitAppUtils instance = new ExitAppUtils();
	/**
	 * Kept in the order in which addActivity was called.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitAppUtils() {
	}

	public static ExitAppUtils getInstance() {
		return instance;
	}

	/** 添加Activity到管理器 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
