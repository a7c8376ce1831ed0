/*
 * Drives the first-round tutorial as a step counter. The board's hooks for drops, taps, resumes,
 * spell runs, removals and clears each call a check method. That method compares currentStep and
 * the move, then advances the step, moves the hint in the help drawer, or opens a tip screen. A
 * wrong move in round 0 calls cancelTutorial, which resets the board and replays the placements of
 * the steps already passed, so the player retries the failed step. Step 18 is the end; setting a
 * round past 0 jumps straight there.
 */
package com.obnomex.mobile.alchemy.model;

import android.content.Context;
import android.content.Intent;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.ActivityManager;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.ProfessorTipActivity;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.presentation.drawer.MovingPieceDrawer;
import com.obnomex.mobile.alchemy.presentation.drawer.TutorialStepHelpDrawer;

import java.util.LinkedHashMap;
import java.util.Set;

public class TutorialState {

	private Context context;
	private GameBoard gameBoard;
	private MovingPieceDrawer movingPieceDrawer;
	/**
	 * Keyed by step number; each entry holds the placement and box quantities that cancelTutorial
	 * restores for that step.
	 */
	private LinkedHashMap<Integer, TutorialStep> tutorialSteps;
	private TutorialStepHelpDrawer tutorialStepHelpDrawer;
	/**
	 * Round 0 is the only round in which any check acts.
	 */
	private int currentRound;
	/**
	 * Starts at 0 before the first hint; 18 means finished.
	 */
	private int currentStep;

	public TutorialState(Context context,
			TutorialStepHelpDrawer tutorialStepHelpDrawer, GameBoard gameBoard,
			MovingPieceDrawer movingPieceDrawer) {

		tutorialSteps = new LinkedHashMap<Integer, TutorialStep>();
		currentRound = 0;
		currentStep = 0;

		this.context = context;
		this.tutorialStepHelpDrawer = tutorialStepHelpDrawer;
		// Starts with no hint; the first drag hint appears when checkResumeActivity moves step 0
		// to 1.
		this.tutorialStepHelpDrawer.drawNothing();
		this.gameBoard = gameBoard;
		this.movingPieceDrawer = movingPieceDrawer;

		// Only the piece-placing steps have entries; tip and tap steps (5 to 8, 13, 15) have none,
		// so nothing is replayed for them.
		tutorialSteps.put(1, new TutorialStep(PrimeNumbers.EARTH_ID, 2, 2, 4, 3, 4, 4));
		tutorialSteps.put(2, new TutorialStep(PrimeNumbers.AIR_ID, 3, 0, 3, 3, 4, 4));
		tutorialSteps.put(3, new TutorialStep(PrimeNumbers.FIRE_ID, 0, 3, 3, 3, 3, 4));
		tutorialSteps.put(4, new TutorialStep(PrimeNumbers.WATER_ID, 1, 1, 3, 3, 3, 3));

		tutorialSteps.put(9, new TutorialStep(PrimeNumbers.AIR_ID, 0, 1, 2, 3, 3, 3));
		tutorialSteps.put(10, new TutorialStep(PrimeNumbers.EARTH_ID, 0, 0, 2, 2, 3, 3));
		tutorialSteps.put(11, new TutorialStep(PrimeNumbers.EARTH_ID, 1, 3, 2, 1, 3, 3));
		tutorialSteps.put(12, new TutorialStep(PrimeNumbers.AIR_ID, 2, 3, 1, 1, 3, 3));

		tutorialSteps.put(14, new TutorialStep(PrimeNumbers.FIRE_ID, 2, 1, 1, 1, 2, 3));

		tutorialSteps.put(16, new TutorialStep(PrimeNumbers.WATER_ID, 0, 2, 1, 1, 3, 2));
		tutorialSteps.put(17, new TutorialStep(PrimeNumbers.EARTH_ID, 3, 1, 1, 0, 3, 2));

	}

	public boolean isFirstRound() {
		return currentRound == 0;
	}

	public void incrementRound() {
		currentRound++;
	}
	
