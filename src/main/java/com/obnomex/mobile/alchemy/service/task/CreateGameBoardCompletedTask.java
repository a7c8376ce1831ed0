/*
 * Builds and shows the end-of-game screen for a finished board. execute casts the context to the
 * completed-board activity and reads the last GameBoard. It then either installs the inflated
 * layout or finishes the activity when no board exists. buildGameBoardCompletedLayout computes the
 * score, fills the score panel, draws each created element in a two-column table, sends analytics
 * events, merges this game into the stored world through WorldService, and shows progress and
 * bests from the merged result. The inflater and tracker fields are set by execute and read by the
 * helpers, so the helpers work only during that call; isThereNewWorld is the one result left for
 * the caller afterwards.
 */
package com.obnomex.mobile.alchemy.service.task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardCompletedActivity;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.presentation.graphics.CustomBitmapDrawable;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;
import com.obnomex.mobile.alchemy.service.scoring.ScoringSystem;
import com.obnomex.mobile.alchemy.service.world.WorldService;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CreateGameBoardCompletedTask {

	private String TAG = CreateGameBoardCompletedTask.class.getSimpleName();
	
	/**
	 * Must be a GameBoardCompletedActivity: execute and updateWorldProgressAndBestScore cast it,
	 * so any other Context fails with ClassCastException.
	 */
	private Context context;
	/**
	 * Element identifier mapped to the quantity created in this game; its key set decides which
	 * elements appear in the table, and the whole map is folded into the stored world.
	 */
	private Map<Integer, Integer> alchemyElements;
	private LayoutInflater layoutInflater;
	/**
	 * Stays false unless the last build both achieved the world requirement and found the world
	 * below 100 percent beforehand; also false when no board existed.
	 */
	private boolean isThereNewWorld;
	private Tracker tracker;
	
	/**
	 * Table column count: a row is flushed to the table once it holds this many cells, and the
	 * same value is passed to the bitmap decoder.
	 */
	private static final int NUMBER_OF_ELEMENTS_PER_LINE = 2;
	
	public CreateGameBoardCompletedTask(Context context, 
			Map<Integer, Integer> alchemyElements) {
		this.context = context;
		this.alchemyElements = alchemyElements;
		Log.i(TAG, "Show board completed.");
	}
	
	public void execute() {
		// Cast before any work is done, so a context of the wrong type fails at once.
		GameBoardCompletedActivity gameBoardCompletedActivity = (GameBoardCompletedActivity) context;
		
		//create board completed layout
		GameBoard gameBoard = GameBoard.getLastInstance();

		// Stored in a field because both layout helpers inflate with it.
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Stored as a field and handed to trackEvents and verifyIfJustUnlockedNextWorld during the
		// build.
		tracker = Tracker.getInstance(context);
		
		// Without a finished board there is nothing to score, so the activity is closed instead of
		// showing a screen.
		if(gameBoard !=null){
			ViewGroup gameBoardCompletedLayout = buildGameBoardCompletedLayout(alchemyElements, gameBoard);
			
			//show created layout
			gameBoardCompletedActivity.setContentView(gameBoardCompletedLayout);
			
			//click options
			View quitButtonView = gameBoardCompletedActivity.findViewById(R.id.quit);
			// Both buttons report their clicks to the activity itself as listener.
			quitButtonView.setOnClickListener(gameBoardCompletedActivity);
			
			View playNextButtonView = gameBoardCompletedActivity.findViewById(R.id.play_next);
			playNextButtonView.setOnClickListener(gameBoardCompletedActivity);
		}else{
			gameBoardCompletedActivity.finish();
		}
		
		//free references
		context = null;
		// With context nulled, a second call to execute would throw; isThereNewWorld stays
		// readable because that flag is not cleared.
		alchemyElements = null;
		layoutInflater = null;
		tracker = null;
	}

	/**
	 * Meaningful only after execute; before it, or when the board was null, it returns false.
	 */
	public boolean isThereNewWorld() {
		return isThereNewWorld;
	}
	
	private ViewGroup buildGameBoardCompletedLayout(
			Map<Integer, Integer> alchemyElements, GameBoard gameBoard) {
		int worldID = gameBoard.getWorldID();

		// WorldService is taken from the application's component registry; it supplies both the
		// stored world and the merge of this game into it.
		WorldService worldService = AlchemyApplication.getInstance().getComponent(WorldService.class);
		
		// Stored state of this world before this game is counted; updateScoreLayout compares
		// against its bests.
		World world = worldService.getRequiredWorld(worldID);
		
		//calculate score
		long currentTime = (long) gameBoard.getElapsedTimeInSeconds();
		// Base score comes from this game's element counts; the other four terms come from elapsed
		// time, tips used, spells used and the board's bonus.
		long currentBaseScore = ScoringSystem
				.calculateCreatedElementsScore(alchemyElements, this.context.getApplicationContext());
		long currentTimeScore = ScoringSystem.calculateTimePenalty(currentTime);
		long currentTipsScore = ScoringSystem.calculateUsedTipsPenalty(gameBoard.getNumberOfUsedTips());
		long currentSpellsScore = ScoringSystem.calculateUsedSpellsPenalty(gameBoard.getNumberOfUsedSpells());
		long currentBonusScore = ScoringSystem.calculateBonusScore(gameBoard);
		// The five parts are simply added, so each penalty counts with whatever sign ScoringSystem
		// gives it.
		long currentTotalScore = currentBaseScore + currentTimeScore + currentTipsScore
				+ currentSpellsScore + currentBonusScore;
		
		// Clamped so a game whose penalties outweigh its gains scores 0: a sum of -40 is shown,
		// tracked and merged as 0.
		if(currentTotalScore < 0){
			currentTotalScore = 0;
		}
		
		//create game completed layout
		ViewGroup gameBoardCompletedLayout = (ViewGroup) this.layoutInflater
				.inflate(R.layout.board_completed, null);
		
		//show score data
		updateScoreLayout(world, currentTime, currentBaseScore, currentTimeScore,
				currentTipsScore, currentSpellsScore, currentBonusScore,
				currentTotalScore, gameBoardCompletedLayout);
		
		// Requirement for this world: its element quotas feed the table, and its percent and
		// achieved checks drive progress and the unlock message.
		StageRequirement worldRequirement = WorldRequirementMapper.getInstance()
				.getLevelRequirementsById(world.getID());

		//show created elements layout
		updateAlchemyElementsLayout(alchemyElements, world,
				gameBoardCompletedLayout, worldRequirement.getElementsRequired());
		
		//track events
		trackEvents(gameBoard, currentTime, currentTotalScore, tracker, worldID);

        // Measured on the world before the merge; comparing it with the achieved check after the
        // merge separates a first completion from a world already at 100 percent.
        int percentCompletedBefore = worldRequirement.calculatePercentCompleted(world);
        World worldComplement
                = new World(gameBoard.getWorldID(), gameBoard.getElapsedTimeInSeconds(), currentTotalScore, alchemyElements);

 		// Merges this game's time, score and element counts into the stored world; everything
 		// below reads progress and bests from this merged copy.
 		World worldComplemented = worldService.complementWorld(worldComplement);

		// True whenever the merged world meets the requirement, including a world that already met
		// it in an earlier game.
		boolean justUnlockedNextWorld = worldRequirement.hasAchieved(worldComplemented);

		//show "world complete" message
		verifyIfJustUnlockedNextWorld(worldID, tracker,
                percentCompletedBefore, justUnlockedNextWorld);

		// The message view follows only the achieved check, while the isThereNewWorld flag and its
		// event also need the earlier percent below 100.
		if (justUnlockedNextWorld) {
			TextView worldCompletedView = (TextView) gameBoardCompletedLayout
					.findViewById(R.id.game_completed_world_complete);
			worldCompletedView.setVisibility(View.VISIBLE);
		}

		// Runs after the merge so progress, best time and best score include this game.
		updateWorldProgressAndBestScore(gameBoardCompletedLayout,
				worldRequirement, worldComplemented);

		return gameBoardCompletedLayout;
	}

	
	
	/**
	 * Builds one cell per element created in this game with image, increment, name, total over
	 * quota, and a three-part bar whose LinearLayout weights come from the required, previous and
	 * recent counts. An empty map adds no rows.
	 */
	private void updateAlchemyElementsLayout(
			Map<Integer, Integer> alchemyElements, World world,
			ViewGroup gameBoardCompletedLayout, Map<Integer, Integer> worldElementsRequirement) {
		// Counts from earlier games of this world, read from the World passed in, not from the
		// merged copy.
		Map<Integer,Integer> worldAlchemyElements = world.getAlchemyElements();
		
		Set<Integer> alchemyElementsKeySet = alchemyElements.keySet();

		TableLayout alchemyElementsTableLayout = (TableLayout) gameBoardCompletedLayout
				.findViewById(R.id.alchemy_elements);
		
		TableRow alchemyElementsTableRow = null;
		
		Resources resources = context.getResources();
		
		AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper.getInstance();
		
		//add data of each element that was created
		for(Integer worldAlchemyElementIdentifier: alchemyElementsKeySet){
			AlchemyElement alchemyElement = alchemyElementMapper
					.getAlchemyElement(worldAlchemyElementIdentifier);
			
			//retrieve required quantity
			int requiredQuantity;
			// Elements outside the requirement get a quota of 0, so their bars get zero weight and
			// the completion mark, which needs a previous count below the quota, cannot appear.
			if(worldElementsRequirement.containsKey(worldAlchemyElementIdentifier)){
				requiredQuantity = worldElementsRequirement.get(worldAlchemyElementIdentifier);
			}else{
				requiredQuantity = 0;
			}
		
			//retrieve quantity previously created (on previous games of this world)
			int previouslyCreatedQuantity;
			if(worldAlchemyElements.containsKey(worldAlchemyElementIdentifier)){
				previouslyCreatedQuantity = worldAlchemyElements.get(worldAlchemyElementIdentifier);
			}else{
				previouslyCreatedQuantity = 0;
			}
			
			//retrieve quantity recently created (on this game)
			int recentlyCreatedQuantity;
			if(alchemyElements.containsKey(worldAlchemyElementIdentifier)){
				recentlyCreatedQuantity = alchemyElements.get(worldAlchemyElementIdentifier);
			}else{
				recentlyCreatedQuantity = 0;
			}
			
			//calculate total creation
			int totalCreatedQuantity = previouslyCreatedQuantity + recentlyCreatedQuantity;
		
			//create a new line if necessary
			if(alchemyElementsTableRow == null){
				// A fresh row is started for the first element and after each flushed row.
				alchemyElementsTableRow = new TableRow(context);
			}
			
			// Inflated against the row so TableRow layout params are generated, but not attached;
			// the explicit addView below attaches it.
			ViewGroup alchemyElementLayout = (ViewGroup) layoutInflater
					.inflate(R.layout.board_completed_created_element, alchemyElementsTableRow, false);
			
			//decode and set image 
			ImageView alchemyElementImageView = (ImageView) alchemyElementLayout.
					findViewById(R.id.alchemy_element_image);
			
			// The large image is decoded scaled through the shared AlchemyBitmaps instance,
			// passing the per-row element count.
			BitmapDrawable drawable = new CustomBitmapDrawable(
					AlchemyBitmaps.getInitInstance().decodeScaled(resources, 
							alchemyElement.getLargeElementImageResourceID(), 
							NUMBER_OF_ELEMENTS_PER_LINE));
			
			alchemyElementImageView.setImageDrawable(drawable);
			
			//set increment quantity
			TextView alchemyElementIncrementView = (TextView) alchemyElementLayout.
					findViewById(R.id.alchemy_element_increment);
			
			// Always prefixed with +, including +0.
			alchemyElementIncrementView.setText("+"+recentlyCreatedQuantity);
			
			//set name
			TextView alchemyElementNameView = (TextView) alchemyElementLayout
					.findViewById(R.id.alchemy_element_name);
			
			alchemyElementNameView.setText(alchemyElement.getNameResourceID());
			
			//mark the name if the requirement was just completed in this game
			if (recentlyCreatedQuantity > 0 && previouslyCreatedQuantity < requiredQuantity
					&& totalCreatedQuantity >= requiredQuantity) {
				// Appends " !" only when this game crossed the quota: required 5, previous 3,
				// recent 2 gives total 5, and 3 < 5 with 5 >= 5 marks it; previous 5 would not.
				alchemyElementNameView
						.setText((alchemyElementNameView.getText()) + " !");
			}
			
			//set quantity, required and created
			TextView alchemyElementQuantityView = (TextView) alchemyElementLayout.
					findViewById(R.id.alchemy_element_quantity);
			// The resource format receives the total first, then the quota.
			alchemyElementQuantityView.setText(String.format(
					context.getString(R.string.created_element_quantity), 
					totalCreatedQuantity, requiredQuantity));
			
			//set weight for required view
			LinearLayout alchemyElementBackgroundRequiredMinusPreviouslyCreated = 
					(LinearLayout) alchemyElementLayout
					.findViewById(R.id.alchemy_element_background_required_minus_previously_created);
			
			// Remaining quota before this game, floored at 0: required 5 and previous 3 give
			// weight 2, while previous 7 gives 0.
			int requiredMinusPreviouslyCreatedWeight = 0;
			if(requiredQuantity - previouslyCreatedQuantity > 0){
				requiredMinusPreviouslyCreatedWeight = requiredQuantity - 
						previouslyCreatedQuantity;
			}

			alchemyElementBackgroundRequiredMinusPreviouslyCreated.setLayoutParams(
					new LayoutParams(
							LayoutParams.FILL_PARENT, 
							LayoutParams.FILL_PARENT,
							requiredMinusPreviouslyCreatedWeight));
			
			//set weight for required view (minus recently created)
			LinearLayout alchemyElementBackgroundRequiredMinusRecentlyCreated = 
					(LinearLayout) alchemyElementLayout
					.findViewById(R.id.alchemy_element_background_required_minus_recently_created);
			
			// Quota minus this game's count, floored at 0: required 5 and recent 2 give weight 3.
			int requiredMinusRecentlyCreatedWeight = 0;
			if(requiredQuantity - recentlyCreatedQuantity > 0){
				requiredMinusRecentlyCreatedWeight = requiredQuantity - 
						recentlyCreatedQuantity;
			}
			
			alchemyElementBackgroundRequiredMinusRecentlyCreated.setLayoutParams(
					new LayoutParams(
							LayoutParams.FILL_PARENT, 
							LayoutParams.FILL_PARENT,
							requiredMinusRecentlyCreatedWeight));
			
			//set weight for total created view
			LinearLayout alchemyElementBackgroundTotalCreated = (LinearLayout) alchemyElementLayout
					.findViewById(R.id.alchemy_element_background_total_created);
			
			int totalCreatedWeight;
			// Total capped at the quota so the filled part never outgrows it: total 8 with quota 5
			// gives weight 5.
			if(totalCreatedQuantity <= requiredQuantity){
				totalCreatedWeight = totalCreatedQuantity;
			}else{
				totalCreatedWeight = requiredQuantity;
			}
			
			alchemyElementBackgroundTotalCreated.setLayoutParams(
					new LayoutParams(
							LayoutParams.FILL_PARENT, 
							LayoutParams.FILL_PARENT,
							totalCreatedWeight));
			
			//add element view on the row
			alchemyElementsTableRow.addView(alchemyElementLayout, alchemyElementsTableRow.getChildCount());
			
			// A row holding two cells is appended to the table and cleared, so the next element
			// starts a new row.
			if(alchemyElementsTableRow.getChildCount() == NUMBER_OF_ELEMENTS_PER_LINE){
				//add row on the table
				alchemyElementsTableLayout.addView(alchemyElementsTableRow, 
						alchemyElementsTableLayout.getChildCount());
				
				alchemyElementsTableRow = null;
			}
		}
		
		//fill last line if necessary
		if(alchemyElementsTableRow != null){
			// An odd element count leaves a half row; an invisible placeholder cell keeps the lone
			// cell at the same width as the cells in full rows.
			ViewGroup alchemyElementLayout = (ViewGroup) layoutInflater
					.inflate(R.layout.board_completed_created_element, alchemyElementsTableRow, false);
			
			//add INVISIBLE element view on the row
			alchemyElementLayout.setVisibility(View.INVISIBLE);
			alchemyElementsTableRow.addView(alchemyElementLayout, alchemyElementsTableRow.getChildCount());
			alchemyElementsTableLayout.addView(alchemyElementsTableRow, 
					alchemyElementsTableLayout.getChildCount());
		}
	}

	/**
	 * Fills the score panel; it is called before complementWorld, so the new-record checks read
	 * the bests stored before this game.
	 */
	private void updateScoreLayout(World world, long currentTime,
			long currentBaseScore, long currentTimeScore, long currentTipsScore,
			long currentSpellsScore, long currentBonusScore,
			long currentTotalScore, ViewGroup gameBoardCompletedLayout) {
		//show world name
		TextView worldNameView = (TextView) gameBoardCompletedLayout.findViewById(R.id.world_name);
		worldNameView.setText(world.getNameResourceID());
		
		//show current time
		TextView currentTimeView = (TextView) gameBoardCompletedLayout.findViewById(R.id.current_time);
		// Seconds become milliseconds for a UTC calendar, and only the minute and second fields are printed.
		// Times of an hour or more wrap: 3725 s shows as 02:05.
		long currentTimeInMillis = (currentTime*1000);
		Calendar currentTimeCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		currentTimeCalendar.setTimeInMillis(currentTimeInMillis);
		currentTimeView.setText(String.format("%1$tM:%1$tS", currentTimeCalendar));
		
		//if first time, or new record, show message
		if((world.getBestTimeInSeconds() == 0f) 
				|| (currentTime < world.getBestTimeInSeconds())){
			// A stored best time of 0 means no earlier record, so the first finish always shows
			// the message; otherwise a strictly shorter time is needed.
			TextView newBestTime = (TextView) gameBoardCompletedLayout.findViewById(
					R.id.game_completed_new_best_time);
			newBestTime.setVisibility(View.VISIBLE);
		}
		
		//show current base score
		TextView currentBaseScoreView = (TextView) gameBoardCompletedLayout
				.findViewById(R.id.current_base_score);
		currentBaseScoreView.setText(Long.toString(currentBaseScore));
		
		//if first time, or new best score, show message
		if((world.getBestScore() == 0l) 
			|| (currentTotalScore > world.getBestScore())){
			// Same rule for score: a stored 0 or a strictly higher clamped total shows the
			// message.
			TextView newBestScore = (TextView) gameBoardCompletedLayout.findViewById(
					R.id.game_completed_new_best_score);
			newBestScore.setVisibility(View.VISIBLE);
		}
		
		//show current time score
		TextView currentTimeScoreView = (TextView) gameBoardCompletedLayout.findViewById(R.id.current_time_score);
		// A zero penalty leaves its field empty instead of printing 0; the tips and spells fields
		// below follow the same rule.
		if(currentTimeScore == 0){
			currentTimeScoreView.setText("");
		}else{
			currentTimeScoreView.setText(Long.toString(currentTimeScore));
		}
		
		//show current tips score
		TextView currentTipsScoreView = (TextView) gameBoardCompletedLayout.findViewById(R.id.current_tips_score);
		if(currentTipsScore == 0){
			currentTipsScoreView.setText("");
		}else{
			currentTipsScoreView.setText(Long.toString(currentTipsScore));
		}

		//show current spells score
		TextView currentSpellsScoreView = (TextView) gameBoardCompletedLayout.findViewById(R.id.current_spells_score);
		if(currentSpellsScore == 0){
			currentSpellsScoreView.setText("");
		}else{
			currentSpellsScoreView.setText(Long.toString(currentSpellsScore));
		}

		//show current bonus score
		TextView currentBonusScoreView = (TextView) gameBoardCompletedLayout.findViewById(R.id.current_bonus_score);
		// Unlike the penalties, the bonus is always shown, prefixed with + even when it is 0.
		currentBonusScoreView.setText("+" + Long.toString(currentBonusScore));
		
		//show current total score
		TextView currentTotalScoreView = (TextView) gameBoardCompletedLayout.findViewById(R.id.current_total_score);
		currentTotalScoreView.setText(Long.toString(currentTotalScore));
	}

	/**
	 * Sends four events in the story board category, each with worldID - 1 formatted into its
	 * action string; score, time and tips carry a grouping value from integer resources, while the
	 * spell count goes as text.
	 */
	private void trackEvents(GameBoard gameBoard, long currentTime,
			long currentTotalScore, Tracker tracker, int worldID) {
		//track total score
		Resources resources = context.getResources();
		tracker.trackEvent(R.string.category_story_board, 
				resources.getString(R.string.action_world_end_of_game_score, worldID-1),
				currentTotalScore, 
				resources.getInteger(R.integer.grouping_end_of_game_score));
	
		//track number of spells used
		tracker.trackEvent(R.string.category_story_board, 
				resources.getString(R.string.action_world_end_of_game_spells, worldID-1), 
				Integer.toString(gameBoard.getNumberOfUsedSpells()));
		
		//track time
		tracker.trackEvent(R.string.category_story_board, 
				resources.getString(R.string.action_world_end_of_game_time, worldID-1), 
				currentTime, 
				resources.getInteger(R.integer.grouping_end_of_game_time));
		
		//track number of tips used
		tracker.trackEvent(R.string.category_story_board,
				resources.getString(R.string.action_world_end_of_game_tips, worldID-1), 
				gameBoard.getNumberOfUsedTips(), 
				resources.getInteger(R.integer.grouping_end_of_game_tips));
	}

	/**
	 * Records whether this game newly completed the world, which needs both the achieved flag and
	 * a previous percent below 100: 80 before and achieved now sets true and sends one event,
	 * while 100 before sets false.
	 */
	private void verifyIfJustUnlockedNextWorld(int worldID, Tracker tracker,
                                               int percentCompletedBefore, boolean justUnlockedNextWorld) {
		if(justUnlockedNextWorld && percentCompletedBefore < 100){
			Resources resources = context.getResources();
			
			String eventLabel = resources.getString(R.string.label_world, worldID-1);
			
			//track world completed
			tracker.trackEvent(R.string.category_story_board, 
				R.string.action_world_completed,
				eventLabel);
			
			isThereNewWorld = true;
		}else{
			isThereNewWorld = false;
		}
	}

	/**
	 * Shows values from the merged world: percent completed, best time through the same UTC
	 * calendar approach as the current time, and best score.
	 */
	private void updateWorldProgressAndBestScore(ViewGroup gameBoardCompletedLayout,
			StageRequirement worldRequirement, World worldComplemented) {
		//show world progress
		int worldProgress = worldRequirement.calculatePercentCompleted(worldComplemented);
		TextView worldProgressView = (TextView) gameBoardCompletedLayout.
				findViewById(R.id.world_progress);
		worldProgressView.setText(worldProgress + "%");
		
		//show best time for this world
		long bestTime = (long) worldComplemented.getBestTimeInSeconds();
		TextView bestTimeView = (TextView) gameBoardCompletedLayout.
				findViewById(R.id.best_time);
		long bestTimeInMillis = (bestTime*1000);
		Calendar bestTimeCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		bestTimeCalendar.setTimeInMillis(bestTimeInMillis);
		// The resource string chooses which calendar fields are printed.
		bestTimeView.setText(String.format(context.getString(R.string.completed_best_time), 
				bestTimeCalendar));
		
		//show best score for this world
		String lenguaje = ((AlchemyApplication)((GameBoardCompletedActivity) context).getApplication()).getLanguage();

		long bestScore = worldComplemented.getBestScore();
		TextView bestScoreView = (TextView) gameBoardCompletedLayout.
				findViewById(R.id.best_score);
		bestScoreView.setText(String.format(new Locale(lenguaje), context.getString(R.string.completed_best_score), 
				Long.toString(bestScore)));
	}
}
