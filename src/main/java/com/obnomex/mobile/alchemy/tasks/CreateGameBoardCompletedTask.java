/*
 * Builds the screen shown after a game board is finished, scores the round and saves it into the
 * stored world. execute takes the last GameBoard, sums the ScoringSystem parts and inflates the
 * layout. It then fills the score block, the per-element table and the tracker events from the
 * world as it was stored before the round. Only after that is the round merged through WorldStorer
 * and the world reloaded, so progress, best time, best score and the completion banner reflect the
 * saved result. execute releases its references when done, so it runs once per instance and
 * isThereNewWorld is read afterwards.
 */
package com.obnomex.mobile.alchemy.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.AlchemyBitmaps;
import com.obnomex.mobile.alchemy.GameBoardCompletedActivity;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.analytics.Tracker;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.ScoringSystem;
import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.persistence.WorldStorer;
import com.obnomex.mobile.commons.graphics.CustomBitmapDrawable;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

// TODO: Refactor this class, too many responsibilities for it (persisting info, updating view, tracking...)
public class CreateGameBoardCompletedTask {
    private String TAG = "CreateGameBoardCompletedTask";

    private Context context;
    private LayoutInflater layoutInflater;
    private Tracker tracker;
    /**
     * Element id to quantity created in this round; used both for scoring and as the list of cells
     * in the element table.
     */
    private Map<Integer, Integer> alchemyElements;
    /**
     * Cells per table row; a final row with fewer cells is padded in updateAlchemyElementsLayout.
     */
    private static final int NUMBER_OF_ELEMENTS_PER_LINE = 2;
    /**
     * Written by verifyIfJustUnlockedNextWorld during execute; stays false if the board was
     * missing.
     */
    private boolean isThereNewWorld;

    /**
     * Only stores the arguments; the inflater and tracker are obtained in execute, where they are
     * first needed.
     */
    public CreateGameBoardCompletedTask(Context context, Map<Integer, Integer> alchemyElements) {
        this.context = context;
        this.alchemyElements = alchemyElements;
        Log.i(TAG, "Show board completed.");
    }

    public void execute() {
        // The context must be the GameBoardCompletedActivity itself, since it receives the content
        // view and handles clicks for the three buttons.
        GameBoardCompletedActivity activity = (GameBoardCompletedActivity) context;
        final GameBoard gameBoard = GameBoard.getLastInstance();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tracker = Tracker.getInstance(context);
        // Without a last board there is nothing to score, so the activity is closed instead of
        // showing an empty screen.
        if(gameBoard != null) {
            ViewGroup layout = buildGameBoardCompletedLayout(alchemyElements, gameBoard);
            activity.setContentView(layout);
    
            // These lookups need the layout already set as content view; the activity is the click
            // listener for quit, openfeint and play next.
            View quitView = (View) activity.findViewById(R.id.quit);
            quitView.setOnClickListener(activity);
    
            View openFeintView = (View) activity.findViewById(R.id.openfeint);
            openFeintView.setOnClickListener(activity);
    
            View playNextLevelView = (View) activity.findViewById(R.id.play_next);
            playNextLevelView.setOnClickListener(activity);
        } else {
            // A little bit hectic, but better safe than sorry
            activity.finish();
        }
        // Dropping these references lets the activity and its resources go once the screen is
        // built; a second execute call would fail on the null context, while isThereNewWorld stays
        // readable.
        context = null;
        alchemyElements = null;
        layoutInflater = null;
        tracker = null;
    }

    /**
     * Meaningful only after execute has run.
     */
    public boolean isThereNewWorld() {
        return isThereNewWorld;
    }

