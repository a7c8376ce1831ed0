/*
 * Draws a hint on the spell button: a white stroked circle around its tap area and a pulsing hand
 * image. The hint appears only after the game chronometer passes ten seconds, with no tap yet made
 * on the board and the tutorial not in its first round. update keeps the elapsed time within a
 * one-second cycle, and each draw turns that time into a hand scale that rises from 0.8 to 1.0 and
 * falls back. The scale is recomputed after the hand is drawn, so each draw uses the value
 * computed on the previous one.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;

/**
 * Draws the spell button with animation that aims give a hint to user on the
 * functionality.
 */
public class SpellHintDrawer implements Drawer {
	private static final long TIME_TO_DISPLAY_HINT_IN_SECONDS = 10;
	private static final int HAND_ANIMATION_TIME = 1;
	private static final float PROFESSOR_HAND_MIN_SCALE = 0.8F;
	private static final float PROFESSOR_HAND_MAX_SCALE = 1.0F;
	private static final float STROKE_WIDTH = 5;

	private Paint circleStrokePaint;
	private Rect professorHandSrc;
	private Rect professorHandDst;
	private float accumulatedTime;
	private float handScaleFactor;

	public SpellHintDrawer() {
		circleStrokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		circleStrokePaint.setStyle(Paint.Style.STROKE);
		circleStrokePaint.setStrokeWidth(STROKE_WIDTH);
		circleStrokePaint.setTextAlign(Paint.Align.CENTER);
		circleStrokePaint.setColor(Color.WHITE);

		professorHandSrc = new Rect();
		professorHandDst = new Rect();
		handScaleFactor = PROFESSOR_HAND_MAX_SCALE;
	}

	@Override
	public void draw(GameState gameState, Canvas canvas) {
		GameBoard gameBoard = gameState.getGameBoard();

		if (gameBoard.getGameChronometer().getTimeInSeconds() > TIME_TO_DISPLAY_HINT_IN_SECONDS && !gameBoard.isTapInBoard() &&
				!gameState.getTutorialState().isFirstRound()) {
			
			GameCache gameCache = gameState.getGameCache();
			AlchemyBitmaps alchemyBitmaps = AlchemyBitmaps.getInstance(gameState.getContext().getApplicationContext());
			
			// The circle's diameter is three quarters of a cell width, e.g. a cell of 80 gives a
			// radius of 30.
			float radius = gameCache.getCellWidth() * 0.75F / 2;
			Rect spellButtonTapArea = gameState.getGameCache().getSpellButtonTapArea();
			
			canvas.drawCircle(spellButtonTapArea.exactCenterX(), spellButtonTapArea.exactCenterY(), radius, circleStrokePaint);
			drawProfessorHand(canvas, alchemyBitmaps, spellButtonTapArea);
			updateProfessorHandScaleFactor();
		}
	}

	public void update(float deltaTime) {
		accumulatedTime += deltaTime;
		
		// Wraps the time into one cycle, even when a single large delta spans several cycles, e.g.
		// 0.7 + 0.5 = 1.2 becomes 0.2.
		while (accumulatedTime > HAND_ANIMATION_TIME) {
			accumulatedTime -= HAND_ANIMATION_TIME;
		}
	}

	private void drawProfessorHand(Canvas canvas, AlchemyBitmaps alchemyBitmaps, Rect spellButtonTapArea) {
		professorHandSrc.left = 0;
		professorHandSrc.top = 0;
		professorHandSrc.bottom = alchemyBitmaps.professorTipHandBitmap.getHeight();
		professorHandSrc.right = alchemyBitmaps.professorTipHandBitmap.getWidth();

		// The hand's top-left corner is pinned a tenth of the tap area's width right of center and
		// a quarter of its height below the top, so scaling grows it right and down.
		professorHandDst.left = (int) (spellButtonTapArea.exactCenterX() + spellButtonTapArea.width() / 10);
		professorHandDst.top = spellButtonTapArea.top + spellButtonTapArea.height() / 4;

		professorHandDst.right = (int) (professorHandDst.left + (alchemyBitmaps.professorTipHandBitmap.getWidth() * handScaleFactor));
		professorHandDst.bottom = (int) (professorHandDst.top + (alchemyBitmaps.professorTipHandBitmap.getHeight() * handScaleFactor));

		canvas.drawBitmap(alchemyBitmaps.professorTipHandBitmap, professorHandSrc, professorHandDst, null);
	}

	private void updateProfessorHandScaleFactor() {
		// A triangle wave over the one-second cycle: at 0 the scale is 0.8, at 0.25 it is 0.9, at
		// 0.5 it peaks at 1.0, at 0.75 it is 0.9 and at 1.0 it is back to 0.8. The int constant
		// divided by 2.0F gives 0.5.
		if (accumulatedTime < HAND_ANIMATION_TIME / 2.0F) {
			handScaleFactor = PROFESSOR_HAND_MIN_SCALE + ((accumulatedTime * 2) * (PROFESSOR_HAND_MAX_SCALE - PROFESSOR_HAND_MIN_SCALE));
		} else {
			handScaleFactor = PROFESSOR_HAND_MIN_SCALE
					+ (((HAND_ANIMATION_TIME - accumulatedTime) * 2) * (PROFESSOR_HAND_MAX_SCALE - PROFESSOR_HAND_MIN_SCALE));
		}
	}
}
