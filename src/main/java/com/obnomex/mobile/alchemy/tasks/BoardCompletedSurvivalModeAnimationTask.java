/*
 * Survival-mode counterpart run after a board is solved: it loads the completion and explosion
 * samples, starts an ExplosionAnimationTask thread for every cell in row order with no spacing,
 * waits 500 ms and then sets the game state's flag for a new survival level. Sounds play from the
 * load listener rather than being waited on, and the pool is released right after the flag is set.
 */
package com.obnomex.mobile.alchemy.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.obnomex.mobile.alchemy.PrefsActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameState;

public class BoardCompletedSurvivalModeAnimationTask implements Runnable {

	private static final long SLEEP_TIME_TO_WAIT_ANIMATION_END = 500L;

	private Context context;
	
	private GameState gameState;
	
	private SoundPool soundPool;
	
	private SharedPreferences sharedPreferences;
	
	private GameBoard gameBoard;
	
	public BoardCompletedSurvivalModeAnimationTask(Context context, GameState gameState) {
		this.context = context;
		this.gameState = gameState;
		this.gameBoard = gameState.getGameBoard();
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Any sample that finishes loading with status 0 (success) plays at once, so a load call
		// alone triggers playback.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				if (status == 0) {
					pool.play(sampleId, 1f, 1f, 0, 0, 1f);
				}
			}
		});
	}
	
	@Override
	public void run() {
		
		playGameCompletedSoundEffect();
		explodeElements();
		generateNewLevel();
		soundPool.release();
	}
	
	private void playGameCompletedSoundEffect() {
		
		boolean isSfxEnabled = sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true);
		
		if (isSfxEnabled) {
			// Played by the load-complete listener once the sample is ready.
			this.soundPool.load(this.context, R.raw.weaponbonus, 1);
		}
		
	}
	
	private void explodeElements() {
		
		boolean isSfxEnabled = sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true);
		
		if (isSfxEnabled) {
			// Played by the load-complete listener once the sample is ready.
			this.soundPool.load(this.context, R.raw.shovecrate, 1);
		}
		
		// All size by size explosion threads are started back to back, unlike the paced story-mode
		// loop.
		int puzzleSize = gameBoard.getCurrentPuzzle().size();
		
		
		for (int line = 0; line < puzzleSize; line++) {
			for (int column = 0; column < puzzleSize; column++) {
				executeAnimation(line, column);
			}
		}
		

	}

	private void executeAnimation(int line, int column) {
		ExplosionAnimationTask explosionAnimationTask = new ExplosionAnimationTask(this.gameBoard.getExplosionAnimation(), line, column, this.gameState);
		new Thread(explosionAnimationTask).start();
	}
	
	private void generateNewLevel() {

		// The started threads get 500 ms before the new level is requested; they are not joined.
		sleepThread(SLEEP_TIME_TO_WAIT_ANIMATION_END);
		
		gameState.setGenerateNewSurvival(true);

	}
	
	private void sleepThread(long sleepTime) {
		
		// Zero or negative durations are skipped, and an interrupt is ignored, so the wait can end
		// early.
		if (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				
			}
		}
	}
	
}
