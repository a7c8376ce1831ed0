/*
 * Renders the strip above the puzzle: pause, reload and spell buttons placed side by side from the
 * puzzle's left edge, and a world ribbon with the timer below it at the right edge. In survival
 * mode it also shows a countdown, a fading bonus-time badge and a completed-games counter. draw()
 * calls the parts in a fixed order because later parts read results of earlier ones: the timer is
 * placed from the ribbon's bottom, and the survival counter is centred between the spell button
 * tap area and the timerTextLeft that drawTimer sets. The paints and textBounds are shared between
 * steps, so each step sets colour, alignment and size before it draws. Tap areas are stored in
 * GameCache on the first frame only.
 */
package com.obnomex.mobile.alchemy.presentation.drawer;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.Chronometer;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;

public class ActionBarDrawer implements Drawer {
	
	/**
	 * Measured instead of the live text, so the timer's position stays the same as its digits
	 * change.
	 */
	private static final String BIGGEST_TIMER = "88:88";

	private static final String BIGGEST_SPELL = "100";

	/**
	 * Pixels added on each side of the spell progress rectangle, so the arc reaches slightly past
	 * the scaled margins.
	 */
	private static final float PROGRESS_BAR_SIZE = 2.0f;

	/**
	 * Positions inside the base 75x80 spell button; updateProgressBarRegion scales them to the
	 * real bitmap size.
	 */
	private static final int SPELL_BUTTON_RIGHT_MARGIN = 64;

	private static final int SPELL_BUTTON_LEFT_MARGIN = 13;
	
	private static final int SPELL_BUTTON_TOP_MARGIN = 14;

	private static final int SPELL_BUTTON_BOTTOM_MARGIN = 65;

	/**
	 * Canvas angles run clockwise from three o'clock, so -90 starts the arc at twelve o'clock.
	 */
	private static final float PROGRESS_BAR_START_ANGLE = -90;

	private static final int BASE_SPELL_BUTTON_HEIGTH = 80;
	
	private static final int BASE_SPELL_BUTTON_WIDTH = 75;
	
	private static final int TIME_BONUS_MAX_ALPHA = 200;
	
	/**
	 * Length of each fade, in the same units as getDisplayBonusTime, whose display span ends at 2.
	 */
	private static final float TIME_BONUS_FADE_IN_OUT_TIME = 0.25f;

	private static final float WORLD_RIBBON_TEXT_SCALE_FACTOR = 0.35f;
	
	/**
	 * Multiplies the ribbon's bottom y coordinate, so a bottom of 100 puts the timer's top at 97
	 * and the timer overlaps the ribbon slightly.
	 */
	private static final float WORLD_RIBBON_TIMER_OVERLAP_PERCENT = 0.97f; // 3% delta

	private Paint fontPaint;
	
	private Paint fontStrokePaint;
	
	private Paint bonusCirclePaint;

	private Rect textBounds;

	/**
	 * Cache of the last timer text; updateTimerText rebuilds the string only when the minute or
	 * second changes.
	 */
	private int lastMinuteChronometerRendered = 0;
	private int lastSecondChronometerRendered = 0;
	private String lastChronometerRendered = "00:00";
	
	private RectF progressBarRegion;
	
	private Paint spellProgressPaint;
	
	/**
	 * Set by drawTimer and read later in the same frame by drawSurvivalGamesCompleted to centre
	 * the counter.
	 */
	private int timerTextLeft;
	private int spellTextLeft;

	private static final float TIMER_TEXT_SCALE_FACTOR = 0.8f;
	private static final float SURVIVAL_RIBBON_TEXT_SCALE_FACTOR = 0.3f;
	private static final float SURVIVAL_COUNTER_TEXT_SCALE_FACTOR = 0.8f;
	
	private static final float BONUS_TIME_TEXT_SCALE_FACTOR = 1.6f;

