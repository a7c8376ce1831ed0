package com.obnomex.mobile.commons.interstitial;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.mobile.commons.interstitial.limiter.Limiter;

import java.util.List;
import java.util.Properties;

/**
 * Contract for the interstitials to be created in the i12l platform
 *
 */
public interface Interstitial {

	/**
	 * Identifies the default language for the app
	 */
	public static final String LANG_DFLT = "dflt";
	
	/**
	 * Keyword used to identify an i12l that should always be shown
	 * regardless the language of the app
	 */
	public static final String LANG_ALWAYS = "always";
	
	/**
	 * Action interface to identify the actions performed on alternatives
	 *
	 */
	public interface InterstitialAction{
		void perform(Interstitial invoked, Activity parent);
	}
	
	/**
	 * Used to communicate events to the object using the i12l
	 *
	 */
	public interface InterstitialCallback{
		/**
		 * Notifies that the interstitial was started
		 * 
		 * @param id
		 */
		void onStart(String id);
		/**
		 * Notifies that the interstitial was closed like it never existed
		 * @param id
		 */
		void onCancel(String id);
		
		/**
		 * Reports the named action for the interstitial with this id.
		 */
		void onAction(String id, String action);
	}
	
	
	/**
	 * Sets the callback used to notify the object using the i12l about 
	 * lifecycle events
	 * 
	 * @param callback 
	 */
	void setCallback(InterstitialCallback callback);
	
	/**
	 * Indicates the parent or abstract interstitial which this instance 
	 * inherits configuration
	 * 
	 * @param parentId
	 */
	void setParentName(String parentId);
	
	/**
	 * Returns the parent name of this interstitial
	 */
	String getParentName();
	
	/**
	 * Indicates the id of this interstitial
	 * 
	 * @param id
	 */
	void setId(String id);
	
	/**
	 * Returns the internal id of this interstitial
	 */
	String getId();
	
	/**
	 * Assigns the weight that this interstitial has among its siblings 
	 * when trying to be shown
	 * 
	 * @param weight
	 */
	void setWeight(int weight);
	
	/**
	 * Relative share among siblings in a placement. The container sums all weights, so weights 1
	 * and 3 give chances of 25% and 75%.
	 */
	int getWeight();
	
	/**
	 * Sets the limiters that this interstitial needs to pass in order to be shown 
	 * 
	 * @param limiter
	 */
	void setLimiters(List<Limiter> limiter);
	
	/**
	 * Either a language code compared against the manager's lang or LANG_ALWAYS. The manager
	 * treats null as LANG_DFLT.
	 */
	String getLang();
	
	/**
	 * Called on every configured interstitial whenever the manager's language changes.
	 */
	void setLang(String lang);

	/**
	 * Get the abstract layout to be inflated
	 * @return
	 */
	String getLayoutName();

	/**
	 * Sets the layout to be inflated
	 * @param layoutName the abstract name of a layout
	 */
	void setLayoutName(String layoutName);
	
	/**
	 * Loads the configuration dictated by the json file
	 * 
	 * @param props
	 */
	void loadConfig(Properties props);

	/**
	 * Updates system or app specific parameters
	 * 
	 */
	void updateProps(Properties props);
	
	/**
	 * 
	 * @param inflater
	 * @param activity
	 * @param parent
	 * @return
	 */
	View createView(LayoutInflater inflater, Activity activity, ViewGroup parent);
	
	void setPreferences(SharedPreferences prefs);
	
	/**
	 * Prepares the interstitial before being shown.
	 * 
	 */
	void prepare();
	
	/**
	 * Cleans up temp resources after the interstitial is no longer needed
	 */
	void cleanup();
	
}
