/*
 * Shows a tip screen for one alchemy element passed in the launching intent, building its content
 * through a task invoked in onCreate. The sound preference and audio player set up in onCreate are
 * read again in onStart and onClick, so they rely on onCreate having run first. If the element
 * extra is absent, the activity finishes at once. Clicks either close the tip or open a share page
 * in the browser with the element's description, and each click is reported to the tracker. When
 * the activity finishes, onPause releases a shared loader singleton.
 */
package com.obnomex.mobile.alchemy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.obnomex.mobile.alchemy.audio.Audio;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.LockActivityLoader;
import com.obnomex.mobile.alchemy.tasks.CreateTipTask;

import java.net.URLEncoder;

public class TipActivity extends NonAnimatedActivity implements
	View.OnClickListener {

	private String TAG = "TipActivity";
    public static final String ALCHEMY_ELEMENT_INTENT_EXTRA = "alchemyElement";
    public static final String SHOW_COMPOSITION_INTENT_EXTRA = "showComposition";
    private Audio audio;
    private SharedPreferences sharedPreferences;
    private AlchemyElement alchemyElement;
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		audio = new Audio(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		Intent intent = getIntent();

		if (intent.hasExtra(ALCHEMY_ELEMENT_INTENT_EXTRA)) {
			Bundle extras = intent.getExtras();

			// The extra is cast directly, so the intent must carry an AlchemyElement under this
			// key.
			this.alchemyElement = (AlchemyElement) extras.get(ALCHEMY_ELEMENT_INTENT_EXTRA);

			// Defaults to true, so callers that omit the flag still get the composition shown.
			boolean showComposition = extras.getBoolean(SHOW_COMPOSITION_INTENT_EXTRA, true);
		
			CreateTipTask createTipTask = new CreateTipTask(this, alchemyElement, showComposition);
			// Invoked with run() on the calling thread rather than handed to a thread or executor
			// here.
			createTipTask.run();
		} else {
			Log.e(TAG, "TipActivity created without an alchemy element specification.");

			// cancel this activity
			finish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
			audio.play(R.raw.clickgemfirst);
		}
		
        tracker.trackEvent(
        		R.string.category_tip, 
        		R.string.action_tip_element, 
        		alchemyElement.getEnglishNameResourceID()
        		);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
        // The shared loader is released and the references dropped only when the activity is
        // really going away. A pause without finishing keeps them for the next onStart and
        // onClick.
        if (this.isFinishing()) {
            LockActivityLoader tipActivityLoader = LockActivityLoader.getInstance();
            tipActivityLoader.releaseLoader();
        
            audio = null;
            sharedPreferences = null;
        }
	}
	
	
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close_tip:
				tracker.trackEvent(
						R.string.category_tip, 
						R.string.action_close, 
						alchemyElement.getEnglishNameResourceID()
						);
				
				Log.i(TAG, "Hide composition.");
				if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
					audio.play(R.raw.clickgemsecond);
				}
				finish();
				break;
			case R.id.ic_twitter:
				tracker.trackEvent(
						R.string.category_tip, 
						R.string.action_twitter, 
						alchemyElement.getEnglishNameResourceID()
						);
								
				String alchemyElementDescription = getString(alchemyElement.getDescriptionResourceID());
				String i18nLink = getString(R.string.twitter_obnomex_link);
				String tweetText = alchemyElementDescription+" "+i18nLink;
				// Encodes the description and link into a single query parameter so spaces and
				// symbols survive in the URL. This overload uses the platform default charset.
				String encodedTweetText = URLEncoder.encode(tweetText);
				String twitterUrl = "http://mobile.twitter.com/home" 
					+ "?status=" + encodedTweetText;
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				
				break;			
			}
	}
	
}
