/*
 * Serves as the base for tutorial drawers that show a pulsing hand at a tap area. Callers switch
 * mode with drawProfessorHand(Rect) or drawNothing. Any real change of mode or tap area restarts
 * the pulse at full size and shrinking. update moves the scale at a fixed rate between 0.8 and
 * 1.0, reversing at each bound, and draw paints the hand only in hand mode. The bitmaps come from
 * the application singleton, so that instance must exist before construction.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;

/**
 * This is the base Drawer used to display the Professor Hand in the different
 * Tutorial States.
 */
public class TutorialProfessorHandDrawer implements Drawer {

	protected int state;
	protected int scaleState;

	protected float scaleFactor;

	protected AlchemyBitmaps alchemyBitmaps;
	protected Rect professorHandDst;

	protected Rect tapArea;

	protected static final int DRAW_NOTHING = 0;
	protected static final int DRAW_PROFESSOR_HAND = 1;

	protected static final int PROFESSOR_HAND_ANIMATION_INCREASE = 0;
	protected static final int PROFESSOR_HAND_ANIMATION_DECREASE = 1;

	protected static final float PROFESSOR_HAND_MAX_SCALE_FACTOR = 1.0F;
	protected static final float PROFESSOR_HAND_MIN_SCALE_FACTOR = 0.8F;
	protected static final float PROFESSOR_HAND_ANIMATION_TIME = 1.0F;

	/**
	 * (1.0 - 0.8) / 0.5 = 0.4 per second, so each grow or shrink phase lasts half a second.
	 */
	protected static final float PROFESSOR_HAND_INCREASE_RATE = ((PROFESSOR_HAND_MAX_SCALE_FACTOR - PROFESSOR_HAND_MIN_SCALE_FACTOR) /
			(PROFESSOR_HAND_ANIMATION_TIME / 2F));

	protected static final float PROFESSOR_HAND_DECREASE_RATE = -PROFESSOR_HAND_INCREASE_RATE;

	public TutorialProfessorHandDrawer() {
		AlchemyApplication alchemyApplication = AlchemyApplication.getInstance();
		alchemyBitmaps = AlchemyBitmaps.getInstance(alchemyApplication);
		professorHandDst = new Rect();
	}

	public void drawProfessorHand(Rect tapArea) {
		// In the initial DRAW_NOTHING state the first test short-circuits, so the still-null
		// tapArea field is never dereferenced. Rect.equals compares coordinates, so a different
		// Rect with the same bounds keeps the running animation. The reference is stored, not
		// copied.
		if (state != DRAW_PROFESSOR_HAND || !this.tapArea.equals(tapArea)) {
			state = DRAW_PROFESSOR_HAND;
			this.tapArea = tapArea;
			resetScaleFactor();
		}
	}

	public void drawNothing() {
		if (state != DRAW_NOTHING) {
			state = DRAW_NOTHING;
			resetScaleFactor();
		}
	}

	public void draw(GameState gameState, Canvas canvas) {
		switch (this.state) {
		case DRAW_PROFESSOR_HAND:
			drawProfessorHand(canvas, tapArea);
			break;
		}
	}

	public void update(float deltaTime) {
		if (state != DRAW_NOTHING) {
			updateScaleFactor(deltaTime);
		}
	}

	protected void updateScaleFactor(float deltaTime) {
		switch (scaleState) {
		case PROFESSOR_HAND_ANIMATION_INCREASE:
			float increasedHandScaleFactor = PROFESSOR_HAND_INCREASE_RATE * deltaTime;
			scaleFactor += increasedHandScaleFactor;
			if (scaleFactor > PROFESSOR_HAND_MAX_SCALE_FACTOR) {
				scaleState = PROFESSOR_HAND_ANIMATION_DECREASE;
				// The remaining amount is negative here, so this clamps an overshoot back to the
				// bound, e.g. 0.98 + 0.04 = 1.02 becomes 1.0, and the direction flips. The
				// decrease case mirrors this at 0.8.
				float remainingIncrease = PROFESSOR_HAND_MAX_SCALE_FACTOR - scaleFactor;
				scaleFactor += remainingIncrease;
			}
			break;
		case PROFESSOR_HAND_ANIMATION_DECREASE:
			float decreasedHandScaleFactor = PROFESSOR_HAND_DECREASE_RATE * deltaTime;
			scaleFactor += decreasedHandScaleFactor;
			if (scaleFactor < PROFESSOR_HAND_MIN_SCALE_FACTOR) {
				scaleState = PROFESSOR_HAND_ANIMATION_INCREASE;
				float remainingDecrease = PROFESSOR_HAND_MIN_SCALE_FACTOR - scaleFactor;
				scaleFactor += remainingDecrease;
			}
			break;
		}
	}

	protected void resetScaleFactor() {
		// Restarting at maximum size and shrinking gives every new hint the same first frames.
		scaleState = PROFESSOR_HAND_ANIMATION_DECREASE;
		scaleFactor = PROFESSOR_HAND_MAX_SCALE_FACTOR;
	}

	private void drawProfessorHand(Canvas canvas, Rect tapArea) {
		professorHandDst.left = (int) (tapArea.exactCenterX() + tapArea.width() / 10);
		professorHandDst.top = tapArea.top + tapArea.height() / 4;
		professorHandDst.right = (int) (professorHandDst.left + (alchemyBitmaps.professorTipHandBitmap.getWidth() * scaleFactor));
		professorHandDst.bottom = (int) (professorHandDst.top + (alchemyBitmaps.professorTipHandBitmap.getHeight() * scaleFactor));
		// A null source Rect draws the whole bitmap, scaled into the destination.
		canvas.drawBitmap(alchemyBitmaps.professorTipHandBitmap, null, professorHandDst, null);
	}

}
