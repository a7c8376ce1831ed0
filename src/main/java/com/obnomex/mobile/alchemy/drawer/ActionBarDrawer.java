/*
 * Draws the bar above the puzzle on each frame: the pause, reload and spell buttons from the
 * puzzle's left edge, the world ribbon (or survival ribbon) with the timer at its right edge, and,
 * in survival mode, a fading bonus-time badge and a counter of completed games. Each button's tap
 * rectangle is stored in the GameCache the first time the button is drawn. The paints and
 * textBounds are shared and reset before each use. The order of calls in draw matters: drawTimer
 * sets timerTextLeft and leaves the timer's measurements in textBounds, and the survival counter
 * and bonus badge depend on those values.
 */
package com.obnomex.mobile.alchemy.drawer;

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

import com.obnomex.mobile.alchemy.AlchemyBitmaps;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.Chronometer;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.World;

public class ActionBarDrawer implements Drawer {
	/**
	 * These are inner margins of the progress ring on a 75x80 base button, and
	 * updateProgressBarRegion scales them to the real bitmap size.
	 */
	private final static int SPELL_BUTTON_LEFT_MARGIN = 13;
	private final static int SPELL_BUTTON_TOP_MARGIN = 14;
	private final static int SPELL_BUTTON_RIGHT_MARGIN = 64;
	private final static int SPELL_BUTTON_BOTTOM_MARGIN = 65;
	/**
	 * The region is pushed outward by this many pixels on every side.
	 */
	private final static float PROGRESS_BAR_SIZE = 2;
	/**
	 * On Canvas arcs, 0 degrees is the 3 o'clock position and angles grow clockwise, so -90 starts
	 * the sweep at the top.
	 */
	private final static float PROGRESS_BAR_START_ANGLE = -90.0f;

	private final static int BASE_SPELL_BUTTON_WIDTH = 75;
	private final static int BASE_SPELL_BUTTON_HEIGTH = 80;

	/**
	 * The timer is placed by measuring this widest text instead of the live value, so the time's
	 * left edge stays put as the digits change.
	 */
	private final static String BIGGEST_TIMER = "88:88";
	private final static float TIMER_TEXT_SCALE_FACTOR = 0.8f;
	private final static float BONUS_TIME_TEXT_SCALE_FACTOR = 1.6f;

	private final static float WORLD_RIBBON_TEXT_SCALE_FACTOR = 0.35f;
	/**
	 * This scales the absolute y coordinate of the ribbon bottom, so a bottom at 100 puts the
	 * timer's top reference at 97.
	 */
	private static final float WORLD_RIBBON_TIMER_OVERLAP_PERCENT = 0.97f;

	private final static float SURVIVAL_RIBBON_TEXT_SCALE_FACTOR = 0.30f;
	private final static float SURVIVAL_COUNTER_TEXT_SCALE_FACTOR = 0.8f;

	/**
	 * This is the fade time at each end of a bonus display that lasts 2 seconds.
	 */
	private static final float TIME_BONUS_FADE_IN_OUT_TIME = 0.25f;

	private static final int TIME_BONUS_MAX_ALPHA = 200;

	// Game mode value used for survival games
	private static final int GAME_MODE_SURVIVAL = 1;

	private Paint fontPaint, fontStrokePaint, spellProgressPaint;
	private RectF progressBarRegion;

	private Paint bonusCirclePaint;

	private Rect textBounds;

	/**
	 * This caches the last minute and second shown so that the string is rebuilt only when one of
	 * them changes. Because "00:00" matches the zeros, a time of 0 keeps the initial string.
	 */
	private int lastMinuteChronometerRendered = 0;
	private int lastSecondChronometerRendered = 0;
	private String lastChronometerRendered = "00:00";
	/**
	 * drawTimer sets this field, and drawSurvivalGamesCompleted reads it later in the same frame.
	 */
	private int timerTextLeft;

