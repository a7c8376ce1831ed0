package com.obnomex.mobile.alchemy.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.FiveElementsPopupActivity;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.GameBoardCompletedActivity;
import com.obnomex.mobile.alchemy.activity.LoadingActivity;
import com.obnomex.mobile.alchemy.activity.StageSelectActivity;
import com.obnomex.mobile.alchemy.activity.StageUnlockedActivity;
import com.obnomex.mobile.alchemy.activity.WorldSelectActivity;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.persistence.game.CompletedGameDao;
import com.obnomex.mobile.alchemy.service.world.WorldService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A solved story board: the score screen and its choices (J16), the stage-unlocked screen (J17)
 * and the five-elements popup of stage 5 (J18).
 */
@RunWith(RobolectricTestRunner.class)
public class CompletionTest {

	private final AppRunner runner = new AppRunner(false);

	/** The ticker of the last board would draw on into the next test. */
	@After
	public void stopBoard() {
		runner.stopBoard();
	}

	@Test
	public void solvedBoardShowsTheScoreStoresTheProgressAndFollowsPlayNextAndBack() {
		Activity menu = runner.menu();
		GameBoardActivity board = startStage(menu, 2);
		GameState game = runner.readyGame();

		// Leaving the board saves it; the score screen removes the save.
		runner.controller(board).pause();
		File save = new File(menu.getFilesDir(), "gameState.ser");
		assertTrue(save.exists());
		runner.controller(board).resume();

		Map<Integer, Integer> elements = cageElements(game.getGameBoard().getCurrentPuzzle());
		long base = baseScore(game.getGameBoard().getCurrentPuzzle());
		GameBoardCompletedActivity score = solve(board, game);
		long seconds = (long) game.getGameBoard().getElapsedTimeInSeconds();
		assertTrue(seconds <= 10);
		// No tips, no spells, at most 10 s: +300 +500 +500.
		long total = base - seconds + 1300;
		assertEquals(score.getString(R.string.world_1), text(score, R.id.world_name));
		assertEquals(Long.toString(base), text(score, R.id.current_base_score));
		assertEquals("+1300", text(score, R.id.current_bonus_score));
		assertEquals(Long.toString(total), text(score, R.id.current_total_score));
		assertEquals(View.VISIBLE, score.findViewById(R.id.game_completed_new_best_score).getVisibility());
		assertEquals(View.VISIBLE, score.findViewById(R.id.game_completed_new_best_time).getVisibility());
		// Stage 2 needs 80 elements: one board does not complete it.
		assertEquals(View.GONE, score.findViewById(R.id.game_completed_world_complete).getVisibility());

		World stored = component(WorldService.class).getRequiredWorld(2);
		assertEquals(total, stored.getBestScore());
		for (Map.Entry<Integer, Integer> element : elements.entrySet()) {
			assertEquals(element.getValue(), stored.getAlchemyElements().get(element.getKey()));
		}
		assertEquals(1, component(CompletedGameDao.class).getCompletedGames());
		assertFalse(save.exists());
		assertNull(runner.follow(StageUnlockedActivity.class, 500));

		// Play next: a new board of the same stage.
		score.findViewById(R.id.play_next).performClick();
		deliver(board, score);
		GameState next = runner.readyGame();
		assertNotSame(game, next);
		assertEquals(2, next.getGameBoard().getWorldID());
		assertEquals(GameState.GAME_MODE_STORY, next.getGameMode());
		assertTrue(next.getGameBoard().getCurrentPuzzle().isEmpty());
		assertFalse(board.isFinishing());

		// Back: the board closes too.
		Puzzle second = next.getGameBoard().getCurrentPuzzle();
		Map<Integer, Integer> secondElements = cageElements(second);
		GameBoardCompletedActivity secondScore = solve(board, next);
		secondScore.onBackPressed();
		assertEquals(GameBoardCompletedActivity.BACK_PRESSED_RESULT_CODE, shadowOf(secondScore).getResultCode());
		deliver(board, secondScore);
		assertTrue(board.isFinishing());

		stored = component(WorldService.class).getRequiredWorld(2);
		for (Map.Entry<Integer, Integer> element : elements.entrySet()) {
			int both = element.getValue() + (secondElements.containsKey(element.getKey()) ? secondElements.get(element.getKey()) : 0);
			assertEquals(Integer.valueOf(both), stored.getAlchemyElements().get(element.getKey()));
		}
		assertEquals(2, component(CompletedGameDao.class).getCompletedGames());
	}

