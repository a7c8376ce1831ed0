/*
 * Moves a dropped piece in a straight line from the drop point to the centre of its piece-box
 * touch region over about 350 ms, and updates the moving-piece drawer roughly every 16 ms. When
 * the time runs out, it puts the piece back into the box and clears the drawer's returning piece.
 * In game mode 2 it then tells the tutorial state that a piece was removed.
 */
package com.obnomex.mobile.alchemy.tasks;

import android.graphics.Point;

import com.obnomex.mobile.alchemy.drawer.MovingPieceDrawer;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.Piece;

public class ReturnPieceAnimation implements Runnable {

    private static final int SLEEP_TIME_TO_AVOID_FLOOD = 16;
    private static final int RETURN_PIECE_ANIMATION_DURATION = 350;
    private Piece returningPiece;
    private GameState gameState;
    private Point animationEndPosition;
    private Point animationPosition;
    private Point animationBeginPosition;

    public ReturnPieceAnimation(Piece piece, GameState gameState, int beginX,
                                int beginY) {
        this.returningPiece = piece;
        this.gameState = gameState;
        animationEndPosition = new Point(0, 0);
        animationPosition = new Point(0, 0);
        animationBeginPosition = new Point(beginX, beginY);
    }

    @Override
    public void run() {
        waitGameStateToBeReady();
        // The end point is the centre of the piece's touch region, for example left 100 and right
        // 160 give x 130; the region must be non-null by this point.
        animationEndPosition.set((returningPiece.getTouchRegion().left + returningPiece
                .getTouchRegion().right) / 2, (returningPiece
                        .getTouchRegion().top + returningPiece.getTouchRegion().bottom) / 2);
        animationPosition.set(animationBeginPosition.x, animationBeginPosition.y);
        GameCache gameCache = gameState.getGameCache();
        MovingPieceDrawer movingPieceDrawer = gameCache.getMovingPieceDrawer();
        movingPieceDrawer.setReturningPiece(returningPiece, animationPosition);
        long beginAnimationTime = System.currentTimeMillis();
        long currentDuration = 0;

        // The loop ends on elapsed wall-clock time, so the number of frames depends on how long
        // each sleep and redraw really take.
        while (currentDuration < RETURN_PIECE_ANIMATION_DURATION) {
            updateAnimationPosition(animationEndPosition, currentDuration, animationPosition);
            movingPieceDrawer.updateReturningPiecePosition(animationPosition);
            sleepToAvoidFlood();
            currentDuration = System.currentTimeMillis() - beginAnimationTime;
        }
        returningPiece.returnPiece();
        movingPieceDrawer.setReturningPiece(null, null);
        if (2 == gameState.getGameMode()) {
            gameState.getTutorialState().checkPieceRemoved();
        }
    }

    private void waitGameStateToBeReady() {
        while (!gameState.isGameStateReady()) {
            // busy waiting
        }
    }

    private void sleepToAvoidFlood() {
        try {
            Thread.sleep(SLEEP_TIME_TO_AVOID_FLOOD);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Interpolates linearly using an integer percentage, for example begin x 300, end x 130 and
     * 175 ms give 50%, so x = (-170 * 50) / 100 + 300 = 215.
     */
    private void updateAnimationPosition(Point endPosition, long currentDuration, Point position) {
        long percentage = (100 * currentDuration) / RETURN_PIECE_ANIMATION_DURATION;
        position.x = (int) (((endPosition.x - animationBeginPosition.x) * percentage) / 100)
                + animationBeginPosition.x;
        position.y = (int) (((endPosition.y - animationBeginPosition.y) * percentage) / 100)
                + animationBeginPosition.y;
    }
}