	public ActionBarDrawer(AssetManager assetManager) {
		Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/Crystal_Deco.ttf");
		
		fontPaint = new Paint();
		fontPaint.setTypeface(typeface);
		fontPaint.setAntiAlias(true);
		
		bonusCirclePaint = new Paint();
		bonusCirclePaint.setAntiAlias(true);
		bonusCirclePaint.setARGB(TIME_BONUS_MAX_ALPHA, 0, 0, 0);
		
		// Brown two-pixel outline, drawn with the same text and position right after the fill text
		// to give it a border.
		fontStrokePaint = new Paint();
		fontStrokePaint.setARGB(255, 96, 39, 12);
		fontStrokePaint.setTypeface(typeface);
		fontStrokePaint.setStyle(Style.STROKE);
		fontStrokePaint.setStrokeWidth(2);
		fontStrokePaint.setAntiAlias(true);
		
		textBounds = new Rect();

		spellProgressPaint = new Paint();
		spellProgressPaint.setARGB(255, 254, 231, 102);
		spellProgressPaint.setStyle(Style.FILL);
		spellProgressPaint.setAntiAlias(true);
		
		progressBarRegion = new RectF();
	}
	
	public void draw(GameState gameState, Canvas canvas) {
		GameCache gameCache = gameState.getGameCache();
		AlchemyBitmaps bitmaps = AlchemyBitmaps.getInstance(gameState.getContext()
				.getApplicationContext());
		
		Bitmap pauseActionBitmap = bitmaps.pauseActionBitmap;
		Bitmap reloadActionBitmap = bitmaps.reloadActionBitmap;
		Bitmap spellActionBaseBitmap = bitmaps.spellActionBaseBitmap;
		
		// The pause, reload and spell button calls must keep this order: the spell tap area they
		// store is read by drawSurvivalGamesCompleted.
		drawPauseBitmap(canvas, gameCache, pauseActionBitmap);
		
		drawReloadButton(canvas, gameCache, pauseActionBitmap, reloadActionBitmap);

		drawSpellButton(gameState, canvas, gameCache, bitmaps, pauseActionBitmap, reloadActionBitmap, spellActionBaseBitmap);

		// Uses the spell bitmap's height, so the ribbon is centred like the spell button, then
		// moved down 2 pixels.
		int worldRibbonTop = 
			gameCache.getPuzzleTop()/2 - (spellActionBaseBitmap.getHeight()/2) + 2;
		
		int worldRibbonBottom = drawWorldRibbon(gameState, canvas, 
			bitmaps, gameCache, worldRibbonTop);
		
		drawTimer(gameState, canvas, gameCache, bitmaps, worldRibbonTop, worldRibbonBottom);

		drawSurvivalGamesCompleted(gameState, canvas);
	}

	private void drawPauseBitmap(Canvas canvas, GameCache gameCache,
			Bitmap pauseActionBitmap) {
		int pauseButtonLeft = gameCache.getPuzzleLeft();
		// Centres the button in the space above the puzzle: puzzleTop 120 and a bitmap height of
		// 60 give top 30.
		int pauseButtonTop = 
			gameCache.getPuzzleTop()/2 - 
				(pauseActionBitmap.getHeight()/2);

		canvas.drawBitmap(
				pauseActionBitmap, 
				pauseButtonLeft, 
				pauseButtonTop, null);
		
		// Built only on the first draw; later draws reuse the stored rectangle.
		if (gameCache.getPauseButtonTapArea() == null) {
			gameCache.setPauseButtonTapArea(
				createTapArea(pauseActionBitmap, pauseButtonLeft, pauseButtonTop));
		}
	}

	private void drawReloadButton(Canvas canvas, GameCache gameCache,
			Bitmap pauseActionBitmap, Bitmap reloadActionBitmap) {
		int reloadButtonLeft = gameCache.getPuzzleLeft() + 
			pauseActionBitmap.getWidth();
		
		int reloadButtonTop = 
			gameCache.getPuzzleTop()/2 - 
				(reloadActionBitmap.getHeight()/2);
		
		canvas.drawBitmap(
				reloadActionBitmap, 
				reloadButtonLeft, 
				reloadButtonTop, null);
		
		if (gameCache.getNewGameButtonTapArea() == null) {
			gameCache.setNewGameButtonTapArea(
				createTapArea(reloadActionBitmap, reloadButtonLeft, reloadButtonTop));
		}
	}