	public boolean isToExecuteSpellState() {
		// True only while the spell-tap hint of step 14 is up in round 0.
		boolean isToExecuteSpellState = isFirstRound() && currentStep == 14;
		return isToExecuteSpellState;
	}

	public boolean checkPieceDropped(int line, int column, Puzzle currentPuzzle) {

		// Becomes false whenever cancelTutorial ran, since the puzzle has then been rebuilt.
		boolean keepPuzzleState = true;

		if (currentRound == 0) {

			// Each drag step accepts one cell; e.g. at step 1 only a correct piece at (2,2) moves
			// to step 2 and shifts the hint to (3,0).
			switch (currentStep) {

			case 1:

				if (droppedCorrectPiece(2, 2, line, column, currentPuzzle)) {
					currentStep = 2;
					tutorialStepHelpDrawer.drawInPuzzleDrag(3, 0);
				} else {
					cancelTutorial();
					keepPuzzleState = false;
				}

				break;

			case 2:

				if (droppedCorrectPiece(3, 0, line, column, currentPuzzle)) {
					currentStep = 3;
					tutorialStepHelpDrawer.drawInPuzzleDrag(0, 3);
				} else {
					cancelTutorial();
					keepPuzzleState = false;
				}

				break;

			case 3:

				if (droppedCorrectPiece(0, 3, line, column, currentPuzzle)) {
					currentStep = 4;
					tutorialStepHelpDrawer.drawInPuzzleDrag(1, 1);
				} else {
					cancelTutorial();
					keepPuzzleState = false;
				}

				break;

			case 4:

				if (droppedCorrectPiece(1, 1, line, column, currentPuzzle)) {
					currentStep = 5;
					tutorialStepHelpDrawer.drawNothing();
					// The tip closes the drag phase; the next checkResumeActivity turns step 5
					// into the tap step 6.
					displayTipActivity(R.string.tutorial_tap_dust_text, 0,
							true, false, false, R.string.tutorial_button_ok, false);
				} else {
					cancelTutorial();
					keepPuzzleState = false;
				}

				break;

			case 9:

				if (droppedCorrectPiece(0, 1, line, column, currentPuzzle)) {
					currentStep = 10;
					tutorialStepHelpDrawer.drawInPuzzleDrag(0, 0);
				} else {
					cancelTutorial();
					keepPuzzleState = false;
				}

				break;

			case 10:

				if (droppedCorrectPiece(0, 0, line, column, currentPuzzle)) {
					currentStep = 11;
					tutorialStepHelpDrawer.drawInPuzzleDrag(1, 3);
				} else {
					cancelTutorial();
					keepPuzzleState = false;
				}

				break;

			case 11:

				if (droppedCorrectPiece(1, 3, line, column, currentPuzzle)) {
					currentStep = 12;
					tutorialStepHelpDrawer.drawInPuzzleDrag(2, 3);
				} else {
					cancelTutorial();
					keepPuzzleState = false;
				}

				break;

			case 12:

				if (droppedCorrectPiece(2, 3, line, column, currentPuzzle)) {
					currentStep = 13;
					tutorialStepHelpDrawer.drawNothing();
					displayTipActivity(R.string.tutorial_execute_spell_text, 0,
							false, false, true, R.string.tutorial_button_ok, false);
				} else {
					cancelTutorial();
					keepPuzzleState = false;
				}

				break;

			case 16:

				if (droppedCorrectPiece(0, 2, line, column, currentPuzzle)) {
					currentStep = 17;
					tutorialStepHelpDrawer.drawInPuzzleDrag(3, 1);
				} else {
					cancelTutorial();
					keepPuzzleState = false;
				}

				break;

			case 17:

				if (droppedCorrectPiece(3, 1, line, column, currentPuzzle)) {
					currentStep = 18;
					tutorialStepHelpDrawer.drawNothing();
					displayTipActivity(R.string.tutorial_go_ahead_text, 0,
							false, false, false, R.string.tutorial_button_ok, false);
				} else {
					cancelTutorial();
					keepPuzzleState = false;
				}

				break;

			// After the end, drops are no longer checked.
			case 18:

				// Ignore.. Tutorial end
				break;

			case -1:

				// Ignore

				break;

			// A drop at any other step, including 0 and the tip or tap steps, counts as a wrong
			// move.
			default:

				cancelTutorial();
				keepPuzzleState = false;

			}

		}

		return keepPuzzleState;
	}

