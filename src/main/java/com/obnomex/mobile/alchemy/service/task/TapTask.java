/*
 * Handles one tap on the game board. handleEvent stores a pooled TouchEvent, and doRun later reads
 * the current GameState and board view, waits until the state and drawing surface are ready, then
 * sends the tap to at most one of these areas, checked in this order: puzzle grid, pause button,
 * new game button, spell button. Each matching branch tracks an analytics event whose category and
 * label depend on the game mode. Some branches also open further screens through
 * LockActivityLoader, TaskService or ActivityManager. handleEvent must be called before the task
 * runs, because every hit test reads touchEvent.
 */
package com.obnomex.mobile.alchemy.service.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.ActivityManager;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.LoadingVoidActivity;
import com.obnomex.mobile.alchemy.activity.PauseActivity;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.LockActivityLoader;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;
import com.obnomex.mobile.alchemy.presentation.touch.TouchEvent;
import com.obnomex.mobile.alchemy.presentation.touch.TouchEventPool;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.util.AbstractTask;

public class TapTask extends AbstractTask {

	private static String TAG = TapTask.class.getSimpleName();

	private Context context;
	private GameManager gameManager;
	private TouchEventPool touchEventPool;

	/**
	 * Set by handleEvent and set back to null at the end of doRun, after the event has been
	 * returned to the pool.
	 */
	private TouchEvent touchEvent;

	private GameState gameState;
	private GameBoardView boardView;
	private SurfaceHolder surfaceHolder;

	private SharedPreferences sharedPreferences;
	private Audio audio;

	private TaskService taskService;
	private ActivityManager activityManager;

	@Inject
	public TapTask(Context context, GameManager gameManager,
			SharedPreferences sharedPreferences, TaskService taskManager,
			ActivityManager activityManager) {

		this.context = context;
		this.gameManager = gameManager;
		// Shared pool singleton; doRun gives each handled event back to it.
		this.touchEventPool = TouchEventPool.getInstance();
		this.sharedPreferences = sharedPreferences;
		this.taskService = taskManager;
		this.activityManager = activityManager;
		// This task's own player for tap sound effects, separate from the game state's Audio that
		// tapInPause stops.
		this.audio = new Audio(context);
	}

	/**
	 * Only records the event; nothing happens until doRun. A second call before the run replaces
	 * the stored event.
	 */
	public void handleEvent(TouchEvent touchEvent) {
		this.touchEvent = touchEvent;
	}

	@Override
	protected void doRun() {

		// State, view and holder are fetched again on every run, so they always reflect the
		// application's current board.
		gameState = gameManager.getActualGameState();
		boardView = AlchemyApplication.getInstance().getActualBoardView();
		surfaceHolder = boardView.getHolder();

		waitGameStateToBeReady();

		gameManager.tapInBoard();
		waitCanvasToBeReady();

		Tracker tracker = Tracker.getInstance(context);
		Resources resources = context.getResources();
		GameBoard gameBoard = gameState.getGameBoard();

		// The category and action chosen here are shared by every branch below. The label names
		// the world in story mode and the puzzle size in survival.
		int eventCategoryResourceID;
		int eventActionResourceID;
		String eventLabel;

		// game mode 0 is the story mode
		if (gameState.getGameMode() == 0) {
			eventCategoryResourceID = R.string.category_story_board;
			eventActionResourceID = R.string.action_new_game;
			// The world ID is reduced by one for the label, so a story board with world ID 3
			// formats the label with 2.
			eventLabel = resources.getString(R.string.label_world,
					(gameBoard.getWorldID() - 1));
		}
		else {
			eventCategoryResourceID = R.string.category_survival_board;
			eventActionResourceID = R.string.action_new_survival;
			eventLabel = resources.getString(R.string.label_survival_size, 
					World.getPuzzleSize(gameBoard.getWorldID()));
		}

		// The puzzle test runs first, so a button rect that overlaps the inner puzzle area never
		// receives the tap while the puzzle is unsolved.
		if (isTapInPuzzle()) {

			tracker.trackEvent(eventCategoryResourceID, 
					R.string.action_tip, eventLabel);

			tapInPuzzle();
		}
		else if (isTapInPauseButton()) {

			tracker.trackEvent(eventCategoryResourceID, 
					R.string.action_pause, eventLabel);

			tapInPause(gameState);
		}
		else if (isTapInNewGameButton()) {

			// Sound effects count as on when the preference has never been set.
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY,
					true)) {
				audio.play(R.raw.gemrevealdown);
			}

