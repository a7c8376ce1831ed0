/*
 * Hosts the running game on a drawing surface. createGame stops any drawing thread, then either
 * restores the last saved GameState, if it is unfinished and not empty, or builds a new one from
 * the world, mode and tutorial round set beforehand. It then installs the tap and drag touch
 * handling and starts a TickerTask thread that draws that state through the surface holder. The
 * setters must run before createGame, and createGame before the surface reports its size, because
 * surfaceChanged uses the state. When the surface is created, drawing is started again and a
 * one-time popup may be launched.
 */
package com.obnomex.mobile.alchemy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.listeners.DefaultOnTouchEventListener;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.TutorialState;
import com.obnomex.mobile.alchemy.tasks.DragPieceTask;
import com.obnomex.mobile.alchemy.tasks.TapTask;
import com.obnomex.mobile.alchemy.tasks.TickerTask;
import com.obnomex.mobile.alchemy.touch.OnTouchEventListener;
import com.obnomex.mobile.alchemy.touch.TouchEventHandler;
import com.obnomex.mobile.alchemy.util.GameStateService;

public class GameBoardView extends SurfaceView implements SurfaceHolder.Callback {
	
	private static final String FIRST_TIME_PLAY_WORLD_4 = "firstTimePlayWorld4";

	private final String TAG = getClass().getSimpleName();
    
	private GameState gameState;
	private int worldId;
	private int gameMode;
	private int tutorialRound;

	private Context context;
	private SharedPreferences sharedPreferences;
	/**
	 * The running ticker and its thread are replaced together; null means no drawing is running.
	 */
	private TickerTask tickerTask;
	private Thread tickerThread;

	public GameBoardView(Context context) {
		super(context);
		
		this.context = context;
		
		getHolder().addCallback(this);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {		
		Log.d(TAG, "surfaceCreated");
		// startDrawing does nothing while a ticker is running, so a surface recreated during play
		// does not get a second drawing thread.
		startDrawing();
		checkIfThereIsPopup();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    Log.d(TAG, "Surface changed");			
		// A fresh state is laid out for the surface size; a restored one keeps its content and
		// only learns the new canvas size.
		if ( gameState.isGameStateEmpty() ) {
			gameState.setup(width, height);
		} else {
			gameState.updateCanvasSize(width, height);		
		}			
	}

	public void createGame(Audio audio) {
		createGame(audio, Boolean.FALSE);
	}
	
	public void createGame(Audio audio, boolean help) {
		stopDrawing();
		GameStateService gameStateService = GameStateService.getInstance(context);  
		GameState previousSavedState = gameStateService.readLastState();
		
		// A saved state is reused only when it exists, has content and is not over; a finished or
		// empty save leads to a new game.
		if (previousSavedState != null &&
		    !previousSavedState.isGameStateEmpty() &&
		    !previousSavedState.isGameOver()) {
			Log.i(TAG, "restoring game state");
			gameState = previousSavedState;
			gameState.initTransientState(context, audio);
		} else {
			Log.i(TAG, "no previous saved state, creating a new game state");
			gameState = new GameState(context, worldId, gameMode, audio);
		}

		// tutorial mode
		if (gameMode == 2) {
			// The tutorial round is set on every createGame, restored or new; only the first round
			// opens the professor welcome screen, passing on the game mode and help flag.
			TutorialState tutorialState = gameState.getTutorialState();
			tutorialState.setCurrentRound(tutorialRound);

			if (tutorialState.isFirstRound()) {
				Intent intent = new Intent(context, ProfessorWelcomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra(HowToPlayActivity.GAME_MODE, gameMode);
				intent.putExtra("help", help);
                context.startActivity(intent);
			}
		}
		
		startGame();
	}
	
	public synchronized void startDrawing() {
		// Synchronized check-then-start, so two callers cannot both create a ticker thread.
		if (tickerTask == null || !tickerTask.isRunning()) {
			tickerTask = new TickerTask(gameState, getHolder());
			tickerThread = new Thread(tickerTask);
			tickerThread.setName("TickerTask");
			tickerThread.start();
		}		
	}
	
	public void stopDrawing() {
		if(tickerTask != null){
			// Joining waits for the drawing thread to end before the state is swapped; an
			// interrupt while joining is logged and the references are cleared anyway.
			tickerTask.stop();
			try {
				tickerThread.join();
			} catch (InterruptedException error) {			
				Log.e(TAG, "Error stopping ticker thread", error);
			}	
			tickerTask = null;
			tickerThread = null;
		}
	}
	
	public GameState getGameState() {
		return gameState;
	}
	
	public void displayToast(final int resourceId, final int duration) {
		// The context must be an Activity; the toast is posted to its UI thread, so callers on
		// other threads can use this.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				String noEffectSpell = context.getString(resourceId);
				Toast toast = Toast.makeText(context, noEffectSpell, duration);
				toast.show();
			}
		});
	}

	public void setWorldId(int worldId) {
		this.worldId = worldId;
	}
	
	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}

	public void setTutorialRound(int tutorialRound) {
		this.tutorialRound = tutorialRound;
	}

	private void startGame() {
		registerTouchEventTreatment();
		startDrawing();
	}

	private void registerTouchEventTreatment() {
		// Each call builds new tap and drag tasks and replaces the view's touch listener, so a new
		// game does not keep the old handlers.
		TapTask tapTask = new TapTask(context, getHolder(), this);
		DragPieceTask dragPieceTask = new DragPieceTask(context, this);
		OnTouchEventListener onTouchEventListener = new DefaultOnTouchEventListener(tapTask, dragPieceTask);

		TouchEventHandler touchEventHandler = new TouchEventHandler();
		touchEventHandler.setOnTouchEventListener(onTouchEventListener);
		setOnTouchListener(touchEventHandler);
	}

	private void checkIfThereIsPopup() {
		// The flag defaults to true and is written false before the popup starts, so with these
		// preferences the popup appears only the first time world ID 5 is shown.
		if (5 == worldId && sharedPreferences.getBoolean(FIRST_TIME_PLAY_WORLD_4, Boolean.TRUE)) {
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
			sharedPreferencesEditor.putBoolean(FIRST_TIME_PLAY_WORLD_4, Boolean.FALSE);
			sharedPreferencesEditor.commit();
			
			Intent intent = new Intent(context, FiveElementsPopupActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent);
		}
	}
}
