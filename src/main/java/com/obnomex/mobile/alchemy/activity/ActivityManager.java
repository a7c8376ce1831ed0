package com.obnomex.mobile.alchemy.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Keeps the live instance of each activity class and acts on it by class, so that code without an
 * activity at hand (tasks, the game state, worker threads) can start activities over it, show its
 * dialogs or finish it.
 */
public interface ActivityManager {

	/**
	 * Records the activity as the live instance of its class.
	 */
	void registerActivity(Activity activity);

	/**
	 * Forgets the activity, if it is still the instance recorded for its class.
	 */
	void unregisterActivity(Activity activity);

	/**
	 * @return the live instance of the class, or null if none is registered.
	 */
	<T extends Activity> T getActivity(Class<T> activityClass);

	/**
	 * Starts the intent from the live instance of the given class.
	 */
	void startActivity(Class<? extends Activity> from, Intent intent);

	/**
	 * Starts the intent from the live instance of the given class, which gets the result.
	 */
	void startActivityForResult(Class<? extends Activity> from, Intent intent, int requestCode);

	/**
	 * Shows the managed dialog with the given id on the live instance of the class.
	 */
	void showDialog(Class<? extends Activity> on, int dialogId);

	/**
	 * Finishes the live instance of the class, if there is one.
	 */
	void finishActivity(Class<? extends Activity> activityClass);
}
