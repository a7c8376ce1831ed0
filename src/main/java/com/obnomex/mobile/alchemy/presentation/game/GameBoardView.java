/*
 * Hosts the game board on a SurfaceView and runs a ticker thread that draws a GameState onto the
 * surface holder. The caller sets the stage, mode and tutorial round, then calls createGame.
 * createGame stops any ticker, asks GameManager for a state, may open the tutorial welcome screen,
 * installs the touch handler and starts a ticker bound to the new state. The surface callbacks
 * then start drawing if needed, size the state to the surface, and on stage 5 show a one-time
 * popup.
 */
package com.obnomex.mobile.alchemy.presentation.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.activity.ActivityManager;
import com.obnomex.mobile.alchemy.activity.FiveElementsPopupActivity;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.ProfessorWelcomeActivity;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.TutorialState;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.presentation.listeners.DefaultOnTouchEventListener;
import com.obnomex.mobile.alchemy.presentation.touch.TouchEventHandler;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.service.task.TaskService;
import com.obnomex.mobile.alchemy.service.task.TickerTask;

public class GameBoardView extends SurfaceView implements SurfaceHolder.Callback {

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Thread running tickerTask. Its liveness is checked together with the task's running flag to
	 * decide whether a new ticker is needed.
	 */
	private Thread tickerThread;
	private SharedPreferences sharedPreferences;
	private Context context;
	private GameState gameState;
	private TickerTask tickerTask;
	/**
	 * These three values are read by createGame when it picks and prepares the state, so the
	 * setters must run before it.
	 */
	private int gameMode;
	private int stageId;
	private int tutorialRound;
	private GameManager gameManager;
	private TaskService taskService;
	/**
	 * Preference key for the stage 5 popup. Reading it with a default of true means an absent key
	 * counts as a first play.
	 */
	private static final String FIRST_TIME_PLAY_WORLD_4 = "firstTimePlayWorld4";
	private ActivityManager activityManager;

	@Inject
	public GameBoardView(Context context, GameManager gameManager,
			SharedPreferences sharedPreferences, TaskService taskService,
			ActivityManager activityManager) {
		super(context);

		this.context = context;

		// Registers this view for its own surface callbacks: creation, change and destruction.
		getHolder().addCallback(this);

		setFocusable(true);
		setFocusableInTouchMode(true);

		this.sharedPreferences = sharedPreferences;

		this.gameManager = gameManager;

		this.taskService = taskService;
		this.activityManager = activityManager;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated");
		// start game!
		startDrawing();
		// Runs after drawing has started and may launch a popup activity over the board.
		checkIfThereIsPopup();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		Log.d(TAG, "Surface changed");

		// gameState is read here, so createGame must have run before the surface reports its size.
		// A fresh state gets a full setup; a state already in use only gets the new canvas size.
		if (gameState.isGameStateEmpty()) {
			gameState.setup(width, height);
		} else {
			gameState.updateCanvasSize(width, height);
		}
	}

	public void createGame(Audio audio) {
		createGame(audio, Boolean.FALSE);
	}

	public void createGame(Audio audio, boolean help) {
		// The old ticker was initialised with the previous state, so it is stopped and discarded
		// here. startDrawing later builds a new task for the new state.
		stopDrawing();

		gameState = gameManager
				.determinateState(stageId, gameMode, audio, help);

		// mode 2 is the tutorial
		if (gameMode == 2) {
			TutorialState tutorialState = gameState.getTutorialState();
			tutorialState.setCurrentRound(tutorialRound);

			// Only the first tutorial round opens the welcome screen, passing mode and help as
			// extras.
			if (tutorialState.isFirstRound()) {
				Intent intent = new Intent(context,
						ProfessorWelcomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("mode", gameMode);
				intent.putExtra("help", help);
				activityManager.startActivity(GameBoardActivity.class, intent);
			}

		}

		startGame();
	}
	
	public synchronized void startDrawing() {

		// create thread only if it doesn't exist
		// or if it's NOT active (a thread started but not yet begun is active too)
		if (tickerTask == null || !tickerTask.isRunning() && (tickerThread == null || !tickerThread.isAlive())) {
			tickerTask = taskService.buildTask(TickerTask.class);
			tickerTask.init(gameState, this.getHolder());

			// starting this thread already
			tickerThread = taskService.runTask(tickerTask, false);
		}
	}

	public void stopDrawing() {
		if (tickerTask != null) {
			// A thread that has just been started marks its task running when it begins, which
			// would undo an earlier stop: it is stopped once it has begun.
			while (tickerThread != null && tickerThread.isAlive() && !tickerTask.isRunning()) {
				Thread.yield();
			}
			// join blocks the caller until the ticker's thread ends. An interruption is only
			// logged, and both fields are cleared either way, so the next startDrawing builds a
			// fresh task.
			tickerTask.stop();

			try {
				if (tickerThread != null) {
					tickerThread.join();
				}
			} catch (InterruptedException e) {
				Log.e(TAG, "Error stopping ticker thread", e);
			}
			tickerTask = null;
			tickerThread = null;
		}
	}

	public GameState getGameState() {
		return this.gameState;
	}

	public void displayToast(int resourceId, int duration) {

		// The context must be an Activity or this cast throws. runOnUiThread lets callers on other
		// threads show the toast.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {

			public void run() {
				String noEffectSpell = context.getString(resourceId);
				Toast toast = Toast.makeText(context, noEffectSpell, duration);
				toast.show();
			}
		});

	}

	public void setStageId(int stageId) {
		this.stageId = stageId;
	}

	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}

	public void setTutorialRound(int tutorialRound) {
		this.tutorialRound = tutorialRound;
	}

	// *********************************************************** private stuffs

	private void startGame() {

		// The touch handler is installed before drawing starts. Each call replaces the previous
		// listener with a freshly initialised one.
		registerTouchEventTreatment();
		startDrawing();

	}

	private void registerTouchEventTreatment() {

		DefaultOnTouchEventListener defaultOnTouchEventListener = AlchemyApplication
				.getInstance().getComponent(DefaultOnTouchEventListener.class);
		// init builds the tasks the listener dispatches to; without it, touch events would reach
		// null tasks.
		defaultOnTouchEventListener.init();

		TouchEventHandler touchEventHandler = new TouchEventHandler();
		touchEventHandler.setOnTouchEventListener(defaultOnTouchEventListener);
		this.setOnTouchListener(touchEventHandler);
	}

	private void checkIfThereIsPopup() {

		// stage 5 shows the five elements popup the first time it is played
		if (5 == stageId
				&& sharedPreferences.getBoolean(FIRST_TIME_PLAY_WORLD_4, true)) {

			// The flag is written as false and committed before the popup starts, so later surface
			// creations do not show it again.
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences
					.edit();

			sharedPreferencesEditor.putBoolean(FIRST_TIME_PLAY_WORLD_4, false);
			sharedPreferencesEditor.commit();

			Intent intent = new Intent(context,
					FiveElementsPopupActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activityManager.startActivity(GameBoardActivity.class, intent);

		}

	}

}
