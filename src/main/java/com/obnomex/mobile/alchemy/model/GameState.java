/*
 * Holds the live state of one game session: the board, mode, survival progression, spell stock and
 * timing. Serializable fields keep the board and progress across saves. The transient
 * collaborators (context, audio, cache, tutorial state, preferences, managers) must be restored
 * through initTransientState and the setters before use, and setGameManager must come first
 * because initTransientState calls refreshSpells. setup starts the chronometer once the canvas
 * size is known, and updateState advances the board, cache, time warnings and fades on each tick.
 * Every placement goes through placeEntry, whose completion check stops the clock, runs the mode's
 * completion task and publishes a finished-game event.
 */
package com.obnomex.mobile.alchemy.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.SurfaceHolder;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.ActivityManager;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.LoadingVoidActivity;
import com.obnomex.mobile.alchemy.activity.PrefsActivity;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.model.event.EventPublisher;
import com.obnomex.mobile.alchemy.model.game.GameFinishedEvent;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.presentation.drawer.InGameTipDrawer;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;
import com.obnomex.mobile.alchemy.service.billing.SpellShoppingActivity;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.service.puzzle.PuzzleFactory;
import com.obnomex.mobile.alchemy.service.task.BoardCompletedStoryModeAnimationTask;
import com.obnomex.mobile.alchemy.service.task.BoardCompletedSurvivalModeAnimationTask;
import com.obnomex.mobile.alchemy.service.task.ExplosionAnimationTask;
import com.obnomex.mobile.alchemy.service.task.TaskService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Random;

public class GameState implements Serializable {
	
	/**
	 * Values for gameMode. Story and tutorial share the non-survival completion path; tutorial
	 * also skips spell accounting and in-game tips.
	 */
	public static final int GAME_MODE_STORY = 0;
	public static final int GAME_MODE_SURVIVAL = 1;
	public static final int GAME_MODE_TUTORIAL = 2;
    /**
     * In survival the tick sound plays once per whole remaining second while 5 or fewer seconds
     * remain, down to 0.
     */
    public static final int SURVIVAL_SECONDS_LEFT_TO_START_WARNING = 5;
    public static final float SECONDS_TO_DISPLAY_SURVIVAL_BONUS = 2.0f;
    public static final float SECONDS_TO_FULL_ALPHA_IN_GAME_TUTORIAL = 0.5f;
    /**
     * Cooldown set on the board when the spell stock reaches zero; canUseSpells grants a free
     * spell once the board's countdown is at or below zero.
     */
    public static final long TIME_TO_ENABLE_SPELL_IN_SECONDS = 30;
    
    /**
     * The survival bonus per level starts at 59 s for 4x4 or 120 s for any other size, drops 5 s
     * per level and never goes below 10 s.
     */
    private static final int MAX_SECONDS_TO_INCREMENT_SECONDS_TO_SOLVE_4X4 = 59;
    private static final int MAX_SECONDS_TO_INCREMENT_SECONDS_TO_SOLVE_5X5 = 120;
    private static final int SECONDS_TO_SOLVE_STEP_DOWN = 5;
    private static final int MIN_SECONDS_TO_INCREMENT_SECONDS_TO_SOLVE = 10;

	private static final long serialVersionUID = 7521930167933147934L;
	private static final String TAG = "GameState";
    /**
     * Values for gameStateStatus: EMPTY after construction or reset, INITIALIZING during setup,
     * and READY after setup or initTransientState.
     */
    private static final int GAME_STATE_EMPTY = 0;
	private static final int GAME_STATE_INITIALIZING = 1;
	private static final int GAME_STATE_READY = 2;
	public static final int NO_WORLD = -1;

    private int gameMode;
    private GameBoard gameBoard;

    private int survivalLevel = 0;
    private boolean generateNewSurvival = false;
    private float displayBonusTime;    
    private int maxSecondsToSolve;
    /**
     * Remaining-second count that last triggered a tick, so each second sounds once; -1 means none
     * yet.
     */
    private int lastSecondWarned = -1;
    /**
     * Chronometer reading at the previous survival board completion; the difference gives the time
     * spent on the current board for analytics.
     */
    private float lastChronometerTime;
    private boolean firstTimePlaying;
    private boolean autoTip;
    