	@SuppressWarnings("boxing")
	public void checkTapInPuzzle(int line, int column, Puzzle currentPuzzle) {

		if (currentRound == 0) {

			switch (currentStep) {

			case 6:

				// Passes when the tapped cell's background equals that of (0,1), not only at that
				// exact cell; any other step ignores taps.
				if (tapCorrectElement(0, 1, line, column, currentPuzzle)) {
					currentStep = 7;
					tutorialStepHelpDrawer.drawNothing();
				} else {
					cancelTutorial();
				}

				break;

			}

		}

	}

	/**
	 * Advances the steps that wait for no move: 0 to 1, 5 to 6, 7 to 8, 8 to 9, 13 to 14 and 15 to
	 * 16.
	 */
	public void checkResumeActivity() {

		if (currentRound == 0) {

			switch (currentStep) {

			case 0:

				currentStep = 1;
				tutorialStepHelpDrawer.drawInPuzzleDrag(2, 2);

				break;

			case 5:

				currentStep = 6;
				tutorialStepHelpDrawer.drawInPuzzleTap(0, 1);

				break;

			case 7:

				// Steps 7 and 8 chain two tips: each call opens one and advances, so the second
				// tip appears on the following call.
				displayTipActivity(R.string.tutorial_dust_composition_text, 0,
						false, true, false, R.string.tutorial_button_ok, false);

				currentStep = 8;

				break;

			case 8:

				displayTipActivity(
						R.string.tutorial_most_important_rule_text,
						R.string.tutorial_most_important_rule_text2,
						false, false, false, R.string.tutorial_button_ok, false);

				currentStep = 9;
				tutorialStepHelpDrawer.drawInPuzzleDrag(0, 1);

				break;

			case 13:

				currentStep = 14;
				tutorialStepHelpDrawer.drawSpellTap();

				break;

			case 15:

				currentStep = 16;
				tutorialStepHelpDrawer.drawInPuzzleDrag(0, 2);

				break;
			}

		}

	}

	public void checkSpellExecuted() {

		if (currentRound == 0) {

			switch (currentStep) {

			// Running a spell at any step but 14 cancels; at step 18 cancelTutorial does nothing.
			case 14:

				currentStep = 15;
				tutorialStepHelpDrawer.drawNothing();
				displayTipActivity(R.string.tutorial_after_spell_text, 0, 
						false, false, false, R.string.tutorial_button_ok, false);

				break;

			default:

				cancelTutorial();

				break;
			}
		}
	}

	/**
	 * No tutorial step removes a piece, so any removal in round 0 counts as a wrong move.
	 */
	public void checkPieceRemoved() {

		if (currentRound == 0) {
			cancelTutorial();
		}

	}

	/**
	 * Goes back to step 1 and its hint without touching the board.
	 */
	public void checkClearGame() {

		if (currentRound == 0) {
			currentStep = 1;
			tutorialStepHelpDrawer.drawInPuzzleDrag(2, 2);
		}
	}

