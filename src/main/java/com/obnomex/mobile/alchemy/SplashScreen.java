/*
 * Runs the launch sequence: it applies the stored locale, measures phone performance, registers
 * analytics custom variables and configures the version manager. Except on first launch, it also
 * starts an asynchronous update check. A background thread then decides when to open the main
 * menu. The thread and the update callback share the continueLoading flag: the check clears it,
 * and every callback outcome sets it back except acceptance of an update, which interrupts the
 * thread and finishes instead. The thread waits in SPLASH_TIME slices and leaves at the first
 * slice end where the flag is true, then finishes this screen and opens the main menu.
 */
package com.obnomex.mobile.alchemy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obnomex.mobile.alchemy.analytics.Tracker;
import com.obnomex.mobile.alchemy.security.ElementalVersionSecurity;
import com.obnomex.mobile.alchemy.util.Perf;
import com.obnomex.mobile.commons.version.Version;
import com.obnomex.mobile.commons.version.VersionManager;
import com.obnomex.mobile.commons.version.model.VersionUpdateData;

import java.util.Locale;
import java.util.Properties;

public class SplashScreen extends NonAnimatedActivity {
    private String TAG = "SplashScreen";

    // Splash screen duration
    private static final long SPLASH_TIME = 2000;

    private Thread mSplashThread;
    /**
     * Starts true so that, when no update check runs, the thread leaves after its first wait.
     */
    private boolean continueLoading = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Log.i(TAG, TAG + " onCreate");

        AlchemyApplication alchemyApplication = AlchemyApplication.getInstance();
        alchemyApplication.checkLocalePreference();
        String lang = alchemyApplication.getLanguage();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        checkPhonePerformance();
        trackCustomVars();
        // Runs before checkForUpdates so the VersionManager singleton already holds this build's
        // version code and language when the check uses it.
        initVersionManager(lang);
        checkForUpdates(prefs);
        waitForUpdateAndRun();
    }

    private void checkPhonePerformance() {
        Perf.init(this);
    }

    protected void waitForUpdateAndRun() {
        mSplashThread = new Thread() {

            @Override
            public void run() {
                try {
                    // Calling wait requires holding the monitor of the object waited on, here the
                    // anonymous Thread itself. Nothing calls notify on it, so each wait ends only
                    // after SPLASH_TIME, on interruption, or spuriously.
                    synchronized (this) {
                        while (true) {
                            wait(SPLASH_TIME);
                            // The flag is checked only between waits, so the splash lasts a whole
                            // number of slices. If the callback arrives after 5 seconds, the
                            // checks at 2 and 4 seconds find false and the thread leaves at about
                            // 6 seconds.
                            if (continueLoading) {
                                break;
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                    // interrupted only when the user accepts an update; the main menu is not opened
                    return;
                }

                finish();

                Intent intent = new Intent();
                intent.setClass(SplashScreen.this, MainMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                SplashScreen.this.startActivity(intent);
            }
        };

        mSplashThread.start();
    }

    private static final int DIALOG_MANDATORY_UPDATE = 1;

    protected void checkForUpdates(SharedPreferences prefs) {
        // Without a stored firstTime value the default is true, so no update check runs and
        // continueLoading keeps its initial true.
        boolean firstTime = prefs.getBoolean("firstTime", true);
        if (!firstTime) {
            continueLoading = false;
            VersionManager.getInstance().checkForUpdates(this, new Version.VersionUpdateCallback() {

                @Override
                public void onUpdateUnavailable() {
                    continueLoading = true;
                    Tracker.getInstance(SplashScreen.this).trackEvent(R.string.category_versions,
                            R.string.action_vrs_statusOk, R.string.label_vrs_accepted);
                }

                @Override
                public void onUpdateCancelledByUser(boolean isUpdateMandatory) {
                    // Declining a mandatory update shows the upgrade dialog but still sets the
                    // flag, so the thread goes on to open the main menu.
                    if (isUpdateMandatory) {
                        showUpdateMandatoryDialog();
                    }

                    continueLoading = true;
                    Tracker.getInstance(SplashScreen.this).trackEvent(R.string.category_versions,
                            R.string.action_vrs_statusNew, R.string.label_vrs_cancelled);
                }

                @Override
                public void onUpdateAvailable(VersionUpdateData data) {
                    // An update that forces itself is handled the same way: the dialog is shown,
                    // loading continues, and no event is tracked on this path.
                    if (data.forcesUpdate()) {
                        showUpdateMandatoryDialog();
                    }

                    continueLoading = true;
                }

                @Override
                public void onUpdateAcceptedByUser(boolean isUpdateMandatory) {
                    // Stops the splash thread so it ends without opening the main menu.
                    mSplashThread.interrupt();
                    finish();
                    Tracker.getInstance(SplashScreen.this).trackEvent(R.string.category_versions,
                            R.string.action_vrs_statusNew, R.string.label_vrs_accepted);
                }
            });
        }
    }

    protected void initVersionManager(String lang) {
        // init Version Manager
        Properties vProps = new Properties();
        vProps.put("html.layoutName", "com.obnomex.mobile.alchemy:layout/vrs_html");
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the app's own package is rethrown unchecked, so onCreate fails
            // rather than continuing without a version code.
            throw new RuntimeException(e);
        }
        int versionCode = packageInfo.versionCode;
        VersionManager.getInstance().init(this, "vrs-local-config.json", versionCode, lang, vProps);
    }

    protected void trackCustomVars() {
        Tracker tracker = Tracker.getInstance(this);

        try {
            PackageManager pkgManager = getPackageManager();
            PackageInfo info = pkgManager.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            tracker.addCustomVar(R.integer.var_version_number, R.string.var_version_name, versionName,
                    R.integer.var_version_scope);

        } catch (PackageManager.NameNotFoundException e) {
            // Only the version-name variable is skipped on this failure; the type and language
            // variables are still recorded below.
            Log.e(TAG, "Could not retrieve the application's information, so it won't log the application version.");
        }

        String type;
        if (ElementalVersionSecurity.isFullVersion()) {
            type = getString(R.string.var_type_value_paid);
        } else {
            type = getString(R.string.var_type_value_free);
        }
        tracker.addCustomVar(R.integer.var_type_number, R.string.var_type_name, type, R.integer.var_type_scope);

        AlchemyApplication alchemyApplication = AlchemyApplication.getInstance();

        String lang = alchemyApplication.getLanguage();
        // The language falls back to the device locale when the application has none. Anything
        // other than pt or es is then reported as en, so fr becomes en while es stays es.
        if (lang == null) {
            Locale defaultLocale = Locale.getDefault();
            lang = defaultLocale.getLanguage();
        }
        if (!lang.equals("pt") && !lang.equals("es")) {
            lang = "en";
        }
        tracker.addCustomVar(R.integer.var_language_number, R.string.var_language_name, lang,
                R.integer.var_language_scope);
    }

    protected void showUpdateMandatoryDialog() {
        showDialog(DIALOG_MANDATORY_UPDATE);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d = null;

        // Any id other than DIALOG_MANDATORY_UPDATE yields a null dialog.
        switch (id) {
            case DIALOG_MANDATORY_UPDATE:
                d = new AlertDialog.Builder(this).setCancelable(true).setMessage("Please upgrade").create();
                break;
        }
        return d;
    }
}
