/*
 * Holds the Facebook app settings; the constructor calls init, so an injected instance starts with
 * defaults, which setters may then replace. Calling init again restores all five defaults and
 * discards earlier setter changes. Within these files only the namespace and callback base are
 * read, by DefaultOpenGraphManager.
 */
package com.obnomex.mobile.alchemy.integration.facebook.og;

import com.google.inject.Inject;

public class FacebookConfig {
	
	private String appId;
	
	private String appPictureLink;
	
	private String openGraphNamespace;
	
	private String openGraphBaseUrl;
	
	private String openGraphBaseCallBackUrl;
	
	@Inject
	public FacebookConfig() {
		init();
	}
	
	public void init() {
		
		appId = "YOUR_FACEBOOK_APP_ID"; //NON-NLS
		appPictureLink = "https://fbcdn-sphotos-e-a.akamaihd.net/hphotos-ak-snc7/310741_244678405581714_1556923195_n.jpg"; //NON-NLS
		// The callback base ends in a slash because getInstanceURL appends the namespace directly
		// after it.
		openGraphBaseCallBackUrl = "https://mservice.studio.example/mobile/og/state/"; //NON-NLS
		openGraphBaseUrl = "http://graph.facebook.com/"; //NON-NLS
		// Forms both the Graph request prefix and a path segment of every instance URL.
		openGraphNamespace = "elemental-web"; //NON-NLS
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppPictureLink() {
		return appPictureLink;
	}

	public void setAppPictureLink(String appPictureLink) {
		this.appPictureLink = appPictureLink;
	}

	public String getOpenGraphNamespace() {
		return openGraphNamespace;
	}

	public void setOpenGraphNamespace(String openGraphNamespace) {
		this.openGraphNamespace = openGraphNamespace;
	}

	public String getOpenGraphBaseUrl() {
		return openGraphBaseUrl;
	}

	public void setOpenGraphBaseUrl(String openGraphBaseUrl) {
		this.openGraphBaseUrl = openGraphBaseUrl;
	}

	public String getOpenGraphBaseCallBackUrl() {
		return openGraphBaseCallBackUrl;
	}

	public void setOpenGraphBaseCallBackUrl(String openGraphBaseCallBackUrl) {
		this.openGraphBaseCallBackUrl = openGraphBaseCallBackUrl;
	}	
}
