/*
 * Options screen built from the settings XML. onCreate sets the language list to the device locale
 * when it is pt, es or zh, and to en otherwise. The change listener, registered in onResume and
 * removed in onPause, logs each watched setting to the tracker. A language change also stores the
 * choice in a separate preferences file, reapplies the locale, logs out of OpenFeint if it was
 * enabled and returns to the main menu. The public keys are read by other activities, such as the
 * menu and pause screens.
 */
package com.obnomex.mobile.alchemy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.openfeint.api.OpenFeint;
import com.obnomex.mobile.alchemy.analytics.Tracker;

/**
 * This class contains the options screen for the Alchemy application.
 * 
 */
public class PrefsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {

	/**
	 * Keys are resolved from string resources when the class is initialised, so the application
	 * instance must already exist at that point.
	 */
	public static final String MUSIC_KEY = AlchemyApplication.getInstance().getString(R.string.music_key);
	public static final String SOUND_EFFECTS_KEY = AlchemyApplication.getInstance().getString(R.string.soundeffects_key);
	public static final String CHANGE_LANGUAGE_KEY = AlchemyApplication.getInstance().getString(R.string.change_language_key);
	public static final String OPEN_FEINT_KEY = AlchemyApplication.getInstance().getString(R.string.openfeint_key);
	public static final String FULL_VERSION_PREFERENCE = AlchemyApplication.getInstance().getString(R.string.full_version_key);
	public static final String NEVER_SHOW_RATE_APPLICATION_DIALOG_PREFERENCE = AlchemyApplication.getInstance().getString(R.string.never_rateapplication_key);
	public static final String NEVER_SHOW_REMOVE_ADS_DIALOG_PREFERENCE = AlchemyApplication.getInstance().getString(R.string.never_removeads_key);
	public static final String AUTO_TIP_KEY = AlchemyApplication.getInstance().getString(
        R.string.auto_tip_key);
    public static final String VIBRATION_KEY = AlchemyApplication.getInstance().getString(
        R.string.vibration_key);

	protected SharedPreferences sharedPreferences;
	protected Tracker tracker;

	private String TAG = "PrefsActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.settings);

		String localeLanguage = AlchemyApplication.getInstance().getLanguage();  
        
		Log.i(TAG, "Locale language to be used as default value: " + localeLanguage);
		
		ListPreference languagePreference = (ListPreference) findPreference(CHANGE_LANGUAGE_KEY);
        // Only pt, es and zh are kept; any other locale, for example fr, falls back to en.
        if (localeLanguage.equals("pt")
        		|| localeLanguage.equals("es")
        		|| localeLanguage.equals("zh")) {
        	Log.i(TAG, "Locale language resolved to: " + localeLanguage);
			languagePreference.setDefaultValue(localeLanguage);
			// This runs before onResume registers the change listener, so setting the value here
			// does not trigger the language-change restart.
			languagePreference.setValue(localeLanguage);
        } else {
        	Log.i(TAG, "Locale language resolved to: " + "en");
			languagePreference.setDefaultValue("en");
			languagePreference.setValue("en");
        }
        
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A tracker is fetched on every resume but released only when the activity is finishing.
		tracker = Tracker.getInstance(this);
		tracker.trackPageView("/" + this.getClass().getSimpleName());
        
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);		
	}

	@Override
	protected void onPause() {
		super.onPause();

		overridePendingTransition(0, 0);
		
        // Unregistering here balances the registration in onResume, so changes made while paused
        // are not tracked.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		
		if (isFinishing()) {
		    Tracker.releaseInstance(this);
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		if(key.equals(MUSIC_KEY)) {
		    boolean isMusicOn = sharedPreferences.getBoolean(key, true);
	        tracker.trackEvent(R.string.category_options, R.string.action_music, Boolean.toString(isMusicOn));
		} else if (key.equals(SOUND_EFFECTS_KEY)) {
		    boolean isSoundEffectsOn = sharedPreferences.getBoolean(key, true);
	        tracker.trackEvent(R.string.category_options, R.string.action_sound_effects, Boolean.toString(isSoundEffectsOn));
		} else if (key.equals(CHANGE_LANGUAGE_KEY)) {
		    // A missing value is tracked and stored as the literal Nothing.
		    String newLanguage = sharedPreferences.getString(key, "Nothing");
	        tracker.trackEvent(R.string.category_options, R.string.action_language, newLanguage);
	        
            Log.i(TAG, "Locale language changed to/ " + newLanguage);
	        
			// The new language is copied under the key language into a private
			// AlchemyLanguagePreferences file and committed before checkLocalePreference is
			// called.
			SharedPreferences.Editor languageSharedPreferencesEditor = getSharedPreferences("AlchemyLanguagePreferences", Context.MODE_PRIVATE).edit();
			languageSharedPreferencesEditor.putString("language", newLanguage);
			languageSharedPreferencesEditor.commit();

			AlchemyApplication alchemyApplication = (AlchemyApplication) getApplication();
			alchemyApplication.checkLocalePreference();

			boolean isOpenFeintOn = sharedPreferences.getBoolean(OPEN_FEINT_KEY, false);
			if(isOpenFeintOn){
				OpenFeint.logoutUser();
			}
			
	        Intent intent = new Intent(this, MainMenuActivity.class);
	        // CLEAR_TOP with SINGLE_TOP brings an existing main menu to the front and closes the
	        // activities above it, instead of stacking a new menu.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			
			finish();
		} else if (key.equals(OPEN_FEINT_KEY)) {
		    // OpenFeint, auto tip and vibration default to false when read here, while music and
		    // sound effects default to true.
		    boolean isOpenFeintOn = sharedPreferences.getBoolean(key, false);
	        tracker.trackEvent(R.string.category_options, R.string.action_openfeint, Boolean.toString(isOpenFeintOn));
		} else if (key.equals(AUTO_TIP_KEY)) {
            boolean isAutoTipOn = sharedPreferences.getBoolean(key, false);
            tracker.trackEvent(R.string.category_options, R.string.action_auto_tip, Boolean.toString(isAutoTipOn));
        } else if (key.equals(VIBRATION_KEY)) {
            boolean isVibrateOn = sharedPreferences.getBoolean(key, false);
            tracker.trackEvent(R.string.category_options, R.string.action_auto_tip, Boolean.toString(isVibrateOn));
        }
	}
}
