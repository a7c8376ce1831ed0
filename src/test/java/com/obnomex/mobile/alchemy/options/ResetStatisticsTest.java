/*
 * Fills several SQLite databases through the game's services, then uses the reset row of the
 * options screen twice: cancel first, then confirm. Row counts are read straight from each
 * database file and table, opened read-only. The spell and security tables and the default
 * preferences are snapshotted before the dialog and compared after, to show that the reset clears
 * the statistics tables and leaves these unchanged. Each dialog button also records an analytics
 * event under the dialogs category.
 */
package com.obnomex.mobile.alchemy.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.presentation.statistics.ResetStatisticsDialog;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.service.security.VersionService;
import com.obnomex.mobile.alchemy.service.world.WorldService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

/**
 * J24: the reset row of the options screen empties the statistics once the player confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetStatisticsTest {

	private final AlchemyApplication app = AlchemyApplication.getInstance();
	private AppRunner runner;

	@Before
	public void setUp() {
		GoogleAnalyticsTracker.calls.clear();
		runner = new AppRunner(false);
	}

	@Test
	public void confirmingEmptiesTheStatisticsOnly() {
		MainMenuActivity menu = (MainMenuActivity) runner.menu();

		// Two boards done, a survival best of 7, one stage played, spells and the full version bought.
		GameManager gameManager = app.getComponent(GameManager.class);
		// Two completed boards still give one CompletedGames row, as the counts after cancel show.
		gameManager.completeGame();
		gameManager.completeGame();
		gameManager.getSurvivalStatistics();
		gameManager.updateSurvivalStatistics(7, 4);
		// One stage record with one element entry (id 6, quantity 2) gives one World row and one
		// WorldAlchemyElement row.
		app.getComponent(WorldService.class).complementWorld(new World(2, 90f, 500L, Collections.singletonMap(6, 2)));
		gameManager.updateSpells(5);
		VersionService versionService = app.getComponent(VersionService.class);
		versionService.enableFullVersion();
		// The snapshots are taken after every write, so later equality means the reset left these
		// tables alone.
		String spells = dump("spell.db", "spell");
		String security = dump("security.db", "Security");

		menu.findViewById(R.id.options_button).performClick();
		PrefsActivity options = (PrefsActivity) runner.follow(PrefsActivity.class, 5000);
		// Taken before the dialog opens, so clicks on the options list that change the default
		// preferences would show in the comparison at the end.
		Map<String, ?> preferences = PreferenceManager.getDefaultSharedPreferences(app).getAll();

		// Cancelled, nothing is removed.
		resetDialog(options).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		runner.idle();
		// After cancel, each table still holds exactly one row.
		assertEquals(1, count("completed_games.db", "CompletedGames"));
		assertEquals(1, count("survival.db", "Survival"));
		assertEquals(1, count("world.db", "World"));
		assertEquals(1, count("world_alchemy_elements.db", "WorldAlchemyElement"));

		resetDialog(options).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runner.idle();
		assertEquals(0, count("completed_games.db", "CompletedGames"));
		assertEquals(0, count("survival.db", "Survival"));
		assertEquals(0, count("world.db", "World"));
		assertEquals(0, count("world_alchemy_elements.db", "WorldAlchemyElement"));
		assertEquals(0, gameManager.getStatistics());
		assertTrue(gameManager.getSurvivalStatistics().isEmpty());

		assertEquals(spells, dump("spell.db", "spell"));
		assertEquals(security, dump("security.db", "Security"));
		assertTrue(versionService.isFullVersion());
		// Map equality compares every key with its value, so any added, removed or changed
		// preference fails.
		assertEquals(preferences, PreferenceManager.getDefaultSharedPreferences(app).getAll());

		String dialogs = "trackEvent " + app.getString(R.string.category_dialogs) + "/"
				+ app.getString(R.string.action_reset_statistics) + "/";
		// Both buttons are tracked: the cancel click under the dont-reset label and the confirm
		// click under the reset label.
		assertTrue(GoogleAnalyticsTracker.calls.contains(dialogs + app.getString(R.string.label_dont_reset) + "/0"));
		assertTrue(GoogleAnalyticsTracker.calls.contains(dialogs + app.getString(R.string.label_reset) + "/0"));
	}

	/** Clicks the reset row and returns the dialog it opens. */
	private AlertDialog resetDialog(PrefsActivity options) {
		ListView rows = options.getListView();
		ListAdapter adapter = rows.getAdapter();
		// The row whose item is a ResetStatisticsDialog is clicked; the loop does not stop early.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ResetStatisticsDialog) {
				rows.performItemClick(adapter.getView(i, null, rows), i, adapter.getItemId(i));
			}
		}
		runner.idle();
		// The latest dialog is the newly opened one, so the second call does not return the dialog
		// already cancelled.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private SQLiteDatabase open(String database) {
		// Opened read-only, so counting and dumping cannot change the data under test.
		return SQLiteDatabase.openDatabase(app.getDatabasePath(database).getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	private long count(String database, String table) {
		// Try-with-resources closes the database after each count.
		try (SQLiteDatabase db = open(database)) {
			return DatabaseUtils.queryNumEntries(db, table);
		}
	}

	private String dump(String database, String table) {
		try (SQLiteDatabase db = open(database); Cursor rows = db.query(table, null, null, null, null, null, null)) {
			// A non-empty dump is required, so two empty dumps cannot pass the comparison.
			assertTrue(table, rows.getCount() > 0);
			// The first line names the cursor object.
			String text = DatabaseUtils.dumpCursorToString(rows);
			// The first line differs from cursor to cursor; keeping it would make two dumps of the
			// same rows unequal.
			return text.substring(text.indexOf('\n'));
		}
	}
}
