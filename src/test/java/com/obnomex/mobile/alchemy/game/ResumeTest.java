package com.obnomex.mobile.alchemy.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.GameBoardCompletedActivity;
import com.obnomex.mobile.alchemy.activity.LoadingActivity;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Leaving a board saves it and a later start of the app brings it back (J4).
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

	private final AppRunner runner = new AppRunner(false);

	/** The ticker of the last board would draw on into the next test. */
	@After
	public void stopBoard() {
		runner.stopBoard();
	}

	@Test
	public void leftBoardIsSavedAndTheNextStartResumesItUntilItIsSolved() {
		Activity menu = runner.menu();
		// Stage 3, as the stage selection's play button starts it.
		runner.start(new Intent(menu, LoadingActivity.class).putExtra("worldId", 3).putExtra("gameMode", 0));
		GameBoardActivity board = (GameBoardActivity) runner.follow(GameBoardActivity.class, 5000);
		GameState game = runner.readyGame();
		Puzzle puzzle = game.getGameBoard().getCurrentPuzzle();
		int[][] solution = puzzle.getSolution();
		game.placeEntry(solution[0][0], 0, 0);
		game.placeEntry(solution[1][1], 1, 1);
		int[][] placed = copy(puzzle.getBoard());

		// Leaving the board (home key): the game is saved; then the app's process ends.
		runner.controller(board).pause().stop().destroy();
		assertTrue(new File(menu.getFilesDir(), "gameState.ser").exists());

		// A later start: the menu forwards to the saved board.
		runner.launch();
		assertNotNull(runner.follow(MainMenuActivity.class, 15000));
		GameBoardActivity resumed = (GameBoardActivity) runner.follow(GameBoardActivity.class, 5000);
		assertNotNull(resumed);
		GameState restored = runner.readyGame();
		assertNotSame(game, restored);
		Puzzle back = restored.getGameBoard().getCurrentPuzzle();
		assertEquals(3, restored.getGameBoard().getWorldID());
		assertEquals(GameState.GAME_MODE_STORY, restored.getGameMode());
		assertArrayEquals(solution, back.getSolution());
		assertArrayEquals(placed, back.getBoard());

		// The restored board plays on: a piece dragged from the box lands on an empty cell.
		BoardDriver driver = new BoardDriver(runner, resumed);
		driver.awaitDrawn();
		driver.drag(driver.box(solution[2][2]), driver.cell(2, 2));
		assertEquals(solution[2][2], back.getBoard()[2][2]);

		// On to its end; the menu then stays where it is.
		for (int row = 0; row < solution.length; row++) {
			for (int column = 0; column < solution.length; column++) {
				if (back.getBoard()[row][column] == 0) {
					restored.placeEntry(solution[row][column], row, column);
				}
			}
		}
		Activity score = runner.follow(GameBoardCompletedActivity.class, 8000);
		assertNotNull(score);
		score.findViewById(R.id.quit).performClick();
		assertTrue(score.isFinishing());
		Intent quit = shadowOf(score).peekNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), quit.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, quit.getFlags());
		assertNotNull(runner.follow(MainMenuActivity.class, 3000));
		assertNull(runner.follow(LoadingActivity.class, 1000));
		assertFalse(new File(menu.getFilesDir(), "gameState.ser").exists());
	}


	private static int[][] copy(int[][] matrix) {
		int[][] copy = new int[matrix.length][];
		for (int i = 0; i < matrix.length; i++) {
			copy[i] = matrix[i].clone();
		}
		return copy;
	}
}
