package com.evvilio.androidv3.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Keeps running Tasks by tag, so a re-created activity can re-attach to them. */
public class TaskHelper {
	private static TaskHelper instance;
	private final Map<String, Task> tasks = new HashMap<String, Task>();

	public static synchronized TaskHelper getInstance() {
		if (instance == null) {
			instance = new TaskHelper();
		}
		return instance;
	}

	public void attach(String tag, Activity activity) {
		Task task = tasks.get(tag);
		if (task != null) {
			task.attach(activity);
		}
	}

	public void removeTask(String tag) {
		tasks.remove(tag);
	}
}
