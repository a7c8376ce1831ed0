/*
 * Plays the end-of-board sequence in story mode, blocking the calling thread: a completion sound,
 * a flash-screen fade, and one explosion per board cell, then it either starts the next tutorial
 * round or opens the board-completed screen. init must run before doRun, since it supplies the
 * game state and element counts and creates the SoundPool and the grid that records which cells
 * have exploded. doRun looks up the running GameBoardActivity first because sound loading and the
 * final screen use it. The SoundPool is released once the sequence ends.
 */
package com.obnomex.mobile.alchemy.service.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.ActivityManager;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.GameBoardCompletedActivity;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.activity.ProfessorTipActivity;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.presentation.drawer.FlashScreenDrawer;
import com.obnomex.mobile.alchemy.util.AbstractTask;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Random;

public class BoardCompletedStoryModeAnimationTask extends AbstractTask {
	
	private static final long ANIMATIONS_INTERVAL_IN_MILLI = 100;
	
	private static final long SLEEP_FLASH_SCREEN_INTERVAL = 100;
	private static final int FLASH_SCREEN_MAX_ALPHA = 255;
	private static final int FLASH_SCREEN_MIN_ALPHA = 0;
	private static final int FLASH_SCREEN_START_ALPHA = 155;
	private static final int FLASH_SCREEN_FADE_IN_INCREMENT = 50;
	private static final int FLASH_SCREEN_FADE_OUT_DECREMENT = 75;

	private static final long SLEEP_TIME_TO_WAIT_ANIMATION_END = 500;

	private Context context;
	private ActivityManager activityManager;
	private SharedPreferences sharedPreferences;
	
	private GameState gameState;
	private GameBoard gameBoard;
	private GameBoardActivity gameBoardActivity;
	/**
	 * Element id to creation count, passed unchanged to GameBoardCompletedActivity.
	 */
	private HashMap<Integer, Integer> alchemyElements;
	/**
	 * One flag per board cell, set when its explosion starts, so each cell explodes once.
	 */
	private boolean[][] executedAnimations;
	
	private SoundPool soundPool;
	/**
	 * Written by this task and read inside the load-complete callback, which can run on another
	 * thread; volatile makes the written id visible there.
	 */
	private volatile int gameCompletedId;
	
	@Inject
	public BoardCompletedStoryModeAnimationTask(Context context, ActivityManager activityManager, SharedPreferences sharedPreferences) {
		this.context = context;
		this.activityManager = activityManager;
		this.sharedPreferences = sharedPreferences;
	}
	
