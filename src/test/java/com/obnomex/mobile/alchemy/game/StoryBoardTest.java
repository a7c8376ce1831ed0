/*
 * Drives story boards through the running app under Robolectric. Each screen test starts
 * LoadingActivity with a stage intent, waits for GameBoardActivity and wraps it in the BoardDriver
 * kept in d, whose taps and drags go through the board view. The assertions then read the
 * GameState, puzzle and pieces box that the driver exposes. The later tests call Puzzle and
 * GameState directly, with no activity, to check placement, clash marking, completion, correctness
 * and hint timing. startStage must run before anything touches d, and tearDown stops the drawing
 * ticker after every test.
 */
package com.obnomex.mobile.alchemy.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.getjar.sdk.GetJarPage;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.LoadingActivity;
import com.obnomex.mobile.alchemy.activity.LoadingVoidActivity;
import com.obnomex.mobile.alchemy.activity.PauseActivity;
import com.obnomex.mobile.alchemy.activity.StageUnlockedActivity;
import com.obnomex.mobile.alchemy.activity.TipActivity;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.Piece;
import com.obnomex.mobile.alchemy.model.PrimeNumbers;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.persistence.spell.SpellDao;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;
import com.obnomex.mobile.alchemy.service.billing.SpellShoppingActivity;
import com.obnomex.mobile.alchemy.service.billing.StageShoppingActivity;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.service.puzzle.PuzzleFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * A story board played from its start (J9-J15) and the message screen (J41), driven with taps and
 * drags on the board view; then the placement, clash and correctness rules of the board.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryBoardTest {

	/**
	 * The Robolectric application context; tests cast it to AlchemyApplication to reach the live
	 * board view.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final AppRunner runner = new AppRunner(false);
	/**
	 * Set only by startStage, so it is null until then and the helpers box, pause and reloadDialog
	 * need a stage started first.
	 */
	private BoardDriver d;

	@Before
	public void setUp() {
		// The tracker's call log is static and outlives a single test, so it is emptied here so
		// that the contains check in the tip test sees only this test's events.
		GoogleAnalyticsTracker.calls.clear();
	}

	/** The ticker of the last board would draw on into the next test. */
	@After
	public void tearDown() {
		runner.stopBoard();
	}

	@Test
	public void playOnAStageStartsARandomBoardOfItsSizeWithAFullBoxAndARunningClock() {
		Activity menu = runner.menu();
		// Started from the menu activity rather than the bare context, so the menu is below the
		// board as in real play.
		startStage(menu, 12);
		GameState game = d.state();
		Puzzle puzzle = game.getGameBoard().getCurrentPuzzle();

		assertEquals(GameState.GAME_MODE_STORY, game.getGameMode());
		assertEquals(12, game.getGameBoard().getWorldID());
		// A stage-12 board is 5 by 5, and its cages hold at most 4 cells.
		assertEquals(5, puzzle.size());
		assertTrue(puzzle.isEmpty());
		assertEquals(4, puzzle.getMaxCageSize());
		for (int[] row : puzzle.getSolution()) {
			// Each solution row has five cells and its set equals these five ids, so every row
			// holds each element exactly once.
			assertEquals(new HashSet<>(Arrays.asList(13, 17, 19, 23, 11)), set(row));
		}
		int[] box = new int[5];
		for (int i = 0; i < 5; i++) {
			Piece piece = game.getGameBoard().getPiecesBox().getInGamePieces()[i];
			// Each box slot is packed as id * 100 + count, so one array compare checks both the
			// order and the quantities: 1305 means element 13 with 5 pieces, one for each row of a
			// size-5 board.
			box[i] = piece.getAlchemyElement().getIdentifier() * 100 + piece.getQuantityInTheBox();
		}
		assertArrayEquals(new int[] {1305, 1705, 1905, 2305, 1105}, box);
		// The clock must advance across a 300 ms sleep, which shows it is already running when the
		// board appears.
		float before = game.getGameBoard().getGameChronometer().getTimeInSeconds();
		runner.sleep(300);
		assertTrue(game.getGameBoard().getGameChronometer().getTimeInSeconds() > before);
	}

	/** A ticker started but not yet begun counts as running: a second start adds no thread. */
	@Test
	public void startingTheDrawingAgainRightAfterAStartKeepsOneTicker() {
		startStage(runner.menu(), 2);
		GameBoardView view = ((AlchemyApplication) app).getActualBoardView();
		// Stopped first so that the following start begins from a stopped ticker.
		view.stopDrawing();
		view.startDrawing();
		// Read through reflection right after the start, before the new thread has had a chance to
		// run; the second start must leave this same object in the field.
		Object ticker = ReflectionHelpers.getField(view, "tickerThread");
		view.startDrawing();
		assertSame(ticker, ReflectionHelpers.getField(view, "tickerThread"));
	}

	@Test
	public void draggedPiecesArePlacedClashFlyBackAndAFullWrongBoardIsReported() {
		// A null source makes startStage build the intent from the application context.
		startStage(null, 2);
		Puzzle puzzle = d.state().getGameBoard().getCurrentPuzzle();
		int[][] solution = puzzle.getSolution();
		int a = solution[0][0];

		d.drag(d.box(a), d.cell(0, 0));
		assertEquals(a, puzzle.getBoard()[0][0]);
		// One piece used out of the 4 a size-4 board puts in the box for each element.
		assertEquals(3, box(a));

		// The same element twice in a row: both marked, the phone vibrates.
		d.drag(d.box(a), d.cell(0, 1));
		// A clash is stored as the negated id in both cells, so the board still records which
		// element sits there.
		assertEquals(-a, puzzle.getBoard()[0][0]);
		assertEquals(-a, puzzle.getBoard()[0][1]);
		assertEquals(2, box(a));
		// The vibrator shadow records the duration of the last vibration, 200 ms for a clash.
		assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// Dragged off the board, the piece flies back to the box and the clash is gone.
		d.drag(d.cell(0, 1), d.box(a));
		// Removing one of the pair clears the mark on the other and returns the piece, so the
		// count goes back to 3.
		assertEquals(0, puzzle.getBoard()[0][1]);
		assertEquals(a, puzzle.getBoard()[0][0]);
		assertEquals(3, box(a));

		// An occupied cell sends the piece back.
		int b = solution[0][1];
		d.drag(d.box(b), d.cell(0, 0));
		assertEquals(a, puzzle.getBoard()[0][0]);
		// b was never placed, so its count is still the full 4.
		assertEquals(4, box(b));

		// Every other cell filled, the first two of row 3 swapped: full but wrong.
		for (int line = 0; line < 4; line++) {
			for (int column = 0; column < 4; column++) {
				// Fills every empty cell of the 4 by 4 board with its solution value, except (3,
				// 0) and (3, 1).
				if (puzzle.getBoard()[line][column] == 0 && !(line == 3 && column < 2)) {
					d.drag(d.box(solution[line][column]), d.cell(line, column));
				}
			}
		}
		// One cell still empty, so no verdict screen may appear within 300 ms.
		d.drag(d.box(solution[3][1]), d.cell(3, 0));
		assertNull(runner.follow(LoadingVoidActivity.class, 300));
		// The last gap filled with the other swapped value: the board is full, and the verdict
		// screen must carry the wrong-board text.
		d.drag(d.box(solution[3][0]), d.cell(3, 1));
		assertTrue(puzzle.isCompleted());
		LoadingVoidActivity message = d.over(LoadingVoidActivity.class);
		assertEquals(app.getString(R.string.board_completed_wrong_text), text(message, R.id.msg_loading));
	}

	/** A piece let go before the board is ready is still placed once it is: the drag ends. */
	@Test
	public void aPieceLetGoBeforeTheBoardIsReadyIsPlacedWhenItIs() {
		startStage(null, 2);
		GameState game = d.state();
		int a = game.getGameBoard().getCurrentPuzzle().getSolution()[0][0];
		Point from = d.box(a);
		Point to = d.cell(0, 0);
		// As a new board before its surface is sized.
		game.reset();
		// All three events share one down time, so the view treats them as one gesture whose
		// release arrives while the reset board has no size yet.
		long down = SystemClock.uptimeMillis();
		d.send(down, MotionEvent.ACTION_DOWN, from);
		d.send(down, MotionEvent.ACTION_MOVE, to);
		d.send(down, MotionEvent.ACTION_UP, to);
		// Sizing the board with the view's dimensions makes it ready; settle lets the held drop
		// complete.
		game.setup(d.view().getWidth(), d.view().getHeight());
		d.settle();
		assertEquals(a, game.getGameBoard().getCurrentPuzzle().getBoard()[0][0]);
	}

	@Test
	public void tappingACageShowsItsElementCardAndCountsATip() {
		startStage(null, 2);
		Puzzle puzzle = d.state().getGameBoard().getCurrentPuzzle();
		// The cage background value of cell (1, 2) decides which element card the tap must open.
		AlchemyElement element = AlchemyElementMapper.getInstance().getAlchemyElement(puzzle.getBackground()[1][2]);

		d.tap(d.cell(1, 2));
		TipActivity card = d.over(TipActivity.class);
		assertEquals(app.getString(element.getNameResourceID()), text(card, R.id.alchemy_element_name));
		assertEquals(app.getString(element.getDescriptionResourceID()), text(card, R.id.alchemy_element_description));
		assertEquals(1, d.state().getGameBoard().getNumberOfUsedTips());
		// The event string joins category, action, label and value with slashes, in the form the
		// tracker stub records it.
		assertTrue(GoogleAnalyticsTracker.calls.contains("trackEvent " + app.getString(R.string.category_story_board) + "/"
				+ app.getString(R.string.action_tip) + "/" + app.getString(R.string.label_world, 1) + "/0"));

		card.findViewById(R.id.ic_twitter).performClick();
		// The share icon starts a VIEW intent whose data is a status-posting URL.
		Intent tweet = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertTrue(tweet.getDataString().startsWith("http://mobile.twitter.com/home?status="));

		card.findViewById(R.id.close_tip).performClick();
		// The card is closed and the board brought back to the front before the next tap, so that
		// the tap reaches the board.
		d.back(card);
		d.tap(d.cell(0, 0));
		card = d.over(TipActivity.class);
		// Each tapped cage counts again, even right after the first tip.
		assertEquals(2, d.state().getGameBoard().getNumberOfUsedTips());
		card.findViewById(R.id.close_tip).performClick();
		d.back(card);
	}

	@Test
	public void theFirstBoardFadesInTheHintOverlayUntilItIsTouched() {
		startStage(null, 3);
		GameState game = d.state();
		// Stage 3 on a fresh install is the first board played, so the hint overlay is due.
		assertTrue(game.shouldDrawInGameTip());
		Object hint = game.getGameCache().getInGameTipDrawer();
		// Polls every 50 ms for up to 5 s until the overlay's alpha reaches 255, fully opaque.
		for (long end = System.currentTimeMillis() + 5000; overlayAlpha(hint) < 255 && System.currentTimeMillis() < end;) {
			runner.sleep(50);
		}
		assertEquals(255, overlayAlpha(hint));

		// A touch on the box (no piece moved) is the first tap on a board.
		d.tap(d.box(PrimeNumbers.AIR_ID));
		assertFalse(game.shouldDrawInGameTip());
		// The preference defaults to true, so reading false proves the first tap was stored.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstTimeBoard", true));
	}

	@Test
	public void aSpellPlacesACorrectPieceAndWithNoneLeftOpensTheSpellShop() {
		GameManager gameManager = AlchemyApplication.getInstance().getComponent(GameManager.class);
		// One spell left of the ten a player starts with.
		gameManager.updateSpells(-9);
		startStage(null, 2);
		Puzzle puzzle = d.state().getGameBoard().getCurrentPuzzle();
		// The board starts with the single remaining spell.
		assertEquals(1, d.state().getSpellsQuantity());

		d.tap(d.spellButton());
		int placed = 0;
		for (int line = 0; line < 4; line++) {
			for (int column = 0; column < 4; column++) {
				// Counts the filled cells; each must hold its solution value and have taken one
				// piece from the box.
				if (puzzle.getBoard()[line][column] != 0) {
					placed++;
					assertEquals(puzzle.getSolution()[line][column], puzzle.getBoard()[line][column]);
					assertEquals(3, box(puzzle.getBoard()[line][column]));
				}
			}
		}
		assertEquals(1, placed);
		assertEquals(1, d.state().getGameBoard().getNumberOfUsedSpells());
		// The stored spell count drops to zero along with the board's counter.
		assertEquals(0, AlchemyApplication.getInstance().getComponent(SpellDao.class).getSpells());
		// A wait of about 30 s, within 1 s, is set before the next spell.
		assertEquals(30f, d.state().getSecondsToSpell(), 1f);

		// With no spell left the button opens the spell shop instead, and the used count stays at
		// 1.
		d.tap(d.spellButton());
		d.over(SpellShoppingActivity.class);
		assertEquals(1, d.state().getGameBoard().getNumberOfUsedSpells());
	}

	/** Reload on an empty board starts a new one; otherwise dialog 0 asks: cancel, clean, new. */
	@Test
	public void reloadStartsANewBoardOrAsksToCleanOrRenewIt() {
		startStage(null, 3);
		GameState first = d.state();
		// On an empty board the reload goes straight to the loading screen, with no dialog, and
		// yields a new state for the same stage.
		d.tap(d.reloadButton());
		d.back(d.over(LoadingVoidActivity.class));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		GameState second = d.state();
		assertNotSame(first, second);
		assertEquals(3, second.getGameBoard().getWorldID());
		// Waits for the new board to be drawn so that the drag below lands on its cells.
		d.awaitDrawn();

		Puzzle puzzle = second.getGameBoard().getCurrentPuzzle();
		int a = puzzle.getSolution()[0][0];
		d.drag(d.box(a), d.cell(0, 0));
		AlertDialog dialog = reloadDialog();
		assertEquals(app.getString(R.string.refresh_dialog_message), shadowOf(dialog).getMessage().toString());
		// The negative button only closes the dialog; the placed piece stays.
		choose(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(a, puzzle.getBoard()[0][0]);

		// The positive button clears this same board and returns its pieces, so the count is back
		// to 4.
		choose(reloadDialog(), DialogInterface.BUTTON_POSITIVE);
		assertSame(second, d.state());
		assertTrue(puzzle.isEmpty());
		assertEquals(4, box(a));

		d.drag(d.box(a), d.cell(0, 0));
		// The neutral button builds a new board through the loading screen.
		choose(reloadDialog(), DialogInterface.BUTTON_NEUTRAL);
		d.back(d.over(LoadingVoidActivity.class));
		assertNotSame(second, d.state());
		assertTrue(d.state().getGameBoard().getCurrentPuzzle().isEmpty());
	}

	@Test
	public void pauseContinuesStartsOverFinishesTheStageOrGivesUp() {
		startStage(null, 3);
		GameState game = d.state();
		d.drag(d.box(game.getGameBoard().getCurrentPuzzle().getSolution()[0][0]), d.cell(0, 0));
		File save = new File(app.getFilesDir(), "gameState.ser");

		PauseActivity pause = pause();
		// Opening the pause screen writes the save file.
		assertTrue(save.exists());
		pause.findViewById(R.id.pause_continue).performClick();
		d.back(pause);
		assertSame(game, d.state());
		assertFalse(game.getGameBoard().getCurrentPuzzle().isEmpty());

		pause = pause();
		// Start over makes a new, empty board for the same stage.
		pause.findViewById(R.id.pause_startover).performClick();
		d.back(pause);
		assertNotSame(game, d.state());
		assertTrue(d.state().getGameBoard().getCurrentPuzzle().isEmpty());
		assertEquals(3, d.state().getGameBoard().getWorldID());
		d.awaitDrawn();

		// Finish stage: the stage is got through GetJar, and "play now" leads to the next stage.
		GetJarPage.store = (productId, name, description, price) -> 42L;
		pause = pause();
		pause.findViewById(R.id.pause_finish).performClick();
		StageShoppingActivity shop = (StageShoppingActivity) runner.follow(StageShoppingActivity.class, 5000);
		shop.findViewById(R.id.buy_getjar_button).performClick();
		StageUnlockedActivity unlocked = (StageUnlockedActivity) runner.follow(StageUnlockedActivity.class, 5000);
		unlocked.findViewById(R.id.next_world_play).performClick();
		// Robolectric does not pass results back by itself, so each finished screen's result is
		// handed by hand to the screen below it, first the unlocked screen to the shop, then the
		// shop to the pause screen.
		shadowOf(shop).receiveResult(unlocked.getIntent(), shadowOf(unlocked).getResultCode(), null);
		shadowOf(pause).receiveResult(shop.getIntent(), shadowOf(shop).getResultCode(), null);
		d.back(pause);
		// Play now on the unlocked screen brings a story board for the next stage, 4.
		assertEquals(4, d.state().getGameBoard().getWorldID());
		assertEquals(GameState.GAME_MODE_STORY, d.state().getGameMode());
		d.awaitDrawn();

		pause = pause();
		pause.findViewById(R.id.pause_giveup).performClick();
		d.back(pause);
		// Giving up finishes the board activity and deletes the save file.
		assertTrue(d.board().isFinishing());
		assertFalse(save.exists());
	}

	/** The message screen: without text it goes after half a second, with text at a touch. */
	@Test
	public void theMessageScreenShowsItsTextsAndClosesByItselfOrAtATouch() {
		// Stage 1 as the stage selection starts it: the lesson board, second round.
		Intent intent = new Intent(app, LoadingActivity.class).putExtra("worldId", 1).putExtra("gameMode", 2)
				.putExtra("tutorialRound", 1);
		startStage(intent);
		// The lesson board is still empty, so the reload shows the loading screen with only its
		// default line.
		d.tap(d.reloadButton());
		LoadingVoidActivity loading = d.over(LoadingVoidActivity.class);
		assertEquals(app.getString(R.string.label_loading), text(loading, R.id.msg_loading));
		assertNull(loading.findViewById(R.id.msg_loading_2));
		// Polls every 50 ms for up to 3 s until the text-less screen closes by itself.
		for (long end = System.currentTimeMillis() + 3000; !loading.isFinishing() && System.currentTimeMillis() < end;) {
			runner.sleep(50);
		}
		assertTrue(loading.isFinishing());
		d.back(loading);
		d.awaitDrawn();

		d.drag(d.box(PrimeNumbers.EARTH_ID), d.cell(0, 0));
		// Earth twice in row 0 clashes; in the lesson this opens a message with the element's name
		// in place of {0} in both lines.
		d.drag(d.box(PrimeNumbers.EARTH_ID), d.cell(0, 1));
		LoadingVoidActivity message = d.over(LoadingVoidActivity.class);
		String earth = app.getString(R.string.earth_name);
		assertEquals(app.getString(R.string.tutorial_element_row_conflict_text).replace("{0}", earth), text(message, R.id.msg_loading));
		assertEquals(app.getString(R.string.tutorial_element_row_conflict_text2).replace("{0}", earth), text(message, R.id.msg_loading_2));
		// A message with text stays until touched; one down event at (10, 10) closes it.
		assertFalse(message.isFinishing());
		long now = SystemClock.uptimeMillis();
		message.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(message.isFinishing());
	}

	/** Puzzle.placeEntry / removeEntry on the lesson board (jobs.md §3.1, §3.6). */
	@Test
	public void piecesGoOnlyIntoEmptyCellsAndRepeatsInALineAreMarkedUntilRemoved() {
		Puzzle puzzle = PuzzleFactory.getTutorialPuzzle();
		int earth = PrimeNumbers.EARTH_ID;
		// placeEntry answers false on an occupied cell and keeps the first piece, and removeEntry
		// answers false on an empty cell.
		assertTrue(puzzle.placeEntry(earth, 0, 0));
		assertFalse(puzzle.placeEntry(PrimeNumbers.AIR_ID, 0, 0));
		assertEquals(earth, puzzle.getBoard()[0][0]);
		assertFalse(puzzle.removeEntry(1, 1));

		// Row clash, then a column clash on the same cell.
		puzzle.placeEntry(earth, 0, 2);
		puzzle.placeEntry(earth, 2, 0);
		// (0, 0) now repeats in both its row and its column, and every cell in either repeat is
		// marked.
		assertArrayEquals(new int[] {-earth, 0, -earth, 0}, puzzle.getBoard()[0]);
		assertEquals(-earth, puzzle.getBoard()[2][0]);
		// Its row partner gone, (0, 0) still repeats its column.
		puzzle.removeEntry(0, 2);
		assertEquals(-earth, puzzle.getBoard()[0][0]);
		puzzle.removeEntry(2, 0);
		assertEquals(earth, puzzle.getBoard()[0][0]);

		// Three in a row: removing one leaves two repeats.
		puzzle.placeEntry(earth, 0, 1);
		// Earth at (0, 0), (0, 1) and (0, 3); with (0, 3) removed the two left still repeat.
		puzzle.placeEntry(earth, 0, 3);
		puzzle.removeEntry(0, 3);
		assertArrayEquals(new int[] {-earth, -earth, 0, 0}, puzzle.getBoard()[0]);
		puzzle.removeEntry(0, 1);
		// With a single earth left in the row and column, its mark is lifted.
		assertArrayEquals(new int[] {earth, 0, 0, 0}, puzzle.getBoard()[0]);

		// Removals gave back the cage products: the solution now solves the board.
		fill(puzzle, puzzle.getSolution());
		assertTrue(puzzle.isCorrect());
	}

	/** Puzzle.isCompleted / isCorrect: cages, repeats and the stage's line product. */
	@Test
	public void aFullBoardIsCorrectOnlyWithEveryCageAndLineRight() {
		Puzzle lesson = PuzzleFactory.getTutorialPuzzle();
		int[][] solution = lesson.getSolution();
		// Fire and water swapped everywhere: rows and columns hold each element once, the single
		// fire cage does not.
		int[][] swapped = new int[4][4];
		for (int line = 0; line < 4; line++) {
			for (int column = 0; column < 4; column++) {
				int v = solution[line][column];
				swapped[line][column] = v == PrimeNumbers.FIRE_ID ? PrimeNumbers.WATER_ID : v == PrimeNumbers.WATER_ID ? PrimeNumbers.FIRE_ID : v;
			}
		}
		fill(lesson, swapped);
		// Completion only asks whether the board is full, while correctness also checks the cages.
		assertTrue(lesson.isCompleted());
		assertFalse(lesson.isCorrect());

		// A repeat counts as filled but never correct.
		Puzzle repeat = PuzzleFactory.getTutorialPuzzle();
		fill(repeat, solution);
		repeat.removeEntry(0, 0);
		// The (0, 1) value copied into (0, 0) repeats in row 0.
		repeat.placeEntry(solution[0][1], 0, 0);
		assertTrue(repeat.isCompleted());
		assertFalse(repeat.isCorrect());
		repeat.removeEntry(0, 0);
		// Emptying a cell makes the board incomplete again.
		assertFalse(repeat.isCompleted());
		repeat.placeEntry(solution[0][0], 0, 0);
		assertTrue(repeat.isCorrect());

		// A stage-9 board is right only against the second group's primes.
		Puzzle stage9 = PuzzleFactory.getInstanceByID(9, 4, 5, 3);
		fill(stage9, stage9.getSolution());
		assertTrue(stage9.isCorrect());
		// The same full board checked against stage 2 fails, so correctness depends on the stage
		// id.
		stage9.setStageId(2);
		assertFalse(stage9.isCorrect());
	}

	/** J12's rule: the hint returns on a board left untouched for 5 s, never in the lesson. */
	@Test
	public void theHintShowsOnAnUntouchedBoardAfterFiveSecondsOutsideTheLesson() {
		GameState story = game(GameState.GAME_MODE_STORY);
		story.getGameBoard().getGameChronometer().start();
		// 24 frames of 0.2 s is 4.8 s, still under the 5 s idle limit.
		for (int frame = 0; frame < 24; frame++) {
			story.getGameBoard().updateState(0.2f);
		}
		assertFalse(story.shouldDrawInGameTip());
		story.getGameBoard().updateState(0.2f);
		// Two more frames make 5.2 s, so the hint shows; a tap on the board hides it again.
		story.getGameBoard().updateState(0.2f);
		assertTrue(story.shouldDrawInGameTip());
		story.getGameBoard().tapInBoard();
		assertFalse(story.shouldDrawInGameTip());

		GameState lesson = game(GameState.GAME_MODE_TUTORIAL);
		lesson.setFirstTimePlaying(true);
		// The lesson never shows the hint, even on a first play, while the survival mode does.
		assertFalse(lesson.shouldDrawInGameTip());
		GameState survival = game(GameState.GAME_MODE_SURVIVAL);
		survival.setFirstTimePlaying(true);
		assertTrue(survival.shouldDrawInGameTip());
	}

	private GameState game(int mode) {
		// A stage-2 board built in memory, so these rules are checked with no activity running.
		GameBoard board = new GameBoard(2, PuzzleFactory.getInstanceByID(2, 4, 1, 2));
		return new GameState(app, board, mode, null, false, true, 59, 0f);
	}

	private static int overlayAlpha(Object drawer) {
		// Reads the drawer's private alpha field through reflection.
		return ReflectionHelpers.getField(drawer, "alpha");
	}

	private PauseActivity pause() {
		d.tap(d.pauseButton());
		PauseActivity pause = d.over(PauseActivity.class);
		// The pause screen must receive the current stage in its worldId extra.
		assertEquals(d.state().getGameBoard().getWorldID(), pause.getIntent().getIntExtra("worldId", 0));
		return pause;
	}

	private AlertDialog reloadDialog() {
		d.tap(d.reloadButton());
		// Robolectric keeps the most recent dialog; the reload must have shown it.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private void choose(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the pending main-thread work so that the button's handler has taken effect before
		// the check.
		runner.idle();
		assertFalse(dialog.isShowing());
	}

	/** Starts the stage as the stage selection's play button does (from the menu when given). */
	private void startStage(Activity from, int stage) {
		// Game mode 0, which the first test shows opens a story board.
		startStage(new Intent(from != null ? from : app, LoadingActivity.class).putExtra("worldId", stage)
				.putExtra("gameMode", 0));
	}

	private void startStage(Intent intent) {
		// setFlags replaces every flag the intent had with no-animation.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		runner.start(intent);
		// Waits up to 15 s for the board, then for its first frame, so that later taps and drags
		// hit drawn cells.
		d = new BoardDriver(runner, (GameBoardActivity) runner.follow(GameBoardActivity.class, 15000));
		d.awaitDrawn();
	}

	private int box(int elementId) {
		// The pieces of that element still left in the box of the current board.
		return d.state().getGameBoard().getPiecesBox().getPiece(elementId).getQuantityInTheBox();
	}

	private static void fill(Puzzle puzzle, int[][] values) {
		// The matrix's length bounds both loops, so it must be square; a cell that is already
		// filled keeps its piece.
		for (int line = 0; line < values.length; line++) {
			for (int column = 0; column < values.length; column++) {
				puzzle.placeEntry(values[line][column], line, column);
			}
		}
	}

	private static HashSet<Integer> set(int[] row) {
		HashSet<Integer> set = new HashSet<>();
		for (int v : row) {
			set.add(v);
		}
		return set;
	}

	private static String text(Activity activity, int id) {
		// The view must be a TextView, or the cast throws.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
