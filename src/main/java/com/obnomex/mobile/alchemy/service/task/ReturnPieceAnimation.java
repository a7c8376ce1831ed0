/*
 * Animates a piece that was not placed back to its slot in the piece box on the thread that runs
 * it. It moves the piece in a straight line from the drop point to the centre of the piece's touch
 * region over 350 ms, updating the drawer about every 16 ms. After that it gives the piece back
 * with returnPiece, clears the drawer, and in game mode 2 notifies the tutorial.
 */
package com.obnomex.mobile.alchemy.service.task;

import android.graphics.Point;

import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.Piece;
import com.obnomex.mobile.alchemy.presentation.drawer.MovingPieceDrawer;

public class ReturnPieceAnimation implements Runnable {

	private static final int SLEEP_TIME_TO_AVOID_FLOOD = 16;

	private static final int RETURN_PIECE_ANIMATION_DURATION = 350;

	/**
	 * Working position that the drawer is given once and that is then changed in place on every
	 * step.
	 */
	private Point animationPosition;

	private Point animationEndPosition;

	private Point animationBeginPosition;

	private Piece returningPiece;

	private GameState gameState;

	public ReturnPieceAnimation(Piece returningPiece, GameState gameState,
			int animationBeginX, int animationBeginY) {

		this.returningPiece = returningPiece;

		this.gameState = gameState;

		this.animationEndPosition = new Point(0, 0);
		this.animationPosition = new Point(0, 0);
		this.animationBeginPosition = new Point(animationBeginX,
				animationBeginY);
	}

	@Override
	public void run() {

		// Spins until the game state is ready, because the drawer and the touch region are read
		// from it next.
		waitGameStateToBeReady();

		long animationBeginTime;
		long animationActualTime;

		// The target is the centre of the touch region; for example, a region from (100, 860) to
		// (140, 940) gives a target of (120, 900).
		animationEndPosition.set(
				(returningPiece.getTouchRegion().left + returningPiece
						.getTouchRegion().right) / 2,
				(returningPiece.getTouchRegion().top + returningPiece
						.getTouchRegion().bottom) / 2);

		animationPosition.set(animationBeginPosition.x,
				animationBeginPosition.y);

		GameCache gameCache = gameState.getGameCache();
		MovingPieceDrawer movingPieceDrawer = gameCache.getMovingPieceDrawer();
		movingPieceDrawer
				.setReturningPiece(returningPiece, animationPosition);

		animationBeginTime = System.currentTimeMillis();
		animationActualTime = 0;

		// Time drives the motion rather than a step count, so a slow pass moves the piece further
		// on the next pass.
		while (animationActualTime < RETURN_PIECE_ANIMATION_DURATION) {

			updateAnimationPosition(animationEndPosition, animationActualTime,
					animationPosition);

			movingPieceDrawer.updateReturningPiecePosition(animationPosition);

			sleepToAvoidFlood();

			animationActualTime = System.currentTimeMillis()
					- animationBeginTime;
		}

		// The piece is given back only after the motion ends, and the drawer is then told to stop
		// drawing the returning piece.
		returningPiece.returnPiece();
		movingPieceDrawer.setReturningPiece(null, null);

		// tutorial mode
		if (2 == gameState.getGameMode()) {

			gameState.getTutorialState().checkPieceRemoved();
		}
	}

	private void waitGameStateToBeReady() {
		while (!gameState.isGameStateReady()) {
			// waiting
		}
	}

	private void sleepToAvoidFlood() {
		try {
			Thread.sleep(SLEEP_TIME_TO_AVOID_FLOOD);
		} catch (InterruptedException e) {

		}
	}

	private void updateAnimationPosition(Point animationEndPosition,
			long animationActualTime, Point piecePosition) {

		// Uses integer percent. For example, 175 ms gives 50 percent, so going from (300, 500) to
		// (120, 900) puts the piece at (210, 700).
		long percentCompleted = animationActualTime * 100
				/ RETURN_PIECE_ANIMATION_DURATION;

		piecePosition.x = (int) ((animationEndPosition.x - animationBeginPosition.x)
				* percentCompleted / 100)
				+ animationBeginPosition.x;

		piecePosition.y = (int) ((animationEndPosition.y - animationBeginPosition.y)
				* percentCompleted / 100)
				+ animationBeginPosition.y;
	}
}