	public ActionBarDrawer(AssetManager assets) {
		Typeface gameTypeface = Typeface.createFromAsset(assets,
				"fonts/Crystal_Deco.ttf");

		fontPaint = new Paint();
		fontPaint.setTypeface(gameTypeface);
		fontPaint.setAntiAlias(true);

		bonusCirclePaint = new Paint();
		bonusCirclePaint.setAntiAlias(true);
		// drawBonusTime overwrites this alpha on every frame.
		bonusCirclePaint.setARGB(200, 0, 0, 0);

		// This outline paint is drawn over the same text as fontPaint to give the text a brown
		// edge.
		fontStrokePaint = new Paint();
		fontStrokePaint.setARGB(255, 96, 39, 12);
		fontStrokePaint.setTypeface(gameTypeface);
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

	@Override
	public void draw(GameState gameState, Canvas canvas) {
		GameCache gameCache = gameState.getGameCache();
		AlchemyBitmaps bitmaps = AlchemyBitmaps.getInstance(gameState.getContext().getApplicationContext());
		Bitmap newGameActionBitmap = bitmaps.reloadActionBitmap;
		Bitmap pauseActionBitmap = bitmaps.pauseActionBitmap;
		Bitmap spellBaseActionBitmap = bitmaps.spellActionBaseBitmap;

		// The buttons are laid out left to right (pause, reload, spell), each centered vertically
		// at half the puzzle's top.
		drawPauseBitmap(canvas, gameCache, pauseActionBitmap);
		drawReloadButton(canvas, gameCache, pauseActionBitmap,
				newGameActionBitmap);
		drawSpellButton(gameState, canvas, gameCache, bitmaps,
				pauseActionBitmap, newGameActionBitmap, spellBaseActionBitmap);

		// This is the top of the spell base bitmap plus 2 px, using integer division. For example,
		// a puzzle top of 200 and a height of 80 give 100 - 40 + 2 = 62.
		final int ACTION_BAR_TOP = gameCache.getPuzzleTop() / 2
				- spellBaseActionBitmap.getHeight() / 2 + 2; 

		// The ribbon's bottom edge is returned and used to position the timer below it.
		final int TIMER_REGION_TOP = drawWorldRibbon(gameState, canvas,
				bitmaps, gameCache, ACTION_BAR_TOP);
		drawTimer(gameState, canvas, gameCache, bitmaps, ACTION_BAR_TOP,
				TIMER_REGION_TOP);

		// This must follow drawTimer because it reads timerTextLeft, and the spell tap area set in
		// drawSpellButton.
		drawSurvivalGamesCompleted(gameState, canvas);
	}

	private void drawPauseBitmap(Canvas canvas, GameCache gameCache,
			Bitmap pauseActionBitmap) {
		float actionXPos = gameCache.getPuzzleLeft();
		float actionYPos = gameCache.getPuzzleTop() / 2
				- pauseActionBitmap.getHeight() / 2;

		canvas.drawBitmap(pauseActionBitmap, actionXPos, actionYPos, null);

		// The tap area is computed only while the cache holds none, so later frames keep the first
		// position.
		if (gameCache.getPauseButtonTapArea() == null) {
			gameCache.setPauseButtonTapArea(createTapArea(pauseActionBitmap,
					(int) actionXPos, (int) actionYPos));
		}
	}

	private void drawReloadButton(Canvas canvas, GameCache gameCache,
			Bitmap pauseActionBitmap, Bitmap newGameActionBitmap) {
		// The reload button starts just right of the pause bitmap.
		float actionXPos = gameCache.getPuzzleLeft()
				+ pauseActionBitmap.getWidth();
		float actionYPos = gameCache.getPuzzleTop() / 2
				- newGameActionBitmap.getHeight() / 2;

		canvas.drawBitmap(newGameActionBitmap, actionXPos, actionYPos, null);

		if (gameCache.getNewGameButtonTapArea() == null) {
			gameCache.setNewGameButtonTapArea(createTapArea(newGameActionBitmap,
					(int) actionXPos, (int) actionYPos));
		}
	}

	private void drawSpellButton(GameState gameState, Canvas canvas,
			GameCache gameCache, AlchemyBitmaps bitmaps,
			Bitmap pauseActionBitmap, Bitmap newGameActionBitmap,
			Bitmap spellBaseActionBitmap) {
		float actionXPos = gameCache.getPuzzleLeft()
				+ pauseActionBitmap.getWidth() + newGameActionBitmap.getWidth();
		float actionYPos = gameCache.getPuzzleTop() / 2
				- spellBaseActionBitmap.getHeight() / 2;

		canvas.drawBitmap(spellBaseActionBitmap, actionXPos, actionYPos, null);
		if (gameCache.getSpellButtonTapArea() == null) {
			gameCache.setSpellButtonTapArea(createTapArea(
					spellBaseActionBitmap, (int) actionXPos, (int) actionYPos));
		}

		// While seconds remain, the yellow pie is drawn first and the inactive bitmap is laid over
		// it. When no seconds remain, only the active bitmap is drawn.
		if (gameState.getSecondsToSpell() > 0) {
			Bitmap spellInactiveActionBitmap = bitmaps.spellActionInactiveBitmap;
			drawSpellProgress(gameState, canvas, (int) actionYPos,
					(int) actionXPos, spellInactiveActionBitmap);
			canvas.drawBitmap(spellInactiveActionBitmap, actionXPos, actionYPos, null);
		} else {
			Bitmap spellActiveActionBitmap = bitmaps.spellActionActiveBitmap;			
			canvas.drawBitmap(spellActiveActionBitmap, actionXPos, actionYPos, null);
		}
	}

	private int drawWorldRibbon(GameState gameState, Canvas canvas,
			AlchemyBitmaps bitmaps, GameCache gameCache, final int ACTION_BAR_TOP) {
		Bitmap worldRibbonBitmap = bitmaps.worldRibbonBitmap;
		float worldRibbonLeft = gameCache.getPuzzleRight()
				- worldRibbonBitmap.getWidth();
		float worldRibbonTop = ACTION_BAR_TOP;

		canvas.drawBitmap(worldRibbonBitmap, worldRibbonLeft, worldRibbonTop,
				null);

		String worldText;
		if (gameState.getGameMode() == GAME_MODE_SURVIVAL) {
			worldText = gameState.getContext().getString(R.string.survival);
		} else {
			int worldId = gameState.getGameBoard().getWorldID();
			int worldTextId = World.getWorldNameResourceId(worldId);
			worldText = gameState.getContext().getString(worldTextId);
		}

		// The text is center-aligned, so x moves to the middle of the ribbon.
		worldRibbonLeft += worldRibbonBitmap.getWidth() / 2;

		fontPaint.setARGB(255, 250, 213, 138);
		fontPaint.setTextAlign(Align.CENTER);

		float WORLD_RIBBON_FONT_SIZE = worldRibbonBitmap.getWidth()
				* WORLD_RIBBON_TEXT_SCALE_FACTOR;
		fontPaint.setTextSize(WORLD_RIBBON_FONT_SIZE);
		fontPaint.getTextBounds(worldText, 0, worldText.length(), textBounds);
		int worldRibbonTextHeight = (textBounds.bottom - textBounds.top);
		// The baseline sits at top + (ribbon height + text height) / 2. A ribbon 40 high with text
		// 20 high puts the baseline at top + 30, so the text spans top + 10 to top + 30.
		float worldRibbonTextTop = worldRibbonTop
				+ (worldRibbonBitmap.getHeight() + worldRibbonTextHeight) / 2;

		canvas.drawText(worldText, worldRibbonLeft, worldRibbonTextTop,
				fontPaint);

		return (int) (worldRibbonTop + worldRibbonBitmap.getHeight());
	}

	private void drawTimer(GameState gameState, Canvas canvas,
			GameCache gameCache, AlchemyBitmaps bitmaps,
			final int ACTION_BAR_TOP, final int TIMER_REGION_TOP) {
		GameBoard gameBoard = gameState.getGameBoard();
		Chronometer gameChronometer = gameBoard.getGameChronometer();
		float timeInSeconds = gameChronometer.getTimeInSeconds();

		if (gameState.getGameMode() == GAME_MODE_SURVIVAL) {
			// Survival mode counts down. The remaining time is the maximum minus the elapsed time,
			// and it turns red once its floor is 5 or less.
			timeInSeconds = gameState.getMaxSecondsToSolve() - timeInSeconds;
			if (Math.floor(timeInSeconds) <= 5) {
				fontPaint.setColor(Color.RED);
			} else {
				fontPaint.setARGB(255, 250, 213, 138);
			}
		} else {
			fontPaint.setARGB(255, 250, 213, 138);
		}

		// The cached string must be current before the two drawText calls below use it.
		updateTimerText(timeInSeconds);

		fontPaint.setTextAlign(Align.LEFT);

		// The timer's font size follows the ribbon width rather than the puzzle size.
		float FONT_SIZE = bitmaps.worldRibbonBitmap.getWidth()
				* TIMER_TEXT_SCALE_FACTOR;

		fontPaint.setTextSize((float) FONT_SIZE);
		fontPaint.getTextBounds(BIGGEST_TIMER, 0, BIGGEST_TIMER.length(),
				textBounds);

		// This centers the widest timer text under the ribbon's center: the ribbon's center x
		// minus half the measured width.
		timerTextLeft = gameCache.getPuzzleRight()
				- bitmaps.worldRibbonBitmap.getWidth() / 2
				- (textBounds.right - textBounds.left) / 2;

		// The baseline equals 97% of the ribbon-bottom coordinate plus the measured text height.
		float timerTextTop = TIMER_REGION_TOP
				* WORLD_RIBBON_TIMER_OVERLAP_PERCENT
				+ (textBounds.bottom - textBounds.top);

		canvas.drawText(lastChronometerRendered, timerTextLeft, timerTextTop,
				fontPaint);

		// The outline uses the same position and size as the fill and is drawn after it, so it
		// sits on top.
		fontStrokePaint.setTextAlign(Align.LEFT);
		fontStrokePaint.setTextSize((float) FONT_SIZE);
		canvas.drawText(lastChronometerRendered, timerTextLeft, timerTextTop,
				fontStrokePaint);

		if (gameState.getGameMode() == GAME_MODE_SURVIVAL) {
			// The badge shows only while the bonus display time is positive.
			if (gameState.getDisplayBonusTime() > 0) {
				drawBonusTime(gameState, canvas, timerTextLeft, timerTextTop,
						ACTION_BAR_TOP);
			}
		}
	}

	private void drawSurvivalGamesCompleted(GameState gameState, Canvas canvas) {
		if (gameState.getGameMode() == GAME_MODE_SURVIVAL) {
			if (gameState.getSurvivalLevel() > 0) {
				GameCache gameCache = gameState.getGameCache();

				AlchemyBitmaps bitmaps = AlchemyBitmaps
						.getInstance(gameState.getContext().getApplicationContext());
				Bitmap counterBitmap = bitmaps.survivalCounterBitmap;

				// The counter is centered vertically in the band above the puzzle.
				float counterTop = (gameCache.getPuzzleTop() - counterBitmap
						.getHeight()) / 2;

				// The counter is centered horizontally between the spell button's right edge and
				// the timer's left edge. For example, edges at 300 and 500 with a counter 60 wide
				// give a left of 370.
				int survivalRegionRight = gameCache.getSpellButtonTapArea().right;
				int survivalRegionLeft = timerTextLeft;

				float counterLeft = (survivalRegionRight + survivalRegionLeft - counterBitmap
						.getWidth()) / 2;

				canvas.drawBitmap(counterBitmap, counterLeft, counterTop, null);

				Bitmap ribbonBitmap = bitmaps.survivalRibbonBitmap;

				// The ribbon's bottom sits 15% of the counter height above the counter's bottom,
				// and the last term reduces to that height. With a counter top of 20, a height of
				// 100 and a ribbon 30 high, this gives 120 - 30 - 15 = 75, truncated to an int.
				float ribbonTop = (int) ((counterTop + counterBitmap.getHeight())
						- ribbonBitmap.getHeight()
						- 0.15
						* (counterTop + counterBitmap.getHeight() - counterTop));
				float ribbonLeft = (survivalRegionRight + survivalRegionLeft - ribbonBitmap
						.getWidth()) / 2;

				canvas.drawBitmap(ribbonBitmap, ribbonLeft, ribbonTop, null);
				String successfullGamesText = String.valueOf(gameState
						.getSurvivalLevel());

				fontPaint.setARGB(255, 250, 213, 138);
				fontPaint.setTextAlign(Align.CENTER);

				float COUNTER_FONT_SIZE = counterBitmap.getWidth()
						* SURVIVAL_COUNTER_TEXT_SCALE_FACTOR;
				fontPaint.setTextSize(COUNTER_FONT_SIZE);
				float densityPixelPerPixel = gameState.getContext().getResources()
						.getDisplayMetrics().density;
				// The number is nudged right by 2 density-independent pixels from the region
				// center.
				float textX = (survivalRegionRight + survivalRegionLeft) / 2
						+ 2f * densityPixelPerPixel;
				// The number's baseline is the ribbon top, so the digits sit just above the
				// ribbon.
				float textY = ribbonTop;
				canvas.drawText(successfullGamesText, textX, textY, fontPaint);
				
				fontStrokePaint.setTextAlign(Align.CENTER);
				fontStrokePaint.setTextSize(COUNTER_FONT_SIZE);
				canvas.drawText(successfullGamesText, textX, textY, fontStrokePaint);

				String ribbonText;
				// The singular message is used only for exactly one completed game.
				if (gameState.getSurvivalLevel() == 1) {
					ribbonText = gameState.getContext().getString(
							R.string.survival_counter_message_singular);
				} else {
					ribbonText = gameState.getContext().getString(
							R.string.survival_counter_message);
				}

				ribbonLeft += ribbonBitmap.getWidth() / 2;

				fontPaint.setARGB(255, 250, 213, 138);
				fontPaint.setTextAlign(Align.CENTER);

				float WORLD_RIBBON_FONT_SIZE = ribbonBitmap.getWidth()
						* SURVIVAL_RIBBON_TEXT_SCALE_FACTOR;

				fontPaint.setTextSize(WORLD_RIBBON_FONT_SIZE);
				fontPaint.getTextBounds(ribbonText, 0, ribbonText.length(),
						textBounds);
				int worldRibbonTextHeight = (textBounds.bottom - textBounds.top);
				float worldRibbonTextTop = ribbonTop
						+ (ribbonBitmap.getHeight() + worldRibbonTextHeight)
						/ 2;

				canvas.drawText(ribbonText, ribbonLeft, worldRibbonTextTop,
						fontPaint);
			}
		}
	}

	private void drawBonusTime(GameState gameState, Canvas canvas,
			float timerTextLeftMargin, float timerTextTopMargin,
			final int ACTION_BAR_TOP) {
		int currentAlpha = getBonusTimeAlpha(gameState);
		bonusCirclePaint.setARGB(currentAlpha, 0, 0, 0);

		// The radius is 45% of the distance from the bar top to the timer baseline, and the center
		// lies halfway between them. A top of 60 and a baseline of 160 give a radius of 45 and a
		// center y of 110.
		final int RADIUS = (int) (0.45 * (timerTextTopMargin - ACTION_BAR_TOP));
		// textBounds still holds the BIGGEST_TIMER measurement from drawTimer here, so this line
		// must run before the remeasure below.
		final int CENTER_X = (int) (timerTextLeftMargin + (textBounds.right - textBounds.left) / 2);
		final int CENTER_Y = (int) (timerTextTopMargin - (timerTextTopMargin - ACTION_BAR_TOP) / 2f);

		canvas.drawCircle(CENTER_X, CENTER_Y, RADIUS, bonusCirclePaint);

		String bonus = String.format("+%d",
				gameState.getSurvivalModeBonusTime());

		fontPaint.setARGB(currentAlpha, 255, 255, 255);
		fontPaint.setTextAlign(Align.CENTER);

		final float TEXT_SIZE = BONUS_TIME_TEXT_SCALE_FACTOR * RADIUS;
		fontPaint.setTextSize(TEXT_SIZE);
		// This overwrites textBounds with the bonus text, so its earlier timer measurement is
		// lost.
		fontPaint.getTextBounds(bonus, 0, bonus.length(), textBounds);

		// The baseline is lowered by half the text height to center the text on the circle.
		int BONUS_TEXT_Y = (int) (CENTER_Y + (textBounds.bottom - textBounds.top) / 2);

		canvas.drawText(bonus, CENTER_X, BONUS_TEXT_Y, fontPaint);

	}

	/**
	 * Display time 0 to 2 s: alpha ramps up over the first 0.25 s and down over the last 0.25 s.
	 * For example, 0.1 gives about 80, 1.0 gives 200 and 1.9 gives about 80.
	 */
	private int getBonusTimeAlpha(GameState gameState) {
		int currentAlpha;

		if (gameState.getDisplayBonusTime() < TIME_BONUS_FADE_IN_OUT_TIME) {
			currentAlpha = (int) (gameState.getDisplayBonusTime() / TIME_BONUS_FADE_IN_OUT_TIME * TIME_BONUS_MAX_ALPHA);
		} else if (gameState.getDisplayBonusTime() > 2 - TIME_BONUS_FADE_IN_OUT_TIME) {
			currentAlpha = (int) ((2 - gameState.getDisplayBonusTime()) / TIME_BONUS_FADE_IN_OUT_TIME * TIME_BONUS_MAX_ALPHA);
		} else {
			currentAlpha = TIME_BONUS_MAX_ALPHA;
		}
		return currentAlpha;
	}

	private Rect createTapArea(Bitmap bitmap, int actionXPos, int actionYPos) {
		// The rectangle matches the bitmap exactly. Rect.contains treats its right and bottom
		// edges as outside.
		return new Rect(actionXPos, actionYPos, actionXPos + bitmap.getWidth(),
				actionYPos + bitmap.getHeight());
	}

	private void drawSpellProgress(GameState gameState, Canvas canvas,
			int top, int left, Bitmap actionButton) {
		updateProgressBarRegion(top, left, actionButton);
		// 12 degrees per remaining second: a full circle spans 30 seconds
		float sweep = 360.0f
				- (gameState.getSecondsToSpell() * 12.0f);
		// Setting useCenter to true fills a pie wedge. With 10 seconds left, the sweep is 240
		// degrees.
		canvas.drawArc(progressBarRegion, PROGRESS_BAR_START_ANGLE, sweep,
				true, spellProgressPaint);
	}

	private void updateProgressBarRegion(int top, int left, Bitmap actionButton) {
		// For a bitmap 150 wide the factor is 2, so left becomes left + 26 - 2.
		float widthFactor = actionButton.getWidth()
				/ (float) BASE_SPELL_BUTTON_WIDTH;
		float heightFactor = actionButton.getHeight()
				/ (float) BASE_SPELL_BUTTON_HEIGTH;

		progressBarRegion.left = left
				+ SPELL_BUTTON_LEFT_MARGIN * widthFactor - PROGRESS_BAR_SIZE;
		progressBarRegion.top = top + SPELL_BUTTON_TOP_MARGIN * heightFactor
				- PROGRESS_BAR_SIZE;
		progressBarRegion.right = left + SPELL_BUTTON_RIGHT_MARGIN
				* widthFactor + PROGRESS_BAR_SIZE;
		progressBarRegion.bottom = top + SPELL_BUTTON_BOTTOM_MARGIN
				* heightFactor + PROGRESS_BAR_SIZE;
	}

	private void updateTimerText(float timeInSeconds) {
		// For 125.7 seconds, the second is 5, the cast gives (int) 120.7 = 120, and dividing by 60
		// gives minute 2, shown as "02:05".
		int newSecondToRender = ((int) timeInSeconds) % 60;
		int newMinuteToRender = (int) (timeInSeconds - newSecondToRender) / 60;

		// Rebuilding only when the second or minute changes avoids building a new string on every
		// frame.
		if (newSecondToRender != lastSecondChronometerRendered
				|| newMinuteToRender != lastMinuteChronometerRendered) {
			lastSecondChronometerRendered = newSecondToRender;
			lastMinuteChronometerRendered = newMinuteToRender;
			// Both parts are zero-padded to two digits, and minutes of 100 or more show three
			// digits.
			lastChronometerRendered = (newMinuteToRender < 10 ? "0"
					+ String.valueOf(newMinuteToRender) : String
					.valueOf(newMinuteToRender))
					+ ":"
					+ (newSecondToRender < 10 ? "0"
							+ String.valueOf(newSecondToRender) : String
							.valueOf(newSecondToRender));
		}
	}
}