	/**
	 * volatile, so readiness checks from other threads see the latest status.
	 */
	private volatile int gameStateStatus;
    /**
     * Transient fields are not serialized and are null after deserialization until
     * initTransientState and the setters restore them.
     */
    private transient SharedPreferences sharedPreferences;
    private transient GameManager gameManager;
    private transient Context context;
    private transient Audio audio;
    private transient GameCache gameCache;
    private transient ActivityManager activityManager;
	private transient TutorialState tutorialState;
	/**
	 * Persisted, but overwritten from gameManager by refreshSpells.
	 */
	private int spellsQuantity;
	
	/**
	 * Rebuilds the transient collaborators after deserialization; the tutorial state is rebuilt
	 * around the restored board using drawers from the new cache. Status goes straight to READY
	 * without setup, so the chronometer is not restarted here.
	 */
	public void initTransientState(Context context, Audio audio) {
        // Only a hint to the VM to collect garbage before the new cache and drawers are allocated.
        System.gc();

        this.context = context;
        this.gameCache = new GameCache(this);
        this.audio = audio; 
        this.tutorialState = new TutorialState(context, gameCache.getTutorialStepHelpDrawer(), gameBoard, gameCache.getMovingPieceDrawer());

        setGameStateStatus(GAME_STATE_READY);
        refreshSpells();
	}
    
    /**
     * Status stays EMPTY until setup runs; spells are not read here, so spellsQuantity is 0 until
     * refreshSpells.
     */
    public GameState(Context context, GameBoard gameBoard, int gameMode, 
            Audio audio, Boolean firstTimePlaying, Boolean autoTip, int maxSecondsToSolve, float lastChronometerTime) {
              
        setGameStateStatus(GAME_STATE_EMPTY);

        this.context = context;
        this.gameBoard = gameBoard;  
        this.audio = audio;  
        this.gameMode = gameMode;
        this.firstTimePlaying = firstTimePlaying;
        this.autoTip = autoTip;
        this.maxSecondsToSolve = maxSecondsToSolve;
        this.lastChronometerTime = lastChronometerTime;
        this.gameCache = new GameCache(this);
        // Built after the cache because it takes the cache's drawers.
        this.tutorialState  = new TutorialState(context, gameCache.getTutorialStepHelpDrawer(), gameBoard, gameCache.getMovingPieceDrawer());
    }	

    /**
     * While the cache is resized and cleared the status is INITIALIZING, so isGameStateReady
     * reports false in between; the chronometer starts only after that.
     */
    public void setup(int canvasWidth, int canvasHeight) {
        Log.i(TAG, "Setting game state up.");
        
        setGameStateStatus(GAME_STATE_INITIALIZING);

        gameCache.setCanvasSize(canvasWidth, canvasHeight);
        gameCache.clear();
        gameBoard.getGameChronometer().start();
        
        setGameStateStatus(GAME_STATE_READY);
    }

	
	/**
	 * The cache recomputes the puzzle position for the new size and resets; touch regions are
	 * cleared because they belong to the old layout.
	 */
	public void updateCanvasSize(int canvasWidth, int canvasHeight) {
		gameCache.setCanvasSize(canvasWidth, canvasHeight);
		gameCache.updatePuzzlePosition();
        gameCache.reset();
		
		// Recreate where piece can be touched, so the user can touch them again.
		PiecesBox piecesBox = gameBoard.getPiecesBox();
		Piece[] pieces = piecesBox.getInGamePieces();
		for (Piece piece : pieces) {
			piece.setTouchRegion(null);
		}
	}
	
	public GameBoard getGameBoard() {
		return gameBoard;
	}

	public Context getContext() {
		return context;
	}

	public GameCache getGameCache() {
		return gameCache;
	}

    public int getGameMode() {
        return gameMode;
    }

	public float getDisplayBonusTime() {
		return displayBonusTime;
	}

    public int getMaxSecondsToSolve() {
        return maxSecondsToSolve;
    }

	public int getSurvivalLevel() {
		return survivalLevel;
	}

	public boolean isGameStateReady() {
		return GAME_STATE_READY==gameStateStatus;
	}

	public boolean isGameStateEmpty() {
		return gameStateStatus==GAME_STATE_EMPTY;
	}
	
	public TutorialState getTutorialState() {
		return tutorialState;
	}

    public boolean isAutoTip() {
        return autoTip;
    }
    