	private void drawSpellButton(GameState gameState, Canvas canvas, GameCache gameCache,
			AlchemyBitmaps bitmaps, Bitmap pauseActionBitmap, Bitmap reloadActionBitmap,
			Bitmap spellActionBaseBitmap) {
		int spellButtonLeft = gameCache.getPuzzleLeft() + 
			pauseActionBitmap.getWidth() +
			reloadActionBitmap.getWidth();
		
		int spellButtonTop = 
			gameCache.getPuzzleTop()/2 - 
				(spellActionBaseBitmap.getHeight()/2);
		
		canvas.drawBitmap(
				spellActionBaseBitmap, 
				spellButtonLeft, 
				spellButtonTop, null);
		
		if (gameCache.getSpellButtonTapArea() == null) {
			gameCache.setSpellButtonTapArea(
				createTapArea(spellActionBaseBitmap, spellButtonLeft, spellButtonTop));
		}
		
		// While spells are unavailable, the progress arc is drawn first and the inactive bitmap is
		// painted over it.
		if (!gameState.canUseSpells()) {
			Bitmap spellActionInactiveBitmap = bitmaps.spellActionInactiveBitmap;
			
			drawSpellProgress(gameState, canvas, spellButtonTop, spellButtonLeft, spellActionInactiveBitmap);			
			
			canvas.drawBitmap(spellActionInactiveBitmap, spellButtonLeft, spellButtonTop, null);
		} else {
			Bitmap spellActionActiveBitmap = bitmaps.spellActionActiveBitmap;
			
			canvas.drawBitmap(spellActionActiveBitmap, spellButtonLeft, spellButtonTop, null);
		}
		
		// The spell count starts at the button's right edge.
		drawSpells(gameState, canvas, gameCache, bitmaps, spellButtonTop, spellButtonLeft + spellActionBaseBitmap.getWidth());
	}
	
	private int drawWorldRibbon(GameState gameState, Canvas canvas,
			AlchemyBitmaps bitmaps, GameCache gameCache, int worldRibbonTop) {
		Bitmap worldRibbonActionBitmap = bitmaps.worldRibbonBitmap;
		
		int worldRibbonLeft = 
			gameCache.getPuzzleRight() - 
				(worldRibbonActionBitmap.getWidth());
		
		canvas.drawBitmap(
				worldRibbonActionBitmap,
				worldRibbonLeft,
				worldRibbonTop,
				null);

		String worldText;
		// game mode 1 is survival
		if (gameState.getGameMode() == 1) {
			worldText = gameState.getContext().getString(R.string.survival);
		} else {
			int worldID = gameState.getGameBoard().getWorldID();
			int worldNameResourceID = World.getWorldNameResourceId(worldID);
			
			worldText = gameState.getContext().getString(worldNameResourceID);
		}
			
		// Horizontal centre of the ribbon; the CENTER alignment set below puts the text's middle
		// there.
		float ribbonTextLeft = 
			worldRibbonLeft + 
				(worldRibbonActionBitmap.getWidth()/2);
		
		fontPaint.setARGB(255, 250, 213, 138);
		fontPaint.setTextAlign(Align.CENTER);
		
		fontPaint.setTextSize(worldRibbonActionBitmap.getWidth()*WORLD_RIBBON_TEXT_SCALE_FACTOR);
		fontPaint.getTextBounds(worldText, 0, worldText.length(), textBounds);
		
		// Baseline at top + (ribbon height + text height)/2 centres the text: top 10, height 40
		// and text height 20 give baseline 40, so the text spans 20 to 40 around the ribbon's
		// middle at 30.
		float ribbonTextTop = worldRibbonTop +
			(worldRibbonActionBitmap.getHeight() + 
				(textBounds.bottom - textBounds.top))/2;
		
		canvas.drawText(worldText, ribbonTextLeft, ribbonTextTop, fontPaint);
		
		// Ribbon bottom, which drawTimer uses to place the timer below the ribbon.
		return worldRibbonTop + worldRibbonActionBitmap.getHeight();
	}
	
