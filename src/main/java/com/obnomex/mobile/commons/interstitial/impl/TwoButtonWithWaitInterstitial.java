/*
 * An abstract interstitial with an image, an action button and a cancel button whose look changes
 * when a countdown ends. loadConfig reads the image URL, both button texts and a timeout in
 * milliseconds, which defaults to 10000. doCreateView inflates the layout, shows the image, gives
 * the cancel button its locked background and starts a CountDownTimer. Each tick writes the whole
 * seconds left onto the cancel button; at the end the button is enabled and shows cancelText with
 * the normal background. Subclasses provide getAction, which the action button runs before
 * reporting onAction, and they may override postProcessView. cleanup stops the timer and releases
 * the image's bitmap and drawables, so it needs doCreateView to have run.
 */
package com.obnomex.mobile.commons.interstitial.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.util.view.ViewUtils;

import java.util.Properties;

import obnomex.interstitial.R;

public abstract class TwoButtonWithWaitInterstitial extends BaseInterstitial {

	protected Interstitial.InterstitialAction action;

	protected String imageUrl;

	protected String actionText;

	protected String cancelText;

	/**
	 * Countdown length in milliseconds before the cancel button switches to its normal state.
	 */
	protected long timeout;

	private static final String PROP_IMAGE = "image";

	private static final String PROP_ACTIONTEXT = "actionText";

	private static final String PROP_CANCELTEXT = "cancelText";

	private static final String PROP_TIMEOUT = "timeout";

	private static final String DEFAULT_TIMEOUT = "10000";

	protected View internalView;

	protected Button cancelBtn;

	private CountDownTimer countDownTimer;

	@Override
	public void loadConfig(Properties properties) {
		super.loadConfig(properties);

		// image, actionText and cancelText must be present: they have no default, and calling trim
		// on an absent value throws NullPointerException.
		imageUrl = properties.getProperty(PROP_IMAGE).trim();
		actionText = properties.getProperty(PROP_ACTIONTEXT).trim();
		cancelText = properties.getProperty(PROP_CANCELTEXT).trim();
		// Parsed as milliseconds; a non-numeric value throws NumberFormatException.
		timeout = Long.parseLong(properties.getProperty(PROP_TIMEOUT,
				DEFAULT_TIMEOUT));
	}

	@Override
	protected View doCreateView(LayoutInflater inflater, Activity activity,
			ViewGroup root) {

		final int layoutId = getLayoutId(activity);
		final View view = inflater.inflate(layoutId, root);

		final ImageView image = getImage(view);
		setAdImage(activity, image);
		
		cancelBtn = getCancelButton(view);
		cancelBtn.setOnClickListener(getOnCancelClick());
		// The locked background stays until onTimerFinish swaps it.
		cancelBtn.setBackgroundResource(R.drawable.interstitials_btn_close_locked);

		final Button actionBtn = getActionButton(view);
		actionBtn	.setText(actionText);
		actionBtn.setOnClickListener(getActionClickListener(activity));

		// With the default 10000 the timer runs 10100 ms and ticks about every 1000 ms. onTimeLeft
		// shows whole seconds, so 10100 ms shows "10" and 5100 ms shows "5".
		countDownTimer = new CountDownTimer(timeout+100, 1000) {
			public void onTick(long millisUntilFinished) {
				onTimeLeft(millisUntilFinished);
			}

			public void onFinish() {
				onTimerFinish();
			}
		}.start();

		// Kept for cleanup; postProcessView runs last so subclasses see a fully wired view.
		internalView = view;
		
		postProcessView(view);
		
		return view;
	}

	public void setAdImage(Activity activity, ImageView image)
	{
		ViewUtils.setBackgroundImage(activity, image, imageUrl);
	}

	protected String createActionKey() {
		return id;
	}

	/**
	 * Called on every action click rather than cached.
	 */
	protected abstract Interstitial.InterstitialAction getAction();

	protected ImageView getImage(View view) {
		final ImageView image = (ImageView) view
				.findViewById(R.id.i12l_2button_image);
		return image;
	}

	@Override
	public void cleanup() {
		View view = internalView;
		
		// The timer is cancelled first so that no tick or finish touches cancelBtn after the view
		// is released.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		
		Drawable bkg = getImage(view).getBackground();
		if (bkg != null){
			bkg.setCallback(null);
			// A recycled bitmap can no longer be drawn, so this step must stay inside cleanup.
			if (bkg instanceof BitmapDrawable){
				((BitmapDrawable)bkg).getBitmap().recycle();
			}
		}
		
		super.unbindDrawables(view);
		callback = null;
		internalView = null;
	}

	protected Button getActionButton(final View view) {
		return (Button) view
				.findViewById(R.id.i12l_2button_actionButton);
	}

	protected Button getCancelButton(final View view) {
		return (Button) view
				.findViewById(R.id.i12l_2button_cancelButton);
	}
	
	/**
	 * Empty hook that subclasses can override to adjust the inflated view.
	 */
	protected void postProcessView(final View view) {	
	}

	protected int getLayoutId(final Context context) {
		return ViewUtils
				.getLayoutId(context, this.layoutName,
						R.layout.i12l_default_two_button_action);
	}

	protected View.OnClickListener getActionClickListener(final Activity activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				onActionPerformed();
				// Performs the subclass action with this instance and the activity, then reports
				// onAction with createActionKey, which is the id by default.
				getAction().perform(TwoButtonWithWaitInterstitial.this, activity);
				callback.onAction(id, createActionKey());
			}
		};
	}

	protected View.OnClickListener getOnCancelClick() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// Reports a cancel with the bare id.
				callback.onCancel(id);
			}
		};
	}

	/**
	 * Enables the cancel button, shows the configured cancel text and switches to the normal close
	 * background.
	 */
	protected void onTimerFinish() {
		cancelBtn.setEnabled(true);
		cancelBtn.setText(cancelText);
		cancelBtn.setBackgroundResource(R.drawable.interstitials_btn_close);
	}

	private void onTimeLeft(Long left) {
		// Integer division drops the remainder, so 4999 ms shows "4".
		cancelBtn.setText(Long.toString(left / 1000));

	}
}