	public Boolean executeSpell (SurfaceHolder holder, GameBoardView gameBoardView) {
	    Boolean spellExecuted = null;
		
	    if (canUseSpells()) {
	        spellExecuted = false;
	        if (gameMode == GAME_MODE_TUTORIAL && tutorialState.isToExecuteSpellState()) {
	            putSpell(2, 1);
	            spellExecuted = true;
	        } else {
	            spellExecuted = placeCorrectPiece();
	        }
	        
	        if (!spellExecuted) {
	            String message = context.getString(R.string.spell_no_effect);
                showMessage(message);
	        }
            updateSpells();
	    }
	    else {
	        Intent intent = new Intent(getContext(), SpellShoppingActivity.class);
            ActivityManager activityManager = AlchemyApplication.getInstance().getComponent(ActivityManager.class);
            activityManager.startActivity(GameBoardActivity.class, intent);
	    }
	    return spellExecuted;
    }
	
	/**
	 * Usable while charges remain or the cooldown has reached zero, but never once the current
	 * puzzle is already correct.
	 */
	public boolean canUseSpells() {
	    return (spellsQuantity > 0 || getSecondsToSpell() <= 0) && !gameBoard.getCurrentPuzzle().isCorrect();
	}

	public int getSpellsQuantity() {
		return spellsQuantity;
	}
	
	public void refreshSpells(){
		spellsQuantity = gameManager.getSpells();
	}    
	
    /**
     * Tutorial spells are free. Otherwise one stored charge is spent if any remain; whenever none
     * are left, including after a free cooldown use, the board's cooldown restarts at 30 s.
     */
    public void updateSpells(){
    	if (gameMode != GAME_MODE_TUTORIAL){   
    	    if (spellsQuantity > 0) {
    	        spellsQuantity--;
    	        gameManager.updateSpells(-1);
    	    }
    	    if (spellsQuantity == 0) {
    	        gameBoard.setSecondsToSpell(TIME_TO_ENABLE_SPELL_IN_SECONDS);
    	    }
    	}
    }


	
	/**
	 * synchronized writer; reset assigns the volatile field directly.
	 */
	private synchronized void setGameStateStatus(int gameStateStatus) {
		this.gameStateStatus = gameStateStatus;
	}

	public void reset() {
        gameStateStatus = GAME_STATE_EMPTY;
		
		gameCache.reset();
	}
	
	/**
	 * Formats m:ss, e.g. 75.8 s gives min 1 and sec (int)(75.8 - 60) = 15, so "1:15"; 65 s gives
	 * "1:05".
	 */
	public String getSpellTimer() {
		float secondsToSpell = getSecondsToSpell();
        int min = (int)secondsToSpell / 60;
        long sec = (int)(secondsToSpell - (min*60));
        return sec < 10 ? min+":0"+sec : min+":"+sec;
	}

	public float getSecondsToSpell() {
		return gameBoard.getSecondsToSpell(); 
	}

	 /**
     * Places a piece on board if it can be placed.
     * 
     * @return True if moves correctly or false otherwise
     */
    private boolean placeCorrectPiece () {

        // Scans in row-major order from a random cell, wrapping around: the rest of the random
        // row, the following rows, the earlier rows, then the start of the random row. On 4x4,
        // starting at (2,3) it visits (2,3), rows 3, 0 and 1, then (2,0) to (2,2), so each cell is
        // checked once. The first empty cell whose solution piece is still in the box receives it.
        Random random = new Random();
        int randomLine = random.nextInt( gameBoard.getCurrentPuzzle().size() );
        int randomCollumn = random.nextInt( gameBoard.getCurrentPuzzle().size() );
        
        for (int collumn = randomCollumn; collumn < gameBoard.getCurrentPuzzle().size(); collumn++) {
            if (canPutSpell(randomLine, collumn)) {
                putSpell(randomLine, collumn);
                return true;
            }
        }

        for (int line = randomLine + 1; line < gameBoard.getCurrentPuzzle().size(); line++) {
            for (int collumn = 0; collumn < gameBoard.getCurrentPuzzle().size(); collumn++) {
                if (canPutSpell(line, collumn)) {
                    putSpell(line, collumn);
                    return true;
                }
            }
        }
        
        for (int line = 0; line < randomLine; line++) {
            for (int collumn = 0; collumn < gameBoard.getCurrentPuzzle().size(); collumn++) {
                if (canPutSpell(line, collumn)) {
                    putSpell(line, collumn);
                    return true;
                }
            }
        }
        
        for (int collumn = 0; collumn < randomCollumn; collumn++) {
            if (canPutSpell(randomLine, collumn)) {
                putSpell(randomLine, collumn);
                return true;
            }
        }
        return false;
    }
    
