package com.obnomex.mobile.alchemy.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.activity.ActivityManager;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.TipActivity;

/**
 * Class to disable the simultaneous threads calling
 * the loading of the activity.
 * 
 * So, once one of these threads is the first to call
 * the activity to be loaded, it will lock further calls
 * until the loader is released.
 * 
 * This behavior avoids undesired calls and launching of
 * new activities.
 * When user taps twice on screen there will be two threads
 * trying to launch the activity, this causes unwanted two
 * activities to be launched.
 * 
 */
public class LockActivityLoader {
	
	/**
	 * Created when the class loads, which fetches ActivityManager at that moment. The application
	 * instance must already exist.
	 */
	private static LockActivityLoader instance = new LockActivityLoader();
	private boolean locked;
	private ActivityManager activityManager;
	
	private LockActivityLoader(){
		locked = false;
		this.activityManager = AlchemyApplication.getInstance().getComponent(ActivityManager.class);
	}
	
	public static LockActivityLoader getInstance() {
		return instance;
	}
	
	/**
	 * Load the tip activity if no other thread caused it.
	 * 
	 * @param context The context calling the load activity.
	 * @param alchemyElement The element to pass to tip activity.
	 */
	public synchronized void loadTipActivity(Context context, AlchemyElement alchemyElement){
		// Once locked, every load call is silently dropped until releaseLoader runs. A missed
		// release blocks all later launches.
		if(!locked){
			locked = true;
			
			Intent intent = new Intent(context, TipActivity.class);
		    intent.putExtra("alchemyElement", alchemyElement);
		    // Unlike the other loaders, this one also sets NEW_TASK.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activityManager.startActivity(GameBoardActivity.class, intent);
		}
	}
	
	/**
	 * Load an activity if no other thread caused it.
	 * 
	 * @param context The context calling the load activity.
	 * @param activityClass The activity to load.
	 */
	public synchronized void loadActivity(Context context, Class<? extends Activity> activityClass){
		// All methods lock on the same instance. Delegating to the overload re-enters the monitor,
		// which Java allows.
		loadActivity(context, activityClass, null);
	}
	
	public synchronized void loadActivity(Context context, Class<? extends Activity> activityClass, GameState gameState){
		if(!locked){
			locked = true;
			
			Intent intent = new Intent(context, activityClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// With a null gameState, the "gameMode" and "worldId" extras are simply left out.
			if (gameState != null) {
				intent.putExtra("gameMode", gameState.getGameMode());
				intent.putExtra("worldId", gameState.getGameBoard().getWorldID());
			}
			activityManager.startActivity(GameBoardActivity.class, intent);
		}
	}

	/**
	 * Load an activity for result if no other thread caused it.
	 * 
	 * @param context The context calling the load activity.
	 * @param activityClass The activity to load.
	 * @param requestCode Request code for requesting activity.
	 */
	public synchronized void loadActivityForResult(Context context, Class<? extends Activity> activityClass,
			int requestCode) {
		loadActivityForResult(context, activityClass, requestCode, null);
	}
	
	public synchronized void loadActivityForResult(Context context, Class<? extends Activity> activityClass,
			int requestCode, GameState gameState) {
		if(!locked){
			locked = true;
			
			Intent intent = new Intent(context, activityClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
			if (gameState != null) {
				intent.putExtra("gameMode", gameState.getGameMode());
				intent.putExtra("worldId", gameState.getGameBoard().getWorldID());
			}
			activityManager.startActivityForResult(GameBoardActivity.class, intent, requestCode);
		}
	}

	public synchronized void releaseLoader(){
		locked = false;
	}
	
	public synchronized boolean isLocked(){
		return locked;
	}

}
