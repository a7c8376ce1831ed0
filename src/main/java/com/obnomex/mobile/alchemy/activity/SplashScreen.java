/*
 * Runs startup work behind a splash screen: it applies a full-version flag from the manifest,
 * applies the saved locale, initialises performance checks, records analytics custom variables,
 * and sets up the version manager. Except on first run, it also asks the version manager to check
 * for updates. A background thread opens the main menu once the continueLoading flag allows it;
 * the update callbacks set that flag back to true when the check ends. Accepting an update
 * interrupts the thread and closes the splash instead. The version manager must be initialised
 * before checkForUpdates uses it, and the flag is cleared before the thread starts.
 */
package com.obnomex.mobile.alchemy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.service.security.VersionService;
import com.obnomex.mobile.alchemy.util.Perf;
import com.obnomex.mobile.commons.version.Version;
import com.obnomex.mobile.commons.version.VersionManager;
import com.obnomex.mobile.commons.version.model.VersionUpdateData;

import java.util.Locale;
import java.util.Properties;

public class SplashScreen extends NonAnimatedActivity {
  // ===========================================================
  // Constants
  // ===========================================================
  private static final long SPLASH_TIME = 2000;

  // ===========================================================
  // Fields
  // ===========================================================

  private Thread mSplashThread;
  private String TAG = "SplashScreen";

  /**
   * Written by the update callbacks and polled by the splash thread; volatile makes each write
   * visible to the poll. It starts true, so without an update check the splash ends after a single
   * 2000 ms wait.
   */
  private volatile boolean continueLoading = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs first so a full-version flag from the manifest is already applied when trackCustomVars
    // reads isFullVersion.
    checkFull();
    setContentView(R.layout.splash);

    Log.i(TAG, TAG + " onCreate");

    AlchemyApplication alchemyApplication = AlchemyApplication.getInstance();
    alchemyApplication.checkLocalePreference();

    final String lang = AlchemyApplication.getInstance().getLanguage();

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    checkPhonePerformance();
    trackCustomVars();
    initVersionManager(lang);
    checkForUpdates(sharedPreferences);

