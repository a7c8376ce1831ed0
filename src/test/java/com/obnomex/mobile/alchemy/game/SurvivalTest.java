package com.obnomex.mobile.alchemy.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.GameOverActivity;
import com.obnomex.mobile.alchemy.activity.LoadingActivity;
import com.obnomex.mobile.alchemy.activity.SurvivalLevelSelectActivity;
import com.obnomex.mobile.alchemy.model.Chronometer;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.persistence.game.CompletedGameDao;
import com.obnomex.mobile.alchemy.persistence.survival.SurvivalDao;
import com.obnomex.mobile.alchemy.service.world.WorldService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * Survival from the main menu: choosing the size (J19), consecutive boards (J20) and the game over
 * screen (J21).
 */
@RunWith(RobolectricTestRunner.class)
public class SurvivalTest {

	private final AppRunner runner = new AppRunner(false);
	private GameBoardActivity board;

	/** The ticker of the last board would draw on into the next test. */
	@After
	public void stopBoard() {
		runner.stopBoard();
	}

	@Test
	public void sizeSelectionShowsBestRoundsAndOpensFourByFourOnceStageTwoIsPlayed() {
		Activity menu = runner.menu();
		component(SurvivalDao.class).insertSurvivalStatistics(7, 4);
		menu.findViewById(R.id.survival_button).performClick();
		Activity select = runner.follow(SurvivalLevelSelectActivity.class, 3000);

		String best = select.getString(R.string.survival_best_score_prefix);
		assertEquals(MessageFormat.format(best, 7L), text(select, R.id.survival_4x4_best));
		assertEquals(MessageFormat.format(best, 0L), text(select, R.id.survival_5x5_best));
		// No progress yet: both sizes locked.
		assertEquals(View.VISIBLE, select.findViewById(R.id.survival_4x4_disabled).getVisibility());
		assertEquals(View.GONE, select.findViewById(R.id.survival_4x4_enabled).getVisibility());
		assertEquals(View.VISIBLE, select.findViewById(R.id.survival_5x5_disabled).getVisibility());

		playedStageTwo();
		runner.controller(select).pause();
		runner.controller(select).resume();
		assertEquals(View.VISIBLE, select.findViewById(R.id.survival_4x4_enabled).getVisibility());
		assertEquals(View.GONE, select.findViewById(R.id.survival_4x4_disabled).getVisibility());
		assertEquals(View.VISIBLE, select.findViewById(R.id.survival_5x5_disabled).getVisibility());

		select.findViewById(R.id.survival_4x4_button).performClick();
		Intent loading = shadowOf(select.getApplication()).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
		assertEquals(1, loading.getIntExtra("gameMode", 0));
		assertEquals(4, loading.getIntExtra("worldId", 0));
	}

	@Test
	public void solvedSurvivalBoardsAreFollowedByNewOnesWithMoreTimeAndTheBestRoundsStored() {
		GameState game = startFourByFour();
		assertEquals(GameState.GAME_MODE_SURVIVAL, game.getGameMode());
		assertEquals(4, game.getGameBoard().getCurrentPuzzle().size());
		assertEquals(59, game.getMaxSecondsToSolve());

		Chronometer chronometer = game.getGameBoard().getGameChronometer();
		float solvedAt = solveAndAwaitLevel(game, 1);
		assertEquals(59 + 54, game.getMaxSecondsToSolve());
		assertTrue(game.getGameBoard().getCurrentPuzzle().isEmpty());
		// The clock runs on over the boards.
		assertTrue(chronometer.getTimeInSeconds() >= solvedAt);
		assertEquals(Long.valueOf(1), component(SurvivalDao.class).getSurvivalStatistics().get(4));

		solveAndAwaitLevel(game, 2);
		assertEquals(59 + 54 + 49, game.getMaxSecondsToSolve());
		assertEquals(Long.valueOf(2), component(SurvivalDao.class).getSurvivalStatistics().get(4));
		assertFalse(game.isGameOver());
	}