	public void init(GameState gameState, HashMap<Integer, Integer> alchemyElements) {
		this.gameState = gameState;
		this.gameBoard = gameState.getGameBoard();
		this.alchemyElements = alchemyElements;

		// The board is square, so both dimensions use the puzzle size; the new array starts all
		// false.
		int[] lengths = new int[] { gameBoard.getCurrentPuzzle().size(), gameBoard.getCurrentPuzzle().size() };
		executedAnimations = (boolean[][]) Array.newInstance(boolean.class, lengths);
		
		// Up to 20 simultaneous streams on the music stream; a new pool is made on each init and
		// released at the end of doRun.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}
	
	@Override
	protected void doRun() {
		gameBoardActivity = activityManager.getActivity(GameBoardActivity.class);
		
		// play sound
		playGameCompletedSoundEffect();
		
		// flash screen
		flashScreen();
	
		// explode board
		explodeElements();
		
		// game mode 2 is the tutorial
       	if (gameState.getGameMode() == 2 && gameState.getTutorialState().isFirstRound()) {
           	startTutorialNewRound();
       	} else {
       		startBoardCompletedActivity();
       	}
       	
       	soundPool.release();
	}

	/**
	 * Restarts the chronometer from zero and resets the board before the tip screen opens, so the
	 * next round is timed from its own start.
	 */
	private void startTutorialNewRound() {
		gameBoard.getGameChronometer().reset();
    	gameBoard.getGameChronometer().start();
    	gameBoard.reset();
    	
    	gameState.getTutorialState().incrementRound();
    	
		Intent intent = new Intent(context, ProfessorTipActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		intent.putExtra("TIP_TEXT", gameBoardActivity.getString(R.string.tutorial_completed_text));
		intent.putExtra("TIP_CONFIRM_BUTTON_TEXT", gameBoardActivity.getString(R.string.tutorial_button_ok));

		activityManager.startActivity(GameBoardActivity.class, intent);
	}
	
	private void playGameCompletedSoundEffect() {
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// Status 0 means the load succeeded; the sample plays only if it is the completion
				// sound and sound effects are on, which defaults to on when the preference is
				// unset.
				if (status == 0 && sampleId == gameCompletedId && sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
					pool.play(sampleId, 1, 1, 0, 0, 1);
				}
			}
		});
		// load returns at once and the callback plays the sound later, so the flash starts without
		// waiting for it.
		gameCompletedId = soundPool.load(gameBoardActivity, R.raw.weaponbonus, 1);
	}
	
	private void flashScreen() {
		GameCache gameCache = gameState.getGameCache();
		FlashScreenDrawer flashScreenDrawer = gameCache.getFlashScreenDrawer();
		
		// Fade-in sets alpha 155, 205, 255 and stops at 305; fade-out sets 255, 180, 105, 30 and
		// stops at -45. Seven steps at 100 ms each take about 700 ms.
		for (int alpha = FLASH_SCREEN_START_ALPHA; alpha <= FLASH_SCREEN_MAX_ALPHA; alpha += FLASH_SCREEN_FADE_IN_INCREMENT) {
			flashScreenDrawer.setFlashScreenAlpha(alpha);
			sleepThread(SLEEP_FLASH_SCREEN_INTERVAL);
		}
		
		for (int alpha = FLASH_SCREEN_MAX_ALPHA; alpha >= FLASH_SCREEN_MIN_ALPHA; alpha -= FLASH_SCREEN_FADE_OUT_DECREMENT) {
			flashScreenDrawer.setFlashScreenAlpha(alpha);
			sleepThread(SLEEP_FLASH_SCREEN_INTERVAL);
		}
		
		// The fade-out's last step is 30, not 0, so this call clears the flash fully.
		flashScreenDrawer.setFlashScreenAlpha(FLASH_SCREEN_MIN_ALPHA);
	}
	
	private void explodeElements() {
		// Loaded once, replayed for every exploded cell, then unloaded after the loop.
		int explosionId = soundPool.load(gameBoardActivity, R.raw.shovecrate, 1);		
		
		boolean continueRunning = true;
		// Each pass explodes one cell. The loop ends on the first pass that finds none left, before
		// its sound and sleep. Each pass is padded to 100 ms: a 30 ms pass sleeps 70, and an
		// overlong pass does not sleep.
		while (continueRunning) {
			long intervalStart = System.currentTimeMillis();
			
			// run the animation
			continueRunning = executeRandomAnimation();
			
			if (!continueRunning) {
				break;
			}
			
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				// play sound
				soundPool.play(explosionId, 1, 1, 0, 0, 1);
			}
			
			// sleep
			sleepThread(ANIMATIONS_INTERVAL_IN_MILLI - (System.currentTimeMillis() - intervalStart));
		}
		soundPool.unload(explosionId);
	}
	
	private boolean executeRandomAnimation() {
		Random random = new Random();

		int randomLine = random.nextInt(gameBoard.getCurrentPuzzle().size());
		int randomCollumn = random.nextInt(gameBoard.getCurrentPuzzle().size());

		// Try to execute from the random line/col to the last collumn
		for (int col = randomCollumn; col < gameBoard.getCurrentPuzzle().size(); col++) {
			if (!hasExecutedAnimation(randomLine, col)) {
				executeAnimation(randomLine, col);
				return true;
			}
		}

		// Try to execute from the line after the random line to the last collumn
		for (int line = randomLine + 1; line < gameBoard.getCurrentPuzzle().size(); line++) {
			for (int col = 0; col < gameBoard.getCurrentPuzzle().size(); col++) {
				if (!hasExecutedAnimation(line, col)) {
					executeAnimation(line, col);
					return true;
				}
			}
		}
		
		// Try from first line to the random line
		for (int line = 0; line < randomLine; line++) {
			for (int col = 0; col < gameBoard.getCurrentPuzzle().size(); col++) {
				if (!hasExecutedAnimation(line, col)) {
					executeAnimation(line, col);
					return true;
				}
			}
		}
		
		// Try from first collumn to the random collumn on the random line
		for (int col = 0; col < randomCollumn; col++) {
			if (!hasExecutedAnimation(randomLine, col)) {
				executeAnimation(randomLine, col);
				return true;
			}
		}

		return false;
	}
	
	private boolean hasExecutedAnimation(int i, int j) {
		return executedAnimations[i][j];
	}

	private void executeAnimation(int i, int j) {
		ExplosionAnimationTask explosionAnimationTask = new ExplosionAnimationTask(gameBoard.getExplosionAnimation(), i, j, gameState);
		// Each explosion runs on its own thread, so several can be in progress while this task
		// paces the next one.
		new Thread(explosionAnimationTask).start();
		executedAnimations[i][j] = true;
	}
	
	private void startBoardCompletedActivity() {
		// Para dar tempo das animacoes terminarem, senao a tela de GameBoardCompleted aparece antes dos elementos explodirem, dando a impressao que o jogo nunca acaba
		sleepThread(SLEEP_TIME_TO_WAIT_ANIMATION_END);
		
		Intent intent = new Intent(gameBoardActivity, GameBoardCompletedActivity.class);
		// HashMap is Serializable, so it travels as a serializable extra.
		intent.putExtra("alchemyElements", alchemyElements);
		intent.putExtra("gameMode", gameState.getGameMode());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Request code 0 routes the result back to GameBoardActivity's onActivityResult.
		gameBoardActivity.startActivityForResult(intent, 0);
	}
	
	private void sleepThread(long sleepTime) {
		// Skips the zero or negative remainder the explosion loop can pass; an interrupt just ends
		// the sleep early.
		if (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
			}
		}
	}
}
