/*
 * Runs the end-of-board sequence in survival mode: a completion sound, every cell exploding at
 * once through TaskService, a short wait, then a flag on GameState that asks for a new level. Each
 * sound is loaded and waited for before it plays, and explosions are launched together rather than
 * paced. The two-argument constructor is ready to run as built; the injected one leaves game
 * state, board and SoundPool unset until init is called.
 */
package com.obnomex.mobile.alchemy.service.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.util.AbstractTask;

public class BoardCompletedSurvivalModeAnimationTask extends AbstractTask {
	
	private static final long SLEEP_TIME_TO_WAIT_ANIMATION_END = 500;
	
	/**
	 * Longest wait for a sample to report its load before it is played anyway.
	 */
	private static final long SOUND_LOAD_TIMEOUT_MILLIS = 500;

	private TaskService taskService;
	private Context context;
	private SharedPreferences sharedPreferences;
	
	private GameState gameState;
	private GameBoard gameBoard;
	
	private SoundPool soundPool;
	
	public BoardCompletedSurvivalModeAnimationTask(Context context, GameState gameState) {
		this.context = context;
		this.gameState = gameState;
		this.gameBoard = gameState.getGameBoard();
		this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.taskService = AlchemyApplication.getInstance().getComponent(TaskService.class);
	}
	
	@Inject
	public BoardCompletedSurvivalModeAnimationTask(Context context, TaskService taskService, SharedPreferences sharedPreferences) {
		this.context = context;
		this.taskService = taskService;
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public void init(GameState gameState) {
		this.gameState = gameState;
		this.gameBoard = gameState.getGameBoard();
		this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}
	
	@Override
	protected void doRun() {
		// play sound
		playGameCompletedSoundEffect();
		
		// explode board
		explodeElements();

		// generate new level
		generateNewLevel();
		
		soundPool.release();
	}
	
	private void playGameCompletedSoundEffect() {
		// Blocks until the sample reports loaded or the timeout passes, then plays it if sound
		// effects are on.
		int gameCompletedId = loadAndWait(R.raw.weaponbonus);
		if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
			soundPool.play(gameCompletedId, 1, 1, 0, 0, 1);
		}
		soundPool.unload(gameCompletedId);
	}
	
	private void explodeElements() {
		int explosionId = loadAndWait(R.raw.shovecrate);		
		int size = gameBoard.getCurrentPuzzle().size();
		// All size × size explosions are started in one pass with no delay, and a single explosion
		// sound covers them all.
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				executeAnimation(i, j);
			}
		}
		if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
			soundPool.play(explosionId, 1, 1, 0, 0, 1);
		}
		soundPool.unload(explosionId);
	}
	
	private int loadAndWait(int resId) {
		// The listener is replaced on every call and counts down on the first load-complete
		// callback it receives, whatever the sample or status.
		final CountDownLatch latch = new CountDownLatch(1);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				latch.countDown();
			}
		});
		int soundId = soundPool.load(context, resId, 1);
		try {
			latch.await(SOUND_LOAD_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
		}
		return soundId;
	}
	
	private void executeAnimation(int i, int j) {
		// Built through TaskService, given its cell with init, then run; init must come before
		// runTask.
		ExplosionAnimationTask explosionAnimationTask = taskService.buildTask(ExplosionAnimationTask.class);
		explosionAnimationTask.init(gameBoard.getExplosionAnimation(), i, j, gameState);
		taskService.runTask(explosionAnimationTask);
		
	}
	
	private void generateNewLevel() {
		// Para dar tempo das animacoes terminarem
		sleepThread(SLEEP_TIME_TO_WAIT_ANIMATION_END);
		// Apenas para avisar o GameBoardActivity que deve gerar um novo level
		gameState.setGenerateNewSurvival(true);
	}
	
	private void sleepThread(long sleepTime) {
		if (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
			}
		}
	}
}