	private int drawSpellRibbon(GameState gameState, Canvas canvas,
			AlchemyBitmaps bitmaps, GameCache gameCache, int spellRibbonTop) {
		Bitmap worldRibbonActionBitmap = bitmaps.worldRibbonBitmap;
		
		int spellRibbonLeft = 
			gameCache.getPuzzleRight() - 
				(worldRibbonActionBitmap.getWidth()*2) + 5;
		
		canvas.drawBitmap(
				worldRibbonActionBitmap,
				spellRibbonLeft,
				spellRibbonTop,
				null);
		
		String spellText = "Spells";
			
		float ribbonTextLeft = 5 +
			spellRibbonLeft + 
				(worldRibbonActionBitmap.getWidth() * 2);
		
		fontPaint.setTextAlign(Align.CENTER);

		fontPaint.setARGB(255, 250, 213, 138);
		
		fontPaint.setTextSize(worldRibbonActionBitmap.getWidth()*WORLD_RIBBON_TEXT_SCALE_FACTOR);
		fontPaint.getTextBounds(spellText, 0, spellText.length(), textBounds);
		
		float ribbonTextTop = spellRibbonTop +
			worldRibbonActionBitmap.getHeight() + 
				(textBounds.bottom - textBounds.top);
		
		canvas.drawText(spellText, ribbonTextLeft, ribbonTextTop, fontPaint);
		
		return spellRibbonTop + worldRibbonActionBitmap.getHeight();
	}

	private void drawTimer(GameState gameState, Canvas canvas, GameCache gameCache, AlchemyBitmaps bitmaps, int worldRibbonTop, int worldRibbonBottom) {
		GameBoard gameBoard = gameState.getGameBoard();
		Chronometer chronometer = gameBoard.getGameChronometer();
		float timeInSeconds = chronometer.getTimeInSeconds();
		
		// survival mode counts down and turns red in the last seconds
		if (gameState.getGameMode() == 1) {
			// Turns elapsed time into time left: a 60 second limit after 42.5 seconds shows 17.5.
			timeInSeconds = gameState.getMaxSecondsToSolve() - timeInSeconds;
		
			// Flooring makes 5.9 seconds left already red, while 6.0 stays gold.
			if (Math.floor(timeInSeconds) <= 5.0) {
				fontPaint.setColor(Color.RED);
			} else {
				fontPaint.setARGB(255, 250, 213, 138);
			}
		} else {
			fontPaint.setARGB(255, 250, 213, 138);
		}
		
		updateTimerText(timeInSeconds);		
		
		fontPaint.setTextAlign(Align.LEFT);
		
		fontPaint.setTextSize(
				bitmaps.worldRibbonBitmap.getWidth()*TIMER_TEXT_SCALE_FACTOR);
		fontPaint.getTextBounds(BIGGEST_TIMER, 0, BIGGEST_TIMER.length(), textBounds);

		// adjusting center of text
		timerTextLeft = 
			gameCache.getPuzzleRight() - (bitmaps.worldRibbonBitmap.getWidth()/2) -	
				(textBounds.right - textBounds.left)/2;
		
		// Adds the measured text height because drawText takes a baseline, so the text's top lands
		// near the scaled ribbon bottom.
		float timerTextBottom = (worldRibbonBottom * WORLD_RIBBON_TIMER_OVERLAP_PERCENT) + 
			(textBounds.bottom - textBounds.top);
		
		canvas.drawText(lastChronometerRendered, timerTextLeft, timerTextBottom, fontPaint);

		fontStrokePaint.setTextAlign(Align.LEFT);
		
		fontStrokePaint.setTextSize(
				bitmaps.worldRibbonBitmap.getWidth()*TIMER_TEXT_SCALE_FACTOR);
		
		canvas.drawText(lastChronometerRendered, timerTextLeft, timerTextBottom, fontStrokePaint);
		
		// The badge is shown only in survival mode while the bonus display time is positive.
		if (gameState.getGameMode() == 1 && 
			gameState.getDisplayBonusTime() > 0) {
			drawBonusTime(gameState, canvas, timerTextLeft, timerTextBottom, worldRibbonTop);
		}
	}
	
