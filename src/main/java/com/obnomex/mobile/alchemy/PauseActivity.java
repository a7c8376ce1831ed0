/*
 * Pause menu shown over a running game. onCreate reads the last saved state to decide whether the
 * finish-stage button is offered, then inflates and wires the layout. Each button plays a click
 * sound and either closes the menu or opens the stage shop. The caller learns the choice through
 * the result code: RESULT_OK to give up, 1 to start over, 2 when the shop reports 2, and
 * RESULT_CANCELED on continue. When the activity is finishing, onPause releases the shared
 * LockActivityLoader and detaches the button listeners.
 */
package com.obnomex.mobile.alchemy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.LockActivityLoader;
import com.obnomex.mobile.alchemy.util.GameStateService;
import com.obnomex.mobile.billing.StageShoppingActivity;

public class PauseActivity extends NonAnimatedActivity implements OnClickListener  {

    /**
     * Request code exposed for callers that start this menu for a result.
     */
    public final static int PAUSE_REQUEST_CODE = 654623155;
	private Audio audio;
	private SharedPreferences sharedPreferences;

	private String TAG = "PauseActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		audio = new Audio(this);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		boolean showFinish = true;
		try {
		    GameState state = GameStateService.getInstance(this).readLastState();
		    // Only game mode 0 shows the finish button. If reading the state throws, for example
		    // on a null state, showFinish keeps its default of true.
		    showFinish = state.getGameMode() == 0 ? true : false;
		} catch (Exception e) {
		}

		build(showFinish);
	}

	/**
	 * Plays the opening sound whenever the pause menu is shown.
	 */
	@Override
	protected void onStart() {
	    super.onStart();
	    
        if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
            audio.play(R.raw.clickgemfirst);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();

	    // Cleanup runs only when the menu is really closing, not on a temporary pause such as
	    // opening the stage shop.
	    if (isFinishing()) {
    		LockActivityLoader activityLoader = LockActivityLoader.getInstance();
    		activityLoader.releaseLoader();

    		View bContinue = findViewById(R.id.pause_continue);
    	    bContinue.setOnClickListener(null);

    	    View bFinishStage = findViewById(R.id.pause_finish);
    	    bFinishStage.setOnClickListener(null);

    	    View bGiveUp = findViewById(R.id.pause_giveup);
    	    bGiveUp.setOnClickListener(null);

    	    View bStartOver = findViewById(R.id.pause_startover);
    	    bStartOver.setOnClickListener(null);
	    }
	}

	public void onClick(final View view) {

		switch (view.getId()) {
		case R.id.pause_continue:
			// hide or destroy pause menu
			Log.i(TAG,"Hide pause activity.");
			
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				audio.play(R.raw.clickgemsecond);
			}

			finish();
			break;

		case R.id.pause_giveup:
			// return to MainMenu
			Log.i(TAG,"giving up.");
			
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				audio.play(R.raw.clickgemsecond);
			}
			setResult(RESULT_OK, null);
			finish();
			break;

		case R.id.pause_startover:
			// starts the game over
            Log.i(TAG,"starting over.");
			
            if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
                audio.play(R.raw.clickgemsecond);
            }
            setResult(1);
            finish();
			break;

	    case R.id.pause_finish:
            // Open the stage shopping activity
            Log.i(TAG,"Call GetJar Activity.");

            if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
                audio.play(R.raw.clickgemsecond);
            }
            Intent intent = new Intent(this, StageShoppingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Its result arrives in onActivityResult below.
            startActivityForResult(intent, 0);
            break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Only result code 2 from the shop is acted on: it is passed on to the caller, the loader
		// is released and the menu closes. Any other result keeps the menu open.
		switch (resultCode) {

		case 2:
			setResult(2);
			LockActivityLoader activityLoader = LockActivityLoader.getInstance();
			activityLoader.releaseLoader();
			finish();
		default:
			break;
		}

	}

	@SuppressWarnings("static-access")
	protected void build(final boolean showFinish) {
		Log.d(TAG, "async pause activity layout");
		ViewGroup activityLayout = buildLayout();
		setContentView(activityLayout);

		View bContinue = findViewById(R.id.pause_continue);
		bContinue.setOnClickListener(this);

		View bFinishStage = findViewById(R.id.pause_finish);
		if (showFinish) {
		    bFinishStage.setOnClickListener(this);            
		} else {
		    // INVISIBLE hides both finish views but keeps their space, so the other buttons keep
		    // their positions.
		    findViewById(R.id.pause_finishBtn).setVisibility(View.INVISIBLE);
		    bFinishStage.setVisibility(View.INVISIBLE);
		}

		View bGiveUp = findViewById(R.id.pause_giveup);
		bGiveUp.setOnClickListener(this);

        View bStartOver = findViewById(R.id.pause_startover);
        bStartOver.setOnClickListener(this);
	}
	
	protected ViewGroup buildLayout() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the returned view becomes the whole content view in build.
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.pause, null);
		return layout;
	}
}
