/*
 * Serves as the base activity: in onCreate it fetches shared services from the application's
 * component registry into protected fields for subclasses, and it registers itself with
 * ActivityManager. The tracker exists only between onStart and onStop, because it is obtained in
 * the first and released in the second. onResume records a page view named after the concrete
 * class. Subclasses opt in to an interstitial by overriding canShowInterstitial; the interstitial
 * is then built as a full-screen dialog in onCreateDialog, and its callbacks keep the
 * interstitialRunning flag up to date. onDestroy cleans up the interstitial, walks the view tree
 * to detach drawables and listeners, and unregisters the activity.
 */
package com.obnomex.mobile.alchemy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.integration.facebook.FacebookService;
import com.obnomex.mobile.alchemy.integration.facebook.og.OpenGraphManager;
import com.obnomex.mobile.alchemy.model.event.EventPublisher;
import com.obnomex.mobile.alchemy.presentation.graphics.CustomBitmapDrawable;
import com.obnomex.mobile.alchemy.service.game.GameManager;
import com.obnomex.mobile.alchemy.service.interstitial.I12lService;
import com.obnomex.mobile.alchemy.service.security.VersionService;
import com.obnomex.mobile.alchemy.service.task.TaskService;
import com.obnomex.mobile.alchemy.service.world.WorldService;
import com.obnomex.mobile.commons.interstitial.Interstitial;

public class TrackedActivity extends Activity {

	protected Tracker tracker;
	protected EventPublisher eventPublisher;
	protected ActivityManager activityManager;
	protected GameManager gameManager;
	protected Context aplicationContext;
	protected SharedPreferences sharedPreferences;
	protected VersionService versionService;
	protected OpenGraphManager openGraphService;
	protected I12lService i12lService;
	protected Interstitial currentI12l;
	protected WorldService worldService;
	protected TaskService taskService;
	protected FacebookService facebookService;

	/**
	 * Dialog id shared by showDialog, dismissDialog and the switch in onCreateDialog.
	 */
	private static final int DIALOG_INTERSTITIAL_ID = 6001;

	/**
	 * Set by onInterstitialStarted and cleared on cancel, on dialog dismissal, or when showing or
	 * dismissing fails.
	 */
	private boolean interstitialRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields are filled before any subclass code after super.onCreate, so subclasses may use
		// them right away, except tracker, which is set only in onStart.
		activityManager = AlchemyApplication.getInstance().getComponent(ActivityManager.class);
		activityManager.registerActivity(this);
		i12lService = AlchemyApplication.getInstance().getComponent(I12lService.class);
		versionService = AlchemyApplication.getInstance().getComponent(VersionService.class);
		gameManager = AlchemyApplication.getInstance().getComponent(GameManager.class);
		sharedPreferences = AlchemyApplication.getInstance().getComponent(SharedPreferences.class);
		facebookService = AlchemyApplication.getInstance().getComponent(FacebookService.class);
		openGraphService = AlchemyApplication.getInstance().getComponent(OpenGraphManager.class);
		taskService = AlchemyApplication.getInstance().getComponent(TaskService.class);
		worldService = AlchemyApplication.getInstance().getComponent(WorldService.class);
		eventPublisher = AlchemyApplication.getInstance().getComponent(EventPublisher.class);
		aplicationContext = AlchemyApplication.getInstance().getApplicationContext();

		// canShowInterstitial returns false here, so only subclasses that override it try to show
		// an interstitial, and only after every service field is set.
		if (canShowInterstitial()) {
			tryToShowInterstitial();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Replaced on every start and released in onStop, so subclasses should use tracker only
		// while the activity is started.
		tracker = Tracker.getInstance(this);
	}

