/*
 * Shows a layout with a web view holding a like-button iframe and a cancel button that counts down
 * from the configured timeout before showing its final text. cancelText must be configured;
 * timeout is in milliseconds with 10000 as default. layoutName can replace the layout, and
 * subclasses can change how the button and web view are found and post-process the view. cleanup
 * unbinds drawables of the last created view and drops the callback.
 */
package com.obnomex.mobile.commons.interstitial.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.util.view.ViewUtils;

import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import obnomex.interstitial.R;

public class LikeAppWaitInterstitial extends BaseInterstitial {

	protected Interstitial.InterstitialAction action;

	private static final String PROP_TIMEOUT = "timeout";
	private static final String PROP_CANCELTEXT = "cancelText";

	private static final String DEFAULT_TIMEOUT = "10000";

	private String cancelText;
	private long timeout;

	protected View internalView;

	@Override
	public void loadConfig(Properties props) {
		super.loadConfig(props);
		// cancelText has no default, so the property must be present.
		this.cancelText = props.getProperty(PROP_CANCELTEXT).trim();
		this.timeout = Long.parseLong(props.getProperty(PROP_TIMEOUT, DEFAULT_TIMEOUT));
	}

	@Override
	protected View doCreateView(LayoutInflater inflater, final Activity activity, ViewGroup root) {

		int layoutId = getLayoutId(activity);
		View likeView = inflater.inflate(layoutId, root);

		final Button cancelBtn = getCancelButton(likeView);
		// The count is whole seconds, kept in the tag as a Long that the timer task reads back;
		// timeout 10000 starts at 10, 2500 at 2.
		cancelBtn.setText(Long.toString(timeout / 1000));
		cancelBtn.setTag(timeout / 1000);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click reports cancel at any time; the countdown only sets the label and, at
				// the end, enables the button.
				callback.onCancel(id);
			}
		});

		WebView web = getWebView(likeView);

		WebSettings webViewSettings = web.getSettings();
		webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setPluginsEnabled(true);
		webViewSettings.setBuiltInZoomControls(true);

		web.loadData(getFacebookLikeData(), "text/html", "utf-8");

		// counts the cancel button down once a second, then shows the cancel text
		final Timer timer = new Timer(false);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Timer tasks run on the timer's own thread, so the button is changed on the UI
				// thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Long left = (Long) cancelBtn.getTag();
						// Starting at 10, ticks near 1.01 s, 2.01 s and on bring it to 1 by about
						// 9.01 s; the tick near 10.01 s stops the timer and shows cancelText.
						if (left <= 1) {
							timer.cancel();
							cancelBtn.setEnabled(true);
							cancelBtn.setText(cancelText);
						} else {
							left = left - 1;
							cancelBtn.setTag(left);
							cancelBtn.setText(Long.toString(left));
						}
					}
				});
			}

		}, 1010, 1000);

		// Kept so cleanup can unbind this view's drawables; the next doCreateView replaces it.
		internalView = likeView;
		postProcessView(likeView);

		return likeView;
	}

	protected String createActionKey() {
		return id;
	}

	@Override
	public void cleanup() {
		View view = internalView;
		super.unbindDrawables(view);
		this.callback = null;
		this.internalView = null;
	}

	protected Button getCancelButton(View view) {
		return (Button)view.findViewById(R.id.i12l_fblike_cancelButton);
	}

	protected WebView getWebView(View view) {
		return (WebView) view.findViewById(R.id.i12l_fblike_likeButtonContainer);
	}

	protected void postProcessView(View v) {}

	protected int getLayoutId(Context context) {
		// Passes layoutName and the built-in like layout id to ViewUtils to pick the layout.
		return ViewUtils.getLayoutId(context, layoutName, R.layout.i12l_fb_like);
	}

	private String getFacebookLikeData() {
		return new StringBuilder()
	    .append("<iframe src=\"//www.facebook.com/plugins/")
	    .append("like.php?href=https%3A%2F%2Fwww.facebook.com%2Fpages%2FExample-Page%2F000000000000000&amp;send=false&amp;layout=button_count&amp;width=450&amp;show_faces=false&amp;action=like&amp;colorscheme=light&amp;font&amp;height=21&amp;appId=YOUR_FACEBOOK_APP_ID\"")
	    .append(" scrolling=\"no\" frameborder=\"0\" style=\"border:none; overflow:hidden; width:450px; height:21px;\" allowTransparency=\"true\"></iframe>")
	    .toString();
	}

	private WebViewClient createWebClient() {
		WebViewClient client = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
				super.onTooManyRedirects(view, cancelMsg, continueMsg);
			}
		};
		return client;
	}
}