    /**
     * A cell qualifies only if the board holds 0 there and the box still has at least one of the
     * solution's piece, so a spell never uses a piece the box lacks.
     */
    private boolean canPutSpell(int line, int collumn) {
        int solutionIdentifier = gameBoard.getCurrentPuzzle().getSolution()[line][collumn];
        return gameBoard.getCurrentPuzzle().getBoard()[line][collumn] == 0 && gameBoard.getPiecesBox().getPiece(solutionIdentifier).getQuantityInTheBox() > 0;
    }
    
    /**
     * placeEntry runs first, so the completion check sees the new piece before the box count and
     * the used-spell count change.
     */
    private void putSpell(int line, int column) {
        int solutionIdentifier = gameBoard.getCurrentPuzzle().getSolution()[line][column];
        Log.d(TAG, "Placing piece " + solutionIdentifier + " at line: " + line + " and collumn: " + column);
        placeEntry(solutionIdentifier, line, column);
        gameBoard.getPiecesBox().getPiece(solutionIdentifier).removePiece();
        gameBoard.setNumberOfUsedSpells(gameBoard.getNumberOfUsedSpells() + 1);
        
        // Skipped when this placement made the puzzle correct; in that case checkGameCompleted has
        // already started the completion task.
        if (!gameBoard.getCurrentPuzzle().isCorrect()) {
            ExplosionAnimationTask explosionAnimationTask = new ExplosionAnimationTask(gameBoard.getExplosionAnimation(), line, column, this);
            new Thread(explosionAnimationTask).start();
        }
    }

	/**
	 * Every placement, spell or player, comes through here so completion is checked after each;
	 * returns the puzzle's own result.
	 */
	public boolean placeEntry(int entry, int entryRow, int entryColumn) {
		boolean executed = gameBoard.getCurrentPuzzle().placeEntry(entry, entryRow, entryColumn);
		checkGameCompleted();
		
		return executed;
	}


    /**
     * Acts only when the puzzle is both completed and correct. Cages are counted per alchemy
     * element by the background value at each cage's first cell; e.g. three cages whose first
     * cells show element 4 give {4=3}. That map goes to the story animation and to the published
     * GameFinishedEvent with the world id.
     */
    private void checkGameCompleted() {
        // check if it is OK
        if(gameBoard.getCurrentPuzzle().isCompleted()){
            
            Log.i(TAG, "Current puzzle is completed.");
            
            if(gameBoard.getCurrentPuzzle().isCorrect()){
                
                Log.i(TAG, "Current puzzle is correct.");
                
                HashMap<Integer, Integer> alchemyElements = new HashMap<Integer, Integer>();
                
                for (int[][] cage : gameBoard.getCurrentPuzzle().getCages()){
                    int[] firstCell = cage[0];
                    int alchemyElementID = gameBoard.getCurrentPuzzle().getBackground()[firstCell[0]][firstCell[1]];
                    if (!alchemyElements.containsKey(alchemyElementID)) {
                        alchemyElements.put(alchemyElementID, 1);
                    } else {
                        alchemyElements.put(alchemyElementID, alchemyElements.get(alchemyElementID) + 1);
                    }
                }
                
                Chronometer decrementingChronometer = gameBoard.getGameChronometer();                
            	TaskService taskService = AlchemyApplication.getInstance().getComponent(TaskService.class);
            	
            	// Story and tutorial also stop playing audio. Survival instead sends the spells
            	// used, the time on this board and the tips used to analytics, each labelled with
            	// the puzzle size.
            	if (gameMode != GAME_MODE_SURVIVAL) {
            		
                	decrementingChronometer.stop();
                	gameBoard.setElapsedTimeInSeconds(decrementingChronometer.getTimeInSeconds());

                	if (audio.isPlaying()){
    	                audio.stop();
    	            }

                	BoardCompletedStoryModeAnimationTask boardCompletedStoryModeAnimationTask = taskService.buildTask(BoardCompletedStoryModeAnimationTask.class);
                	boardCompletedStoryModeAnimationTask.init(this, alchemyElements);
                	taskService.runTask(boardCompletedStoryModeAnimationTask);
                	
                 } else {
                	
                 	decrementingChronometer.stop();
                 	float elapsedTime = decrementingChronometer.getTimeInSeconds();
                 	gameBoard.setElapsedTimeInSeconds(elapsedTime);
                 	 
                 	Tracker tracker = Tracker.getInstance(context);
                 	Resources resouces = context.getResources();

                 	tracker.trackEvent( R.string.category_survival_board, 
                 			resouces.getString(
                 					R.string.action_survival_end_of_game_spells,
                 					gameBoard.getCurrentPuzzle().size() ), 
                 					Integer.toString(gameBoard.getNumberOfUsedSpells()));

                 	// Time on this board only: e.g. chronometer 130.7 with last reading 80 gives
                 	// (long)50.7 = 50.
                 	tracker.trackEvent( R.string.category_survival_board, 
                 			resouces.getString(
                 					R.string.action_survival_end_of_game_time,
                 					gameBoard.getCurrentPuzzle().size() ), 
                 					(long)(elapsedTime-lastChronometerTime),
                 					resouces.getInteger(R.integer.grouping_end_of_game_time));

                 	tracker.trackEvent( R.string.category_survival_board, 
                 			resouces.getString(
                 					R.string.action_survival_end_of_game_tips,
                 					gameBoard.getCurrentPuzzle().size() ), 
                 					gameBoard.getNumberOfUsedTips(),
                 					resouces.getInteger(R.integer.grouping_end_of_game_tips));
                 	
                 	// Saved so the next board's time is measured from this reading.
                 	lastChronometerTime=elapsedTime;

                 	BoardCompletedSurvivalModeAnimationTask boardCompletedSurvivalModeAnimationTask = taskService.buildTask(BoardCompletedSurvivalModeAnimationTask.class);
                 	boardCompletedSurvivalModeAnimationTask.init(this);
                 	taskService.runTask(boardCompletedSurvivalModeAnimationTask);
                }
                  
                EventPublisher eventPublisher = AlchemyApplication.getInstance().getComponent(EventPublisher.class); 
                eventPublisher.publishEvent(new GameFinishedEvent(gameBoard.getWorldID(), alchemyElements));
            }
        }
    }
	
