/*
 * Plays the tutorial lesson on the real board through a BoardDriver. Each test reaches the
 * professor's welcome screen, and openLesson confirms it and the how-to-play screen and then waits
 * for the board. The tests then drag pieces from the box onto cells, or tap cells and the spell
 * button. After the moves they read the puzzle grid and the box counts straight from the game
 * state, and they confirm each professor tip that opens over the board. Every helper that touches
 * d needs openLesson to have run first.
 */
package com.obnomex.mobile.alchemy.game;

import static com.obnomex.mobile.alchemy.model.PrimeNumbers.AIR_ID;
import static com.obnomex.mobile.alchemy.model.PrimeNumbers.EARTH_ID;
import static com.obnomex.mobile.alchemy.model.PrimeNumbers.FIRE_ID;
import static com.obnomex.mobile.alchemy.model.PrimeNumbers.WATER_ID;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.GameBoardCompletedActivity;
import com.obnomex.mobile.alchemy.activity.HowToPlayActivity;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.activity.ProfessorTipActivity;
import com.obnomex.mobile.alchemy.activity.ProfessorWelcomeActivity;
import com.obnomex.mobile.alchemy.activity.TipActivity;
import com.obnomex.mobile.alchemy.model.Piece;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J5: the tutorial, on the first run and from the menu's how-to-play, played on the board with
 * taps and drags; and the ways a wrong move cancels a step of the lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	/**
	 * Resolves the string resources that the assertions compare with the text shown on screen.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final AppRunner runner = new AppRunner(false);
	/**
	 * Set only in openLesson; it is null before that, so board(), box(), confirmTip and solve
	 * cannot run earlier.
	 */
	private BoardDriver d;

	@Before
	public void setUp() {
		// The tracker's call list is static and keeps entries from earlier tests, so clearing it
		// lets the contains check below see only this test's events.
		GoogleAnalyticsTracker.calls.clear();
	}

	@Test
	public void firstRunTeachesTheLessonThenRoundOneEndsOnTheScoreScreenOfStageOne() {
		// From a fresh start the first run opens the welcome screen by itself, and the follow
		// waits up to 15000 ms for it.
		runner.launch();
		Activity welcome = runner.follow(ProfessorWelcomeActivity.class, 15000);
		openLesson(welcome);

		// Step 1 of the lesson: earth goes to row 2, column 2.
		d.drag(d.box(EARTH_ID), d.cell(2, 2));
		// A wrong cell at step 2: the step is cancelled, "continue" keeps the board as before it.
		d.drag(d.box(AIR_ID), d.cell(3, 1));
		// The cancel tip opens over the board, and d.over returns it once it is started.
		ProfessorTipActivity canceled = d.over(ProfessorTipActivity.class);
		assertEquals(app.getString(R.string.tutorial_canceled_text), text(canceled, R.id.tip_text));
		assertEquals(View.VISIBLE, canceled.findViewById(R.id.tip_restart).getVisibility());
		canceled.findViewById(R.id.tip_confirm).performClick();
		d.back(canceled);
		// Row 2 still holds the step 1 earth and row 3 stays empty, so "continue" kept the good
		// drop and took back the wrong one.
		assertArrayEquals(new int[] {0, 0, EARTH_ID, 0}, board()[2]);
		assertArrayEquals(new int[] {0, 0, 0, 0}, board()[3]);
		// Earth has 3 left after its one placement, and air is back to 4, so the rejected piece
		// returned to the box.
		assertEquals(3, box(EARTH_ID));
		assertEquals(4, box(AIR_ID));
		// The wrong move is logged as one tracker entry; contains matches whole strings, so
		// category, action and the trailing fields must all match exactly.
		assertTrue(GoogleAnalyticsTracker.calls.contains("trackEvent " + app.getString(R.string.category_tutorial) + "/"
				+ app.getString(R.string.action_wrong_movement) + "/2/0"));

		// The drop step 2 expects, taken without a tip.
		d.drag(d.box(AIR_ID), d.cell(3, 0));
		d.drag(d.box(FIRE_ID), d.cell(0, 3));
		d.drag(d.box(WATER_ID), d.cell(1, 1));
		// confirmTip checks that the dust picture is visible before it reads and confirms the tip.
		assertEquals(app.getString(R.string.tutorial_tap_dust_text), confirmTip(R.id.tip_dust_image));
		// Cell (0, 1) lies in the dust cage, so the tap opens that element's card.
		d.tap(d.cell(0, 1));
		TipActivity card = d.over(TipActivity.class);
		assertEquals(app.getString(R.string.dust_name), text(card, R.id.alchemy_element_name));
		card.findViewById(R.id.close_tip).performClick();
		d.back(card);
		// Closing the card brings two more tips, one after the other, each confirmed before the
		// next opens.
		assertEquals(app.getString(R.string.tutorial_dust_composition_text), confirmTip(R.id.tip_dust_composition));
		assertEquals(app.getString(R.string.tutorial_most_important_rule_text), confirmTip(R.id.tip_extra_text));
		d.drag(d.box(AIR_ID), d.cell(0, 1));
		d.drag(d.box(EARTH_ID), d.cell(0, 0));
		d.drag(d.box(EARTH_ID), d.cell(1, 3));
		d.drag(d.box(AIR_ID), d.cell(2, 3));
		assertEquals(app.getString(R.string.tutorial_execute_spell_text), confirmTip(R.id.tip_spell_button));
		// The spell fills cell (2, 1) with fire, which the next line checks on the grid.
		d.tap(d.spellButton());
		assertEquals(FIRE_ID, board()[2][1]);
		// Passing 0 skips the picture check for tips that show none.
		assertEquals(app.getString(R.string.tutorial_after_spell_text), confirmTip(0));
		d.drag(d.box(WATER_ID), d.cell(0, 2));
		d.drag(d.box(EARTH_ID), d.cell(3, 1));
		assertEquals(app.getString(R.string.tutorial_go_ahead_text), confirmTip(0));

		// Solving the first round brings the completion tip, and the puzzle is then empty again
		// for a second board.
		solve();
		assertEquals(app.getString(R.string.tutorial_completed_text), confirmTip(0));
		assertTrue(d.state().getGameBoard().getCurrentPuzzle().isEmpty());
		// Solving the second board ends the tutorial on the score screen of world 1.
		solve();
		GameBoardCompletedActivity score = d.over(GameBoardCompletedActivity.class);
		assertEquals(1, d.state().getGameBoard().getWorldID());
		assertEquals(2, score.getIntent().getIntExtra("gameMode", -1));
		assertTrue(runner.screen(score).contains(app.getString(R.string.world_intro)));
	}

	/**
	 * Cancel paths: a wrong cell (restart clears the board to step 1), a piece flying back to the
	 * box, a spell before its step, and a tap on another cage than dust.
	 */
	@Test
	public void aWrongMoveCancelsTheStepAndRestartOrContinueRebuildTheBoard() {
		MainMenuActivity menu = (MainMenuActivity) runner.menu();
		menu.findViewById(R.id.howtoplay_button).performClick();
		Activity welcome = runner.follow(ProfessorWelcomeActivity.class, 15000);
		openLesson(welcome);

		d.drag(d.box(EARTH_ID), d.cell(2, 2));
		d.drag(d.box(AIR_ID), d.cell(3, 0));
		d.drag(d.box(FIRE_ID), d.cell(1, 3));
		// Fire at (1, 3) is the wrong cell for step 3, so the cancel tip opens.
		ProfessorTipActivity restart = d.over(ProfessorTipActivity.class);
		// Restart empties the board and puts earth back to its full 4.
		restart.findViewById(R.id.tip_restart).performClick();
		d.back(restart);
		assertTrue(d.state().getGameBoard().getCurrentPuzzle().isEmpty());
		assertEquals(4, box(EARTH_ID));
		// Step 1 again: both drops are taken, no tip comes.
		d.drag(d.box(EARTH_ID), d.cell(2, 2));
		d.drag(d.box(AIR_ID), d.cell(3, 0));
		assertEquals(AIR_ID, board()[3][0]);
		// No activity has been queued, so both step 1 drops were accepted without a tip.
		assertNull(shadowOf((Application) app).peekNextStartedActivity());

		// Dropped off the board: the piece flies back and the lesson goes back to step 3.
		d.drag(d.box(FIRE_ID), d.box(WATER_ID));
		assertCanceledBackTo(new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, EARTH_ID, 0}, {AIR_ID, 0, 0, 0}});
		assertEquals(4, box(FIRE_ID));

		// A spell is not step 3.
		d.tap(d.spellButton());
		assertCanceledBackTo(new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, EARTH_ID, 0}, {AIR_ID, 0, 0, 0}});

		d.drag(d.box(FIRE_ID), d.cell(0, 3));
		d.drag(d.box(WATER_ID), d.cell(1, 1));
		confirmTip(R.id.tip_dust_image);
		// Step 6 wants the dust cage; the ice cage cancels back to step 6.
		d.tap(d.cell(1, 2));
		TipActivity card = d.over(TipActivity.class);
		// The ice card and the cancel tip are both started, and the card is taken first.
		ProfessorTipActivity canceled = d.over(ProfessorTipActivity.class);
		assertEquals(app.getString(R.string.ice_name), text(card, R.id.alchemy_element_name));
		card.findViewById(R.id.close_tip).performClick();
		d.back(card);
		// Uses the tip taken at the tap, because it was started before the card closed.
		assertCanceledBackTo(canceled, new int[][] {{0, 0, 0, FIRE_ID}, {0, WATER_ID, 0, 0}, {0, 0, EARTH_ID, 0}, {AIR_ID, 0, 0, 0}});
	}

	/**
	 * Takes the cancel tip that is currently open over the board.
	 */
	private void assertCanceledBackTo(int[][] expected) {
		assertCanceledBackTo(d.over(ProfessorTipActivity.class), expected);
	}

	/**
	 * Checks the cancel text, chooses "continue", returns to the board and compares the whole grid
	 * with the expected rows.
	 */
	private void assertCanceledBackTo(ProfessorTipActivity canceled, int[][] expected) {
		assertEquals(app.getString(R.string.tutorial_canceled_text), text(canceled, R.id.tip_text));
		canceled.findViewById(R.id.tip_confirm).performClick();
		d.back(canceled);
		assertArrayEquals(expected, board());
	}

	/** Welcome, then how-to-play, both over the board; confirming both returns to the board. */
	private void openLesson(Activity welcome) {
		// The board activity that sits under the welcome screen; the driver acts on it.
		GameBoardActivity board = BoardDriver.registeredBoard();
		d = new BoardDriver(runner, board);
		d.covered(welcome);
		assertTrue(runner.screen(welcome).contains(app.getString(R.string.welcome_text)));
		welcome.findViewById(R.id.welcome_confirm).performClick();
		HowToPlayActivity howTo = d.over(HowToPlayActivity.class);
		d.back(welcome);
		assertTrue(runner.screen(howTo).contains(app.getString(R.string.how_to_play_text)));
		howTo.findViewById(R.id.howtoplay_confirm).performClick();
		d.back(howTo);
		// Waits for the board to be drawn again after the two screens close, before any drag.
		d.awaitDrawn();
	}

	/** Reads the professor's tip over the board, checks the picture it shows, and confirms it. */
	private String confirmTip(int shownViewId) {
		ProfessorTipActivity tip = d.over(ProfessorTipActivity.class);
		// A zero id means there is no picture to check.
		if (shownViewId != 0) {
			assertEquals(View.VISIBLE, tip.findViewById(shownViewId).getVisibility());
		}
		String text = text(tip, R.id.tip_text);
		tip.findViewById(R.id.tip_confirm).performClick();
		d.back(tip);
		return text;
	}

	/** Drags the solution's piece onto every empty cell. */
	private void solve() {
		Puzzle puzzle = d.state().getGameBoard().getCurrentPuzzle();
		// The fixed 4 by 4 loop matches the tutorial puzzle; a 0 in the grid marks an empty cell,
		// which gets the solution's piece.
		for (int line = 0; line < 4; line++) {
			for (int column = 0; column < 4; column++) {
				if (puzzle.getBoard()[line][column] == 0) {
					d.drag(d.box(puzzle.getSolution()[line][column]), d.cell(line, column));
				}
			}
		}
	}

	/**
	 * The live grid of the current puzzle, indexed [line][column], with 0 for an empty cell.
	 */
	private int[][] board() {
		return d.state().getGameBoard().getCurrentPuzzle().getBoard();
	}

	/**
	 * Pieces of that element still in the box; this count drops by one for each piece placed.
	 */
	private int box(int elementId) {
		Piece piece = d.state().getGameBoard().getPiecesBox().getPiece(elementId);
		return piece.getQuantityInTheBox();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
