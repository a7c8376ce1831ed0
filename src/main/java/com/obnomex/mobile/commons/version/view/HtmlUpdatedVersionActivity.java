/*
 * Full-screen screen that shows the update info page in a WebView between a cancel and an accept
 * button. It reads HtmlVersionUpdateData from its Intent, shows a loading dialog until the page
 * finishes, and ends every exit path by broadcasting an HtmlUpdatedVersionIntent with accepted or
 * cancelled and finishing. When the update is forced, the cancel button is disabled and back is
 * ignored.
 */
package com.obnomex.mobile.commons.version.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.mobile.commons.util.view.BaseActivity;
import com.obnomex.mobile.commons.util.view.ViewUtils;
import com.obnomex.mobile.commons.version.model.HtmlVersionUpdateData;

import obnomex.interstitial.R;

public class HtmlUpdatedVersionActivity extends BaseActivity {
	public static final String INTENT_DATA = "vrs.html.data";
	protected static final int DIALOG_LOADING = 1000;
	
	protected HtmlVersionUpdateData data = null;
	
	protected WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		// Must be set before createMainView and setUpButtons, which both read it; a missing extra
		// leaves it null and they throw.
		data = (HtmlVersionUpdateData) this.getIntent().getSerializableExtra(INTENT_DATA);
		
		View mainView = createMainView();
		
		// The content view must be set before attachWebView, because the container is found with
		// findViewById.
		setContentView(mainView);
		
		webView = createWebView(data);
		
		attachWebView(mainView, webView);
		
		setUpButtons();
		
		// Stays up until onPageFinished calls finishedLoadingPage.
		showDialog(DIALOG_LOADING);
	}
	
	public View createMainView() {
		// The layout name may come from the config's additional data or from the interpreter's
		// system property override.
		int layoutId = ViewUtils.getLayoutId(this, data.getLayoutName(), R.layout.vrs_default_html);
		View main = getLayoutInflater().inflate(layoutId, null);
		
		return main;
	}
	
	protected WebView createWebView(HtmlVersionUpdateData data) {
		WebView view = new WebView(this);
		
		WebViewClient client = createWebClient();
		
		view.setWebViewClient(client);
		
		// The URL is chosen per language by getUpdateInformationUrl.
		view.loadUrl(data.getUpdateInformationUrl());

		return view;
	}

	private WebViewClient createWebClient() {
		WebViewClient client = new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				finishedLoadingPage();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// A load failure is reported as a cancellation, so the caller's callback receives
				// onUpdateCancelledByUser.
				makeToast("error loading url");
				
				returnUpdateCancelled();
			}

			@Override
			public void onTooManyRedirects(WebView view, Message cancelMsg,
					Message continueMsg) {
				super.onTooManyRedirects(view, cancelMsg, continueMsg);

				makeToast("error loading url");
				
				returnUpdateCancelled();
			}
		};
		return client;
	}
	
	protected void returnUpdateCancelled() {
		// Caught by the one-shot receiver that the interpreter registered before starting this
		// activity.
		Intent intent = new HtmlUpdatedVersionIntent(false);
		
		sendBroadcast(intent);
		
		finish();
	}
	
	protected void returnUpdateAccepted() {
		Intent intent = new HtmlUpdatedVersionIntent(true);
		
		sendBroadcast(intent);
		
		finish();
	}
	
	protected void attachWebView(View mainView, WebView webView) {
		ViewGroup container = (ViewGroup) findViewById(R.id.vrs_html_webContainer);
		container.addView(webView);
	}
	
	protected void finishedLoadingPage() {
		dismissDialog(DIALOG_LOADING);
	}
	
	protected void setUpButtons() {
		Button cancelBtn = getCancelButton();
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnUpdateCancelled();
			}
		});
		
		Button acceptBtn = getAcceptButton();
		acceptBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the update URL in an external viewer before reporting acceptance and
				// closing this screen.
				Uri uri = Uri.parse(data.getUpdateUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                					
				returnUpdateAccepted();
			}
		});
		
		// With cancel disabled and back ignored, a forced update ends only through accept or a
		// load error.
		if (data.forcesUpdate()) {
			cancelBtn.setEnabled(false);
		}
	}
	
	protected Button getCancelButton() {
		return (Button) findViewById(R.id.vrs_html_cancelButton);
	}
	
	protected Button getAcceptButton() {
		return (Button) findViewById(R.id.vrs_html_acceptButton);
	}
	
	protected String getLoadingText() {
		return "Loading new version updates...";
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case DIALOG_LOADING:
			dialog = createLoadingDialog();
			break;
		}
		
		// Returns null for any id other than DIALOG_LOADING.
		return dialog;
	}
	
	protected Dialog createLoadingDialog() {
		Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		LinearLayout view = new LinearLayout(this);
		// -1 is MATCH_PARENT in both directions, and 17 is Gravity.CENTER, so the text sits
		// centered over a dimmed background.
		view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		view.setGravity(17);
		view.setBackgroundColor(Color.argb(120, 60, 60, 60));
		TextView loadingView = new TextView(this);
		loadingView.setText(getLoadingText());
		
		view.addView(loadingView);
		
		d.setContentView(view);
		
		return d;
	}
	
	@Override
	public void onBackPressed() {
		// When the update is forced, back does nothing, so the screen cannot be dismissed without
		// an answer.
		if (data.forcesUpdate()) {
			// This is here to override the default behavior,
			// which is: calling super.onBackPressed()
		} else {
			returnUpdateCancelled();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Guarded because onCreate may fail before webView is assigned; setting it to null stops a
		// second destroy.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}
}