	/**
	 * Replaces the puzzle with a random one of the same size, using a random seed and difficulty,
	 * then resets the board and cache. survivalLevel is incremented before the statistics and
	 * bonus, so the first generated 4x4 level adds 59 - 1*5 = 54 s to maxSecondsToSolve. The bonus
	 * is then shown for 2 s and the chronometer restarts.
	 */
	public void generateNewSurvivalLevel() {
		int puzzleSize = gameBoard.getCurrentPuzzle().size();
		Random random = new Random();
		Puzzle newPuzzle = PuzzleFactory.getRandomInstanceWithRandomDifficultLevel(random.nextInt(), puzzleSize);
		gameBoard.setCurrentPuzzle(newPuzzle);
		gameBoard.reset();
        gameCache.clear();
        survivalLevel++;

        gameManager.updateSurvivalStatistics(survivalLevel, puzzleSize);
        updateSecondsToSolve();
        resetDisplayBonusTime();
        
        Chronometer gameChronometer = gameBoard.getGameChronometer();
        gameChronometer.start();
	}

    private void updateSecondsToSolve() {
        maxSecondsToSolve += getSurvivalModeBonusTime();
	}

	private void resetDisplayBonusTime() {
		displayBonusTime = SECONDS_TO_DISPLAY_SURVIVAL_BONUS;
	}

    /**
     * E.g. 5x5 at level 20 gives max(10, 120 - 100) = 20; at level 30, max(10, -30) = 10.
     */
    public int getSurvivalModeBonusTime() {
        int maxSecondsToIncrementSecondsToSolve = 
        		(gameBoard.getCurrentPuzzle().size() == 4) ? MAX_SECONDS_TO_INCREMENT_SECONDS_TO_SOLVE_4X4 : MAX_SECONDS_TO_INCREMENT_SECONDS_TO_SOLVE_5X5;
        
        return Math.max(MIN_SECONDS_TO_INCREMENT_SECONDS_TO_SOLVE, 
            maxSecondsToIncrementSecondsToSolve - (survivalLevel * SECONDS_TO_SOLVE_STEP_DOWN));
    }

    /**
     * Resets the board and the tick tracker.
     */
    public void clearGame() {
        gameBoard.reset();
        gameBoard.tapInBoard();
        lastSecondWarned = 0;
    }

