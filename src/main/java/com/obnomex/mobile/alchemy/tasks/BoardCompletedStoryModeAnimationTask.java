/*
 * Runs on a worker thread after a story-mode board is solved: it plays a completion sound, fades a
 * flash overlay up and then down, and starts one ExplosionAnimationTask thread per board cell in
 * random order, with a sound for each. It then either starts the next tutorial round or opens the
 * completed-board screen. Exploded cells are tracked in executedAnimations, which is sized size by
 * size from the current puzzle at construction, so the puzzle size must not change before run. The
 * SoundPool is created in the constructor and released at the end of run.
 */
package com.obnomex.mobile.alchemy.tasks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.obnomex.mobile.alchemy.GameBoardActivity;
import com.obnomex.mobile.alchemy.GameBoardCompletedActivity;
import com.obnomex.mobile.alchemy.PrefsActivity;
import com.obnomex.mobile.alchemy.ProfessorTipActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.drawer.FlashScreenDrawer;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class BoardCompletedStoryModeAnimationTask implements Runnable {

	private static final int FLASH_SCREEN_START_ALPHA = 155;
	
	private static final int FLASH_SCREEN_FADE_IN_INCREMENT = 50;

	private static final long SLEEP_FLASH_SCREEN_INTERVAL = 100L;

	private static final long SLEEP_TIME_TO_WAIT_ANIMATION_END = 500L;

	private static final long ANIMATIONS_INTERVAL_IN_MILLI = 100L;
	
	private static final int FLASH_SCREEN_FADE_OUT_DECREMENT = 75;
        
	private static final int FLASH_SCREEN_MAX_ALPHA = 255;
        
	private static final int FLASH_SCREEN_MIN_ALPHA = 0;
	
	private GameBoardActivity gameBoardActivity;
	
	/**
	 * One flag per board cell; a cell is set once its explosion thread has been started.
	 */
	private boolean[][] executedAnimations; 
	
	private GameState gameState;
	
	private SoundPool soundPool;
	
	private SharedPreferences sharedPreferences;
	
	private GameBoard gameBoard;
	
	private HashMap<Integer, Integer> alchemyElements;
	
	public BoardCompletedStoryModeAnimationTask(GameBoardActivity gameBoardActivity, GameState gameState, HashMap<Integer, Integer> alchemyElements) {
		this.gameBoardActivity = gameBoardActivity;
		this.gameState = gameState;
		this.gameBoard = gameState.getGameBoard();
		this.alchemyElements = alchemyElements;
		executedAnimations = new boolean[gameBoard.getCurrentPuzzle().size()][gameBoard.getCurrentPuzzle().size()];
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(gameBoardActivity);
	}
	
	@Override
	public void run() {
		
		playGameCompletedSoundEffect();
		
		flashScreen();
		explodeElements();
		

		// Game mode 2 while the tutorial state reports its first round resets the board for
		// another round instead of opening the results screen.
		if(gameState.getGameMode() == 2 && gameState.getTutorialState().isFirstRound()) {
			
			startTutorialNewRound();
			
		} else {
			
			startBoardCompletedActivity();
		
		}
		
		// Both sound methods have already unloaded their samples by this point.
		soundPool.release();
	}
	
	private void startTutorialNewRound() {

		// The chronometer is reset and restarted and the board reset before the round counter
		// moves on and the tip activity opens.
		gameBoard.getGameChronometer().reset();
		gameBoard.getGameChronometer().start();
		
		
		gameBoard.reset();
		
		

		this.gameState.getTutorialState().incrementRound();
		
		Intent intent = new Intent(gameBoardActivity, ProfessorTipActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("TIP_TEXT", this.gameBoardActivity.getString(R.string.tutorial_completed_text));
		intent.putExtra("TIP_CONFIRM_BUTTON_TEXT", gameBoardActivity.getString(R.string.tutorial_button_ok));
		this.gameBoardActivity.startActivity(intent);
	}

	private void playGameCompletedSoundEffect() {
		
		// Counts down on the first load-complete callback whatever its status, so a failed load
		// still releases the wait below.
		final CountDownLatch gameCompletedLoaded = new CountDownLatch(1);
		this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				gameCompletedLoaded.countDown();
			}
		});
		
		int gameCompletedId = this.soundPool.load(gameBoardActivity, R.raw.weaponbonus, 1);
		
		boolean isSfxEnabled = sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true);
		
		if (isSfxEnabled) {
			try {
				// Only waits when sound effects are on; an interrupt is ignored and play is still
				// called.
				gameCompletedLoaded.await();
			} catch (InterruptedException e) {
				
			}
			soundPool.play(gameCompletedId, 1f, 1f, 0, 0, 1f);
		}
		
		soundPool.unload(gameCompletedId);
		
	}
	
	private void flashScreen() {
		
		GameCache gameCache = gameState.getGameCache();
		
		FlashScreenDrawer flashScreenDrawer = gameCache.getFlashScreenDrawer();

		int flashScreenAlpha = FLASH_SCREEN_START_ALPHA;
		
		// Alpha goes 155, 205, 255, then 305 ends the loop, so three steps of 100 ms fade it in.
		while (flashScreenAlpha <= FLASH_SCREEN_MAX_ALPHA) {
			flashScreenDrawer.setFlashScreenAlpha(flashScreenAlpha);
			flashScreenAlpha += FLASH_SCREEN_FADE_IN_INCREMENT;
			sleepThread(SLEEP_FLASH_SCREEN_INTERVAL);
		}
		
		flashScreenAlpha = FLASH_SCREEN_MAX_ALPHA;
		
		// Alpha goes 255, 180, 105, 30, then -45 ends the loop; the final call sets it to exactly
		// 0.
		while (flashScreenAlpha >= FLASH_SCREEN_MIN_ALPHA) {
			flashScreenDrawer.setFlashScreenAlpha(flashScreenAlpha);
			flashScreenAlpha -= FLASH_SCREEN_FADE_OUT_DECREMENT;
			sleepThread(SLEEP_FLASH_SCREEN_INTERVAL);
		}
		
		flashScreenDrawer.setFlashScreenAlpha(FLASH_SCREEN_MIN_ALPHA);
	}
	
	private void explodeElements() {
		
		// This load is not awaited, unlike the completion sound.
		int explosionId = this.soundPool.load(gameBoardActivity, R.raw.shovecrate, 1);
		
		boolean continueRunning = true;
		
		while(continueRunning) {
			
			long intervalStart = System.currentTimeMillis();
			
			// Returns false only when every cell has been flagged, which ends the loop.
			continueRunning = executeRandomAnimation();
			
			if (!continueRunning) {
				break;
			}
			
			boolean isSfxEnabled = sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true);
			
			if (isSfxEnabled) {
				soundPool.play(explosionId, 1f, 1f, 0, 0, 1f);
			}
			
			long intervalEnd = System.currentTimeMillis();
			
			long timeSpent = intervalEnd-intervalStart;
			
			// Keeps each step near 100 ms: 30 ms spent sleeps 70 ms, while 120 ms spent gives -20,
			// which sleepThread skips.
			long timeToSleep = ANIMATIONS_INTERVAL_IN_MILLI-timeSpent;
			
			sleepThread(timeToSleep);
		}
		
		soundPool.unload(explosionId);
	}

	
	/**
	 * Starts at a random cell and scans forward, wrapping around the board,
	 * until it finds a cell not yet exploded. Returns false when all cells
	 * have already been exploded.
	 * */
	private boolean executeRandomAnimation() {
		
		Random random = new Random();

		// With a size of 4 and a start of (2,3), the scan visits (2,3), row 3, rows 0 and 1, then
		// (2,0) to (2,2), so all 16 cells are reached once.
		int randomLine = random.nextInt(this.gameBoard.getCurrentPuzzle().size());
		int randomCollumn = random.nextInt(this.gameBoard.getCurrentPuzzle().size());
		
		int collumn = randomCollumn;
		
		for (; collumn < this.gameBoard.getCurrentPuzzle().size(); collumn++ ) {
			
			if (!hasExecutedAnimation(randomLine, collumn)) {
				
				executeAnimation(randomLine, collumn);
				return true;
			}
		}
		
		int line = randomLine + 1;
		
		for (; line < this.gameBoard.getCurrentPuzzle().size(); line++) {
			
			for (collumn = 0; collumn < this.gameBoard.getCurrentPuzzle().size() ; collumn++) {

				if (!hasExecutedAnimation(line, collumn)) {
					
					executeAnimation(line, collumn);
					return true;
				}
			}
		}

		for (line = 0; line < randomLine; line++) {

			
			for (collumn = 0; collumn < this.gameBoard.getCurrentPuzzle().size() ; collumn++) {
				
				if (!hasExecutedAnimation(line, collumn)) {

					executeAnimation(line, collumn);
					return true;
					
				}
				
			}
		}

		for (collumn = 0; collumn < randomCollumn; collumn++ ) {
			
			if (!hasExecutedAnimation(randomLine, collumn)) {
				
				executeAnimation(randomLine, collumn);
				return true;
			}
		}
		
		return false;
	}

	private boolean hasExecutedAnimation(int line, int column) {
		
		
		return executedAnimations[line][column];
	
	}

	private void executeAnimation(int line, int column) {
		ExplosionAnimationTask explosionAnimationTask = new ExplosionAnimationTask(
				this.gameBoard.getExplosionAnimation(), line, column, gameState);
		// The explosion runs on its own thread in parallel with this loop and is never joined.
		new Thread(explosionAnimationTask).start();
		executedAnimations[line][column] = true;
		
	}

	private void startBoardCompletedActivity() {

		// Gives the last explosion threads 500 ms before the next activity starts.
		sleepThread(SLEEP_TIME_TO_WAIT_ANIMATION_END);
		
		Intent intent = new Intent(this.gameBoardActivity, GameBoardCompletedActivity.class);
		intent.putExtra("alchemyElements", this.alchemyElements);
		intent.putExtra("gameMode", gameState.getGameMode());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Started for a result with request code 0, passing the element map and game mode.
		this.gameBoardActivity.startActivityForResult(intent, 0);
		

	}

	private void sleepThread(long sleepTime) {
		
		// Zero or negative durations are skipped; an interrupt is ignored, so the sleep may end
		// early.
		if (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				
			}
		}
	}
	
}