	protected void tryToShowInterstitial() {
		// Nothing is attempted unless gameManager.getStatistics() returns 2 or more. Any Throwable
		// from the service is logged and swallowed, so a failure here cannot abort onCreate.
		if (gameManager.getStatistics() >= 2) {
			try {
				boolean showI12l = i12lService.hasSomethingToShow("interstitial");
				if (showI12l) {
					// A managed dialog is built by onCreateDialog only the first time this id is
					// shown; later calls reuse that same dialog.
					showDialog(DIALOG_INTERSTITIAL_ID);
				}
			} catch (Throwable e) {
				Log.e("TrackedActivity", e.getMessage(), e);
				interstitialRunning = false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (canTrackPageView()) {
			// For example, TipActivity records the page view "/TipActivity".
			tracker.trackPageView("/" + getClass().getSimpleName());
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
		Dialog d = null;
		// Held in a final local so the anonymous callbacks below can use it after this method
		// returns.
		final Tracker t = Tracker.getInstance(this);
		switch (id) {
		case DIALOG_INTERSTITIAL_ID:
			try {

				currentI12l = i12lService.getInterstitial("interstitial", new Interstitial.InterstitialCallback() {

					@Override
					public void onStart(String i12lName) {
						t.trackEvent(R.string.category_interstitials, R.string.action_i12l_shown, i12lName);

						TrackedActivity.this.onInterstitialStarted();
					}

					@Override
					public void onCancel(String i12lName) {
						t.trackEvent(R.string.category_interstitials, R.string.action_i12l_closed, i12lName);

						TrackedActivity.this.onInterstitialStopped();

						try {
							// dismissDialog throws if this dialog id was never shown. The catch
							// then clears the flag itself, because the dismiss listener will not
							// run.
							dismissDialog(DIALOG_INTERSTITIAL_ID);
						} catch (Exception e2) {
							interstitialRunning = false;
						}
							
					}

					@Override
					public void onAction(String i12lName, String key) {
						t.trackEvent(R.string.category_interstitials, R.string.action_i12l_clicked, key);

					}
				});

				// When the interstitial returns no view, d stays null and no dialog is created for
				// this id.
				View v = currentI12l.createView(getLayoutInflater(), this, null);

				if (v != null) {
					// The empty onBackPressed means the back key cannot close the interstitial;
					// only the cancel callback dismisses it.
					d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
						@Override
						protected void onStop() {
							super.onStop();
						}

						@Override
						public void onBackPressed() {
						}
					};

					d.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							interstitialRunning = false;
						}
					});

					d.setContentView(v);
				}

			} catch (Exception e) {
				// Creation errors are tracked with plain string category and action values, unlike
				// the resource ids used elsewhere, and the method then returns null.
				t.trackEvent("error", "interstitial", e.getMessage());
				Log.e("com.obnomex.mobile.alchemy", "error creating i12l dialog", e);
			}
			break;
		}

		return d;
	}

	protected void onInterstitialStarted() {
		interstitialRunning = true;
	}

	protected boolean isInterstitialRunning() {
		return interstitialRunning;
	}

	protected void onInterstitialStopped() {
		interstitialRunning = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Tracker.releaseInstance(this);
	}

	@Override
	protected void onDestroy() {
		// The interstitial is cleaned up before super.onDestroy, and the reference is cleared so
		// it is not used again.
		if (currentI12l != null) {
			currentI12l.cleanup();
			currentI12l = null;
		}
		super.onDestroy();

		// Starts the unbinding from the window's root view, so every view inside the content area
		// is included.
		View root = findViewById(android.R.id.content).getRootView();
		unbindDrawables(root);

		activityManager.unregisterActivity(this);
	}

	/**
	 * Releases drawables, click listeners and child views of the given view
	 * hierarchy so their bitmaps can be freed.
	 */
	private void unbindDrawables(View view) {

		// Errors on one view are swallowed, so the walk still goes on to its children.
		try {

			Drawable bkg = view.getBackground();
			if (bkg != null) {
				bkg.setCallback(null);
				if (bkg instanceof CustomBitmapDrawable) {
					((CustomBitmapDrawable) bkg).recycle();
				}
			}
			if (view instanceof ImageView) {
				Drawable d = ((ImageView) view).getDrawable();
				if (d != null) {
					d.setCallback(null);
				}
				if (d instanceof CustomBitmapDrawable) {
					((CustomBitmapDrawable) d).recycle();
				}
			}
			// AdapterView rejects setOnClickListener and removeAllViews by throwing, so both calls
			// skip it.
			if (!(view instanceof AdapterView<?>)) {
				view.setOnClickListener(null);
			}
		} catch (Exception e) {
		}
		if (view instanceof ViewGroup) {
			// Depth first: children are unbound before their parent removes them.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AdapterView<?>)) {
				try {
					((ViewGroup) view).removeAllViews();
				} catch (Exception e) {
				}
			}
		}

	}
}
