package com.obnomex.mobile.alchemy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;
import com.obnomex.mobile.alchemy.presentation.listeners.RefreshDialogOnClickListener;

/**
 * The game screen. It hosts the board view with the game asked for by the extras worldId,
 * gameMode, tutorialRound and help, saves the unfinished game whenever it pauses, and acts on the
 * results of the pause, score and tutorial screens started over it.
 */
public class GameBoardActivity extends NonAnimatedActivity {

	/**
	 * Dialog asking whether to clean the board or start a new one.
	 */
	private static final int REFRESH_DIALOG_ID = 0;

	/**
	 * Request code of GameBoardCompletedActivity.
	 */
	private static final int GAME_BOARD_COMPLETED_REQUEST_CODE = 0;

	private GameBoardView boardView;
	private Audio audio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audio = new Audio(this);
		boardView = AlchemyApplication.getInstance().getNewBoardView(this);
		// The game must exist before the surface reports its size.
		createGame(getIntent());
		setContentView(boardView);
	}

	/**
	 * LoadingActivity reaches an existing board with CLEAR_TOP and SINGLE_TOP; the board is rebuilt
	 * with the new extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		createGame(intent);
		setupOnValidSurface();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameState gameState = boardView.getGameState();

		if (gameState.getGameMode() == GameState.GAME_MODE_SURVIVAL) {
			// "Give up" on the game over screen only closes that screen, so the board is left here.
			if (gameState.isGameOver()) {
				finish();
				return;
			}
			// Loads the best rounds once, before a new survival level updates them.
			gameManager.getSurvivalStatistics();
		}

		boardView.startDrawing();
		gameState.refreshSpells();

		if (gameState.getGameMode() == GameState.GAME_MODE_TUTORIAL) {
			gameState.getTutorialState().checkResumeActivity();
		}
	}

	/**
	 * The unfinished game is saved, so the main menu brings it back. A solved board is not saved,
	 * a survival game that is over is no game to resume, and a board that is left takes its save
	 * with it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		boardView.stopDrawing();
		GameState gameState = boardView.getGameState();

		if (isFinishing()) {
			gameManager.discardLastState();
		} else if (!gameState.isCurrentPuzzleCorrect() && !gameState.isGameOver()) {
			gameManager.save(gameState);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case REFRESH_DIALOG_ID:
			DialogInterface.OnClickListener dialogOnClickListener = new RefreshDialogOnClickListener(this, boardView);

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.refresh_dialog_title)
					.setMessage(R.string.refresh_dialog_message)
					.setPositiveButton(R.string.refresh_dialog_clean_board, dialogOnClickListener)
					.setNeutralButton(R.string.refresh_dialog_new_board, dialogOnClickListener)
					.setNegativeButton(R.string.refresh_dialog_cancel, dialogOnClickListener)
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		GameState gameState = boardView.getGameState();
		int worldId = gameState.getGameBoard().getWorldID();

		switch (requestCode) {
		case PauseActivity.PAUSE_REQUEST_CODE:
			// Continue (RESULT_CANCELED) needs nothing: onResume draws the board again.
			switch (resultCode) {
			case RESULT_OK:
				// Giving up drops the game the pause saved; a board finished before it resumes
				// does not pause again.
				gameManager.discardLastState();
				finish();
				break;
			case 1:
				gameManager.gameStartOver();
				break;
			case 2:
				restartGame(worldId + 1, GameState.GAME_MODE_STORY, 0);
				break;
			}
			break;
		case GAME_BOARD_COMPLETED_REQUEST_CODE:
			switch (resultCode) {
			case GameBoardCompletedActivity.PLAY_NEXT_RESULT_CODE:
				// A tutorial board reaches this screen only after its first round, so stage 1 is
				// played again as round 1, as the stage selection starts it.
				restartGame(worldId, gameState.getGameMode(), 1);
				break;
			case GameBoardCompletedActivity.NEXT_WORLD_RESULT_CODE:
				restartGame(worldId + 1, GameState.GAME_MODE_STORY, 0);
				break;
			case GameBoardCompletedActivity.BACK_PRESSED_RESULT_CODE:
				finish();
				break;
			}
			break;
		case ProfessorTipActivity.RESTART_REQUEST_CODE:
			// Continue (-2) needs nothing: the tutorial has already put the board back as it was
			// before the failed step.
			if (resultCode == RESULT_OK) {
				gameState.clearGame();
				gameState.getTutorialState().checkClearGame();
			}
			break;
		}
	}

	private void createGame(Intent intent) {
		createGame(intent.getIntExtra("worldId", 2), intent.getIntExtra("gameMode", GameState.GAME_MODE_STORY),
				intent.getIntExtra("tutorialRound", 0), intent.getBooleanExtra("help", false));
	}

	/**
	 * A saved unfinished game is restored instead of the one asked for.
	 */
	private void createGame(int worldId, int gameMode, int tutorialRound, boolean help) {
		boardView.setStageId(worldId);
		boardView.setGameMode(gameMode);
		boardView.setTutorialRound(tutorialRound);
		boardView.createGame(audio, help);
	}

	private void restartGame(int worldId, int gameMode, int tutorialRound) {
		createGame(worldId, gameMode, tutorialRound, false);
		setupOnValidSurface();
	}

	/**
	 * A surface that is already there reports no new size, so the new game is sized here the way
	 * surfaceChanged does it. A surface still to come does it in surfaceChanged.
	 */
	private void setupOnValidSurface() {
		GameState gameState = boardView.getGameState();
		if (boardView.getHolder().getSurface().isValid()) {
			if (gameState.isGameStateEmpty()) {
				gameState.setup(boardView.getWidth(), boardView.getHeight());
			} else {
				gameState.updateCanvasSize(boardView.getWidth(), boardView.getHeight());
			}
		}
	}
}
