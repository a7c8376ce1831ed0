/*
 * Handles the board-refresh dialog. It first builds tracking category, action and label from the
 * game mode and world. It then clears the board, keeps playing, or starts a new game and opens a
 * loading screen. Clearing and the new game both discard the saved last state through
 * GameStateService before the board changes.
 */
package com.obnomex.mobile.alchemy.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.Log;

import com.obnomex.mobile.alchemy.GameBoardView;
import com.obnomex.mobile.alchemy.LoadingVoidActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.analytics.Tracker;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.util.GameStateService;

public class RefreshDialogOnClickListener implements
		DialogInterface.OnClickListener {

	private String TAG = "RefreshDialogOnClickListener";

	private Context context;

	private GameBoardView boardView;

	public RefreshDialogOnClickListener(Context context, GameBoardView boardView) {
		this.context = context;
		this.boardView = boardView;
	}

	public void onClick(DialogInterface dialog, int id) {
		Log.i(TAG, "The user clicked in the button " + id);
		// The board view's context is used for tracking, resources and saved state; the context
		// field from the constructor is used only by loading().
		Context context = boardView.getContext();
		Tracker tracker = Tracker.getInstance(context);
		Resources resources = context.getResources();
		GameBoard gameBoard = boardView.getGameState().getGameBoard();

		int eventCategoryResourceID;
		int eventActionResourceID;
		String eventLabel;

		// Game mode 0 is the story mode
		if (boardView.getGameState().getGameMode() == 0) {
			eventCategoryResourceID = R.string.category_story_board_refresh_dialog;
			eventActionResourceID = R.string.action_new_game;
			// Story labels use the world ID minus one, so world 3 is formatted with 2; other modes
			// are labelled with the world's puzzle size instead.
			eventLabel = resources.getString(R.string.label_world, gameBoard.getWorldID() - 1);
		} else {
			eventCategoryResourceID = R.string.category_survival_board_refresh_dialog;
			eventActionResourceID = R.string.action_new_survival;
			eventLabel = resources.getString(R.string.label_survival_size, World.getPuzzleSize(gameBoard.getWorldID()));
		}
		
		// A new service is created for each click; only the clear and new-game cases use it.
		GameStateService gameStateService = new GameStateService(context);
		
		switch (id) { 
			case DialogInterface.BUTTON1: { // Clean game
				tracker.trackEvent(eventCategoryResourceID, R.string.action_clean_board, eventLabel);
				gameStateService.discardLastState();
				boardView.getGameState().clearGame();
				// Game mode 2 is the tutorial
				if (2 == boardView.getGameState().getGameMode()) {
					// Only the tutorial mode notifies its tutorial state of the clear.
					boardView.getGameState().getTutorialState().checkClearGame();
				}
				break;
			}			
			case DialogInterface.BUTTON2: // Keep playing
				tracker.trackEvent(eventCategoryResourceID, R.string.action_cancel, eventLabel);
				break;
			case DialogInterface.BUTTON3: { // New Game
				tracker.trackEvent(eventCategoryResourceID, eventActionResourceID, eventLabel);
				gameStateService.discardLastState();
				// The new game reuses the current audio object. Setup needs the surface size, so
				// it runs while a canvas is locked, and the canvas must be unlocked and posted
				// afterwards to release the surface.
				boardView.createGame(boardView.getGameState().getAudio());
				Canvas canvas = boardView.getHolder().lockCanvas();				
				boardView.getGameState().setup(canvas.getWidth(), canvas.getHeight());
				boardView.getHolder().unlockCanvasAndPost(canvas);
				// The loading screen starts last, once the new game has been created and set up.
				loading();
				break;
			}
		}
		dialog.dismiss();
	}
		
	private void loading() {
		Intent intent = new Intent(context, LoadingVoidActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}
	
}
