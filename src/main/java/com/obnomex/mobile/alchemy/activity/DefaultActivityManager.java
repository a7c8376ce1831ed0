package com.obnomex.mobile.alchemy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the live activities, one per class, held weakly so a destroyed activity can be
 * freed. Most callers run on worker threads, so every action is posted to the UI thread of the
 * registered instance.
 */
public class DefaultActivityManager implements ActivityManager {

	private static final String TAG = "DefaultActivityManager";

	private Map<Class<? extends Activity>, WeakReference<Activity>> activities;

	private Context context;

	@Inject
	public DefaultActivityManager(Context context) {
		this.context = context;
		activities = new HashMap<Class<? extends Activity>, WeakReference<Activity>>();
	}

	public synchronized void registerActivity(Activity activity) {
		activities.put(activity.getClass(), new WeakReference<Activity>(activity));
	}

	/**
	 * A new instance of the same class can register before the old one is destroyed, so the entry
	 * is removed only while it still holds this instance.
	 */
	public synchronized void unregisterActivity(Activity activity) {
		if (getActivity(activity.getClass()) == activity) {
			activities.remove(activity.getClass());
		}
	}

	public synchronized <T extends Activity> T getActivity(Class<T> activityClass) {
		WeakReference<Activity> reference = activities.get(activityClass);
		return (reference == null) ? null : activityClass.cast(reference.get());
	}

	/**
	 * Without a registered instance the intent is started from the application context, which
	 * needs a new task.
	 */
	public void startActivity(Class<? extends Activity> from, final Intent intent) {
		final Activity activity = getActivity(from);
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.startActivity(intent);
				}
			});
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Only a registered instance can receive the result, so without one the intent is dropped.
	 */
	public void startActivityForResult(Class<? extends Activity> from, final Intent intent, final int requestCode) {
		final Activity activity = getActivity(from);
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.startActivityForResult(intent, requestCode);
				}
			});
		} else {
			Log.w(TAG, "No " + from.getSimpleName() + " to start " + intent.getComponent() + " for result " + requestCode);
		}
	}

	@SuppressWarnings("deprecation")
	public void showDialog(Class<? extends Activity> on, final int dialogId) {
		final Activity activity = getActivity(on);
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.showDialog(dialogId);
				}
			});
		} else {
			Log.w(TAG, "No " + on.getSimpleName() + " to show dialog " + dialogId);
		}
	}

	public void finishActivity(Class<? extends Activity> activityClass) {
		final Activity activity = getActivity(activityClass);
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.finish();
				}
			});
		}
	}
}