	private void drawSpells(GameState gameState, Canvas canvas,
			GameCache gameCache, AlchemyBitmaps bitmaps, int spellButtonTop, int spellsLeft) {
		
		int spellsQuantity = gameState.getSpellsQuantity();		
		
		// Nothing is drawn when no spells are left.
		if (spellsQuantity > 0) {
		
			fontPaint.setARGB(255, 250, 213, 138);
			fontPaint.setTextAlign(Align.LEFT);
			
			fontPaint.setTextSize(bitmaps.worldRibbonBitmap.getWidth()*WORLD_RIBBON_TEXT_SCALE_FACTOR);
			fontPaint.getTextBounds(BIGGEST_SPELL, 0, BIGGEST_SPELL.length(), textBounds);
	
			spellTextLeft = spellsLeft;
			
			// Baseline 10 pixels below the button's top places the count at the button's upper
			// right.
			float spellsTextBottom = spellButtonTop + 10;
			
			canvas.drawText(
					String.valueOf(spellsQuantity), spellTextLeft, spellsTextBottom, fontPaint);

			fontStrokePaint.setTextAlign(Align.LEFT);
			
			fontStrokePaint.setTextSize(bitmaps.worldRibbonBitmap.getWidth()*WORLD_RIBBON_TEXT_SCALE_FACTOR);
			
			canvas.drawText(
					String.valueOf(spellsQuantity), spellTextLeft, spellsTextBottom, fontStrokePaint);
		}
	}
	
	private void drawSurvivalGamesCompleted(GameState gameState, Canvas canvas) {
		
		if (gameState.getGameMode() == 1 && 
			gameState.getSurvivalLevel() > 0) {
			
			GameCache gameCache = gameState.getGameCache();
			AlchemyBitmaps bitmaps = AlchemyBitmaps.getInstance(gameState.getContext()
					.getApplicationContext());
			
			Bitmap survivalCounterBitmap = bitmaps.survivalCounterBitmap;
			
			int survivalCounterTop = 
				(gameCache.getPuzzleTop() - survivalCounterBitmap.getHeight())/2;
			
			// Not null here, because draw() has already called drawSpellButton, which stores this
			// area on the first frame.
			int spellButtonRight = gameCache.getSpellButtonTapArea().right;
			
			// Centres the bitmap midway between the spell button's right edge and the timer: 200
			// and 400 with width 100 give left 250, so it spans 250 to 350 around 300.
			int survivalCounterLeft = 
				(timerTextLeft + spellButtonRight - survivalCounterBitmap.getWidth()) / 2;
			
			canvas.drawBitmap(
					survivalCounterBitmap, 
					survivalCounterLeft, 
					survivalCounterTop, 
					null);

			Bitmap survivalRibbonBitmap = bitmaps.survivalRibbonBitmap;

			int survivalCounterBottom = survivalCounterTop + survivalCounterBitmap.getHeight();
			
			// Lifts the ribbon above the counter's bottom by 15% of the counter's height: top 10,
			// height 100 and ribbon height 30 give 110 - 30 - 15 = 65.
			int survivalRibbonTop = 
				(int) (survivalCounterBottom - 
					survivalRibbonBitmap.getHeight() - 
						(survivalCounterBottom - survivalCounterTop)*0.15);
			
			int survivalRibbonLeft = 
				(timerTextLeft + spellButtonRight - survivalRibbonBitmap.getWidth()) / 2;
			
			canvas.drawBitmap(
					survivalRibbonBitmap, 
					survivalRibbonLeft, 
					survivalRibbonTop, 
					null);
			
			String completedGamesText = 
				String.valueOf(gameState.getSurvivalLevel());
			
			fontPaint.setARGB(255, 250, 213, 138);
			fontPaint.setTextAlign(Align.CENTER);
			
			fontPaint.setTextSize(
				survivalCounterBitmap.getWidth()*SURVIVAL_COUNTER_TEXT_SCALE_FACTOR);
			
			float density = gameState.getContext().getResources().getDisplayMetrics().density;
			
			// Two density-independent pixels converted to screen pixels, so the shift looks the
			// same on every screen density.
			float completedGamesTextOffset = 2 * density;
			float completedGamesTextLeft = 
				(timerTextLeft + spellButtonRight)/2 + completedGamesTextOffset;
			
			// The number's baseline sits on the ribbon's top edge, so the number is drawn just
			// above the ribbon.
			float completedGamesTextBottom = survivalRibbonTop;
			
			canvas.drawText(
					completedGamesText, 
					completedGamesTextLeft, 
					completedGamesTextBottom, 
					fontPaint);
	
			fontStrokePaint.setTextAlign(Align.CENTER);
			
			fontStrokePaint.setTextSize(
					survivalCounterBitmap.getWidth()*SURVIVAL_COUNTER_TEXT_SCALE_FACTOR);
			
			canvas.drawText(
					completedGamesText, 
					completedGamesTextLeft, 
					completedGamesTextBottom, 
					fontStrokePaint);
			
			
			String survivalRibbonText;
			// A level of exactly 1 picks the singular message.
			if (gameState.getSurvivalLevel() == 1) {
				survivalRibbonText = gameState.getContext().getString(R.string.survival_counter_message_singular);
			} else {
				survivalRibbonText = gameState.getContext().getString(R.string.survival_counter_message);
			}
				
			float ribbonTextLeft = 
				survivalRibbonLeft + 
					(survivalRibbonBitmap.getWidth()/2);
			
			fontPaint.setARGB(255, 250, 213, 138);
			fontPaint.setTextAlign(Align.CENTER);
			
			fontPaint.setTextSize(survivalRibbonBitmap.getWidth()*SURVIVAL_RIBBON_TEXT_SCALE_FACTOR);
			fontPaint.getTextBounds(survivalRibbonText, 0, survivalRibbonText.length(), textBounds);
			
			float ribbonTextTop = survivalRibbonTop +
				(survivalRibbonBitmap.getHeight() + 
						(textBounds.bottom - textBounds.top))/2;
			
			canvas.drawText(survivalRibbonText, ribbonTextLeft, ribbonTextTop, fontPaint);
		}
	}

