/*
 * Shows the screen that follows a finished world, based on the most recent game board. It shows
 * either the next world's name and board with a play button, or a final congratulations when the
 * next world's name matches the coming-soon text. With no board, the activity finishes at once.
 * The close and play clicks each play a sound if enabled, log a tracker event labelled with the
 * current world, and finish; the play path also sets result code 2 for the caller.
 */
package com.obnomex.mobile.alchemy;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.model.World;

public class WorldUnlockedActivity extends NonAnimatedActivity implements View.OnClickListener {
    /**
     * Equals the result 0 that Android reports when finish runs without setResult, as on the close
     * path.
     */
    public static final int EXIT_RESULT_CODE = 0;
    private Audio audio;
    private SharedPreferences sharedPreferences;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audio = new Audio(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        setContentView(R.layout.board_completed_nextworld);

        GameBoard gameBoard = GameBoard.getLastInstance();
        if (gameBoard != null) {
            int worldID = gameBoard.getWorldID();
            // The next world is the current id plus one; for example, finishing world 4 looks up
            // world 5's name and board.
            int nextWorldID = worldID + 1;
            StringBuilder nextWorldName = new StringBuilder(getString(World.getWorldNameResourceId(nextWorldID)));
            
            // Detects the end of the available worlds by comparing the looked-up name with the
            // coming-soon string, so both must resolve to identical text.
            if (nextWorldName.toString().equals(getString(R.string.world_coming_soon))){
                setContentView(R.layout.board_completed_coming_soon);
                
                TextView titleText = (TextView) findViewById(R.id.congratulations);
                titleText.setText(getString(R.string.world_congratulations));
                
                TextView textContent = (TextView) findViewById(R.id.text_content);
                textContent.setText(getString(R.string.world_all_available_completed));
            } else {
    
                setContentView(R.layout.board_completed_nextworld);
                
                TextView worldUnlockedTittle = (TextView) findViewById(R.id.world_x_unlocked);
                // Produces a title made of the world name, a space, then the unlocked word.
                nextWorldName.append(" ");
                nextWorldName.append(getString(R.string.unlocked));
                worldUnlockedTittle.setText(nextWorldName.toString());
                
                ImageView worldBoard = (ImageView) findViewById(R.id.worldboard);
                worldBoard.setImageResource(World.getWorldBoardResourceId(nextWorldID));
                
                TextView worldUnlockedButton = (TextView) findViewById(R.id.next_world_play);
                worldUnlockedButton.setOnClickListener(this);
            }
            
            // Both layouts must contain close_tip, since this listener is set after either branch.
            ImageView closeView = (ImageView) findViewById(R.id.close_tip);
            closeView.setOnClickListener(this);
        } else {
            finish();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
            audio.play(R.raw.clickgemfirst);
        }
    }

    public void onClick(View v) {
        // The sound plays on every click, before the button is even identified.
        boolean sound = sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true);
        if (sound) {            
            audio.play(R.raw.clickgemsecond);            
        }

        // Re-reads the last board rather than keeping it from onCreate. A null board only skips
        // the tracker event; the screen still finishes.
        GameBoard gameBoard = GameBoard.getLastInstance();
        Resources resources = this.getResources();
        
        switch (v.getId()) {
        case R.id.close_tip:
            if (gameBoard != null) {
                String worldLabel = resources.getString(R.string.label_world,   
                        gameBoard.getWorldID());
                tracker.trackEvent(
                        R.string.category_next_world_screen, 
                        R.string.action_close, 
                        worldLabel
                        );
            }
            finish();
            break;
        case R.id.next_world_play:
            if (gameBoard != null) {
                String worldLabel = resources.getString(R.string.label_world,   
                        gameBoard.getWorldID());
                tracker.trackEvent(
                        R.string.category_next_world_screen, 
                        R.string.action_new_game, 
                        worldLabel
                        );
            }
            // Play returns result code 2 to the caller, while close finishes with no result set.
            this.setResult(2);
            finish();
            break;
        }
    }
}
