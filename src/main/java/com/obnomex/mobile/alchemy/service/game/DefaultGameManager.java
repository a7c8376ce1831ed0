/*
 * Runs one game session: it builds a new GameState or restores one serialized to a private app
 * file, and it keeps counters for completed games, spells and survival best scores.
 * determinateState reads the file and then either builds a fresh state from a puzzle chosen by
 * game mode or reuses the saved one. In both cases setDependencies wires this manager, the
 * preferences and the activity manager into the state. Counters live in in-memory maps, load
 * lazily from their DAOs on first read, and are written to the DAO and the cache together. Most
 * session methods need gameState to have been set by determinateState first.
 */
package com.obnomex.mobile.alchemy.service.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.util.Log;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.activity.ActivityManager;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.persistence.game.CompletedGameDao;
import com.obnomex.mobile.alchemy.persistence.spell.SpellDao;
import com.obnomex.mobile.alchemy.persistence.survival.SurvivalDao;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;
import com.obnomex.mobile.alchemy.service.puzzle.PuzzleFactory;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class DefaultGameManager implements GameManager {

	private static final String FILENAME = "gameState.ser";

	private static final String TAG = "GameStateService";

	/**
	 * Each save or readLastState call replaces these stream fields with new streams.
	 */
	private FileOutputStream fOut = null;

	private ObjectOutputStream osw = null;

	private FileInputStream fin = null;

	private ObjectInputStream sin = null;

	private Context context;

	private static final String COMPLETE_GAME_KEY = "cg";

	private static final String SPELL_KEY = "sp";

	private GameState gameState;

	/**
	 * Cache keyed by COMPLETE_GAME_KEY and SPELL_KEY; a missing key means that value has not yet
	 * been read from its DAO.
	 */
	private Map<String, Long> statistics;

	private SharedPreferences sharedPreferences;

	private SpellDao spellDao;

	private CompletedGameDao completedGameDao;

	/**
	 * Best survival count per world; stays null until getSurvivalStatistics loads it.
	 */
	private Map<Integer, Long> survivalStatistics;

	private SurvivalDao survivalDao;

	private ActivityManager activityManager;

	@Inject
	public DefaultGameManager(Context context, final SharedPreferences sharedPreferences, SurvivalDao survivalStorer, SpellDao spellStorer,
			CompletedGameDao completedGameDao, ActivityManager activityManager) {
		this.context = context;
		this.sharedPreferences = sharedPreferences;
		this.survivalDao = survivalStorer;
		this.spellDao = spellStorer;
		this.completedGameDao = completedGameDao;
		this.activityManager = activityManager;
		statistics = new HashMap<String, Long>();
	}

	/**
	 * Overwrites the file on every call. Any failure, such as a state that cannot be serialized,
	 * is only logged, so the caller gets no signal.
	 */
	public void save(GameState object) {
		try {
			fOut = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			osw = new ObjectOutputStream(fOut);
			osw.writeObject(object);
			// Closing the object stream flushes its buffered bytes into the file before
			// closeQuietly closes the underlying stream again.
			osw.close();
		} catch (final Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			closeQuietly(fOut);
		}
	}

	/**
	 * A null stream is ignored, and an IOException on close is logged rather than thrown.
	 */
	private void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (final IOException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns null both when no save exists, which is silent, and when reading or casting fails,
	 * which is logged, so callers treat null as no saved game.
	 */
	public GameState readLastState() {
		GameState savedData = null;
		try {
			fin = context.openFileInput(FILENAME);
			sin = new ObjectInputStream(fin);
			savedData = (GameState) sin.readObject();
			sin.close();
		} catch (final FileNotFoundException e) {
			savedData = null;
		} catch (final Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			closeQuietly(fin);
		}
		return savedData;
	}

	/**
	 * True only when the file existed and was deleted.
	 */
	public boolean discardLastState() {
		boolean result = false;
		try {
			result = context.deleteFile(FILENAME);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Restore saved GameState or initialize a new one
	 * 
	 * @param world
	 *            World id
	 * @param gameMode
	 *            Game mode
	 * @param audio
	 *            Sound support
	 * @param help
	 *            Help flag (not used here)
	 * @return Correct instance of GameState
	 */
	public GameState determinateState(int world, int gameMode, Audio audio, boolean help) {
		GameState previousSavedState = readLastState();
		// A saved state is reused only if it exists, is not empty and is not over; otherwise a new
		// game is built. The help flag is not read.
		if ((previousSavedState == null) || previousSavedState.isGameStateEmpty() || previousSavedState.isGameOver()) {
			Log.i(TAG, "no previous saved state, creating a new game state");
			gameState = initialiceGameState(world, gameMode, audio);
		} else {
			// The restored object gets this manager's dependencies and has its transient state
			// initialized with the current context and audio before it is returned.
			Log.i(TAG, "restoring game state");
			// restore values already saved before the end of the
			// last game
			gameState = previousSavedState;
			// set dependencies
			setDependencies();
			// init the transient state of the restored game
			gameState.initTransientState(context, audio);
		}
		return gameState;
	}

	public void tapInBoard() {
		// On the first tap this writes firstTimeBoard as false, the key initialiceGameState reads,
		// so later new games start with firstTimePlaying false; commit writes synchronously.
		if (gameState.isFirstTimePlaying()) {
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
			sharedPreferencesEditor.putBoolean("firstTimeBoard", false);
			sharedPreferencesEditor.commit();
			gameState.setFirstTimePlaying(false);
		}
		gameState.getGameBoard().tapInBoard();
	}

	public GameState getActualGameState() {
		return gameState;
	}

	public void completeGame() {
		// getStatistics loads the stored count before the increment if the cache is empty. This
		// keeps the cached value equal to the DAO count.
		long completedGames = getStatistics();
		// Example: with 4 stored, getStatistics caches 4, the DAO becomes 5 and the cache is set
		// to 5.
		completedGameDao.incrementCompletedGames();
		statistics.put(COMPLETE_GAME_KEY, completedGames + 1);
	}

	/**
	 * The first call reads from the DAO and later calls return the cache until resetStatistics
	 * drops the key.
	 */
	public long getStatistics() {
		if (!statistics.containsKey(COMPLETE_GAME_KEY)) {
			statistics.put(COMPLETE_GAME_KEY, completedGameDao.getCompletedGames());
		}
		return statistics.get(COMPLETE_GAME_KEY);
	}

	public void resetStatistics() {
		completedGameDao.removeCompletedGames();
		// Dropping the key makes the next getStatistics read the DAO instead of returning the old
		// count.
		statistics.remove(COMPLETE_GAME_KEY);
	}

	/**
	 * Initialize the correct puzzle for that gameMode and size
	 * 
	 * @param world
	 *            World id
	 * @param gameMode
	 *            Game mode
	 * @param puzzleSize
	 *            Puzzle size
	 * @return Correct instance of Puzzle
	 */
	protected Puzzle getPuzzleInstance(int world, int gameMode, int puzzleSize) {
		Puzzle puzzle;
		// Story mode and any unknown mode get a random puzzle limited by the world's maximum cage
		// size. Tutorial gets a fixed puzzle and ignores world and size. Survival gets a random
		// difficulty.
		switch (gameMode) {
		case DefaultGameManager.GAME_MODE_STORY:
			int maxCageSize = World.getMaxCageSize(world);
			puzzle = PuzzleFactory.getRandomInstance(world, puzzleSize, maxCageSize);
			break;
		case DefaultGameManager.GAME_MODE_TUTORIAL:
			puzzle = PuzzleFactory.getTutorialPuzzle();
			break;
		case DefaultGameManager.GAME_MODE_SURVIVAL:
			puzzle = PuzzleFactory.getRandomInstanceWithRandomDifficultLevel(world, puzzleSize);
			break;
		default:
			maxCageSize = World.getMaxCageSize(world);
			puzzle = PuzzleFactory.getRandomInstance(world, puzzleSize, maxCageSize);
			break;
		}
		return puzzle;
	}

	/**
	 * Deletes the save, then has the current board view create a game with its existing audio and
	 * sizes the new state to the view's canvas.
	 */
	public void gameStartOver() {
		discardLastState();
		GameBoardView boardView = AlchemyApplication.getInstance().getActualBoardView();
		boardView.createGame(boardView.getGameState().getAudio());
		// The canvas is locked only to read its size. lockCanvas returns null while the surface is
		// unavailable, and each successful lock must be matched by unlockCanvasAndPost.
		Canvas c = boardView.getHolder().lockCanvas();
		boardView.getGameState().setup(c.getWidth(), c.getHeight());
		boardView.getHolder().unlockCanvasAndPost(c);
	}

	/**
	 * Initialize a GameState
	 * 
	 * @param world
	 *            World id
	 * @param gameMode
	 *            Game mode
	 * @param audio
	 *            Sound support
	 * @return GameState instance
	 */
	protected GameState initialiceGameState(int world, int gameMode, Audio audio) {
		// Puzzle instance can be a big object.
		// We call the Garbage Collector to clear
		// this reference.
		System.gc();

		int puzzleSize = World.getPuzzleSize(world);
		Puzzle puzzle = getPuzzleInstance(world, gameMode, puzzleSize);
		GameBoard gameBoard = new GameBoard(world, puzzle);
		int maxSecondsToSolve;
		// A size of 4 gives a maximum of 59 seconds, and every other size gives 120.
		if (puzzleSize == 4) {
			maxSecondsToSolve = MAX_SECONDS_TO_INCREMENT_SECONDS_TO_SOLVE_4X4;
		} else {
			maxSecondsToSolve = MAX_SECONDS_TO_INCREMENT_SECONDS_TO_SOLVE_5X5;
		}
		// Both preferences default to true when they have never been written.
		boolean firstTimePlaying = sharedPreferences.getBoolean("firstTimeBoard", true);
		boolean autoTip = sharedPreferences.getBoolean(PrefsActivity.AUTO_TIP_KEY, true);
		// A new game starts its chronometer at zero.
		float lastChronometerTime = 0.0F;
		gameState = new GameState(context, gameBoard, gameMode, audio, firstTimePlaying, autoTip, maxSecondsToSolve, lastChronometerTime);
		this.setDependencies();
		return gameState;
	}

	/**
	 * Needs a non-null gameState and is used for both new and restored states.
	 */
	protected void setDependencies() {
		gameState.setGameManager(this);
		gameState.setSharedPreferences(sharedPreferences);
		gameState.setActivityManager(activityManager);
	}

	/**
	 * Keeps only the best count per world: the first value is inserted, and later values are
	 * written only when strictly greater. For example, with 7 stored, 5 is ignored and 9 updates
	 * both the DAO and the cache. The map must already be loaded by getSurvivalStatistics.
	 */
	public void updateSurvivalStatistics(long puzzlesCompleted, int world) {
		if (!survivalStatistics.containsKey(world)) {
			survivalDao.insertSurvivalStatistics(puzzlesCompleted, world);
			survivalStatistics.put(world, puzzlesCompleted);
		} else if (survivalStatistics.get(world) < puzzlesCompleted) {
			survivalDao.updateSurvivalStatistics(puzzlesCompleted, world);
			survivalStatistics.put(world, puzzlesCompleted);
		}

	}

	public void removeSurvivalStatistics() {
		// The cache is cleared only if the DAO reports a change and the map was loaded; otherwise
		// it is left as it was.
		boolean modified = survivalDao.removeSurvivalStatistics();
		if (modified && survivalStatisticsLoaded()) {
			survivalStatistics.clear();
		}
	}

	/**
	 * Loads once, then returns the live cached map, so changes the caller makes to it change the
	 * cache.
	 */
	public Map<Integer, Long> getSurvivalStatistics() {
		if (!survivalStatisticsLoaded()) {
			survivalStatistics = survivalDao.getSurvivalStatistics();
		}
		return survivalStatistics;
	}

	public int getSpells() {
		if (!statistics.containsKey(SPELL_KEY)) {
			// Spell counts are cached as Long and narrowed back to int when read.
			statistics.put(SPELL_KEY, (long) spellDao.getSpells());
		}
		return statistics.get(SPELL_KEY).intValue();
	}

	public void updateSpells(int quantity) {
		// A negative quantity spends spells, and the total is clamped at zero. For example,
		// holding 3 and adding -5 gives -2, so 0 is stored.
		int actualQuantity = getSpells();
		Long finalSpells = Long.valueOf(quantity + actualQuantity);
		finalSpells = (finalSpells >= 0) ? finalSpells : 0;
		spellDao.updateSpells(finalSpells.intValue());
		statistics.put(SPELL_KEY, finalSpells);
	}

	protected boolean survivalStatisticsLoaded() {
		// Loaded means the map is non-null, even if it is empty.
		return survivalStatistics != null;
	}

}