	private void drawBonusTime(GameState gameState, Canvas canvas, int timerTextLeft, float timerTextBottom, int worldRibbonTop) {
		int bonusTimeAlpha = getBonusTimeAlpha(gameState);
		bonusCirclePaint.setARGB(bonusTimeAlpha, 0, 0, 0);
		
		// Radius is 45% of the span from the ribbon top to the timer baseline, so the circle's
		// diameter covers 90% of that span.
		int radius = (int) ((timerTextBottom-worldRibbonTop)*0.45);
		
		// Still uses textBounds measured from BIGGEST_TIMER in drawTimer; it must be read before
		// the bonus text measurement below overwrites it.
		int timerBonusX = timerTextLeft + (textBounds.right - textBounds.left)/2;
		// Vertical midpoint between the ribbon top and the timer baseline: 20 and 80 give 50.
		int timerBonusY = (int) (timerTextBottom - ((timerTextBottom-worldRibbonTop)/2.0f));

		canvas.drawCircle(timerBonusX, timerBonusY, radius, bonusCirclePaint);
		
		String bonusText = String.format("+%d", gameState.getSurvivalModeBonusTime());
		fontPaint.setARGB(bonusTimeAlpha, 255, 255, 255);
		
		fontPaint.setTextAlign(Align.CENTER);
		
		fontPaint.setTextSize(radius*BONUS_TIME_TEXT_SCALE_FACTOR);
		fontPaint.getTextBounds(bonusText, 0, bonusText.length(), textBounds);
		
		// Moves the baseline down by half the text height so the text is vertically centred on the
		// circle.
		int bonusTextTop = timerBonusY + ((textBounds.bottom - textBounds.top)/2);
		
		canvas.drawText(bonusText, timerBonusX, bonusTextTop, fontPaint);
	}
		