			// an empty puzzle outside survival mode (1) starts a new game right away
			if (gameBoard.getCurrentPuzzle().isEmpty()
					&& gameState.getGameMode() != 1) {

				tracker.trackEvent(eventCategoryResourceID, 
						eventActionResourceID, eventLabel);

				// Drops the last saved state, then builds a new game on the view that reuses the
				// current state's Audio.
				gameManager.discardLastState();

				boardView.createGame(boardView.getGameState().getAudio());

				// The canvas is locked only to read the surface size for setup and is posted
				// straight back.
				Canvas canvas = boardView.getHolder().lockCanvas();
				boardView.getGameState().setup(canvas.getWidth(),
						canvas.getHeight());
				boardView.getHolder().unlockCanvasAndPost(canvas);

				loading();

			}
			else {

				tracker.trackEvent(eventCategoryResourceID, 
						R.string.action_refresh, eventLabel);

				// A non-empty puzzle, or any survival board, asks for confirmation in a dialog
				// task instead of restarting at once.
				Log.i(TAG, "Displaying refresh dialog.");
				this.taskService
						.runTaskWithHandler(ShowRefreshDialogTask.class);
			}

		}
		else if (isTapInSpellButton()) {
			
			// executeSpell has three outcomes. null plays no sound and tracks nothing, true plays
			// the pickup sound if effects are on and tracks success, and false tracks failure.
			Boolean spellExecuted = gameState.executeSpell(surfaceHolder, boardView);
			
			if(spellExecuted != null)
				if(spellExecuted){
					if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY,	true))
						audio.play(R.raw.pickupmagic);
					
					tracker.trackEvent(eventCategoryResourceID, 
							R.string.action_spell_success, eventLabel);
				} else {
					tracker.trackEvent(eventCategoryResourceID, 
							R.string.action_spell_fail, eventLabel);
				}
		}

		// Reached after every branch, including a tap that matched no area, so each handled event
		// goes back to the pool.
		touchEventPool.free(touchEvent);
		touchEvent = null;
	}

	/**
	 * Spins with no sleep and no timeout until the state reports ready.
	 */
	private void waitGameStateToBeReady() {
		while (!gameState.isGameStateReady())
			;
	}

	/**
	 * Uses inclusive bounds on all four edges. Returns false when the cache has no rect yet or the
	 * current puzzle is already solved, so a solved board ignores this button.
	 */
	private boolean isTapInPauseButton() {

		GameCache gameCache = gameState.getGameCache();

		Rect pauseButtonTapArea = gameCache.getPauseButtonTapArea();

		return (  pauseButtonTapArea != null
				&&  touchEvent.getX() >= pauseButtonTapArea.left
				&&  touchEvent.getX() <= pauseButtonTapArea.right
				&&  touchEvent.getY() >= pauseButtonTapArea.top
				&&  touchEvent.getY() <= pauseButtonTapArea.bottom
				&& !gameState.getGameBoard().getCurrentPuzzle().isCorrect() );
	}

	/**
	 * Same inclusive rect test as the pause button, with the same false results for a missing rect
	 * or a solved puzzle.
	 */
	private boolean isTapInNewGameButton() {

		GameCache gameCache = gameState.getGameCache();

		Rect newGameButtonTapArea = gameCache.getNewGameButtonTapArea();

		return (  newGameButtonTapArea != null
				&&  touchEvent.getX() >= newGameButtonTapArea.left
				&&  touchEvent.getX() <= newGameButtonTapArea.right
				&&  touchEvent.getY() >= newGameButtonTapArea.top
				&&  touchEvent.getY() <= newGameButtonTapArea.bottom
				&& !gameState.getGameBoard().getCurrentPuzzle().isCorrect() );
	}
	
	/**
	 * Same rect test again, for the spell button area.
	 */
	private boolean isTapInSpellButton() {

		GameCache gameCache = gameState.getGameCache();

		Rect spellButtonTapArea = gameCache.getSpellButtonTapArea();

		return (  spellButtonTapArea != null
				&&  touchEvent.getX() >= spellButtonTapArea.left
				&&  touchEvent.getX() <= spellButtonTapArea.right
				&&  touchEvent.getY() >= spellButtonTapArea.top
				&&  touchEvent.getY() <= spellButtonTapArea.bottom
				&& !gameState.getGameBoard().getCurrentPuzzle().isCorrect() );
	}

	/**
	 * Shrinks the puzzle rectangle by 4 on each side, so taps on the outer border fall through to
	 * the button tests. Example: left 100 and right 500 accept x from 104 to 496.
	 */
	protected boolean isTapInPuzzle() {

		GameCache gameCache = gameState.getGameCache();

		return (
					touchEvent.getX() >= gameCache.getPuzzleLeft()   + 4
				&&  touchEvent.getX() <= gameCache.getPuzzleRight()  - 4
				&&  touchEvent.getY() >= gameCache.getPuzzleTop()    + 4
				&&  touchEvent.getY() <= gameCache.getPuzzleBottom() - 4
				
				&& !gameState.getGameBoard().getCurrentPuzzle().isCorrect() );
	}

	protected void tapInPuzzle() {

		LockActivityLoader tipActivityLoader = LockActivityLoader.getInstance();
		// While the loader reports locked, the tap is ignored entirely, with no highlight and no
		// tutorial check.
		if (!tipActivityLoader.isLocked()) {

			GameCache gameCache = gameState.getGameCache();

			int relativeToPuzzleX = touchEvent.getX() - gameCache.getPuzzleLeft();
			int relativeToPuzzleY = touchEvent.getY() - gameCache.getPuzzleTop();
			int line   = relativeToPuzzleY / gameCache.getCellHeight();
			int column = relativeToPuzzleX / gameCache.getCellWidth();

			Puzzle currentPuzzle = gameState.getGameBoard().getCurrentPuzzle();
			if (line >= currentPuzzle.size()) {
				line = currentPuzzle.size()-1;
			}
			if (column >= currentPuzzle.size()) {
				column = currentPuzzle.size()-1;
			}

			Log.i(TAG, "Tap on puzzle cell (" + line + ", " + column + ")");

			// The background is indexed [line][column] and holds element IDs, which the mapper
			// turns into the element passed to the tip screen.
			int alchemyElementID = currentPuzzle.getBackground()[line][column];
			AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper
					.getInstance();
			AlchemyElement alchemyElement = alchemyElementMapper
					.getAlchemyElement(alchemyElementID);

			// Marks the tapped cell's cage, which TickerTask draws each frame through the cage
			// highlight drawer.
			gameCache.getCageHighlightDrawer().setHighlightCage(currentPuzzle.getCellCage(line, column));
			
			// game mode 2 is the tutorial
			if(gameState.getGameMode() == 2)
				gameState.getTutorialState().checkTapInPuzzle(line, column,
						currentPuzzle);

			tipActivityLoader.loadTipActivity(context, alchemyElement);
		}
	}

	protected void tapInPause(GameState gameState) {
		LockActivityLoader activityLoader = LockActivityLoader.getInstance();
		if (!activityLoader.isLocked()) {
			// Uses the game state's Audio, not this task's effect player, and stops it only if it
			// is playing.
			Audio audio = gameState.getAudio();
			if (audio.isPlaying()) {
				audio.stop();
			}

			// Opens the pause screen for a result and passes it the game state.
			activityLoader.loadActivityForResult(context,
					PauseActivity.class,
					654623155,
					gameState);
		}
	}

	/**
	 * Polls until the holder's surface is valid, with no sleep and no timeout.
	 */
	protected void waitCanvasToBeReady() {

		while (!surfaceHolder.getSurface().isValid())
			;
	}
	
	/**
	 * Starts the loading screen with no transition animation, routed through ActivityManager with
	 * GameBoardActivity.
	 */
	private void loading() {
		 Intent intent = new Intent(context, LoadingVoidActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    activityManager.startActivity(GameBoardActivity.class, intent);
	}
	
}
