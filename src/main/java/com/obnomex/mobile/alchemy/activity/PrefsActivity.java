/*
 * Shows the settings screen built from the settings XML, sets the language list to the app's
 * current language, and reports changes to the tracked settings as analytics events. The change
 * listener is registered in onResume and removed in onPause, so changes are only reported while
 * the screen is in front. The tracker is fetched in onResume and released once the activity is
 * finishing. A language change also saves the new value to a separate preferences file, asks the
 * application to re-check its locale, and returns to the main menu.
 */
package com.obnomex.mobile.alchemy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;

@SuppressWarnings("deprecation")
public class PrefsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * These keys are read from string resources through the application singleton when the class is
   * first loaded, so that instance must already exist before any code touches this class.
   */
  public static final String MUSIC_KEY = AlchemyApplication.getInstance().getString(R.string.music_key);
  public static final String SOUND_EFFECTS_KEY = AlchemyApplication.getInstance().getString(R.string.soundeffects_key);
  public static final String CHANGE_LANGUAGE_KEY = AlchemyApplication.getInstance().getString(R.string.change_language_key);
  public static final String OPEN_FEINT_KEY = AlchemyApplication.getInstance().getString(R.string.openfeint_key);
  public static final String FULL_VERSION_PREFERENCE = AlchemyApplication.getInstance().getString(R.string.full_version_key);
  public static final String NEVER_SHOW_RATE_APPLICATION_DIALOG_PREFERENCE = AlchemyApplication.getInstance().getString(R.string.never_rateapplication_key);
  public static final String NEVER_SHOW_REMOVE_ADS_DIALOG_PREFERENCE = AlchemyApplication.getInstance().getString(R.string.never_removeads_key);
  public static final String AUTO_TIP_KEY = AlchemyApplication.getInstance().getString(R.string.auto_tip_key);
  /**
   * Unlike the other keys, this one is a literal rather than a resource string.
   */
  public static final String FB_APP_ID_KEY = "fbAppId";
  public static final String VIBRATION_KEY = AlchemyApplication.getInstance().getString(R.string.vibration_key);
  
  private String TAG = "PrefsActivity";
  protected SharedPreferences sharedPreferences;
  protected Tracker tracker;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.settings);

    String localeLanguage = AlchemyApplication.getInstance().getLanguage();
    Log.i(TAG, "Locale language to be used as default value: " + localeLanguage);

    ListPreference languagePreference = (ListPreference) this.findPreference(CHANGE_LANGUAGE_KEY);

    // Only Portuguese, Spanish, Korean and Chinese are kept as they are; any other locale language
    // falls back to "en". Example: a device reporting "fr" gets the list set to "en". This runs in
    // onCreate, before onResume registers the listener, so this write is not seen by
    // onSharedPreferenceChanged.
    if(localeLanguage.equals("pt") || localeLanguage.equals("es") || localeLanguage.equals("ko") || localeLanguage.equals("zh")) {
      Log.i(TAG, "Locale language resolved to: " + localeLanguage);
      languagePreference.setDefaultValue(localeLanguage);
      languagePreference.setValue(localeLanguage);
    } else {
      Log.i(TAG, "Locale language resolved to: " + "en");
      languagePreference.setDefaultValue("en");
      languagePreference.setValue("en");
    }
    

    // Kept in a field so onResume and onPause register and unregister the listener on the same
    // instance.
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

  }

  @Override
  protected void onResume() {
    super.onResume();
    
    // The tracker is fetched before the listener is registered, so onSharedPreferenceChanged
    // always has a tracker to report to.
    tracker = Tracker.getInstance(this);
    tracker.trackPageView("/" + this.getClass().getSimpleName());

    sharedPreferences.registerOnSharedPreferenceChangeListener(this);
  }
  
  @Override
  protected void onPause() {
    super.onPause();

    // Zero for both animations removes the transition when this screen is left.
    overridePendingTransition(0, 0);

    sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    // The tracker is released only when the activity is actually going away, not on a temporary
    // pause.
    if (isFinishing()) {
      Tracker.releaseInstance(this);
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    // Keys not matched by any branch are ignored. The default passed to each getter only applies
    // if the key is absent.
    if (key.equals(MUSIC_KEY)) {

      boolean isMusicOn = sharedPreferences.getBoolean(key, true);
      tracker.trackEvent(R.string.category_options, R.string.action_music,
          Boolean.toString(isMusicOn));

    } else if (key.equals(SOUND_EFFECTS_KEY)) {
      boolean isSoundEffectsOn = sharedPreferences.getBoolean(key, true);
      tracker.trackEvent(R.string.category_options, R.string.action_sound_effects,
          Boolean.toString(isSoundEffectsOn));

    } else if (key.equals(CHANGE_LANGUAGE_KEY)) {

      // "Nothing" is returned only if the key is absent, and would then be saved as the language
      // below.
      final String newLanguage = sharedPreferences.getString(key, "Nothing");
      

      tracker.trackEvent(R.string.category_options, R.string.action_language, newLanguage);
      Log.i(TAG, "Locale language changed to/ " + newLanguage);

      // Mode 0 is private. The value is committed synchronously before checkLocalePreference runs,
      // so it is already stored when the application re-checks its locale.
      SharedPreferences languageSharedPreferences = this.getSharedPreferences("AlchemyLanguagePreferences", 0);
      SharedPreferences.Editor languageSharedPreferencesEditor = languageSharedPreferences.edit();
      languageSharedPreferencesEditor.putString("language", newLanguage);
      languageSharedPreferencesEditor.commit();

      AlchemyApplication alchemyApplication = (AlchemyApplication) getApplication();
      alchemyApplication.checkLocalePreference();

      // Clear-top together with single-top returns to an existing main menu instead of stacking a
      // new one, dropping the screens above it; finish then closes this screen as well.
      Intent intent = new Intent(this, MainMenuActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
    } else if (key.equals(AUTO_TIP_KEY)) {
      // Auto tip and vibration default to off, while music and sound effects default to on.
      boolean isAutoTipOn = sharedPreferences.getBoolean(key, false);
      tracker.trackEvent(R.string.category_options, R.string.action_auto_tip,
          Boolean.toString(isAutoTipOn));
    } else if (key.equals(VIBRATION_KEY)) {
      boolean isVibrateOn = sharedPreferences.getBoolean(key, false);
      tracker.trackEvent(R.string.category_options, R.string.action_auto_tip,
          Boolean.toString(isVibrateOn));
    }
  }
}