	// fades the bonus in at the start and out at the end of its display time
	private int getBonusTimeAlpha(GameState gameState) {
		// With a 0.25 fade and a maximum of 200, a display time of 0.1 gives alpha 80, any value
		// from 0.25 to 1.75 gives 200, and 1.9 gives (2 - 1.9) * 200 / 0.25 = 80.
		if (gameState.getDisplayBonusTime() < TIME_BONUS_FADE_IN_OUT_TIME) {
			return (int) (TIME_BONUS_MAX_ALPHA * gameState.getDisplayBonusTime() / TIME_BONUS_FADE_IN_OUT_TIME);
		} else if (gameState.getDisplayBonusTime() > 2 - TIME_BONUS_FADE_IN_OUT_TIME) {
			return (int) (TIME_BONUS_MAX_ALPHA * (2 - gameState.getDisplayBonusTime()) / TIME_BONUS_FADE_IN_OUT_TIME);
		} else {
			return TIME_BONUS_MAX_ALPHA;
		}
	}

	/**
	 * Rectangle covering the bitmap exactly where it is drawn; all three buttons use it despite
	 * the parameter names.
	 */
	private Rect createTapArea(Bitmap pauseActionBitmap,
			int pauseButtonLeft, int pauseButtonTop) {
		return new Rect(
			pauseButtonLeft, 
			pauseButtonTop, 
			pauseButtonLeft + pauseActionBitmap.getWidth(), 
			pauseButtonTop + pauseActionBitmap.getHeight());
	}
	
	private void drawSpellProgress(GameState gameState, Canvas canvas,
			int actionBarTop, int buttonLeft, Bitmap spellBitmap) {
		updateProgressBarRegion(actionBarTop, buttonLeft, spellBitmap);

		// Each second from getSecondsToSpell removes 12 degrees: 0 gives a full disc, 10 gives 240
		// degrees, 30 gives none. useCenter true draws a filled wedge.
		float sweepAngle = 360 - (gameState.getSecondsToSpell() * 12);
		canvas.drawArc(progressBarRegion, PROGRESS_BAR_START_ANGLE, sweepAngle, true, spellProgressPaint);
	}
	
	private void updateProgressBarRegion(int actionBarTop, int buttonLeft, Bitmap spellBitmap) {
		// Scale from the base button to the real bitmap: a 150x160 bitmap gives factors of 2, so
		// left = buttonLeft + 26 - 2.
		float widthFactor = spellBitmap.getWidth()/(float)BASE_SPELL_BUTTON_WIDTH;
		float heightFactor = spellBitmap.getHeight()/(float)BASE_SPELL_BUTTON_HEIGTH;
		
		progressBarRegion.left = buttonLeft+(SPELL_BUTTON_LEFT_MARGIN*widthFactor)-PROGRESS_BAR_SIZE;
		progressBarRegion.top = actionBarTop+(SPELL_BUTTON_TOP_MARGIN*heightFactor)-PROGRESS_BAR_SIZE;
		progressBarRegion.right = buttonLeft+(SPELL_BUTTON_RIGHT_MARGIN*widthFactor)+PROGRESS_BAR_SIZE;
		progressBarRegion.bottom = actionBarTop+(SPELL_BUTTON_BOTTOM_MARGIN*heightFactor)+PROGRESS_BAR_SIZE;
	}

	private void updateTimerText(float timeInSeconds) {
		// 125.7 seconds gives seconds 5 and minutes (int) 120.7 / 60 = 2, which is shown as
		// "02:05".
		int seconds = (int)timeInSeconds%60;
		int minutes = (int)(timeInSeconds-seconds)/60;
		
		// The string is rebuilt only when the shown value changes, not on every frame.
		if (seconds != lastSecondChronometerRendered ||
			minutes != lastMinuteChronometerRendered) {
			
			lastSecondChronometerRendered = seconds;
			lastMinuteChronometerRendered = minutes;
			
			lastChronometerRendered = 
				(minutes<10?"0"+String.valueOf(minutes):String.valueOf(minutes))+
					":"+
						(seconds<10?"0"+String.valueOf(seconds):String.valueOf(seconds));
		}
	}
	
}