    waitForUpdateAndRun();
  }

  private void checkPhonePerformance() {
    Perf.init(this);
  }

  protected void waitForUpdateAndRun() {

    // The thread waits on itself, and nothing notifies it. The splash therefore lasts at least
    // SPLASH_TIME (2000 ms) and is rechecked every 2000 ms. Example: a callback arriving at 2.5 s
    // opens the menu at about 4 s. An interrupt ends the thread without opening the menu.
    mSplashThread = new Thread() {
      @Override
      public void run() {
        try {
          synchronized (this) {
            // Wait in steps of the splash time until loading may continue
            while (true) {
              wait(SPLASH_TIME);
              if (continueLoading) {
                break;
              }
            }
          }
        } catch (InterruptedException ex) {
          // interrupted only when the user accepts an update
          return;
        }

        // Finishing before starting the menu keeps the splash off the back stack, so back from the
        // main menu does not return here.
        finish();

        // Run next activity
        Intent intent = new Intent();
        intent.setClass(SplashScreen.this, MainMenuActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
      }
    };

    mSplashThread.start();
  }

  private void checkFull() {
    try {
      VersionService versionService = AlchemyApplication.getInstance().getComponent(VersionService.class);

      ApplicationInfo ai =
          getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
      // getBoolean returns false for an absent key. Any exception here, including one from a null
      // metaData bundle, is swallowed and leaves the version state unchanged.
      boolean full = ai.metaData.getBoolean("fullv");

      // This only ever enables the full version; a build without the flag keeps a full version
      // that was enabled earlier.
      if (full && !versionService.isFullVersion()) {
        versionService.enableFullVersion();
      }
    } catch (Exception e) {
      // Do nothing
    }
  }

  protected void checkForUpdates(SharedPreferences prefs) {
    // If first time, do not check for updates
    boolean firstTime = prefs.getBoolean("firstTime", true);
    if (firstTime == false) {
      // Cleared before the check so the splash thread keeps waiting until one of the callbacks
      // sets it back.
      continueLoading = false;
      VersionManager vm = VersionManager.getInstance();
      vm.checkForUpdates(this, new Version.VersionUpdateCallback() {
        @Override
        public void onUpdateUnavailable() {
          continueLoading = true;
          Tracker.getInstance(SplashScreen.this).trackEvent(R.string.category_versions,
              R.string.action_vrs_statusOk, R.string.label_vrs_accepted);
        }

        @Override
        public void onUpdateCancelledByUser(boolean forceUpdate) {
          // A mandatory update the user declined still shows the upgrade dialog, yet loading
          // continues, and the splash thread finishes this activity at its next wake-up.
          if (forceUpdate) {
            showUpdateMandatoryDialog();
          }
          continueLoading = true;
          Tracker.getInstance(SplashScreen.this).trackEvent(R.string.category_versions,
              R.string.action_vrs_statusNew, R.string.label_vrs_cancelled);
        }

        @Override
        public void onUpdateAvailable(VersionUpdateData data) {
          // Mandatory updates raise the same dialog; loading then continues either way.
          if (data.forcesUpdate()) {
            showUpdateMandatoryDialog();
          }

          continueLoading = true;
        }

        @Override
        public void onUpdateAcceptedByUser(boolean apkDownload) {
          // Ends the waiting thread without opening the main menu.
          mSplashThread.interrupt();
          // The interrupted thread no longer closes the splash, so it is closed here.
          finish();
          Tracker.getInstance(SplashScreen.this).trackEvent(R.string.category_versions,
              R.string.action_vrs_statusNew, R.string.label_vrs_accepted);
        }
      });
    }
  }

  protected void initVersionManager(String lang) {
    Properties override = new Properties();

    // Points the version manager's HTML screen at this app's layout resource.
    override.put("html.layoutName", "com.obnomex.mobile.alchemy:layout/vrs_html");

    int versionCode = 0;
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
      versionCode = pInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // If the app cannot find its own package, startup stops with an exception instead of passing
      // version code 0.
      throw new RuntimeException(e);
    }
    VersionManager vm = VersionManager.getInstance();
    vm.init(this, "vrs-local-config.json", versionCode, lang, override);
  }

  protected void trackCustomVars() {
    VersionService versionService = AlchemyApplication.getInstance().getComponent(VersionService.class);
    Tracker trackingService = Tracker.getInstance(SplashScreen.this);
    try {
      PackageManager manager = getPackageManager();
      PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
      String versionName = info.versionName;
      trackingService.addCustomVar(R.integer.var_version_number, R.string.var_version_name,
          versionName, R.integer.var_version_scope);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG,
          "Could not retrieve the application's information, so it won't log the application version.");
    }

    String freeOrPaidVersion = null;
    if (versionService.isFullVersion()) {
      freeOrPaidVersion = getString(R.string.var_type_value_paid);
    } else {
      freeOrPaidVersion = getString(R.string.var_type_value_free);
    }
    trackingService.addCustomVar(R.integer.var_type_number, R.string.var_type_name,
        freeOrPaidVersion, R.integer.var_type_scope);

    String language = AlchemyApplication.getInstance().getLanguage();

    // Falls back to the device locale when the application reports no language. Only pt and es are
    // kept; every other language, including ko and zh from settings, is reported as en.
    if (language == null) {
      Locale defaultLocale = Locale.getDefault();
      language = defaultLocale.getLanguage();
    }

    if (!language.equals("pt") && !language.equals("es")) {
      language = "en";
    }

    trackingService.addCustomVar(R.integer.var_language_number, R.string.var_language_name,
        language, R.integer.var_language_scope);
  }

  protected void showUpdateMandatoryDialog() {
    // Id 1 is the only id onCreateDialog builds. showDialog creates the dialog on the first call
    // and reuses it on later calls.
    showDialog(1);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Any id other than 1 returns null.
    Dialog dialog = null;
    switch (id) {
      case 1:
        dialog =
            new AlertDialog.Builder(this).setCancelable(true).setMessage("Please upgrade").create();
        break;
    }

    return dialog;
  }
}