    /**
     * Order matters here: the world is read before the round is saved, so the best-time and
     * best-score flags and percentCompleted compare against the old values. complementWorld then
     * saves, and the reload gives the values shown as progress and best results.
     */
    private ViewGroup buildGameBoardCompletedLayout(Map<Integer, Integer> alchemyElements, GameBoard gameBoard) {
        int worldId = gameBoard.getWorldID();

        WorldStorer storage = new WorldStorer(context);
        World world = storage.getRequiredWorld(worldId);

        // The cast drops any fractional second; this whole-second value is used for display, the
        // time penalty and tracking, while the World saved below gets the unconverted value.
        long currentTimeInSeconds = (long) gameBoard.getElapsedTimeInSeconds();
        long currentBaseScore = ScoringSystem.calculateCreatedElementsScore(alchemyElements, context.getApplicationContext());
        long currentTimePenalty = ScoringSystem.calculateTimePenalty(currentTimeInSeconds);
        long currentTipsPenalty = ScoringSystem.calculateUsedTipsPenalty(gameBoard.getNumberOfUsedTips());
        long currentSpellsPenalty = ScoringSystem.calculateUsedSpellsPenalty(gameBoard.getNumberOfUsedSpells());
        long currentBonusScore = ScoringSystem.calculateBonusScore(gameBoard);
        // Penalties are added, not subtracted, so they lower the total only as negative values.
        // With base 500, time -120, tips -50, spells 0 and bonus 30 the total is 360; base 100
        // with time -300 gives -200, which is clamped to 0 below.
        long currentTotalScore = currentBaseScore + currentTimePenalty + currentTipsPenalty + currentSpellsPenalty + currentBonusScore;
        if (currentTotalScore < 0) {
            currentTotalScore = 0;
        }

        // Inflated with no parent; the caller sets it as the activity's content view.
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.board_completed, null);

        updateScoreLayout(world, currentTimeInSeconds, currentBaseScore, currentTimePenalty, currentTipsPenalty, currentSpellsPenalty, 
                currentBonusScore, currentTotalScore, layout);
        StageRequirement stageRequirement = WorldRequirementMapper.getInstance().getLevelRequirementsById(world.getID());
        updateAlchemyElementsLayout(alchemyElements, world, layout, stageRequirement.getElementsRequired());
        trackEvents(gameBoard, currentTimeInSeconds, currentTotalScore, tracker, worldId);
        // Progress of the world before this round is merged, used only to tell a first completion
        // from a replay.
        int percentCompleted = stageRequirement.calculatePercentCompleted(world);

        World updatedWorld = new World(gameBoard.getWorldID(), gameBoard.getElapsedTimeInSeconds(), currentTotalScore, alchemyElements);
        storage.complementWorld(updatedWorld);
        // Reload updated data
        World completedWorld = storage.getRequiredWorld(worldId);

        // Completion is judged on the reloaded world, so quantities from this round count toward
        // the requirement.
        boolean hasCompletedWorld = stageRequirement.hasAchieved(completedWorld);
        verifyIfJustUnlockedNextWorld(worldId, tracker, percentCompleted, hasCompletedWorld);
        if (hasCompletedWorld) {
            TextView gameCompletedWorldCompleteView = (TextView) layout.findViewById(R.id.game_completed_world_complete);
            gameCompletedWorldCompleteView.setVisibility(View.VISIBLE);
        }

