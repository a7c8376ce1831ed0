/*
 * Entry menu of the game. onCreate prepares shared services once (locale, interstitial ads, ad
 * install registration, preferences, audio) and decodes the menu images. onResume rebinds every
 * button, refreshes the labels and may launch LoadingActivity at once, either to continue a saved
 * game that is not over or to force the tutorial on the first run. Button clicks and the O and S
 * keys track an analytics event where they apply and start the matching activity without a
 * transition animation. The preferences and audio created in onCreate are shared by onResume,
 * onKeyDown and onClick.
 */
package com.obnomex.mobile.alchemy;

import android.content.Context;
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestcoolfungames.adsclient.BCFGAds;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.ui.Dashboard;
import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.model.AchievementRequirementMapper;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.security.ElementalVersionSecurity;
import com.obnomex.mobile.alchemy.util.GameStateService;
import com.obnomex.mobile.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.commons.graphics.CustomBitmapDrawable;
import com.obnomex.mobile.commons.interstitial.InterstitialManager;

import java.util.Properties;
import java.util.Timer;

/**
 * This class contains the main menu for the Alchemy game.
 * This class contains the main method and entrance for the game
 * 
 * 
 */
public class MainMenuActivity extends NonAnimatedActivity implements OnClickListener {

	/**
	 * Preference key for the first-run flag. A missing value reads as true, so a fresh install
	 * counts as the first run.
	 */
	public static final String FIRST_TIME_PREFERENCE = "firstTime";
	public static final int FIRST_TIME_DIALOG_ID = 0;

	private static String TAG = "MainMenuActivity";

