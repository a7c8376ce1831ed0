/*
 * Runs the game's main menu. onCreate sets up preferences, audio and the Facebook service, then
 * decodes the two menu images. Each onResume wires every button to onClick and refreshes the
 * labels. It may also start LoadingActivity at once, for an unfinished saved game or for the
 * first-launch tutorial, and it syncs the Facebook button with the session. onClick sends each
 * button id to another activity, a share intent, the Facebook sign-in toggle or a dialog.
 * onCreateDialog builds those dialogs by id: the Facebook log-out confirmation and the full-screen
 * more-games interstitial.
 */
package com.obnomex.mobile.alchemy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestcoolfungames.adsclient.BCFGAds;
import com.facebook.android.AsyncFacebookRunner;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.integration.facebook.FacebookService;
import com.obnomex.mobile.alchemy.integration.facebook.listeners.BaseRequestListener;
import com.obnomex.mobile.alchemy.model.AchievementRequirementMapper;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.presentation.graphics.CustomBitmapDrawable;
import com.obnomex.mobile.alchemy.presentation.listeners.FacebookLogOutDialogOnClickListener;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;
import com.obnomex.mobile.commons.interstitial.Interstitial;

import java.util.Timer;

public class MainMenuActivity extends NonAnimatedActivity implements View.OnClickListener {
  private static String TAG = "MainMenuActivity";
  
  private BCFGAds ads;
  private SharedPreferences sharedPreferences;
  private Audio audio;
  private Timer timer;
  private FacebookService facebookService;
  
  /**
   * Preference key that onResume reads with a default of true, then stores as false after the
   * tutorial is offered once.
   */
  public static final String FIRST_TIME_PREFERENCE = "firstTime"; 
  public static final int FIRST_TIME_DIALOG_ID = 0;
  /**
   * Dialog id passed to showDialog by the more-games button, matched in onCreateDialog and
   * dismissed from the interstitial's cancel callback.
   */
  public static final int I12L_MORE_GAME_DIALOG_ID = 1;  
  /**
   * Dialog id shown by singleSignOn when a session is already valid; onCreateDialog maps the value
   * 0 to the log-out confirmation.
   */
  public static final int LOG_OUT_FACEBOOK = 0;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    Log.i(TAG, TAG + " onCreate");
    final AlchemyApplication alchemyApplication = AlchemyApplication.getInstance();
    alchemyApplication.checkLocalePreference();
    
    alchemyApplication.getLanguage();
  
    //uncaught exception handler
    initializeExceptionHandler();
    // sharedPreferences, audio and facebookService are set here because onResume and onClick use
    // them, and the lifecycle always runs onCreate before onResume.
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    audio = new Audio(this);
    facebookService = alchemyApplication.getComponent(FacebookService.class);
    
    initializeMemoryProfiler();
    
    setContentView(R.layout.main);

    // getInstance is called with the application context, and its result discarded, before the two
    // getInitInstance calls below.
    AlchemyBitmaps.getInstance(getApplicationContext());
    Resources res = getResources();
    
    ImageView professor = (ImageView) findViewById(R.id.gameMenu_professor);
    Drawable d = new CustomBitmapDrawable(AlchemyBitmaps.getInitInstance().decodeWithPerf(res,
        R.drawable.professor_selectworld));
    professor.setImageDrawable(d);

