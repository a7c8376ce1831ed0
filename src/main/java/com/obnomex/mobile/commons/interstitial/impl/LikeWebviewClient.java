/*
 * When the fixed logged-in widget page finishes loading, navigates the web view to the like URL
 * given at construction.
 */
package com.obnomex.mobile.commons.interstitial.impl;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LikeWebviewClient extends WebViewClient
{
	private String urlLike;
	
	public LikeWebviewClient(String urlLike) {
		this.urlLike = urlLike;
	}

    @Override
	public void onPageFinished(WebView view, String url) {
    	Log.d("LikeAppI12L", "onPageFinished url: " + urlLike);
    	// Other finished pages go to the base class with the like URL, not the finished one.
    	if(url.startsWith("http://www.facebook.com/connect/connect_to_external_page_widget_loggedin.php"))
        {
    		String redirectUrl = urlLike;
            view.loadUrl(redirectUrl);
        }
        else
        {
            super.onPageFinished(view, urlLike);
        }
    }
}
