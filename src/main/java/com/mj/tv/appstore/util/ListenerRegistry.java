/*
 * A single process-wide registry holding a list of activities, from which unregister removes one.
 */
package com.mj.tv.appstore.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面监听登记，页面退出时注销
 */
public class ListenerRegistry {

	private static final ListenerRegistry INSTANCE = new ListenerRegistry();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static ListenerRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * List.remove drops only the first equal entry and ignores an absent one; the ArrayList is not
	 * synchronized.
	 */
	public void unregister(Activity activity) {
		activities.remove(activity);
	}
}
