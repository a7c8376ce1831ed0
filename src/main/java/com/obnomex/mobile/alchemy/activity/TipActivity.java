/*
 * Shows a tip for a single alchemy element that the intent carries as an extra. onCreate reads the
 * element and an optional showComposition flag, which defaults to true, and passes both to
 * CreateTipTask through a direct run() call. onStart plays a sound and tracks the view. Clicks
 * either close the tip or open a Twitter share page built from the element's description. When the
 * activity is finishing, onPause releases the LockActivityLoader singleton and drops the audio and
 * preference references.
 */
package com.obnomex.mobile.alchemy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.LockActivityLoader;
import com.obnomex.mobile.alchemy.presentation.audio.Audio;
import com.obnomex.mobile.alchemy.service.task.CreateTipTask;

import java.net.URLEncoder;

public class TipActivity extends NonAnimatedActivity implements View.OnClickListener {

	/** Parameter name for the AlchemyElement **/
	public static final String ALCHEMY_ELEMENT_INTENT_EXTRA = "alchemyElement";

	public static final String SHOW_COMPOSITION_INTENT_EXTRA = "showComposition";

	private AlchemyElement alchemyElement;

	private SharedPreferences sharedPreferences;

	private Audio audio;

	private String TAG = "TipActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audio = new Audio(this);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Intent intent = getIntent();

		if (intent.hasExtra(ALCHEMY_ELEMENT_INTENT_EXTRA)) {
			Bundle extras = intent.getExtras();
			// The extra is read as a plain object and cast, so whoever starts this activity must
			// put an AlchemyElement under this key.
			alchemyElement = (AlchemyElement) extras.get(ALCHEMY_ELEMENT_INTENT_EXTRA);

			boolean showComposition = extras.getBoolean(SHOW_COMPOSITION_INTENT_EXTRA, true);

			CreateTipTask createTipTask = new CreateTipTask(this, alchemyElement, showComposition);
			createTipTask.run();

		} else {
			Log.e(TAG, "TipActivity created without an alchemy element specification.");
			// When finish() is called inside onCreate, the platform goes straight to onDestroy and
			// skips onStart, so onStart never touches the null alchemyElement in this case.
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
			audio.play(R.raw.clickgemfirst);
		}
		tracker.trackEvent(R.string.category_tip, R.string.action_tip_element, alchemyElement
				.getEnglishNameResourceID());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the default preferences if the field was cleared; onPause clears it only when
		// the activity is finishing.
		if (sharedPreferences == null) {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing() separates a final close from a temporary pause, so the loader is released
		// only once, when the tip really goes away.
		if (isFinishing()) {
			LockActivityLoader tipActivityLoader = LockActivityLoader.getInstance();
			tipActivityLoader.releaseLoader();

			audio = null;
			sharedPreferences = null;
		}
	}

	@Override
	public void onClick(View view) {

		// Clicks from any other id fall through without effect, because there is no default
		// branch.
		switch (view.getId()) {
		case R.id.close_tip:
			tracker.trackEvent(R.string.category_tip, R.string.action_close, alchemyElement
					.getEnglishNameResourceID());
			Log.i(TAG, "Hide composition.");
			if (sharedPreferences.getBoolean(PrefsActivity.SOUND_EFFECTS_KEY, true)) {
				audio.play(R.raw.clickgemsecond);
			}
			finish();
			break;
		case R.id.ic_twitter:
			tracker.trackEvent(R.string.category_tip, R.string.action_twitter, alchemyElement
					.getEnglishNameResourceID());
			String alchemyElementDescription = getString(alchemyElement.getDescriptionResourceID());
			String i18nLink = getString(R.string.twitter_obnomex_link);

			String tweetText = alchemyElementDescription + " " + i18nLink;
			// The one-argument encode form-encodes the text, turning spaces into '+', so the
			// description and link stay intact as one query parameter.
			String encodedTweetText = URLEncoder.encode(tweetText);
			String twitterUrl = "http://mobile.twitter.com/home?status=" + encodedTweetText;
			final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(myIntent);
			break;
		}

	}

}