        // Reads from the reloaded world, so the percentage and best values include this round.
        updateWorldProgressAndBestScore(layout, stageRequirement, completedWorld);
        return layout;
    }

    /**
     * Lays out one cell per element created this round, two per row. Each cell has this round's
     * increment, the running total against the requirement and three weighted background bars.
     * Elements that are required but not created this round get no cell. The world passed in is
     * the pre-save copy, so its quantities come from earlier rounds.
     */
    private void updateAlchemyElementsLayout(Map<Integer, Integer> alchemyElements,
                                             World world,
                                             ViewGroup layout,
                                             Map<Integer, Integer> elementsRequired) {
        Map<Integer, Integer> previouslyUnlockedAlchemyElements = world.getAlchemyElements();

        Set<Integer> createdElementsAndQuantitiesKeySet = alchemyElements.keySet();

        TableLayout tableLayout = (TableLayout) layout.findViewById(R.id.alchemy_elements);
        TableRow tableRow = null;

        Resources res = context.getResources();
        AlchemyElementMapper elementMapper = AlchemyElementMapper.getInstance();

        for (Integer alchemyElementId : createdElementsAndQuantitiesKeySet) {
            // The created element
            AlchemyElement createdElement = elementMapper.getAlchemyElement(alchemyElementId);

            // Elements with no requirement count as requiring 0, which leaves the bar weights at 0
            // and never adds the " !" marker.
            int elementRequiredQuantity = 0;
            if (elementsRequired.containsKey(alchemyElementId)) {
                elementRequiredQuantity = elementsRequired.get(alchemyElementId);
            }

            int previouslyCreatedElementQuantity = 0;
            if (previouslyUnlockedAlchemyElements.containsKey(alchemyElementId)) {
                previouslyCreatedElementQuantity = previouslyUnlockedAlchemyElements.get(alchemyElementId);
            }

            int recentlyCreatedElementQuantity = 0;
            if (alchemyElements.containsKey(alchemyElementId)) {
                recentlyCreatedElementQuantity = alchemyElements.get(alchemyElementId);
            }

            // Example: required 5, previously 3, now 4 gives a total of 7.
            int totalCreatedElementQuantity = previouslyCreatedElementQuantity + recentlyCreatedElementQuantity;

            // A row is created lazily and reset to null when full, so the next element starts a
            // new one.
            if (tableRow == null) {
                tableRow = new TableRow(context);
            }
            // Passing the row as parent with attachToRoot false gives the cell TableRow layout
            // params without adding it; it is added explicitly below.
            ViewGroup createdAlchemyElementlayout = (ViewGroup) layoutInflater.inflate(R.layout.board_completed_created_element, tableRow, false);

            ImageView imageView = (ImageView) createdAlchemyElementlayout.findViewById(R.id.alchemy_element_image);
            BitmapDrawable image = new CustomBitmapDrawable(
                    AlchemyBitmaps.getInitInstance().decodeScaled(res, createdElement.getLargeElementImageResourceID(), 2));
            imageView.setImageDrawable(image);

            TextView increment = (TextView) createdAlchemyElementlayout.findViewById(R.id.alchemy_element_increment);
            increment.setText("+" + recentlyCreatedElementQuantity);

            TextView name = (TextView) createdAlchemyElementlayout.findViewById(R.id.alchemy_element_name);
            name.setText(createdElement.getNameResourceID());
            // Marks an element whose requirement was crossed this round: with required 5, previous
            // 3 and recent 4, 3 < 5 and 7 >= 5, so the name ends in " !"; with previous 5 nothing
            // is added.
            if(recentlyCreatedElementQuantity > 0 && 
                previouslyCreatedElementQuantity < elementRequiredQuantity && 
                totalCreatedElementQuantity >= elementRequiredQuantity) {
                name.setText(name.getText() + " !");
            }
            TextView quantity = (TextView) createdAlchemyElementlayout.findViewById(R.id.alchemy_element_quantity);
            quantity.setText(String.format(context.getString(R.string.created_element_quantity),
                    totalCreatedElementQuantity, elementRequiredQuantity));

            LinearLayout bgRemainingQuantity = (LinearLayout) createdAlchemyElementlayout.findViewById(R.id.alchemy_element_background_required_minus_previously_created);
            // Weight of what was still missing before this round, floored at 0; with required 5
            // and previous 3 it is 2.
            int bgRemainingQuantityWeight = (elementRequiredQuantity - previouslyCreatedElementQuantity) > 0 ?
                    elementRequiredQuantity - previouslyCreatedElementQuantity : 0;
            bgRemainingQuantity.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, bgRemainingQuantityWeight));

            LinearLayout bgRecentRemainingQuantity = (LinearLayout) createdAlchemyElementlayout.findViewById(R.id.alchemy_element_background_required_minus_recently_created);
            // Required minus this round's quantity, floored at 0; with required 5 and recent 4 it
            // is 1.
            int bgRecentRemainingQuantityWeight = (elementRequiredQuantity - recentlyCreatedElementQuantity) > 0 ?
                    elementRequiredQuantity - recentlyCreatedElementQuantity : 0;
            bgRecentRemainingQuantity.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, bgRecentRemainingQuantityWeight));

            LinearLayout bgQuantity = (LinearLayout) createdAlchemyElementlayout.findViewById(R.id.alchemy_element_background_total_created);
            // Total capped at the requirement, so an overshoot does not widen the bar; a total of
            // 7 against 5 gives 5.
            int bgQuantityWeight = (totalCreatedElementQuantity <= elementRequiredQuantity) ?
                    totalCreatedElementQuantity : elementRequiredQuantity;
            bgQuantity.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, bgQuantityWeight));

            tableRow.addView(createdAlchemyElementlayout, tableRow.getChildCount());
            if (tableRow.getChildCount() == NUMBER_OF_ELEMENTS_PER_LINE) {
                tableLayout.addView(tableRow, tableLayout.getChildCount());
                tableRow = null;
            }
        }

        // A leftover row holds a single cell, and an invisible copy of the cell layout fills the
        // second slot so the row has the same two-cell structure as full rows. With three elements
        // the rows are [a, b] and [c, placeholder].
        if (tableRow != null) {
            ViewGroup createdAlchemyElementlayout = (ViewGroup) layoutInflater.inflate(R.layout.board_completed_created_element, tableRow, false);
            createdAlchemyElementlayout.setVisibility(View.INVISIBLE);
            tableRow.addView(createdAlchemyElementlayout, tableRow.getChildCount());
            tableLayout.addView(tableRow, tableLayout.getChildCount());
        }
    }

    /**
     * Fills the time and score section and shows the new-best labels by comparing this round with
     * the world's stored values from before the save.
     */
    private void updateScoreLayout(World world, long currentTimeInSeconds,
                                   long currentBaseScore, long currentTimePenalty, long currentTipsPenalty, long currentSpellsPenalty,
                                   long currentBonusScore, long currentTotalScore,
                                   ViewGroup layout) {
        TextView worldNameAndLevelNumberView = (TextView) layout.findViewById(R.id.world_name);
        worldNameAndLevelNumberView.setText(world.getNameResourceID());

        TextView currentTimeScoreView = (TextView) layout.findViewById(R.id.current_time);
        // The formatter reads seconds as a time of day in UTC. 125 s gives
        // "02:05", and anything an hour or longer wraps: 3725 s also gives "02:05".
        long currentTimeInMillis = 1000 * currentTimeInSeconds;
        currentTimeScoreView.setText(String.format("%1$tM:%1$tS", toUtcCalendar(currentTimeInMillis)));
        // A stored best of 0 means none yet, so the label shows; otherwise only a strictly shorter
        // time counts, and a tie does not.
        if ((world.getBestTimeInSeconds() == 0)
                || (currentTimeInSeconds < world.getBestTimeInSeconds())) {
            TextView newBestTimeView = (TextView) layout.findViewById(R.id.game_completed_new_best_time);
            newBestTimeView.setVisibility(View.VISIBLE);
        }

        TextView currentBaseScoreScoreView = (TextView) layout.findViewById(R.id.current_base_score);
        currentBaseScoreScoreView.setText(Long.toString(currentBaseScore));

        // Same rule for score: no stored score, or a strictly higher total.
        if ((world.getBestScore() == 0) 
                || (currentTotalScore > world.getBestScore())) {
            TextView newBestScoreView = (TextView) layout.findViewById(R.id.game_completed_new_best_score);
            newBestScoreView.setVisibility(View.VISIBLE);
        }

        TextView currentTimeScoreScoreView = (TextView) layout.findViewById(R.id.current_time_score);
        // Zero penalties leave their fields blank rather than showing 0; tips and spells below
        // follow the same rule.
        if (currentTimePenalty == 0) {
            currentTimeScoreScoreView.setText("");
        } else {
            currentTimeScoreScoreView.setText(Long.toString(currentTimePenalty));
        }

        TextView currentTipsScoreView = (TextView) layout.findViewById(R.id.current_tips_score);
        if (currentTipsPenalty == 0) {
            currentTipsScoreView.setText("");
        } else {
            currentTipsScoreView.setText(Long.toString(currentTipsPenalty));
        }

        TextView currentSpellsScoreView = (TextView) layout.findViewById(R.id.current_spells_score);
        if (currentSpellsPenalty == 0) {
            currentSpellsScoreView.setText("");
        } else {
            currentSpellsScoreView.setText(Long.toString(currentSpellsPenalty));
        }

        TextView currentQuickBonusScoreView = (TextView) layout.findViewById(R.id.current_bonus_score);
        // The bonus is always shown with a leading "+", including for 0.
        currentQuickBonusScoreView.setText("+" + Long.toString(currentBonusScore));

        TextView currentTotalScoreView = (TextView) layout.findViewById(R.id.current_total_score);
        currentTotalScoreView.setText(Long.toString(currentTotalScore));
    }

    /**
     * Sends four end-of-game events in the story-board category, one each for score, spells, time
     * and tips, with action labels formatted from worldId - 1. Score, time and tips pass a value
     * together with a grouping integer from resources, while spells is sent as a string.
     */
    private void trackEvents(GameBoard gameBoard, long currentTimeInSeconds, long currentTotalScore, Tracker tracker,
                             int worldId) {

        Resources res = context.getResources();

        tracker.trackEvent(R.string.category_story_board, res.getString(R.string.action_world_end_of_game_score, worldId - 1),
                currentTotalScore, res.getInteger(R.integer.grouping_end_of_game_score));

        tracker.trackEvent(R.string.category_story_board, res.getString(R.string.action_world_end_of_game_spells, worldId - 1),
                Integer.toString(gameBoard.getNumberOfUsedSpells()));

        tracker.trackEvent(R.string.category_story_board, res.getString(R.string.action_world_end_of_game_time, worldId - 1),
                currentTimeInSeconds, res.getInteger(R.integer.grouping_end_of_game_time));

        tracker.trackEvent(R.string.category_story_board, res.getString(R.string.action_world_end_of_game_tips, worldId - 1),
                gameBoard.getNumberOfUsedTips(), res.getInteger(R.integer.grouping_end_of_game_tips));
    }

    /**
     * Example: progress 80 before the round and achieved now sends the event and sets the flag;
     * progress 100 before the round, or not achieved now, sets it false.
     */
    private void verifyIfJustUnlockedNextWorld(int worldId, Tracker tracker, int percentCompleted, boolean hasCompletedWorld) {
        // Only count the first time the user unlocks the next world;
        // replaying an already completed world doesn't count
        if (hasCompletedWorld && (percentCompleted < 100)) {
            Resources res = context.getResources();
            // Same worldId - 1 numbering as the end-of-game actions.
            String worldTitle = res.getString(R.string.label_world, worldId - 1);
            tracker.trackEvent(R.string.category_story_board, R.string.action_world_completed, worldTitle);

            isThereNewWorld = true;
        } else {
            isThereNewWorld = false;
        }
    }

    /**
     * Shows progress as a percentage, so 75 becomes "75%", plus best time and best score, all from
     * the reloaded world.
     */
    private void updateWorldProgressAndBestScore(ViewGroup layout, StageRequirement requirements, World world) {
        int percentage = requirements.calculatePercentCompleted(world);
        TextView progressView = (TextView) layout.findViewById(R.id.world_progress);
        progressView.setText(new StringBuilder(String.valueOf(percentage)).append("%").toString());
        long bestTimeInSeconds = (long) world.getBestTimeInSeconds();
        TextView bestTimeView = (TextView) layout.findViewById(R.id.best_time);
        // The best time goes through the same UTC conversion, so it has the same time zone and
        // one-hour wrap behaviour as the current time.
        long currentTimeInMillis = 1000 * bestTimeInSeconds;
        bestTimeView.setText(String.format(context.getString(R.string.completed_best_time), toUtcCalendar(currentTimeInMillis)));
        long bestScore = world.getBestScore();
        TextView bestScoreView = (TextView) layout.findViewById(R.id.best_score);
        // The best score is passed to the format as a string, so the resource's placeholder must
        // accept a string argument.
        bestScoreView.setText(String.format(context.getString(R.string.completed_best_score), Long.toString(bestScore)));
    }

    /**
     * Uses a UTC calendar so %tM and %tS read the minutes and seconds of the duration itself; in
     * the device zone, a half-hour offset would shift the minutes.
     */
    private static Calendar toUtcCalendar(long timeInMillis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }
}