    // The professor variable is reused here for the logo image view.
    professor = (ImageView) findViewById(R.id.gameMenu_logo);
    d = new CustomBitmapDrawable(AlchemyBitmaps.getInitInstance().decodeWithPerf(res, R.drawable.menu_gamelogo));
    professor.setImageDrawable(d);
  }
  
  
  /**
   * Chooses the button background from session validity. Called from onResume, right after login,
   * and on the UI thread when logout completes.
   */
  private void updateFacebookBtn(){
    final ImageButton facebookButton = (ImageButton) findViewById(R.id.facebook_button);
    if(facebookService.isSessionValid()){
      facebookButton.setBackgroundResource(R.drawable.facebook_logo_login);
    }else{
      facebookButton.setBackgroundResource(R.drawable.facebook_logo_logoff);
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    Log.i(TAG, TAG + " resumed");

    // If a saved state exists and its game is not over, LoadingActivity starts at once. A null
    // state skips this. The rest of onResume still runs, so the listeners are wired either way.
    final GameState gameState = gameManager.readLastState();
    if (gameState != null && !gameState.isGameOver()){
      final Intent intent = new Intent(this, LoadingActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(intent);
    }
    
    // These getInstance results are discarded. They are called on every resume, before any button
    // can start a game.
    AlchemyElementMapper.getInstance();
    AchievementRequirementMapper.getInstance( getApplicationContext());
    WorldRequirementMapper.getInstance();  
        
    final View newGameButton = findViewById(R.id.newgame_button);
    newGameButton.setOnClickListener(this);
    
    final View newSurvivalButton = findViewById(R.id.survival_button);
    newSurvivalButton.setOnClickListener(this);
    
    final ImageButton facebookButton = (ImageButton) findViewById(R.id.facebook_button);
    facebookButton.setOnClickListener(this);

    final View howtoplayButton = findViewById(R.id.howtoplay_button);
    howtoplayButton.setOnClickListener(this);

    final View optionsButton = findViewById(R.id.options_button);
    optionsButton.setOnClickListener(this);

    final View shareButton = findViewById(R.id.share);
    shareButton.setOnClickListener(this);
    
    final View shopButton = findViewById(R.id.shop);
    shopButton.setOnClickListener(this);
    
    final View moreGamesButton = findViewById(R.id.moregames);
    moreGamesButton.setOnClickListener(this);
    
    final View moreGamesButtonContainer = findViewById(R.id.moregames_container);
    final Animation aniPingPong = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.ping_pong);
    // Every callback is empty, so nothing reacts to the ping-pong animation starting, repeating or
    // ending.
    aniPingPong.setAnimationListener( new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }
      
      @Override
      public void onAnimationRepeat(Animation animation) {
      }
      
      @Override
      public void onAnimationEnd(Animation animation) {
      }
    } );
    moreGamesButtonContainer.startAnimation(aniPingPong);
    
    // While this screen is in front, the hardware volume keys adjust the music stream.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    
    // Labels are reset from string resources on every resume.
    refreshTexts();
    
    // A missing key reads as true, so a fresh install counts as first time.
    final boolean firstTime = sharedPreferences.getBoolean(FIRST_TIME_PREFERENCE, true);

    if (firstTime) {
      Log.d(TAG, "First time the user is using the application. Suggesting tutorial.");
      tracker.trackEvent(R.string.category_tutorial, R.string.action_force_open, R.string.label_main_menu);
      // The flag is committed as false before the tutorial starts. First resume: absent key gives
      // true, false is stored and the tutorial opens. The next resume reads false and skips this
      // block.
      final SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
      sharedPreferencesEditor.putBoolean(FIRST_TIME_PREFERENCE, false);
      sharedPreferencesEditor.commit();

      // Same extras as the how-to-play button (worldId 1, gameMode 2, tutorialRound 0), except
      // there is no help extra.
      final Intent intent = new Intent(this, LoadingActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      intent.putExtra("worldId", 1);
      intent.putExtra("gameMode", 2);
      intent.putExtra("tutorialRound", 0);
      startActivity(intent);
    } 
    
    // The access token is extended only when the session is already valid.
    if(facebookService.isSessionValid()){
        facebookService.extendAcessToken();
    }
    
    updateFacebookBtn();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only S (shop) and Back (finish) are handled here; other keys go to the default handling.
    if (keyCode == KeyEvent.KEYCODE_S) {
      Log.i(TAG, "starging shopping");                 
      final Intent intent = new Intent(this, NoAdsShoppingActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(intent);
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }

    // Short-circuit evaluation means super.onKeyDown runs only for keys other than S and Back;
    // those two always report the event as handled.
    return keyCode == KeyEvent.KEYCODE_S || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  /**
   * Only delegates; NonAnimatedActivity's onPause suppresses the transition.
   */
  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onClick(View v) {

    // The click sound plays before dispatch for every click, including unknown ids, whenever the
    // sound-effects preference is on or unset.
    if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
      audio.play(R.raw.pickupfalling);
    }

    switch (v.getId()) {
      case R.id.survival_button: {
        Log.d(TAG, "Creating a new survival game");
        tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, R.string.label_play_survival_mode);
        final Intent intent = new Intent(this, SurvivalLevelSelectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
      } break;
       
      // Story mode goes through LoadingWorldSelectActivity, while survival above goes to
      // SurvivalLevelSelectActivity.
      case R.id.newgame_button : {
        Log.d(TAG, "Creating a new game");
        tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, R.string.label_play_story_mode);
        
        final Intent intent = new Intent(this, LoadingWorldSelectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
      }
        break;
        
      case R.id.facebook_button : {
        tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, R.string.label_facebook);
        // singleSignOn toggles: it logs in when there is no valid session and asks to confirm
        // log-out when there is one.
        singleSignOn(v);
      }
        break;
        
      // Starts the same tutorial as first launch, with help set to true in addition.
      case R.id.howtoplay_button: {
        tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, R.string.label_how_to_play);
        final Intent intent = new Intent(this, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("gameMode", 2);
        intent.putExtra("help", Boolean.TRUE);
        intent.putExtra("worldId", 1);
        intent.putExtra("tutorialRound", 0);
        startActivity(intent);
      }
        break;
        
      case R.id.share: {
    	  tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, R.string.label_share);
    	  // A plain-text ACTION_SEND with subject and body from string resources, started directly
    	  // without a chooser.
    	  Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
    	  		sendIntent.setType("text/plain");
    	  		sendIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.share_mail_subject));
    	  		sendIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_default_content));
    	  		startActivity(sendIntent);
      }
        break;
        
      case R.id.shop:
    	  tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, R.string.label_shopping);
    	  final Intent shopIntent = new Intent(this, NoAdsShoppingActivity.class);
    	  shopIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	  startActivity(shopIntent);
    	  break;
        
      case R.id.options_button: {
        tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, R.string.label_options);
        final Intent intent = new Intent(this, PrefsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
      }
        break;
        
      case R.id.moregames: {
        tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, R.string.label_more_games);
        // Managed dialog: onCreateDialog is called only the first time this id is shown, and later
        // calls reuse that dialog.
        showDialog(I12L_MORE_GAME_DIALOG_ID);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Sets five labels from string resources. Note that helpText points at the survival label.
   */
  protected void refreshTexts() {
    final TextView optionsText = (TextView) findViewById(R.id.options_text);
    optionsText.setText(R.string.options);

    final TextView helpText = (TextView) findViewById(R.id.survival_text);
    helpText.setText(R.string.survival);
    
    final TextView howToTextText = (TextView) findViewById(R.id.howtoplay_text);
    howToTextText.setText(R.string.how_to_play);
    
    final TextView shareText = (TextView) findViewById(R.id.share_text);
    shareText.setText(R.string.share);
    
    final TextView shopText = (TextView) findViewById(R.id.shop_text);
    shopText.setText(R.string.shopping_title);
  }

  /**
   * Empty here; onCreate calls it before the layout is set, so a subclass can override it.
   */
  protected void initializeExceptionHandler() {
  }

  public void singleSignOn(View v) {    
    if(!facebookService.isSessionValid()){
      loginIntoFacebook();
    } else{
      showDialog(LOG_OUT_FACEBOOK);
    }
  }
  
  /**
   * The listener's onComplete may arrive off the main thread, so the button update goes through
   * runOnUiThread because views must only be touched on the UI thread.
   */
  public void logOutFacebook(){
    final AsyncFacebookRunner.RequestListener listener = new BaseRequestListener(){
      public void onComplete(String response, Object state){
        runOnUiThread(new Runnable(){
          public void run() {
            updateFacebookBtn(); 
          }
        });
      }
    };
        
    facebookService.logout(listener);
  }
    
  /**
   * The button is updated as soon as login returns; the authorization result itself arrives later
   * through onActivityResult.
   */
  public void loginIntoFacebook() {
    facebookService.login(this);
    updateFacebookBtn();
  }
  
  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is forwarded, whatever its request code, so facebookService can finish an
    // authorization flow started by login.
    facebookService.authorizeCallback(requestCode, resultCode, data);
  }

  /**
   * Empty hook called from onCreate before setContentView.
   */
  protected void initializeMemoryProfiler() {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the application's billing service when this activity is destroyed, and cancels the
    // timer only if one was set.
    AlchemyApplication.getInstance().stopBillingService();
    if (timer != null) {
      timer.cancel();
    }
  }
  @Override
  protected Dialog onCreateDialog(int dialogID) {
    Dialog dialog = null;
    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    switch (dialogID) {
      case LOG_OUT_FACEBOOK : {
        // One listener, given this activity, handles both the confirm and the deny buttons.
        final DialogInterface.OnClickListener dialogOnClickListener = new FacebookLogOutDialogOnClickListener(this);
        alertDialogBuilder.setMessage(R.string.facebook_log_out_text)
            .setPositiveButton(R.string.facebook_log_out_confirm, dialogOnClickListener)
            .setNegativeButton(R.string.facebook_log_out_denied, dialogOnClickListener);
        dialog = alertDialogBuilder.create();
      }
        break;
      case I12L_MORE_GAME_DIALOG_ID:
        
        try {
          final String interstitialId = AlchemyApplication.getInstance().getI12lMoreGamesId();
          // The callback tracks each event. onStart and onCancel also call onInterstitialStarted
          // and onInterstitialStopped, and onCancel closes the dialog.
          this.currentI12l = i12lService.getInterstitialById(interstitialId, new Interstitial.InterstitialCallback(){
            @Override
            public void onStart(String i12lName) {
              tracker.trackEvent(R.string.category_interstitials, R.string.action_i12l_shown, i12lName);
              onInterstitialStarted();
            }
            @Override
            public void onCancel(String i12lName) {
              tracker.trackEvent(R.string.category_interstitials, R.string.action_i12l_closed, i12lName);
              onInterstitialStopped();
              // dismissDialog throws if no dialog with this id is shown, and that exception is
              // swallowed here.
              try{
                dismissDialog( I12L_MORE_GAME_DIALOG_ID );
              } catch(Exception e){
              }
            }
            @Override
            public void onAction(String i12lName, String key) {
              tracker.trackEvent(R.string.category_interstitials, R.string.action_i12l_clicked, key);
            }
          });
          View v = currentI12l.createView(getLayoutInflater(), this, null);
          if(v != null){
            // A full-screen translucent dialog. Its empty onBackPressed ignores the back key, so
            // it closes through the interstitial's cancel callback.
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen){
              @Override
              protected void onStop() {
                  super.onStop();
              }
              @Override
              public void onBackPressed() {
              }
            };
            dialog.setOnDismissListener( new Dialog.OnDismissListener() {
              @Override
              public void onDismiss( DialogInterface dialog ) {
              }
            });
            dialog.setContentView(v);
          }
        } catch (Exception e) {
          tracker.trackEvent("error", "interstitial", e.getMessage());
          Log.e("com.obnomex.mobile.alchemy", "error creating i12l dialog", e);
        }
        break;
    }
    return dialog;
  }
}
