/*
 * Pause overlay shown over a running game. onCreate reads the last game state to decide whether
 * the finish-stage button appears, then build inflates the pause layout and wires the buttons.
 * Each button ends with a result for the caller: continue sets nothing, so the default cancelled
 * result applies; give up returns RESULT_OK; start over returns 1. Finish opens
 * StageShoppingActivity, and a result of 2 from it is passed up as 2. When the activity is
 * finishing, onPause releases LockActivityLoader and detaches the button listeners.
 */
package com.obnomex.mobile.alchemy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.LockActivityLoader;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.service.billing.StageShoppingActivity;

public class PauseActivity extends NonAnimatedActivity implements View.OnClickListener {
  
  public static final int PAUSE_REQUEST_CODE = 654623155;
    
  private Audio audio;
  private SharedPreferences sharedPreferences;
  private String TAG = "PauseActivity";
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    audio = new Audio(this);
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    // If readLastState returns null, getGameMode throws, the exception is caught and showFinish
    // stays true. Mode 0 shows the finish button, and any other mode, such as 1, hides it.
    GameState state = null;
    boolean showFinish = true;
    
    try {
      state = gameManager.readLastState();
      if(state.getGameMode() == 0)
        showFinish = true;
        else
        showFinish = false;
    } catch (Exception e) {
    }
        
    build( showFinish );
  }

  @Override
  protected void onStart() {
    super.onStart();
    // onStart runs on each return to visibility, so the sound also plays after coming back from
    // StageShoppingActivity.
    if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
      audio.play(R.raw.clickgemfirst);
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // This runs only when finishing. A pause caused by opening StageShoppingActivity keeps the
    // listeners and the loader.
    if( isFinishing() ) {
      LockActivityLoader activityLoader = LockActivityLoader.getInstance();
      activityLoader.releaseLoader();
      
      final View bContinue = findViewById(R.id.pause_continue);
      bContinue.setOnClickListener(null);
      final View bFinishStage = findViewById(R.id.pause_finish);
      bFinishStage.setOnClickListener(null);
      final View bGiveUp = findViewById(R.id.pause_giveup);
      bGiveUp.setOnClickListener( null );
      final View bStartOver = findViewById(R.id.pause_startover);
      bStartOver.setOnClickListener(null);
    }
  }

  /**
   * Each branch plays the second click sound when sound effects are on or unset, then acts on the
   * button id.
   */
  public void onClick( final View view ) {
    switch( view.getId() ) {
      case R.id.pause_continue: {
        Log.i(TAG, "Hide pause activity." );
        if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
          audio.play(R.raw.clickgemsecond);
        }        
        // No setResult here, so the caller gets the default cancelled result.
        finish();
      } break;
      case R.id.pause_giveup: {
        Log.i(TAG, "giving up." );
        if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
          audio.play(R.raw.clickgemsecond);
        }
        
        // RESULT_OK (-1) tells the caller to give up.
        setResult( Activity.RESULT_OK, null );
        finish();
      } break;
      case R.id.pause_startover: {
        Log.i(TAG, "starting over." );
        if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
          audio.play(R.raw.clickgemsecond);
        }
        // The caller receives result code 1 for start over.
        setResult( 1 );
        finish();
      } break;
      case R.id.pause_finish: {
        Log.i( TAG, "Call GetJar Activity." );

        if ( sharedPreferences.getBoolean( PrefsActivity.SOUND_EFFECTS_KEY, true ) ) {
          audio.play( R.raw.clickgemsecond );
        }
   
        final Intent intent = new Intent( this, StageShoppingActivity.class );
        intent.setFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );

        // The request code is 0; onActivityResult ignores it and acts on the result code alone.
        startActivityForResult( intent, 0 );
      } break;
    }
  }

  @Override
  protected void onActivityResult( final int requestCode, final int resultCode, final Intent intent ) {
    // Only result 2 is handled: it is passed up, the loader is released and the pause screen
    // closes. Any other result leaves the pause screen open.
    switch( resultCode ) {
      case 2: {
        setResult( 2 );

        LockActivityLoader activityLoader = LockActivityLoader.getInstance();
        activityLoader.releaseLoader();

        finish();
      } break;
    }
  }
  
  protected void build( final boolean showFinish ) {
    Log.d(TAG, "async pause activity layout");
  
    final ViewGroup activityLayout = buildLayout();
    setContentView( activityLayout );
    
    final View bContinue = findViewById( R.id.pause_continue );
    bContinue.setOnClickListener( this );
    final View bFinishStage = findViewById( R.id.pause_finish );
    
    // When hidden, both pause_finishBtn and pause_finish become INVISIBLE, so they keep their
    // layout space and get no listener.
    if( showFinish )
      bFinishStage.setOnClickListener( this );
    else {
      ((View) findViewById(R.id.pause_finishBtn)).setVisibility(View.INVISIBLE);
      bFinishStage.setVisibility(View.INVISIBLE);
    }
    
    final View bGiveUp = findViewById( R.id.pause_giveup );
    bGiveUp.setOnClickListener( this );
    final View bStartOver = findViewById( R.id.pause_startover );
    bStartOver.setOnClickListener( this );
  }

  protected ViewGroup buildLayout() {
    final LayoutInflater layoutInflater = ( LayoutInflater ) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with a null parent means the root's layout parameters are not resolved against a
    // parent.
    final ViewGroup pauseLayout = (ViewGroup) layoutInflater.inflate(R.layout.pause, null);
    return pauseLayout;
  }
}