    private Audio audio;
    private BCFGAds ads;
    private SharedPreferences sharedPreferences;
	private Timer timer;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, TAG + " onCreate");

		AlchemyApplication alchemyApplication = (AlchemyApplication) AlchemyApplication.getInstance();
		alchemyApplication.checkLocalePreference();

		String lang = AlchemyApplication.getInstance().getLanguage();
		Properties props = new Properties();
		Context context = this;

		// The ad manager is told the game is paid when either the full version or the unlock flag
		// holds; for example, a free build that was unlocked still reports true.
		props.put("i12l.paid", Boolean.toString(ElementalVersionSecurity.isFullVersion() || ElementalVersionSecurity.isGameUnlocked()));
		props.put("i12l.configFile", "i12l-local-config.json");
		props.put("i12l.adMobKey", "a14ed3b73a6881b");
		// Initialised with the current language, which is read only after checkLocalePreference
		// has run.
		InterstitialManager.getInstance().init(lang, props, context);
		
		this.initializeExceptionHandler();

		this.ads = new BCFGAds(this);
		BCFGAds.registerInstall(this.getApplicationContext());
		Log.i(TAG, "BCFAds install registered");

		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		this.audio = new Audio(this);

		this.initializeMemoryProfiler();

		setContentView(R.layout.main);
		
		// Created with the application context before the getInitInstance calls below, which
		// decode the professor and logo images through it.
		AlchemyBitmaps.getInstance(this.getApplicationContext());
		Resources resources = getResources();
		
		ImageView profImage = (ImageView) findViewById(R.id.gameMenu_professor);
		Drawable d = new CustomBitmapDrawable(AlchemyBitmaps.getInitInstance().decodeWithPerf(resources, R.drawable.professor_selectworld));
		profImage.setImageDrawable(d);
		
		ImageView logoImage = (ImageView) findViewById(R.id.gameMenu_logo);
		d = new CustomBitmapDrawable(AlchemyBitmaps.getInitInstance().decodeWithPerf(resources, R.drawable.menu_gamelogo));
		logoImage.setImageDrawable(d);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, TAG + " resumed");

		GameStateService gameStateService = GameStateService.getInstance(this);
		GameState gameState = gameStateService.readLastState();

		// A saved game that is not over sends the player straight to LoadingActivity; a null state
		// or a finished game leaves the menu showing.
		if (gameState != null && !gameState.isGameOver()) {
			Intent intent = new Intent(this, LoadingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}

		// Fetched on every resume with the results discarded, so each mapper singleton exists
		// before a game starts.
		AlchemyElementMapper.getInstance();
		AchievementRequirementMapper.getInstance(this.getApplicationContext());
		WorldRequirementMapper.getInstance();

		// Listeners are set again on each resume; setting the same listener a second time just
		// replaces it.
		View newGameButton = findViewById(R.id.newgame_button);
		newGameButton.setOnClickListener(this);

		View newSurvivalButton = findViewById(R.id.survival_button);
		newSurvivalButton.setOnClickListener(this);

		View openfeintButton = findViewById(R.id.open_feint_button);
		openfeintButton.setOnClickListener(this);

		View howtoplayButton = findViewById(R.id.howtoplay_button);
		howtoplayButton.setOnClickListener(this);

		View optionsButton = findViewById(R.id.options_button);
		optionsButton.setOnClickListener(this);

		View shareButton = findViewById(R.id.share);
		shareButton.setOnClickListener(this);

		View shopButton = findViewById(R.id.shop);
		shopButton.setOnClickListener(this);

		// Volume keys control the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		refreshTexts();

		boolean firstTime = this.sharedPreferences.getBoolean(MainMenuActivity.FIRST_TIME_PREFERENCE, true);

		if (firstTime) {

			Log.d(TAG, "First time the user is using the application. Suggesting tutorial.");
			this.tracker.trackEvent(R.string.category_tutorial, R.string.action_force_open, R.string.label_main_menu);

			// The flag is cleared and committed before the tutorial starts, so the forced tutorial
			// happens only once even if the player leaves it at once.
			SharedPreferences.Editor sharedPreferencesEditor = this.sharedPreferences.edit();
			sharedPreferencesEditor.putBoolean(MainMenuActivity.FIRST_TIME_PREFERENCE, false);
			sharedPreferencesEditor.commit();

			Intent intent = new Intent(this, LoadingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Tutorial launch: world 1, game mode 2, starting at tutorial round 0.
			intent.putExtra("worldId", 1);
			intent.putExtra("gameMode", 2);
			intent.putExtra("tutorialRound", 0);

			startActivity(intent);
		}
	}

	/**
	 * O opens the dashboard, S opens the shop and Back closes the menu. Other keys are passed to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Mirrors the OpenFeint button: log in if needed, record the feature as enabled in the
		// preferences, then open the dashboard.
		if (keyCode == KeyEvent.KEYCODE_O) {
			Log.i(TAG, "starging open feint");
			
			if(!OpenFeint.isUserLoggedIn()){
				OpenFeint.login();	
			}
			
			SharedPreferences.Editor sharedPreferencesEditor = this.sharedPreferences.edit();
			sharedPreferencesEditor.putBoolean(PrefsActivity.OPEN_FEINT_KEY, true);
			sharedPreferencesEditor.commit();
			
			Dashboard.open();
		} else if(keyCode == KeyEvent.KEYCODE_S) {
			Log.i(TAG, "starging shopping");
			Intent i1 = new Intent(this, NoAdsShoppingActivity.class);
			i1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i1);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Reached only for O, S and Back, marking the key as handled so it does not reach the
		// superclass.
		return true;
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		return;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// Listens to the MainMenu buttons
	public void onClick(final View v) {
	    // The click sound plays before the switch, so any click, even one on an unknown id, is
	    // heard while sound effects are on; the setting defaults to on.
	    if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
	        audio.play(R.raw.pickupfalling);
	    }

		switch (v.getId()) {

		case R.id.newgame_button:
			// The game starts in this button.

			Log.d(TAG, "Creating a new game");
			this.tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, 
									R.string.label_play_story_mode);
			
			// Story mode opens LoadingWorldSelectActivity instead of starting a game directly.
			Intent intent = new Intent(this, LoadingWorldSelectActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;
		case R.id.open_feint_button:
			this.tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, 
					R.string.label_openfeint);
			if(!OpenFeint.isUserLoggedIn()){
				OpenFeint.login();	
			}
			SharedPreferences.Editor sharedPreferencesEditor = this.sharedPreferences.edit();
			sharedPreferencesEditor.putBoolean(PrefsActivity.OPEN_FEINT_KEY, true);
			sharedPreferencesEditor.commit();
			Dashboard.open();
			break;
		case R.id.survival_button:
			Log.d(TAG, "Creating a new survival game");

			this.tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, 
									R.string.label_play_survival_mode);
			Intent i = new Intent(this, SurvivalLevelSelectActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			break;

		case R.id.howtoplay_button:

			this.tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, 
									R.string.label_how_to_play);
			// Unlike the first-run tutorial, the help launch passes game mode 2 with a help flag
			// and no world or round.
			intent = new Intent(this, LoadingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("gameMode", 2);
			intent.putExtra("help", Boolean.TRUE);

			startActivity(intent);
			break;

		case R.id.share:
			// Pre-select share application content
			this.tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, 
									R.string.label_share);
			// Sent straight to the system with a plain text subject and body; no chooser is built
			// here.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_mail_subject));
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_default_content));
			startActivity(sendIntent);
			break;

		case R.id.shop:
			this.tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, 
					R.string.label_shopping);
			intent = new Intent(this, NoAdsShoppingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;

		case R.id.options_button:
			this.tracker.trackEvent(R.string.category_main_menu, R.string.action_button_click, 
					R.string.label_options);
			intent = new Intent(this, PrefsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	/**
	 * Labels are reset from string resources on each resume, so they are read under whatever
	 * locale is active at that time.
	 */
	protected void refreshTexts() {
		TextView textView = (TextView) findViewById(R.id.options_text);
		textView.setText(R.string.options);

		textView = (TextView) findViewById(R.id.survival_text);
		textView.setText(R.string.survival);

		textView = (TextView) findViewById(R.id.howtoplay_text);
		textView.setText(R.string.how_to_play);

		textView = (TextView) findViewById(R.id.share_text);
		textView.setText(R.string.share);

		textView = (TextView) findViewById(R.id.shop_text);
		textView.setText(R.string.shopping_title);
	}

	/**
	 * Empty hook called from onCreate before the ads client is created; subclasses may override
	 * it.
	 */
	protected void initializeExceptionHandler() {
	}
	
	/**
	 * Empty hook called from onCreate after the audio is created and before the layout is set.
	 */
	protected void initializeMemoryProfiler() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The timer is cancelled only if one was assigned; otherwise it is null.
		if (timer != null) {
		    timer.cancel();
		}
	}
}
