package com.garvazo.client.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, registered by BaseActivity, so a menu screen can close all the
 * others before it opens a new one.
 */
public class ActivityStackManager {
	private static final ActivityStackManager instance = new ActivityStackManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStackManager getInstance() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every registered activity that is not of the given class. */
	public void popAllActivityExceptOne(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.getClass().equals(cls)) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}
}
