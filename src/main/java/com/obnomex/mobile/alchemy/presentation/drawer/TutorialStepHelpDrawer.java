/*
 * Draws the in-game tutorial hints: a ringed circle, a short text label and, for some steps, a
 * dashed guide line, fading in over half a second. Callers pick a step with drawSpellTap,
 * drawInPuzzleTap, drawInPuzzleDrag or drawNothing, which store the step and cell and restart the
 * fade only when something changed. update advances one alpha value shared by all five paints, and
 * draw renders the current step. draw computes the circle radius from the cell width before any
 * helper reads it, and it tells the professor hand drawer to point at the target or to hide.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.Piece;
import com.obnomex.mobile.alchemy.model.PiecesBox;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.service.typeface.AlchemyTypefaces;

public class TutorialStepHelpDrawer implements Drawer {

    /**
     * Fade duration in seconds; update scales each frame's alpha step so that 0 reaches 255 in
     * this time.
     */
    public static final float SECONDS_TO_FULL_ALPHA_IN_GAME_TUTORIAL = 0.5f;
    /**
     * Text size before scaling by the display density; the constructor multiplies it by
     * metrics.density.
     */
    protected static float BASE_TEXT_SIZE = 16;
    /**
     * Values of the state field; each selects one branch of draw.
     */
    protected static final int DRAW_NOTHING = 0;
    protected static final int DRAW_SPELL_TAP = 1;
    protected static final int DRAW_IN_PUZZLE_TAP = 2;
    protected static final int DRAW_IN_PUZZLE_DRAG = 3;
    // Constants
    protected static final float HIGHLIGHT_MAIN_WIDTH = 3;
    /**
     * Width of the two thin black rings drawn just inside and just outside the white highlight
     * ring.
     */
    protected static final float HIGHLIGHT_STROKE_WIDTH = 1;
    /**
     * Width shared by the dashed ring and line and by the white outline behind label text.
     */
    protected static final float HIGHLIGHT_MAIN_NON_STROKE_WIDTH = 5;
    /**
     * Dash pattern of 8 pixels drawn followed by 4 pixels skipped, repeated along the dashed ring
     * and line.
     */
    protected static final float DASH_ON_LENGTH = 8;
    protected static final float DASH_OFF_LENGTH = 4;
    // Attributes
    protected int alpha;
    /**
     * Holds one of the DRAW_ constants and changes only through the four public step setters.
     */
    protected int state;
    protected Paint highlightPaint;
    protected Paint highlightStrokePaint;
    protected Paint highlightDashedPaint;
    protected TextPaint highlightTextPaint;
    protected TextPaint highlightTextStrokePaint;
    /**
     * Target cell of the tap and drag steps, compared by the setters to detect a new target.
     */
    protected int puzzleCellRow;
    protected int puzzleCellColumn;
    /**
     * Ring radius in pixels, recomputed at the start of every draw and read by the drawing
     * helpers.
     */
    protected float circumferenceRadius;

    public TutorialStepHelpDrawer() {
        alpha = 0;
        state = 0;
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(HIGHLIGHT_MAIN_WIDTH);
        highlightPaint.setColor(Color.WHITE);

        highlightStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightStrokePaint.setStyle(Paint.Style.STROKE);
        highlightStrokePaint.setStrokeWidth(HIGHLIGHT_STROKE_WIDTH);
        highlightStrokePaint.setColor(Color.BLACK);

        PathEffect dashPattern = new DashPathEffect(new float[] { DASH_ON_LENGTH, DASH_OFF_LENGTH }, 0);
        highlightDashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightDashedPaint.setStyle(Paint.Style.STROKE);
        highlightDashedPaint.setStrokeWidth(HIGHLIGHT_MAIN_NON_STROKE_WIDTH);
        highlightDashedPaint.setPathEffect(dashPattern);
        highlightDashedPaint.setColor(Color.WHITE);

        AlchemyApplication application = AlchemyApplication.getInstance();
        AlchemyTypefaces typefaces = AlchemyTypefaces.getInstance(application);

        Resources resources = application.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.density;
        // Density-scaled text size; for a density of 2.0 this gives 16 * 2 + 0.5 = 32.5 pixels.
        float textSize = (BASE_TEXT_SIZE * density + 0.5f);

        highlightTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        highlightTextPaint.setStyle(Paint.Style.FILL);
        highlightTextPaint.setTextAlign(Align.CENTER);
        highlightTextPaint.setTextSize(textSize);
        highlightTextPaint.setTypeface(typefaces.fagoCoExtraBold);
        highlightTextPaint.setColor(Color.BLACK);

        // Same size, font and alignment as highlightTextPaint, but stroked in white, so drawing it
        // first leaves a white outline around the black text.
        highlightTextStrokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        highlightTextStrokePaint.setStyle(Paint.Style.STROKE);
        highlightTextStrokePaint.setStrokeWidth(HIGHLIGHT_MAIN_NON_STROKE_WIDTH);
        highlightTextStrokePaint.setTextAlign(Align.CENTER);
        highlightTextStrokePaint.setTextSize(textSize);
        highlightTextStrokePaint.setTypeface(typefaces.fagoCoExtraBold);
        highlightTextStrokePaint.setColor(Color.WHITE);
    }

    /**
     * The fade restarts only when the step changes, so calling this on every frame keeps the text
     * fading in rather than sending it back to transparent.
     */
    public void drawSpellTap() {
        if (state != DRAW_SPELL_TAP) {
            state = DRAW_SPELL_TAP;
            resetAlpha();
        }
    }

    public void drawInPuzzleTap(final int puzzleCellX, final int puzzleCellY) {
        // Moving the target to another cell counts as a change, even while the step stays the
        // same, so the new highlight fades in from transparent.
        if ((state != DRAW_IN_PUZZLE_TAP) || (puzzleCellRow != puzzleCellY) || (puzzleCellColumn != puzzleCellX)) {
            state = DRAW_IN_PUZZLE_TAP;
            puzzleCellRow = puzzleCellY;
            puzzleCellColumn = puzzleCellX;
            resetAlpha();
        }
    }

    public void drawInPuzzleDrag(final int puzzleCellX, final int puzzleCellY) {
        if ((state != DRAW_IN_PUZZLE_DRAG) || (puzzleCellRow != puzzleCellY) || (puzzleCellColumn != puzzleCellX)) {
            state = DRAW_IN_PUZZLE_DRAG;
            puzzleCellRow = puzzleCellY;
            puzzleCellColumn = puzzleCellX;
            resetAlpha();
        }
    }

    /**
     * Resetting alpha here means a later step always starts from transparent.
     */
    public void drawNothing() {
        if (state != DRAW_NOTHING) {
            state = DRAW_NOTHING;
            resetAlpha();
        }
    }

    @Override
    public void draw(GameState gameState, Canvas canvas) {
        GameCache gameCache = gameState.getGameCache();
        // The ring takes 85% of half a cell; an 80-pixel cell gives 0.85 * 80 / 2 = 34.
        circumferenceRadius = 0.85f * gameCache.getCellWidth() / 2;

        switch (state) {
            // Nothing is drawn in this step, and the hand drawer is told to hide the hand as well.
            case DRAW_NOTHING: {
                TutorialProfessorHandDrawer handDrawer = gameCache.getTutorialProfessorHandDrawer();
                handDrawer.drawNothing();
                break;
            }
            case DRAW_SPELL_TAP: {
                drawSpellHighlight(gameState, canvas);
                break;
            }
            case DRAW_IN_PUZZLE_TAP: {
                drawTipHighlight(gameState, canvas, puzzleCellRow, puzzleCellColumn);
                break;
            }
            case DRAW_IN_PUZZLE_DRAG: {
            	drawDragHighlight(gameState, canvas, puzzleCellRow, puzzleCellColumn);
                break;
            }
        }
    }

    public void update(final float deltaTime) {
        if (state != DRAW_NOTHING) {
            // At 60 frames per second, deltaTime is about 0.0167, so 255 * 0.0167 / 0.5 gives
            // about 8.5, which becomes 8 after the cast; a full fade takes about 32 frames.
            float alphaAmountForDeltaTime = 255 * deltaTime / SECONDS_TO_FULL_ALPHA_IN_GAME_TUTORIAL;
            increaseAlpha((int) alphaAmountForDeltaTime);
        }
    }

    protected void increaseAlpha(final int alphaAmount) {
        // After reaching 255, later calls skip the paint updates entirely.
        if (alpha < 255) {
            alpha += alphaAmount;
            // The clamp keeps alpha at 255 when the last step overshoots, for example 250 + 8.
            if (alpha > 255) {
                alpha = 255;
            }
            // Every paint gets the same alpha, so rings, line and text fade together.
            highlightPaint.setAlpha(alpha);
            highlightStrokePaint.setAlpha(alpha);
            highlightDashedPaint.setAlpha(alpha);
            highlightTextPaint.setAlpha(alpha);
            highlightTextStrokePaint.setAlpha(alpha);
        }
    }

    protected void resetAlpha() {
        alpha = 0;
        highlightPaint.setAlpha(alpha);
        highlightStrokePaint.setAlpha(alpha);
        highlightDashedPaint.setAlpha(alpha);
        highlightTextPaint.setAlpha(alpha);
        highlightTextStrokePaint.setAlpha(alpha);
    }
    
    protected void drawDragHighlight(GameState gameState, Canvas canvas, final int puzzleCellRow, final int puzzleCellColumn) {
    	GameBoard gameBoard = gameState.getGameBoard();
    	Puzzle currentPuzzle = gameBoard.getCurrentPuzzle();

    	int[][] solution = currentPuzzle.getSolution();
    	PiecesBox piecesBox = gameBoard.getPiecesBox();
    	// The solution value at this cell identifies the element piece the player must drag there;
    	// its piece region on screen is where the drag starts.
    	int elementIdentifier = solution[puzzleCellColumn][puzzleCellRow];

    	Piece elementPiece = piecesBox.getPiece(elementIdentifier);
    	Rect elementPieceRect = elementPiece.getPieceRegion();
    	GameCache gameCache = gameState.getGameCache();
    	
    	int cellLeft = gameCache.getElementLeft(puzzleCellRow);
        int cellTop = gameCache.getElementTop(puzzleCellColumn);
        int cellRight = cellLeft + gameCache.getCellWidth();
        int cellBottom = cellTop + gameCache.getCellHeight();
        Rect cellRect = new Rect(cellLeft, cellTop, cellRight, cellBottom);
        
        // The line runs from the piece's ring to the cell's ring. The cell ring is dashed and has
        // no black outline, while the piece ring is solid and outlined, which sets the source
        // apart from the target.
        drawLineFromRectToRext(canvas, elementPieceRect, circumferenceRadius, cellRect, circumferenceRadius, highlightDashedPaint);
        drawCircumferenceAroundRect(canvas, cellRect, circumferenceRadius, highlightDashedPaint, null);
        drawCircumferenceAroundRect(canvas, elementPieceRect, circumferenceRadius, highlightPaint, highlightStrokePaint);
        // The label sits above the piece, so it marks where the drag starts.
        drawStrokedTextAboveRect(canvas, R.string.in_game_tutorial_drag, elementPieceRect, circumferenceRadius, highlightTextPaint, highlightTextStrokePaint);
        
        TutorialProfessorHandDrawer handDrawer = gameCache.getTutorialProfessorHandDrawer();
        // The drag step draws its own guide line, so the professor hand is hidden.
        handDrawer.drawNothing();
    }

    protected void drawTipHighlight(GameState gameState, Canvas canvas, final int puzzleCellRow, final int puzzleCellColumn) {
        GameCache gameCache = gameState.getGameCache();

        final int cellLeft = gameCache.getElementLeft(puzzleCellRow);
        final int cellTop = gameCache.getElementTop(puzzleCellColumn);
        final int cellRight = cellLeft + gameCache.getCellWidth();
        final int cellBottom = cellTop + gameCache.getCellHeight();

        Rect cellRect = new Rect(cellLeft, cellTop, cellRight, cellBottom);
        // The cell rectangle is rebuilt from the grid origin and cell size that GameCache
        // provides.
        drawCircumferenceAroundRect(canvas, cellRect, circumferenceRadius, highlightPaint, highlightStrokePaint);
        drawStrokedTextAboveRect(canvas, R.string.in_game_tutorial_tap_for_tip, cellRect, circumferenceRadius, highlightTextPaint, highlightTextStrokePaint);

        TutorialProfessorHandDrawer handDrawer = gameCache.getTutorialProfessorHandDrawer();
        // The hand points at the same rectangle that the ring surrounds.
        handDrawer.drawProfessorHand(cellRect);
    }

    protected void drawSpellHighlight(GameState gameState, Canvas canvas) {
        GameCache gameCache = gameState.getGameCache();

        final Rect spellRect = gameCache.getSpellButtonTapArea();
        drawCircumferenceAroundRect(canvas, spellRect, circumferenceRadius, highlightPaint, highlightStrokePaint);
        // The spell label goes below the button, while the two puzzle steps place theirs above the
        // target.
        drawStrokedTextBelowRect(canvas, R.string.in_game_tutorial_spell, spellRect, circumferenceRadius, highlightTextPaint, highlightTextStrokePaint);

        TutorialProfessorHandDrawer handDrawer = gameCache.getTutorialProfessorHandDrawer();
        handDrawer.drawProfessorHand(spellRect);
    }

    protected void drawCircumferenceAroundRect(Canvas canvas, final Rect rect, final float radius, final Paint circumferencePaint, final Paint strokePaint) {
        // A null rectangle, such as a spell button area not yet known, draws nothing.
        if (rect != null) {
            // The centre is cut to whole pixels, so every ring shares one integer centre.
            int centerX = (int) rect.exactCenterX();
            int centerY = (int) rect.exactCenterY();
            if (strokePaint != null) {
                // With a radius of 34 and a main width of 3, the black rings sit at 32 and 36,
                // just outside the white band, which covers about 32.5 to 35.5.
                canvas.drawCircle(centerX, centerY, radius - circumferencePaint.getStrokeWidth() + 1, strokePaint);
                canvas.drawCircle(centerX, centerY, radius + circumferencePaint.getStrokeWidth() - 1, strokePaint);
            }
            // The white ring is drawn last, so it stays on top of the black outlines.
            canvas.drawCircle(centerX, centerY, radius, circumferencePaint);
        }
    }
    
    protected void drawLineFromRectToRext(Canvas canvas, final Rect rect1, final float rect1Radius, final Rect rect2, final float rect2Radius, final Paint linePaint) {
        if ((rect1 != null) && (rect2 != null)) {
        	float x1 = rect1.exactCenterX();
            float y1 = rect1.exactCenterY();
            float x2 = rect2.exactCenterX();
            float y2 = rect2.exactCenterY();
            
            // Direction and length of the line between the two centers.
            float dx = x2 - x1;
            float dy = y2 - y1;
            float length = (float) Math.sqrt(dx * dx + dy * dy);

            // Each end moves towards the other center by its radius: dx / length and dy / length
            // are the parts of a unit step. For example, a diagonal line and a radius of 34 give
            // offsets of about 24 on both axes.
            x1 += rect1Radius * dx / length;
            y1 += rect1Radius * dy / length;
            x2 -= rect2Radius * dx / length;
            y2 -= rect2Radius * dy / length;
            
            canvas.drawLine(x1, y1, x2, y2, linePaint);
        }
    }

    protected void drawStrokedTextAboveRect(Canvas canvas, final int textResourceID, final Rect rect, final float radius, TextPaint textPaint, TextPaint strokePaint) {
        AlchemyApplication application = AlchemyApplication.getInstance();
        final CharSequence text = application.getText(textResourceID);

        // The baseline is raised by the radius plus the descent, so even descending letters end at
        // the top of the ring. The white stroke is drawn first, and the black fill then covers its
        // inner half.
        canvas.drawText(text, 0, text.length(), rect.exactCenterX(), rect.exactCenterY() - radius - textPaint.descent(), strokePaint);
        canvas.drawText(text, 0, text.length(), rect.exactCenterX(), rect.exactCenterY() - radius - textPaint.descent(), textPaint);
    }

    protected void drawStrokedTextCenteredInRect(Canvas canvas, final int textResourceID, final Rect rect, final float radius, TextPaint textPaint, TextPaint strokePaint) {
        AlchemyApplication application = AlchemyApplication.getInstance();
        final CharSequence text = application.getText(textResourceID);

        float textHeight = textPaint.descent() - textPaint.ascent();
        // textHeight is descent minus ascent, with ascent negative. For a rectangle 100 high, with
        // ascent -30 and descent 8, the text is 38 high and its top sits 31 down. The baseline
        // then lands at top + 31 + 30 = top + 61.
        float textTopCentralized = (rect.height() - textHeight) / 2;
        canvas.drawText(text, 0, text.length(), rect.exactCenterX(), rect.top + textTopCentralized - textPaint.ascent(), strokePaint);
        canvas.drawText(text, 0, text.length(), rect.exactCenterX(), rect.top + textTopCentralized - textPaint.ascent(), textPaint);
    }

    protected void drawStrokedTextBelowRect(Canvas canvas, final int textResourceID, final Rect rect, final float radius, TextPaint textPaint, TextPaint strokePaint) {
        AlchemyApplication application = AlchemyApplication.getInstance();
        final CharSequence text = application.getText(textResourceID);
        // Subtracting the ascent, which is negative, moves the baseline down far enough that the
        // tops of the letters start at the bottom of the ring.
        canvas.drawText(text, 0, text.length(), rect.exactCenterX(), rect.exactCenterY() + radius - textPaint.ascent(), strokePaint);
        canvas.drawText(text, 0, text.length(), rect.exactCenterX(), rect.exactCenterY() + radius - textPaint.ascent(), textPaint);
    }

}
