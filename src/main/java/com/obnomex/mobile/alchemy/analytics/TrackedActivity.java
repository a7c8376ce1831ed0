/*
 * Base activity that links screens to analytics and interstitial ads. onStart obtains a Tracker
 * for this activity and onStop releases it, so the tracker field is usable between those
 * callbacks; onResume logs a page view named after the concrete class. Subclasses opt in to
 * interstitials by overriding canShowInterstitial; the interstitial then appears as a managed
 * full-screen dialog once at least two games are completed and the manager has content. onDestroy
 * cleans up the interstitial and walks the view tree, detaching drawables and listeners.
 */
package com.obnomex.mobile.alchemy.analytics;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.persistence.CompletedGamesStorer;
import com.obnomex.mobile.commons.graphics.CustomBitmapDrawable;
import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.interstitial.InterstitialManager;

public class TrackedActivity extends Activity {

	/**
	 * Id passed to showDialog and dismissDialog, which routes creation to onCreateDialog.
	 */
	private static final int DIALOG_INTERSTITIAL_ID = 6001;
	protected Interstitial currentI12l;
	
	/**
	 * True between the interstitial's onStart callback and its cancel or the dialog's dismissal.
	 */
	private boolean interstitialRunning;
	protected Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This check runs in onCreate, before onStart assigns the tracker field, which is why
		// onCreateDialog fetches its own tracker.
		if (canShowInterstitial()) {
			tryToShowInterstitial();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the tracker.
		tracker = Tracker.getInstance(this);
	}
	
	protected void tryToShowInterstitial() {
		
		CompletedGamesStorer completedGamesStorer = new CompletedGamesStorer(this);
		
		// Interstitials are only considered once the stored count of completed games reaches 2.
		if (completedGamesStorer.getCompletedGames() >= 2) {
        	
        	boolean showInterstitial = InterstitialManager.getInstance().hasSomethingToShow();
        	
        	if (showInterstitial) {
        		try {
        			// If onCreateDialog returns null, Activity.showDialog throws, and this catch
        			// absorbs it.
        			showDialog(DIALOG_INTERSTITIAL_ID);
        		} catch (Exception e) {
					// just to prevent problems
				}
        	}
		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onStart, so tracker has already been assigned here.
		if (canTrackPageView()) {
			tracker.trackPageView("/" + this.getClass().getSimpleName());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public Tracker getTracker() {
		return tracker;
	}

	protected boolean canShowInterstitial() {
		return false;
	}

	protected boolean canTrackPageView() {
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		// Tracker.getInstance creates and starts a tracker for this activity if none exists yet,
		// since this can run from onCreate before onStart.
		final Tracker tracker = Tracker.getInstance(this);

		switch (id) {
		case DIALOG_INTERSTITIAL_ID:

			try {
				currentI12l = InterstitialManager
						.getInstance()
						.getInterstitial(new Interstitial.InterstitialCallback() {

							@Override
							public void onStart(String uniqueId) {

								tracker.trackEvent(
										R.string.category_interstitials,
										R.string.action_i12l_shown,
										uniqueId);
								onInterstitialStarted();
							}

							@Override
							public void onCancel(String uniqueId) {
								
								tracker.trackEvent(
										R.string.category_interstitials,
										R.string.action_i12l_closed,
										uniqueId);

								onInterstitialStopped();

								try {
									dismissDialog(DIALOG_INTERSTITIAL_ID);
								} catch (Exception e) {
									// just to prevent problems
								}
							}

							@Override
							public void onAction(String uniqueId, String action) {
								tracker.trackEvent(
										R.string.category_interstitials,
										R.string.action_i12l_clicked,
										action);
							}
						});

				// When the interstitial yields no view, no dialog is built and null is returned.
				View view = currentI12l.createView(getLayoutInflater(),
						this, null);

				if (view != null) {
					dialog = new Dialog(this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {

						@Override
						protected void onStop() {
							super.onStop();
						}

						
						// Back is ignored, so the dialog closes only through the interstitial's
						// own cancel path or dismissal.
						@Override
						public void onBackPressed() {
							// back is ignored while the interstitial is shown
						};
						
					};
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							// Clears the running flag however the dialog is dismissed, not only
							// through onCancel.
							TrackedActivity.this.interstitialRunning = false;

						}
					});
					dialog.setContentView(view);
				}
			} catch (Exception e) {
				tracker.trackEvent("error", "interstitial", e.getMessage());
				Log.e("com.obnomex.mobile.alchemy", "error creating i12l dialog", e);
			}
			break;
		}

		return dialog;
	}

	protected void onInterstitialStarted() {
		this.interstitialRunning = true;
	}
	
	protected boolean isInterstitialRunning() {
		return this.interstitialRunning;
	}

	protected void onInterstitialStopped() {
		this.interstitialRunning = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the tracker.
		Tracker.releaseInstance(this);
	}

	@Override
	protected void onDestroy() {

		// The interstitial is cleaned up and dropped before super.onDestroy, so a later destroy
		// does not clean it twice.
		if (currentI12l != null) {
			currentI12l.cleanup();
			currentI12l = null;
		}
		super.onDestroy();
		
		// Starts from the root view so the whole window hierarchy, not just the content, is
		// unbound.
		View v = findViewById(android.R.id.content).getRootView();
		
		unbindDrawables(v);
	}

	/**
	 * Recursively clears drawable callbacks so drawables stop referring to their views, recycles
	 * any CustomBitmapDrawable, and removes click listeners and children. AdapterView is skipped
	 * for setOnClickListener and removeAllViews because AdapterView throws on both.
	 */
	private void unbindDrawables(View view) {
		try {
			Drawable bkg = view.getBackground();

			if (bkg != null) {
				bkg.setCallback(null);

				if (bkg instanceof CustomBitmapDrawable) {
					((CustomBitmapDrawable) bkg).recycle();
				}
			}

			if (view instanceof ImageView) {

				Drawable imageDrawable = ((ImageView) view).getDrawable();

				if (imageDrawable != null) {
					imageDrawable.setCallback(null);
				}

				if (imageDrawable instanceof CustomBitmapDrawable) {
					((CustomBitmapDrawable) imageDrawable).recycle();
				}
			}

			if (!(view instanceof AdapterView<?>)) {
				view.setOnClickListener(null);
			}
		} catch (Exception e) { // just to prevent problems
		}

		if (view instanceof ViewGroup) {
			// Children are unbound first, while still attached, and removeAllViews runs only after
			// the loop; the loop rereads getChildCount on each pass.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}

			if (!(view instanceof AdapterView<?>)) {
				try {
					((ViewGroup) view).removeAllViews();
				} catch (Exception e) {
					// just to prevent problems
				}
			}
		}
	}
}
