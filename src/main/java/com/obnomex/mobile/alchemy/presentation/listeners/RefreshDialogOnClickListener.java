/*
 * Reacts to the board refresh dialog for the current GameBoardView. It first builds an analytics
 * label from the game mode and world. It then clears the current board, or starts a new game on
 * the same surface and shows a loading screen, or only records the cancel; each click dismisses
 * the dialog.
 */
package com.obnomex.mobile.alchemy.presentation.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.Log;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.LoadingVoidActivity;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;
import com.obnomex.mobile.alchemy.service.game.GameManager;

public class RefreshDialogOnClickListener implements DialogInterface.OnClickListener {

	private GameBoardView boardView;

	private Context context;

	private String TAG = "RefreshDialogOnClickListener";

	public RefreshDialogOnClickListener(Context context, GameBoardView boardView) {
		this.context = context;
		this.boardView = boardView;
	}

	public void onClick(DialogInterface dialog, int id) {

		Log.i(TAG, "The user clicked in the button " + id);

		// This local context, taken from the view, shadows the field; the field is used only by
		// loading.
		Context context = boardView.getContext();

		Tracker tracker = Tracker.getInstance(context);

		Resources resources = context.getResources();

		GameBoard gameBoard = boardView.getGameState().getGameBoard();

		int eventCategoryResourceID;
		int eventActionResourceID;
		String eventLabel;

		// mode 0 is the story mode
		if (boardView.getGameState().getGameMode() == 0) {
			// Story games are labelled by world ID minus one, so world 3 is reported as 2. Other
			// modes are labelled by the world's puzzle size.
			eventCategoryResourceID = R.string.category_story_board_refresh_dialog;
			eventActionResourceID = R.string.action_new_game;
			eventLabel = resources.getString(R.string.label_world,
					gameBoard.getWorldID() - 1);
		} else {
			eventCategoryResourceID = R.string.category_survival_board_refresh_dialog;
			eventActionResourceID = R.string.action_new_survival;
			eventLabel = resources.getString(R.string.label_survival_size,
					World.getPuzzleSize(gameBoard.getWorldID()));
		}

		GameManager gameManager = AlchemyApplication.getInstance()
				.getComponent(GameManager.class);

		switch (id) {

		case DialogInterface.BUTTON_POSITIVE:

			tracker.trackEvent(eventCategoryResourceID,
					R.string.action_clean_board, eventLabel);

			// Clearing keeps the same GameState after gameManager drops its last state. In the
			// tutorial, the tutorial state then re-checks itself after the clear.
			gameManager.discardLastState();
			boardView.getGameState().clearGame();

			// mode 2 is the tutorial
			if (2 == boardView.getGameState()
					.getGameMode()) {
				boardView.getGameState().getTutorialState().checkClearGame();
			}

			break;

		case DialogInterface.BUTTON_NEUTRAL:
			tracker.trackEvent(eventCategoryResourceID,
					eventActionResourceID, eventLabel);

			gameManager.discardLastState();

			// createGame replaces the view's GameState with a fresh one, reusing the old state's
			// audio, and restarts drawing.
			boardView.createGame(boardView.getGameState().getAudio());

			// The new state is sized by locking the canvas to read its dimensions. The canvas is
			// posted right back without drawing.
			Canvas canvas = boardView.getHolder().lockCanvas();

			// set up the new game with the canvas size
			boardView.getGameState().setup(canvas.getWidth(), canvas.getHeight());

			// unlock to release this drawing
			boardView.getHolder().unlockCanvasAndPost(canvas);

			// showing in background
			loading();

			break;

		case DialogInterface.BUTTON_NEGATIVE:
			tracker.trackEvent(eventCategoryResourceID, R.string.action_cancel,
					eventLabel);
			break;

		default:
			break;

		}

		dialog.dismiss();

	}

	private void loading() {

		Intent intent = new Intent(context, LoadingVoidActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);

	}

}