    /**
     * Only survival can end on time: it is over once the chronometer reading reaches
     * maxSecondsToSolve, which grows by the bonus at each new level.
     */
    public boolean isGameOver() {
    	boolean isGameOver = false;
        
        if (gameMode == GAME_MODE_SURVIVAL) {
	        Chronometer chronometer = gameBoard.getGameChronometer();
	        float elapsedSeconds = chronometer.getTimeInSeconds();
	        isGameOver = elapsedSeconds >= maxSecondsToSolve;
        }
        return isGameOver;
	}

	/**
	 * Per-frame update, where the argument is the seconds elapsed since the previous call.
	 */
	public void updateState( float elapsedTimeInSeconds ){
	    gameBoard.updateState( elapsedTimeInSeconds );
	    gameCache.updateState( elapsedTimeInSeconds );

        warnUserIfTimeToSolveIsRunningOut();
        updateDisplayBonusTime(elapsedTimeInSeconds);
        increaseInGameTutorialAlpha(elapsedTimeInSeconds);
    }

    /**
     * Counts down how long the survival bonus stays visible, clamped at zero.
     */
    private void updateDisplayBonusTime(float elapsedTimeInSeconds) {
        displayBonusTime -= elapsedTimeInSeconds;
        if (displayBonusTime < 0) {
            displayBonusTime = 0;
        }
    } 

    /**
     * Fades the tip in over 0.5 s: a 0.016 s frame adds 255 * 0.016 / 0.5 = 8.16, truncated to 8.
     */
    private void increaseInGameTutorialAlpha(float elapsedTimeInSeconds) {
        if (shouldDrawInGameTip()) {

            float alphaIncrement = (255.0f * elapsedTimeInSeconds) / SECONDS_TO_FULL_ALPHA_IN_GAME_TUTORIAL;
            InGameTipDrawer inGameTutorialDrawer = gameCache.getInGameTipDrawer();
            inGameTutorialDrawer.increaseAlpha((int)alphaIncrement);      
        }
    }

    /**
     * Runs only in survival with sound effects on (default true); sharedPreferences must be set
     * beforehand. Remaining time is floored: e.g. a limit of 60 and a reading of 55.3 give
     * floor(4.7) = 4, so it ticks once at 4 and next at 3. Negative remaining time never ticks.
     */
    private void warnUserIfTimeToSolveIsRunningOut() {
        if (gameMode == GAME_MODE_SURVIVAL && sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
            int timeInSeconds = (int)Math.floor(maxSecondsToSolve-gameBoard.getGameChronometer().getTimeInSeconds());
            if ((timeInSeconds <= SURVIVAL_SECONDS_LEFT_TO_START_WARNING)
                    && (timeInSeconds != lastSecondWarned)
                    && (timeInSeconds >= 0)) {
                audio.play(R.raw.digitaltick1);
                lastSecondWarned = timeInSeconds;
            }
        }
    }

	public boolean isGenerateNewSurvival() {
		return generateNewSurvival;
	}

	public void setGenerateNewSurvival(boolean generatenewSurvival) {
		this.generateNewSurvival = generatenewSurvival;
	}

	public Audio getAudio() {
		return audio;
	}

    /**
     * Never in tutorial, always on the first play. Otherwise the board decides, and in survival
     * only before the first generated level (survivalLevel 0).
     */
    public boolean shouldDrawInGameTip() {
        boolean shouldDraw = false;
        if (gameMode != GAME_MODE_TUTORIAL) {
            if (firstTimePlaying) {
                shouldDraw = true;
            } else if (gameMode != GAME_MODE_SURVIVAL || survivalLevel <= 0) {
                shouldDraw = gameBoard.shouldDrawInGameTip();
            } 
        }
        return shouldDraw;
    }
    
    public boolean isCurrentPuzzleCorrect() {
        return getGameBoard().getCurrentPuzzle().isCorrect();
    }
    
    /**
     * Display message when there is a spell with no effect.
     * @param message the string with the message
     */
    private void showMessage(String message) {
        // Shown through LoadingVoidActivity under the "MESSAGE" extra, using the activityManager
        // set by setActivityManager, unlike the shop path in executeSpell, which looks the
        // component up.
        Intent intent = new Intent(context, LoadingVoidActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("MESSAGE", message);
        activityManager.startActivity(GameBoardActivity.class, intent);
    }

    public boolean isFirstTimePlaying() {
        return firstTimePlaying;
    }

    public void setFirstTimePlaying(boolean firstTimePlaying) {
        this.firstTimePlaying = firstTimePlaying;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public void setGameManager(GameManager gameManager) {
        this.gameManager = gameManager;
	}

    public void setActivityManager(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }
	
}
