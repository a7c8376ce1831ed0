/*
 * Opens the options screen from the menu, clicks the language row to get its choice dialog, and
 * picks an entry by the index findIndexOfValue gives. It then checks every place the choice
 * reaches: the value stored under "language" in the AlchemyLanguagePreferences file, the
 * application's resource locale, the more-games id, the analytics event, and the intent that
 * restarts the main menu. The menu is then started from that intent and read in Spanish, and a
 * value outside the list is set straight on the preference to check the English fallback.
 */
package com.obnomex.mobile.alchemy.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J23: the language list of the options screen stores the choice, switches the app's locale and
 * goes back to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	private AppRunner runner;
	private AlchemyApplication app;

	@Before
	public void setUp() {
		// The calls list is static and kept for the whole run, so it is cleared before each test
		// and contains checks see only this test's events.
		GoogleAnalyticsTracker.calls.clear();
		runner = new AppRunner(false);
		app = AlchemyApplication.getInstance();
	}

	@Test
	public void choosingALanguageStoresItSwitchesTheLocaleAndReturnsToTheMenu() {
		PrefsActivity options = openOptions((MainMenuActivity) runner.menu());
		ListPreference language = (ListPreference) options.findPreference(PrefsActivity.CHANGE_LANGUAGE_KEY);
		// A fresh app starts with "en" as the preference value.
		assertEquals("en", language.getValue());

		// The player opens the list and picks Spanish.
		ListView rows = options.getListView();
		ListAdapter adapter = rows.getAdapter();
		// Rows are compared by identity with the preference object, and the loop does not stop
		// early, so the single matching row is clicked once.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == language) {
				rows.performItemClick(adapter.getView(i, null, rows), i, adapter.getItemId(i));
			}
		}
		// Idling lets the choice dialog show before it is read as the latest dialog.
		runner.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, language.findIndexOfValue("es"), 0);
		runner.idle();

		assertEquals("es", stored());
		assertEquals("es", app.getResources().getConfiguration().locale.getLanguage());
		// The Spanish choice adds the suffix "-es" to the more-games id.
		assertEquals("moreGames-es", app.getI12lMoreGamesId());
		// Events are recorded as "trackEvent category/action/label/value"; here the label is the
		// chosen code and the value is 0.
		assertTrue(GoogleAnalyticsTracker.calls.contains("trackEvent " + app.getString(R.string.category_options) + "/"
				+ app.getString(R.string.action_language) + "/es/0"));
		assertTrue(options.isFinishing());
		Intent menu = shadowOf(app).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
		// The flags are compared for equality, so one flag more or less fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
				menu.getFlags());

		// The restarted menu speaks Spanish; reopened, the options screen shows the stored language.
		runner.controller(options).pause();
		// The options screen is paused first, then the menu is started from the captured intent.
		MainMenuActivity spanish = runner.start(menu);
		assertEquals("Opciones", ((TextView) spanish.findViewById(R.id.options_text)).getText().toString());
		options = openOptions(spanish);
		language = (ListPreference) options.findPreference(PrefsActivity.CHANGE_LANGUAGE_KEY);
		assertEquals("es", language.getValue());

		// A value outside the offered ones is stored as it is, but the app falls back to English.
		language.setValue("fr");
		runner.idle();
		assertEquals("fr", stored());
		// "fr" is not in the list: the locale falls back to "en" and the more-games id loses its
		// suffix.
		assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
		assertEquals("moreGames", app.getI12lMoreGamesId());
		// Setting the value also restarts the menu, and that intent is the next started one.
		MainMenuActivity english = runner.start(shadowOf(app).getNextStartedActivity());
		assertEquals("Options", ((TextView) english.findViewById(R.id.options_text)).getText().toString());
	}

	private PrefsActivity openOptions(MainMenuActivity menu) {
		menu.findViewById(R.id.options_button).performClick();
		PrefsActivity options = (PrefsActivity) runner.follow(PrefsActivity.class, 5000);
		assertNotNull(options);
		return options;
	}

	private String stored() {
		// With null as the default, a missing key fails the equality check instead of matching a
		// default.
		return app.getSharedPreferences("AlchemyLanguagePreferences", Context.MODE_PRIVATE).getString("language", null);
	}
}