	@SuppressWarnings("boxing")
	private void displayTipActivity(int textId, int extraTextId,
			boolean showDustImage, boolean showDustComposition,
			boolean showSpellButton, int confirmButtonTextId, boolean showRestartButton) {
		try {
			// Pauses 200 ms before opening the tip; an interruption is ignored.
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}
		Intent i = new Intent(context, ProfessorTipActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.putExtra("TIP_TEXT", context.getString(textId));
		// 0 means no second text.
		if (extraTextId > 0) {
			i.putExtra("TIP_EXTRA_TEXT", context.getString(extraTextId));
		}
		i.putExtra("TIP_SHOW_DUST_IMAGE", showDustImage);
		i.putExtra("TIP_SHOW_DUST_COMPOSITION", showDustComposition);
		i.putExtra("TIP_SHOW_SPELL_BUTTON", showSpellButton);
		i.putExtra("TIP_CONFIRM_BUTTON_TEXT", context.getString(confirmButtonTextId));
		i.putExtra("TIP_SHOW_RESTART_BUTTON", showRestartButton);
		
		ActivityManager activityManager = AlchemyApplication.getInstance().getComponent(ActivityManager.class);
		// Only the cancel tip shows a restart button, and only then is a result requested, with
		// request code 333.
		if (showRestartButton) {
			activityManager.startActivityForResult(GameBoardActivity.class, i, 333);
		} else {
			activityManager.startActivity(GameBoardActivity.class, i);
		}
	}

	private void cancelTutorial() {
		// Once the tutorial has ended, a wrong move changes nothing.
		if (currentStep != 18) {

			Tracker tracker = Tracker.getInstance(context);
			tracker.trackEvent(R.string.category_tutorial, R.string.action_wrong_movement, Integer.toString(currentStep));

			displayTipActivity(R.string.tutorial_canceled_text, 0, 
					false, false, false, R.string.tutorial_button_continue, true);

			// Refills every box, empties the puzzle, drops any dragged piece and zeroes the spell
			// timer before the replay.
			PiecesBox piecesBox = gameBoard.getPiecesBox();
			piecesBox.reset();
			gameBoard.getCurrentPuzzle().clean();
			movingPieceDrawer.setDraggingPiece(null, null);
			gameBoard.setSecondsToSpell(0.0f);

			Set<Integer> keys = tutorialSteps.keySet();

			TutorialStep tutorialStep;
			for (Integer currentKey : keys) {
				// Replays each recorded step below the failed one in ascending insertion order, so
				// the last step's quantities stay. E.g. failing at step 11 replays 1 to 4, 9 and
				// 10 and leaves step 10's counts.
				if (currentKey < currentStep) {
					tutorialStep = tutorialSteps.get(currentKey);
					gameBoard.getCurrentPuzzle().placeEntry(tutorialStep.getEntry(),
									tutorialStep.getRow(), tutorialStep.getCol());
					// Only the four tutorial elements get counts set; wood keeps its reset
					// quantity.
					piecesBox.getPiece(PrimeNumbers.AIR_ID).setQuantityInTheBox(tutorialStep.getAirQty());
					piecesBox.getPiece(PrimeNumbers.EARTH_ID).setQuantityInTheBox(tutorialStep.getEarthQty());
					piecesBox.getPiece(PrimeNumbers.FIRE_ID).setQuantityInTheBox(tutorialStep.getFireQty());
					piecesBox.getPiece(PrimeNumbers.WATER_ID).setQuantityInTheBox(tutorialStep.getWaterQty());
				}
			}
		}
	}

	private boolean droppedCorrectPiece(int correctLine, int correctColumn, int line, int column, Puzzle currentPuzzle) {
		boolean correctPiece = true;
		// A drop counts only at the expected cell, and only when the value placed there equals the
		// solution.
		correctPiece = (correctLine == line)
				&& (correctColumn == column)
				&& (currentPuzzle.getBoard()[line][column] == currentPuzzle.getSolution()[line][column]);
		return correctPiece;
	}

	private boolean tapCorrectElement(int correctLine, int correctColumn, int line, int column, Puzzle currentPuzzle) {
		boolean correctElement = true;
		// Compares the tapped cell's background with the expected cell's background.
		correctElement = currentPuzzle.getBackground()[line][column] == currentPuzzle.getBackground()[correctLine][correctColumn];
		return correctElement;
	}

	public void setCurrentRound(int currentRound) {
		this.currentRound = currentRound;
		// Any round past 0 marks the tutorial finished and clears the hint; setting round 0 leaves
		// the step unchanged.
		if (!isFirstRound()) {
			this.currentStep = 18;
			tutorialStepHelpDrawer.drawNothing();
		}
	}

}