	@Test
	public void runningOutOfTimeShowsTheRoundsThenRetryStartsOverAndGiveUpLeaves() {
		GameState game = startFourByFour();
		solveAndAwaitLevel(game, 1);

		GameOverActivity over = runOut(game);
		assertEquals(MessageFormat.format(over.getString(R.string.done_rounds_message), 1), text(over, R.id.games_completed));
		assertEquals(over.getString(R.string.survival_counter_message_singular), text(over, R.id.games_completed_label));
		assertEquals(1, component(CompletedGameDao.class).getCompletedGames());

		// Retry: a new run of the same size.
		over.findViewById(R.id.game_over_retry).performClick();
		runner.idle();
		assertTrue(over.isFinishing());
		runner.controller(board).resume();
		GameState again = AlchemyApplication.getInstance().getActualBoardView().getGameState();
		assertNotSame(game, again);
		assertEquals(0, again.getSurvivalLevel());
		assertEquals(59, again.getMaxSecondsToSolve());
		assertFalse(again.isGameOver());
		assertTrue(again.isGameStateReady());
		assertFalse(board.isFinishing());

		// Give up: the game over screen and the board close.
		GameOverActivity second = runOut(again);
		assertEquals(over.getString(R.string.survival_counter_message), text(second, R.id.games_completed_label));
		second.findViewById(R.id.game_over_giveup).performClick();
		runner.idle();
		assertTrue(second.isFinishing());
		runner.controller(board).resume();
		assertTrue(board.isFinishing());
		assertEquals(2, component(CompletedGameDao.class).getCompletedGames());
	}

	// ---------------------------------------------------------------- helpers

	/** Stage 2 played once (a best score), which opens the 4x4 size. */
	private static void playedStageTwo() {
		component(WorldService.class).complementWorld(new World(2, 40f, 900L, new HashMap<Integer, Integer>()));
	}

	/** Main menu, survival, 4x4: the game of the board, once its surface has set it up. */
	private GameState startFourByFour() {
		Activity menu = runner.menu();
		playedStageTwo();
		menu.findViewById(R.id.survival_button).performClick();
		Activity select = runner.follow(SurvivalLevelSelectActivity.class, 3000);
		select.findViewById(R.id.survival_4x4_button).performClick();
		board = (GameBoardActivity) runner.follow(GameBoardActivity.class, 5000);
		assertNotNull(board);
		return runner.readyGame();
	}

	/**
	 * Places the solution's pieces through the game and waits for the ticker to bring the next
	 * board. Returns the clock at the solving.
	 */
	private float solveAndAwaitLevel(GameState game, int level) {
		AppRunner.placeSolution(game);
		float solvedAt = game.getGameBoard().getGameChronometer().getTimeInSeconds();
		int budget = game.getMaxSecondsToSolve();
		// The ticker counts the level first and gives the bonus time last.
		for (int i = 0; i < 250 && (game.getSurvivalLevel() < level || game.getMaxSecondsToSolve() == budget); i++) {
			runner.sleep(20);
		}
		assertEquals(level, game.getSurvivalLevel());
		return solvedAt;
	}

	/**
	 * Lets the clock reach the time budget (through the chronometer's own steps) and follows to the
	 * game over screen, pausing the board under it.
	 */
	private GameOverActivity runOut(GameState game) {
		Chronometer chronometer = game.getGameBoard().getGameChronometer();
		while (chronometer.getTimeInSeconds() < game.getMaxSecondsToSolve()) {
			chronometer.update(0.2f);
		}
		GameOverActivity over = (GameOverActivity) runner.follow(GameOverActivity.class, 3000);
		assertNotNull(over);
		assertTrue(game.isGameOver());
		return over;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static <T> T component(Class<T> type) {
		return AlchemyApplication.getInstance().getComponent(type);
	}
}
