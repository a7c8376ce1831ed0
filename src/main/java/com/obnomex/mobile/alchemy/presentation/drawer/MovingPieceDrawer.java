/*
 * Draws a piece being dragged, with a fading trail of its recent positions, and a piece being
 * returned, each centred on a position set from outside. Input code hands over the piece with
 * setDraggingPiece or setReturningPiece and moves it with the update methods. Every draw then
 * records the dragging position into a 15-slot window, paints the trail, the dragged piece and
 * then the returning piece on top. A null piece in either role stops that role from being drawn.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;

import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.Piece;

public class MovingPieceDrawer implements Drawer {

	/**
	 * The trail window holds 15 positions; HEAD is its first slot and TAIL is one past its last,
	 * used by the shift in addPointDraggindPiecePosition.
	 */
	private static final int LIMIT_ELEMENTS = 15;
	private static final int HEAD = 0;
	private static final int TAIL = LIMIT_ELEMENTS;
	/**
	 * Trail alpha starts at START_ALPHA − 100 = 40 and rises by 10 for each point drawn, so older
	 * points are fainter: the first drawn is 50 and the thirteenth 170.
	 */
	private static final int ELEMENTS_ALPHA_TRAIL = 10;
	private static final int START_ALPHA = 140;
	private Piece draggingPiece;
	private Piece returningPiece;
	private Point draggingPiecePosition;
	private Point returningPiecePosition;
	private Paint paint;

	/**
	 * Reused Points ordered oldest to newest; slots not yet written stay at (0, 0), which the
	 * trail loop treats as its end.
	 */
	private Point arrayPointDraggingPiecePosition[];
	/**
	 * Slots filled so far, up to LIMIT_ELEMENTS; once it reaches that, new points slide the window
	 * instead.
	 */
	private int index;

	/**
	 * Reused on every frame so drawing allocates no rectangles.
	 */
	private Rect draggingSrcRect, draggingDstRect;

	public MovingPieceDrawer() {
		super();
		this.draggingPiecePosition = new Point(0, 0);
		this.returningPiecePosition = new Point(0, 0);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.arrayPointDraggingPiecePosition = null;
		this.index = 0;
		this.draggingSrcRect = new Rect(0, 0, 0, 0);
		this.draggingDstRect = new Rect(0, 0, 0, 0);
		//initialise trail point pool
		this.initPoolArrayPointDraggingPiecePosition();
	}
	
	@Override
	public void draw(final GameState gameState, final Canvas canvas) {
		final AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper
				.getInstance();

		drawDraggingPiece(gameState, canvas, alchemyElementMapper);
		drawReturningPiece(gameState, canvas, alchemyElementMapper);
	}

	/**
	 * Shares the lock with the dragging setters so a frame uses one consistent piece and position.
	 * The trail is drawn before the bitmap so the piece stays on top of it.
	 */
	private synchronized void drawDraggingPiece(final GameState gameState,
			final Canvas canvas,
			final AlchemyElementMapper alchemyElementMapper) {
		if (this.draggingPiece != null) {
			final GameCache gameCache = gameState.getGameCache();
			final int elementID = this.draggingPiece.getAlchemyElement()
					.getIdentifier();
			final Bitmap draggingPieceBitmap = gameCache
					.getPieceBitmap(elementID);

			final int draggingPieceLeft = this.draggingPiecePosition.x
			        - (draggingPieceBitmap.getWidth() / 2);
			final int draggingPieceTop = this.draggingPiecePosition.y
			        - (draggingPieceBitmap.getHeight() / 2);
			
			this.trailDraggingPieceDraw(gameState, canvas, alchemyElementMapper);

			canvas.drawBitmap(draggingPieceBitmap, draggingPieceLeft,
					draggingPieceTop, null);
		}
	}
	
	/**
	 * Runs once per frame and records the current position each time, even if the piece has not
	 * moved, so trail length counts frames rather than distinct moves.
	 */
	private void trailDraggingPieceDraw(final GameState gameState, final Canvas canvas,
	        final AlchemyElementMapper alchemyElementMapper) {
        
        //add point draggingPiecePosition
        this.addPointDraggindPiecePosition();
        
        final GameCache gameCache = gameState.getGameCache();
        
        final Bitmap trailPiece = gameCache.getPieceTrailBitmap(this.draggingPiece.
                getAlchemyElement().getIdentifier());
        
        final int widthTrailPiece = trailPiece.getWidth();
        final int heightTrailPiece = trailPiece.getHeight();
        
        int incrementAlphaValue = ELEMENTS_ALPHA_TRAIL;
        int alpha = START_ALPHA - 100;
        Point trailPosition;
        this.paint.setStyle(Style.FILL);
        
        // Source is the trail bitmap minus 4 pixels at the right and bottom, stretched into a
        // full-size destination; a 40 × 40 bitmap maps its 36 × 36 corner onto 40 × 40 around each
        // point.
        this.draggingSrcRect.set(0, 0, widthTrailPiece - 4, heightTrailPiece - 4);
        
        // Reads at most the first 13 slots, so once the window is full the two newest positions,
        // under the piece itself, get no trail image. Any recorded point with x or y of 0 ends the
        // loop as well.
        for (int i = 0; i < LIMIT_ELEMENTS - 2; i++) {
            trailPosition = this.arrayPointDraggingPiecePosition[i];
            
            if (trailPosition.x == 0 || trailPosition.y == 0) {
                break;
            }
            this.paint.setAlpha(alpha += incrementAlphaValue);
            
            this.draggingDstRect.set(trailPosition.x - widthTrailPiece / 2, 
                    trailPosition.y - heightTrailPiece / 2,
                    trailPosition.x + widthTrailPiece / 2,
                    trailPosition.y + heightTrailPiece / 2);
            
            canvas.drawBitmap(trailPiece, this.draggingSrcRect, this.draggingDstRect, this.paint);
        }
    }
	
	/**
	 * Fills slots in order until 15 are used. After that it shifts each point one slot toward
	 * HEAD, dropping the oldest, and writes the newest into the last slot. With slots holding p1
	 * to p15, the next call leaves p2 to p15 in slots 0 to 13 and the new point in slot 14.
	 */
	private void addPointDraggindPiecePosition() {
	    if (this.index >= HEAD && this.index < LIMIT_ELEMENTS) {
	        this.arrayPointDraggingPiecePosition[this.index].set(this.draggingPiecePosition.x, 
	                this.draggingPiecePosition.y);
	        this.index++;
	    } else if (this.index >= LIMIT_ELEMENTS){
	        this.arrayPointDraggingPiecePosition[HEAD].set(
	                this.arrayPointDraggingPiecePosition[HEAD+1].x,
	                this.arrayPointDraggingPiecePosition[HEAD+1].y);
	        for (int aux = HEAD+1; aux < TAIL - 1; aux++) {
	            this.arrayPointDraggingPiecePosition[aux].set(
	                    this.arrayPointDraggingPiecePosition[aux + 1].x, 
	                    this.arrayPointDraggingPiecePosition[aux + 1].y);
	        }
	        this.arrayPointDraggingPiecePosition[TAIL - 1].set(
	                this.draggingPiecePosition.x, this.draggingPiecePosition.y);
	    }
	}
	
	/**
	 * Resets the count and allocates fresh Points at (0, 0), which empties the trail.
	 */
	private void initPoolArrayPointDraggingPiecePosition() {
	    this.index = 0;
	    this.arrayPointDraggingPiecePosition = new Point[LIMIT_ELEMENTS];
	    for (int i = 0; i < LIMIT_ELEMENTS ; i++) {
	        this.arrayPointDraggingPiecePosition[i] = new Point();
        }
	}

	/**
	 * Centred like the dragging piece but with no trail; drawn afterwards, so it covers the
	 * dragged piece where they overlap.
	 */
	private synchronized void drawReturningPiece(final GameState gameState,
			final Canvas canvas,
			final AlchemyElementMapper alchemyElementMapper) {
		if (this.returningPiece != null) {
			final GameCache gameCache = gameState.getGameCache();
			final int elementID = this.returningPiece.getAlchemyElement()
					.getIdentifier();
			final Bitmap returningPieceBitmap = gameCache
					.getPieceBitmap(elementID);

			final int returningPieceLeft = this.returningPiecePosition.x
			        - (returningPieceBitmap.getWidth() / 2);
			final int returningPieceTop = this.returningPiecePosition.y
			        - (returningPieceBitmap.getHeight() / 2);
			canvas.drawBitmap(returningPieceBitmap, returningPieceLeft,
					returningPieceTop, null);
		}
	}
	
	public synchronized void updateDraggingPiecePosition(final Point piecePosition) {
		this.draggingPiecePosition.x = piecePosition.x;
		this.draggingPiecePosition.y = piecePosition.y;
	}
	
	/**
	 * Copies the coordinates into the held Point, so the caller may reuse its own Point.
	 */
	public void updateReturningPiecePosition(final Point piecePosition) {
		this.returningPiecePosition.x = piecePosition.x;
		this.returningPiecePosition.y = piecePosition.y;
	}

	/**
	 * A non-null position starts a new trail and moves the piece there; with null, the old
	 * position and trail are kept.
	 */
	public synchronized void setDraggingPiece(final Piece draggingPiece,
	        final Point draggingPiecePosition) {
	    this.draggingPiece = draggingPiece;
	    if (draggingPiecePosition != null) {
	        //Inicializa o pool de pontos do rastro da peça
	        this.initPoolArrayPointDraggingPiecePosition();
	        this.draggingPiecePosition.x = draggingPiecePosition.x;
	        this.draggingPiecePosition.y = draggingPiecePosition.y;
	    }
	}

	/**
	 * A null piece hides the returning piece; a null position keeps the last one.
	 */
	public synchronized void  setReturningPiece(final Piece returningPiece,
			final Point returningPiecePosition) {
	    this.returningPiece = returningPiece;
	    
        if (returningPiecePosition != null) {
            this.returningPiecePosition.x = returningPiecePosition.x;
            this.returningPiecePosition.y = returningPiecePosition.y;
        }
	    
	}

}
