/*
 * Shows the screen that follows a finished world, based on the board returned by
 * GameBoard.getLastInstance. onCreate announces the unlock through a StageUnlockedEvent and picks
 * one of two layouts: an all-worlds-completed message if the next world's name matches the
 * coming-soon string, otherwise the next world's name and board with a play button. onClick
 * handles the close and play buttons, logging each with the world ID and finishing, with result
 * code 2 when the player chose to play on.
 */
package com.obnomex.mobile.alchemy.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.game.StageUnlockedEvent;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;

public class StageUnlockedActivity extends NonAnimatedActivity implements View.OnClickListener {

    public static final int EXIT_RESULT_CODE = 0;
	private Audio audio;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		audio = new Audio(this);
		
		setContentView(R.layout.board_completed_nextworld);
		
		GameBoard gameBoard = GameBoard.getLastInstance();
		
		if(gameBoard!=null){
			
			// The unlocked world is the one after the finished board's world; for example,
			// finishing world 7 shows world 8.
			int worldID = gameBoard.getWorldID()+1;
			
			StringBuilder nameWorldUnlocked = new StringBuilder(getString(World.getWorldNameResourceId(worldID)));
			
			eventPublisher.publishEvent(new StageUnlockedEvent(gameBoard.getWorldID()));
			
			// A world without content is recognised only by its name resource resolving to the
			// coming-soon text.
			if(nameWorldUnlocked.toString().equals(getString(R.string.world_coming_soon))){
				setContentView(R.layout.board_completed_coming_soon);
				TextView titleText = (TextView) findViewById(R.id.congratulations);
				titleText.setText(getString(R.string.world_congratulations));

				TextView textContent = (TextView) findViewById(R.id.text_content);
				textContent.setText(getString(R.string.world_all_available_completed));

			}else{
				
				setContentView(R.layout.board_completed_nextworld);
				TextView worldUnlockedTittle = (TextView) findViewById(R.id.world_x_unlocked);
				
				nameWorldUnlocked.append(" ");
				nameWorldUnlocked.append(getString(R.string.unlocked));
							
				worldUnlockedTittle.setText(nameWorldUnlocked.toString());
				
				ImageView worldBoard = (ImageView) findViewById(R.id.worldboard);
				worldBoard.setImageResource(World.getWorldBoardResourceId(worldID));
				
				TextView worldUnlockedButton = (TextView) findViewById(R.id.next_world_play);
				worldUnlockedButton.setOnClickListener(this);
			}
			
			// Looked up after the final setContentView, so the close button is bound in whichever
			// layout was chosen.
			ImageView closeView = (ImageView) findViewById(R.id.close_tip);
			closeView.setOnClickListener(this);
			
		}else{
			// Without a finished board there is nothing to show, so the activity closes at once.
			finish();
		}
		
	}
	

	@Override
	protected void onStart() {
		super.onStart();

		// Sound effects default to on when the preference has never been set.
		if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
			audio.play(R.raw.clickgemfirst);
		}
	}

	@Override
	public void onClick(View view) {
		if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
			audio.play(R.raw.clickgemsecond);
		}
		
		GameBoard gameBoard = GameBoard.getLastInstance();
		
		Resources resources = getResources();
		switch (view.getId()) {
		case R.id.close_tip:
			if (gameBoard != null) {
				// The board's world ID is formatted into the label_world string; if the board is
				// gone the event is skipped, but the screen still closes.
				String worldLabel = resources.getString(R.string.label_world,
						gameBoard.getWorldID());
				tracker.trackEvent(R.string.category_next_world_screen,
						R.string.action_close, worldLabel);
			}
			finish();
			break;
			
		case R.id.next_world_play:
			if (gameBoard != null) {
				String worldLabel = resources.getString(R.string.label_world,
						gameBoard.getWorldID());
				tracker.trackEvent(R.string.category_next_world_screen,
						R.string.action_new_game, worldLabel);
			}
			// Result code for playing the next world
			setResult(2);
			finish();
			break;
		}
		
	}
	
}