	@Test
	public void meetingTheIntroRequirementUnlocksStageTwoAndItsPlayButtonStartsIt() {
		Activity menu = runner.menu();
		menu.findViewById(R.id.newgame_button).performClick();
		Activity worlds = runner.follow(WorldSelectActivity.class, 5000);
		worlds.findViewById(R.id.world_play).performClick();
		Activity stages = runner.follow(StageSelectActivity.class, 5000);
		// Fresh data: the gallery opens on stage 1, the only open stage.
		stages.findViewById(R.id.world_play).performClick();
		GameBoardActivity board = (GameBoardActivity) runner.follow(GameBoardActivity.class, 5000);
		GameState game = runner.readyGame();
		assertEquals(1, game.getGameBoard().getWorldID());

		GameBoardCompletedActivity score = solve(board, game);
		// The fixed lesson board: 4 single cells x 30 + 6 pairs x 100.
		assertEquals("720", text(score, R.id.current_base_score));
		assertEquals("100%", text(score, R.id.world_progress));
		assertEquals(View.VISIBLE, score.findViewById(R.id.game_completed_world_complete).getVisibility());

		StageUnlockedActivity unlocked = (StageUnlockedActivity) runner.follow(StageUnlockedActivity.class, 3000);
		assertNotNull(unlocked);
		assertEquals(unlocked.getString(R.string.world_1) + " " + unlocked.getString(R.string.unlocked),
				text(unlocked, R.id.world_x_unlocked));

		unlocked.findViewById(R.id.next_world_play).performClick();
		assertEquals(2, shadowOf(unlocked).getResultCode());
		deliver(score, unlocked);
		assertTrue(score.isFinishing());
		assertEquals(GameBoardCompletedActivity.NEXT_WORLD_RESULT_CODE, shadowOf(score).getResultCode());
		deliver(board, score);

		GameState next = runner.readyGame();
		assertEquals(2, next.getGameBoard().getWorldID());
		assertEquals(GameState.GAME_MODE_STORY, next.getGameMode());
		assertEquals(4, next.getGameBoard().getCurrentPuzzle().size());
	}

	@Test
	public void stageFiveShowsTheFiveElementsPopupOnlyTheFirstTime() {
		Activity menu = runner.menu();
		GameBoardActivity board = startStage(menu, 5);
		Activity popup = runner.follow(FiveElementsPopupActivity.class, 3000);
		assertNotNull(popup);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("firstTimePlayWorld4", true));
		assertEquals(5, runner.readyGame().getGameBoard().getCurrentPuzzle().size());
		// The popup's only button closes it.
		TextView close = findButton(popup.getWindow().getDecorView());
		close.performClick();
		assertTrue(popup.isFinishing());

		// Leaving the stage and starting it again shows no popup.
		board.finish();
		runner.controller(board).pause().stop().destroy();
		startStage(menu, 5);
		assertNull(runner.follow(FiveElementsPopupActivity.class, 1000));
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Starts a stage with the extras the stage selection's play button gives (stage 1 is the
	 * lesson board in its second round).
	 */
	private GameBoardActivity startStage(Activity from, int stage) {
		Intent intent = new Intent(from, LoadingActivity.class).putExtra("worldId", stage);
		if (stage == 1) {
			intent.putExtra("gameMode", 2).putExtra("tutorialRound", 1);
		} else {
			intent.putExtra("gameMode", 0);
		}
		runner.start(intent);
		return (GameBoardActivity) runner.follow(GameBoardActivity.class, 5000);
	}

	/**
	 * Places the solution's piece in every empty cell through the game, then follows to the score
	 * screen, pausing the board under it as the system does.
	 */
	private GameBoardCompletedActivity solve(GameBoardActivity board, GameState game) {
		AppRunner.placeSolution(game);
		GameBoardCompletedActivity score = (GameBoardCompletedActivity) runner.follow(GameBoardCompletedActivity.class, 8000);
		assertNotNull(score);
		return score;
	}

	/** Hands the result of a finished screen to the one that started it, which then resumes. */
	private void deliver(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		ActivityController<Activity> controller = runner.controller(caller);
		if (controller != null && !caller.isFinishing()) {
			controller.resume();
		}
		runner.idle();
	}

	/** Element id (the background of each cage) to the number of cages that build it. */
	private static Map<Integer, Integer> cageElements(Puzzle puzzle) {
		Map<Integer, Integer> elements = new HashMap<Integer, Integer>();
		for (int[][] cage : puzzle.getCages()) {
			int id = puzzle.getBackground()[cage[0][0]][cage[0][1]];
			elements.put(id, elements.containsKey(id) ? elements.get(id) + 1 : 1);
		}
		return elements;
	}

	/** Stages 1-2 have cages of one or two cells: 30 and 100 points. */
	private static long baseScore(Puzzle puzzle) {
		long base = 0;
		for (int[][] cage : puzzle.getCages()) {
			base += cage.length == 1 ? 30 : 100;
		}
		return base;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static TextView findButton(View view) {
		if (view instanceof android.widget.Button) {
			return (TextView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findButton(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T> T component(Class<T> type) {
		return AlchemyApplication.getInstance().getComponent(type);
	}
}
