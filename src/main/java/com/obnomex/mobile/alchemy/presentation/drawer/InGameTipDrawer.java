/*
 * Draws the in-game tutorial overlay on top of the board. It writes the stage's basic element
 * names on their pieces, and marks a piece to drag with a dashed path to its cell in the
 * solution's last row. It also rings a fixed tip cell and the spell button, each with a caption.
 * All five paints share one opacity, set through increaseAlpha and resetAlpha, so the whole
 * overlay fades in together. Each draw call first reapplies text size, typeface and ring radius
 * from the display density and cell width, then runs its four passes in a fixed order.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.text.TextPaint;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.Piece;
import com.obnomex.mobile.alchemy.model.PiecesBox;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;
import com.obnomex.mobile.alchemy.service.typeface.AlchemyTypefaces;

import java.util.Random;

public class InGameTipDrawer implements Drawer {
    
    /**
     * Zero-based row and column of the fixed cell ringed by drawTipHighlight, passed as indices to
     * the cache's element position lookups.
     */
    protected static final int TIP_ROW_TO_HIGHLIGHT = 2;
    protected static final int TIP_COLUMN_TO_HIGHLIGHT = 2;
    /**
     * Widths in pixels: the dashed path and the white text outline use 5, the solid ring 3, and
     * the thin black edge rings 1.
     */
    protected static final float HIGHLIGHT_MAIN_NON_STROKE_WIDTH = 5;
    protected static final float HIGHLIGHT_MAIN_WIDTH = 3;
    protected static final float HIGHLIGHT_STROKE_WIDTH = 1;
    /**
     * Dash pattern of 8 pixels drawn then 4 skipped, starting at phase 0.
     */
    protected static final float DASH_ON_LENGTH = 8;
    protected static final float DASH_OFF_LENGTH = 4;
    /**
     * Text size in density-independent units, converted to pixels on every draw; a density of 2
     * gives 16 × 2 + 0.5 = 32.5. It is not final, so changing it affects every instance.
     */
    protected static float BASE_TEXT_SIZE = 16;

    /**
     * Ring radius in pixels, recomputed from the cell width on each draw. It is also the gap
     * between a ring's centre and the captions placed above or below it.
     */
    protected float circumferenceRadius;
    /**
     * Opacity that increaseAlpha or resetAlpha last pushed to all five paints. The paints start
     * fully opaque from setColor, so this value only matches them after one of those calls.
     */
    protected int alpha = 0;
    /**
     * Solid white ring used for the piece to drag, the tip cell and the spell button.
     */
    protected Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thin black paint drawn just inside and just outside the solid ring to frame it.
     */
    protected Paint highlightStrokePaint;
    /**
     * Dashed white paint for the drag path and for the ring around its target cell.
     */
    protected Paint highlightDashedPaint;
    /**
     * Black fill for captions. It is drawn over the wider white stroke of
     * highlightTextStrokePaint, so text gets a white outline; both paints centre text on the x
     * they are given.
     */
    protected TextPaint highlightTextPaint;
    protected TextPaint highlightTextStrokePaint;
    
    public InGameTipDrawer() {
        this.highlightPaint.setStyle(Style.STROKE);
        this.highlightPaint.setStrokeWidth(HIGHLIGHT_MAIN_WIDTH);
        this.highlightPaint.setColor(Color.WHITE);
        
        this.highlightStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highlightStrokePaint.setStyle(Style.STROKE);
        this.highlightStrokePaint.setStrokeWidth(HIGHLIGHT_STROKE_WIDTH);
        this.highlightStrokePaint.setColor(Color.BLACK);

        final DashPathEffect dashPathEffect = new DashPathEffect(
                new float[] { DASH_ON_LENGTH, DASH_OFF_LENGTH }, 0);
        this.highlightDashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highlightDashedPaint.setStyle(Style.STROKE);
        this.highlightDashedPaint.setStrokeWidth(HIGHLIGHT_MAIN_NON_STROKE_WIDTH);
        this.highlightDashedPaint.setPathEffect(dashPathEffect);
        this.highlightDashedPaint.setColor(Color.WHITE);
        
        this.highlightTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.highlightTextPaint.setStyle(Style.FILL);
        this.highlightTextPaint.setTextAlign(Paint.Align.CENTER);
        this.highlightTextPaint.setColor(Color.BLACK);
        
        this.highlightTextStrokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.highlightTextStrokePaint.setStyle(Style.STROKE);
        this.highlightTextStrokePaint.setStrokeWidth(HIGHLIGHT_MAIN_NON_STROKE_WIDTH);
        this.highlightTextStrokePaint.setTextAlign(Paint.Align.CENTER);
        this.highlightTextStrokePaint.setColor(Color.WHITE);
    }
    
    @Override
    public void draw(final GameState gameState, final Canvas canvas) {
        final AlchemyTypefaces alchemyTypefaces =  AlchemyTypefaces.getInstance(gameState.getContext().getApplicationContext());
        final Resources resources = gameState.getContext().getResources();
        // Density converts dp to pixels; the 0.5 is added but never truncated, so the size keeps
        // its fraction.
        float scale = resources.getDisplayMetrics().density;
        float defaultTextSize = (BASE_TEXT_SIZE *scale+0.5f);
        this.highlightTextPaint.setTextSize(defaultTextSize);
        this.highlightTextPaint.setTypeface(alchemyTypefaces.fagoCoExtraBold);
        this.highlightTextStrokePaint.setTextSize(defaultTextSize);
        this.highlightTextStrokePaint.setTypeface(alchemyTypefaces.fagoCoExtraBold);
        
        // The ring is 85% of half a cell so it fits inside the cell: an 80-pixel cell gives 40 ×
        // 0.85 = 34.
        this.circumferenceRadius = gameState.getGameCache().getCellWidth() / 2F * 0.85F;
        
        // Later passes paint over earlier ones, so element labels lie at the bottom and the spell
        // hint on top.
        drawElementsHighlight(gameState, canvas);
        drawDragHighlight(gameState, canvas);
        drawTipHighlight(gameState, canvas);
        drawSpellHighlight(gameState, canvas);
    }

    /**
     * Steps the fade-in and clamps at 255, so 240 + 40 becomes 255; once at 255, further calls
     * change nothing. The new value goes to every paint so rings, dashes and text fade as one.
     */
    public void increaseAlpha(int alphaIncrement) {
        if (this.alpha < 255) {
            this.alpha += alphaIncrement;
            if (this.alpha > 255) {
                this.alpha = 255;
            }
            
            this.highlightPaint.setAlpha(this.alpha);
            this.highlightStrokePaint.setAlpha(this.alpha);
            this.highlightDashedPaint.setAlpha(this.alpha);
            this.highlightTextPaint.setAlpha(this.alpha);
            this.highlightTextStrokePaint.setAlpha(this.alpha);
        }
    }
    
    /**
     * Makes all five paints fully transparent and restarts the fade, so the next increaseAlpha
     * builds up from zero.
     */
    public void resetAlpha() {
        this.alpha = 0;
        this.highlightPaint.setAlpha(this.alpha);
        this.highlightStrokePaint.setAlpha(this.alpha);
        this.highlightDashedPaint.setAlpha(this.alpha);
        this.highlightTextPaint.setAlpha(this.alpha);
        this.highlightTextStrokePaint.setAlpha(this.alpha);
    }

    /**
     * Writes each basic element's name centred on its piece in the pieces box, taking the stage's
     * element set from getElement. The first four positions are always labelled. Each piece lookup
     * is used without a null check, so the box must hold a piece for every element labelled.
     */
    private void drawElementsHighlight(GameState gameState, Canvas canvas) {
    	GameBoard gameBoard = gameState.getGameBoard();
    	PiecesBox piecesBox = gameBoard.getPiecesBox();
    	
    	int stageId = gameState.getGameBoard().getCurrentPuzzle().getStageId();
    	AlchemyElement alchemyElement;
    	int identifier;
    	Piece pieceElement;
    	Rect pieceElementRect;
    	AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper.getInstance(); 
    	
    	alchemyElement =  getElement(stageId, 1); // air
    	identifier = alchemyElement.getIdentifier();
        pieceElement = piecesBox.getPiece(identifier);
        pieceElementRect = pieceElement.getPieceRegion();
        
        drawStrokedTextCenteredInRect(canvas, alchemyElement.getNameResourceID(), pieceElementRect, this.circumferenceRadius, this.highlightTextPaint, this.highlightTextStrokePaint);
    
        alchemyElement =  getElement(stageId, 2); // earth
        identifier = alchemyElement.getIdentifier();
        pieceElement = piecesBox.getPiece(identifier);
        pieceElementRect = pieceElement.getPieceRegion();
        
        drawStrokedTextCenteredInRect(canvas, alchemyElement.getNameResourceID(), pieceElementRect, this.circumferenceRadius, this.highlightTextPaint, this.highlightTextStrokePaint);
        
        alchemyElement =  getElement(stageId, 3); // fire
        identifier = alchemyElement.getIdentifier();
        pieceElement = piecesBox.getPiece(identifier);
        pieceElementRect = pieceElement.getPieceRegion();
        
        drawStrokedTextCenteredInRect(canvas, alchemyElement.getNameResourceID(), pieceElementRect, this.circumferenceRadius, this.highlightTextPaint, this.highlightTextStrokePaint);
    	
        alchemyElement =  getElement(stageId, 4); // water
        identifier = alchemyElement.getIdentifier();
        pieceElement = piecesBox.getPiece(identifier);
        pieceElementRect = pieceElement.getPieceRegion();
        
        drawStrokedTextCenteredInRect(canvas, alchemyElement.getNameResourceID(), pieceElementRect, this.circumferenceRadius, this.highlightTextPaint, this.highlightTextStrokePaint);
        
        // Only puzzles whose size is above 4 get the fifth label.
        int currentPuzzleSize = gameBoard.getCurrentPuzzle().size();
        if (currentPuzzleSize > 4) {
        	alchemyElement =  getElement(stageId, 5); // wood
        	identifier = alchemyElement.getIdentifier();
        	pieceElement = piecesBox.getPiece(identifier);
        	pieceElementRect = pieceElement.getPieceRegion();
        
        	drawStrokedTextCenteredInRect(canvas, alchemyElement.getNameResourceID(), pieceElementRect, this.circumferenceRadius, this.highlightTextPaint, this.highlightTextStrokePaint);
        }
    }

    /**
     * Maps a stage and a 1-based position to a basic element. Stages 1 to 7 give air, earth, fire,
     * water, wood; stages 8 to 13 give glass, metal, rubber, plastic, wood. Any other stage yields
     * air, and so does a position outside 1 to 5, which breaks out of the inner switch. For
     * example, stage 9, position 3 returns rubber.
     */
    private AlchemyElement getElement(int stageId, int position) {
    	AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper.getInstance(); 
    	
    	switch (stageId) {
	    	case 1: // classical
	    case 2:
	    case 3:
	    case 4:
	    case 5:
	    case 6:
	    case 7:
	        switch(position) {
	            case 1:
	                return alchemyElementMapper.getBasicElements().getAir(); 
	            case 2:
	                return alchemyElementMapper.getBasicElements().getEarth();
	            case 3:
	                return alchemyElementMapper.getBasicElements().getFire();
	            case 4:
	                return alchemyElementMapper.getBasicElements().getWater();
	            case 5:
	                return alchemyElementMapper.getBasicElements().getWood();
	        }
	        break;
	    case 8:
	    case 9:
	    case 10:
	    case 11:
	    case 12:
	    case 13:
	        switch(position) {
	            case 1:
	                return alchemyElementMapper.getBasicElements().getGlass();
	            case 2:
	                return alchemyElementMapper.getBasicElements().getMetal();
	            case 3:
	                return alchemyElementMapper.getBasicElements().getRubber();
	            case 4:
	                return alchemyElementMapper.getBasicElements().getPlastic();
	            case 5:
	                return alchemyElementMapper.getBasicElements().getWood();
	        }
	        break;
	    default:
	        return alchemyElementMapper.getBasicElements().getAir();
    	}
    	
    	return alchemyElementMapper.getBasicElements().getAir();
	}

	/**
	 * Shows which piece to drag and where it goes. It draws a dashed path from the piece to its
	 * cell in the solution's last row, then a dashed ring on that cell and a solid ring on the
	 * piece. Last come the drag caption above the piece and the hand image over it.
	 */
	protected void drawDragHighlight(GameState gameState, Canvas canvas) {
        final GameBoard gameBoard = gameState.getGameBoard();
        
        // piece to drag to tip cell
        Piece pieceToDrag = getDragElementToHightlight(gameState);
        Rect pieceToDragRect = pieceToDrag.getPieceRegion();
        
        // tip cell puzzle
        // puzzle solution composed of elements ids
        final Puzzle currentPuzzle = gameBoard.getCurrentPuzzle();
        final int[][] currentPuzzleSolution = currentPuzzle.getSolution();
        
        // compute highlight cell for tip
        int rowToHighlight = currentPuzzle.size() - 1;
        int columnToHighlight = 0;
        // Scans that row for the dragged element's identifier; the last match wins, and with no
        // match the column stays 0. A row of {7, 3, 3} with identifier 3 gives column 2.
        for (int i = 0; i < currentPuzzleSolution[rowToHighlight].length; i++){
            final int element = currentPuzzleSolution[rowToHighlight][i];
            if (element == pieceToDrag.getAlchemyElement().getIdentifier()){
                columnToHighlight = i;
            }
        }
        
        final GameCache gameCache = gameState.getGameCache();
        // Cell rectangle from the cache's column and row origins plus one cell's width and height.
        final int left = gameCache.getElementLeft(columnToHighlight);
        final int top = gameCache.getElementTop(rowToHighlight);
        final int right = left + gameCache.getCellWidth();
        final int bottom = top + gameCache.getCellHeight();
        final Rect tipRect = new Rect(left, top, right, bottom);

        // draw dashed circumference line from element to tip
        drawLineFromRectToRect(canvas, pieceToDragRect, this.circumferenceRadius, tipRect,
                this.circumferenceRadius, this.highlightDashedPaint);
        
        // draw dashed circumference around tip area
        this.drawCircumferenceAroundRect(canvas, tipRect, this.circumferenceRadius,
                this.highlightDashedPaint, null);
        
        // draw element to drag circumference
        this.drawCircumferenceAroundRect(canvas, pieceToDragRect, this.circumferenceRadius,
                this.highlightPaint, this.highlightStrokePaint);
        
        // Caption sits above the ring of the piece to drag.
        drawStrokedTextAboveRect(canvas,
        		R.string.in_game_tutorial_drag,
        		pieceToDragRect, 
                this.circumferenceRadius,
                this.highlightTextPaint,
                this.highlightTextStrokePaint);
    	
        AlchemyBitmaps alchemyBitmaps = AlchemyBitmaps.getInstance(gameState.getContext().getApplicationContext());
    	drawImageCenteredInRect(canvas, 
    			alchemyBitmaps.professorTipHandBitmap, 
                pieceToDragRect);
    }

	/**
	 * Always returns the in-game piece at index 1, so at least two pieces must be in play or the
	 * indexing throws.
	 */
	private Piece getDragElementToHightlight(GameState gameState) {
        final GameBoard gameBoard =  gameState.getGameBoard();
        
        PiecesBox piecesBox = gameBoard.getPiecesBox();
        Piece[] pieces = piecesBox.getInGamePieces();
        
        Random random = new Random(pieces.length);
        
        // fixed choice: the second in-game piece
        Piece piece = pieces[1];
        
        return piece;
	}

	/**
	 * Rings the cell at TIP_ROW_TO_HIGHLIGHT, TIP_COLUMN_TO_HIGHLIGHT with the solid ring and puts
	 * the tap-for-tip caption above it; the cell is the same for every puzzle.
	 */
	protected void drawTipHighlight(GameState gameState, Canvas canvas) {
        final GameCache gameCache = gameState.getGameCache();
        
        // compute highlight cell coordinates for tip
        final int left = gameCache.getElementLeft(TIP_COLUMN_TO_HIGHLIGHT);
        final int top = gameCache.getElementTop(TIP_ROW_TO_HIGHLIGHT);
        final int right = left + gameCache.getCellWidth();
        final int bottom = top + gameCache.getCellHeight();
        final Rect tipRect = new Rect(left, top, right, bottom);

        // draw circumference around tip cell
        this.drawCircumferenceAroundRect(canvas, tipRect, this.circumferenceRadius,
                this.highlightPaint, this.highlightStrokePaint);

        drawStrokedTextAboveRect(canvas, 
        		R.string.in_game_tutorial_tap_for_tip, 
        		tipRect, 
                this.circumferenceRadius,
                this.highlightTextPaint,
                this.highlightTextStrokePaint);
    }

    /**
     * Rings the spell button's tap area with a ring sized from the cell, not from the button, and
     * puts the spell caption below it.
     */
    protected void drawSpellHighlight(GameState gameState, Canvas canvas) {
        final GameCache gameCache = gameState.getGameCache();
        final Rect spellRect = gameCache.getSpellButtonTapArea();

        // draw circumference around spell button
        this.drawCircumferenceAroundRect(canvas, spellRect, this.circumferenceRadius,
                this.highlightPaint, this.highlightStrokePaint);

        drawStrokedTextBelowRect(canvas, 
        		R.string.in_game_tutorial_spell, 
        		spellRect, 
                this.circumferenceRadius,
                this.highlightTextPaint,
                this.highlightTextStrokePaint);
    }

    /**
     * Draws a ring of the given radius centred on the rect, with the centre truncated to whole
     * pixels; a null rect draws nothing. With a strokePaint, two thin rings are drawn first at
     * radius minus and plus (main width − 1). With width 3 and radius 34 these sit at 32 and 36,
     * just outside the main ring's 32.5 to 35.5 band. Passing null skips this frame, as the dashed
     * target ring does.
     */
    protected void drawCircumferenceAroundRect(Canvas canvas,
            final Rect rect,
            final float radius,
            final Paint circumferencePaint,
    		final Paint strokePaint) {
        
        if (rect != null) {
            int exactCenterX = (int) rect.exactCenterX();
            int exactCenterY = (int) rect.exactCenterY();
    
            if (strokePaint != null) {
                canvas.drawCircle(exactCenterX, exactCenterY, radius - circumferencePaint.getStrokeWidth() + 1, strokePaint);
                canvas.drawCircle(exactCenterX, exactCenterY, radius + circumferencePaint.getStrokeWidth() - 1, strokePaint);
            }
            
            canvas.drawCircle(exactCenterX, exactCenterY, radius, circumferencePaint);
        }
    }

    protected void drawLineFromRectToRect(final Canvas canvas,
            final Rect fromRect,
            final float fromRadius,
            final Rect toRect,
            final float toRadius,
            final Paint paint) {
        // A null rect on either side draws nothing.
        if (fromRect != null && toRect != null) {
            final float x1 = fromRect.exactCenterX();
            final float y1 = fromRect.exactCenterY();
            final float x2 = toRect.exactCenterX();
            final float y2 = toRect.exactCenterY();
    
            // Each endpoint is pulled from its centre toward the other centre by its radius, so
            // the line runs between the rings rather than between the centres. A move of r along
            // the line changes x by r·dx/d and y by r·dy/d, where d is the centre distance. On a
            // diagonal with r = 34, both shifts are about 24.
            final float deltaX = x2 - x1;
            final float deltaY = y2 - y1;
            final float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            // The start moves toward the end and the end moves toward the start.
            final float fromEdgedX = x1 + (deltaX / distance * fromRadius);
            final float fromEdgedY = y1 + (deltaY / distance * fromRadius);
            final float toEdgedX = x2 - (deltaX / distance * toRadius);
            final float toEdgedY = y2 - (deltaY / distance * toRadius);
            canvas.drawLine(fromEdgedX, fromEdgedY, toEdgedX, toEdgedY, paint);
        }
    }

    /**
     * Puts the baseline above the rect's centre by padding plus the text's descent, so the lowest
     * glyph parts meet the top of the ring. A centre y of 200, padding 34 and descent 8 give a
     * baseline at 158. The stroke pass goes first so the black fill covers the inner half of the
     * white outline.
     */
    protected void drawStrokedTextAboveRect(Canvas canvas, 
    		int textResourceID, 
    		Rect targetRect, 
            float padding, 
            TextPaint textPaint, 
            TextPaint strokePaint) {
    	AlchemyApplication application = AlchemyApplication.getInstance();
    	CharSequence text = application.getText(textResourceID);
    	
    	canvas.drawText(text, 0, text.length(), targetRect.exactCenterX(), targetRect.exactCenterY() - padding - textPaint.descent(), strokePaint);
    	canvas.drawText(text, 0, text.length(), targetRect.exactCenterX(), targetRect.exactCenterY() - padding - textPaint.descent(), textPaint);
	}

	/**
	 * Centres the text block vertically in the rect; height is descent minus ascent, where ascent
	 * is negative. For a rect 80 high with ascent −30 and descent 8, the height is 38. The block
	 * starts 21 below the top and the baseline lands at top + 51.
	 */
	protected void drawStrokedTextCenteredInRect(Canvas canvas, 
			int textResourceID, 
			Rect targetRect, 
			float padding, 
			TextPaint textPaint, 
			TextPaint strokePaint) {
		AlchemyApplication application = AlchemyApplication.getInstance();
    	CharSequence text = application.getText(textResourceID);
    	
    	float textHeight = textPaint.descent() - textPaint.ascent();
    	float centralizedTextTop = (targetRect.height() - textHeight) / 2;
    	
    	canvas.drawText(text, 0, text.length(), targetRect.exactCenterX(), targetRect.top + centralizedTextTop - textPaint.ascent(), strokePaint);
    	canvas.drawText(text, 0, text.length(), targetRect.exactCenterX(), targetRect.top + centralizedTextTop - textPaint.ascent(), textPaint);
	}

	/**
	 * Baseline sits below the rect's centre by padding plus the ascent's size, so glyph tops meet
	 * the bottom of the ring; a centre y of 200, padding 34 and ascent −30 give 264.
	 */
	protected void drawStrokedTextBelowRect(Canvas canvas, 
			int textResourceID, 
			Rect targetRect, 
			float padding, 
			TextPaint textPaint, 
			TextPaint strokePaint) {
		AlchemyApplication application = AlchemyApplication.getInstance();
    	CharSequence text = application.getText(textResourceID);
    	
    	canvas.drawText(text, 0, text.length(), targetRect.exactCenterX(), targetRect.exactCenterY() + padding - textPaint.ascent(), strokePaint);
    	canvas.drawText(text, 0, text.length(), targetRect.exactCenterX(), targetRect.exactCenterY() + padding - textPaint.ascent(), textPaint);
	}

	/**
	 * Places the bitmap's top-left corner at the rect's centre, unscaled and with no paint.
	 */
	protected void drawImageCenteredInRect(final Canvas canvas,
			final Bitmap bitmap, 
			final Rect targetRect) {
        canvas.drawBitmap(bitmap, targetRect.exactCenterX(), targetRect.exactCenterY(), null);
	}
}
