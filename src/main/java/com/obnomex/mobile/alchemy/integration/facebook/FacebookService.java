/*
 * Contract for the app's Facebook session: login and logout, token checks, saved profile getters
 * and Graph requests, some blocking. The constants are the preferences file name and keys shared
 * with the implementation. Activity and Intent are typed as Object, and DefaultFacebookService
 * casts them.
 */
package com.obnomex.mobile.alchemy.integration.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.Facebook;
import com.obnomex.mobile.alchemy.integration.facebook.listeners.BaseRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;

public interface FacebookService {

	/**
	 * Profile keys, all written together after the "me" reply and all cleared by logout(listener).
	 */
	public static final String FACEBOOK_USER_LAST_NAME = "facebook-user-lastname";
	public static final String FACEBOOK_USER_FIRST_NAME = "facebook-user-firstname";
	public static final String FACEBOOK_USER_ID = "facebook-user-id";
	public static final String FACEBOOK_USER_MAIL = "facebook-user-mail";
	/**
	 * Its presence alone marks that a login has completed; its value marks whether that login was
	 * the first one.
	 */
	public static final String FACEBOOK_FIRST_LOGIN = "facebook-first-login";
	/**
	 * Token key; the expiry key stays private to DefaultFacebookService.
	 */
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String FACEBOOK_PREFERENCES = "facebook-session";

	/**
	 * Creates the session and preferences handle, so it must run before the other methods.
	 */
	void init(Context ctx);

	boolean isFirstLogin();

	boolean isAlreadyLogged();

	String getFaceBooklastName();

	String getFaceBookFirstName();

	String getFacebookID();

	String getFacebookEmail();

	void checkTokens();

	/**
	 * In DefaultFacebookService the argument must be an Activity.
	 */
	void login(Object activity);

	boolean isSessionValid();

	Facebook getSession();

	void wallPost(String msg, String link, String name, String caption,
			String description, String picture, RequestListener listener);

	void authorizeCallback(int requestCode, int resultCode, Object data);

	void logout(RequestListener listener);

	void logout();

	void extendAcessToken();

	void getPhotoInfo(String photoId, RequestListener listener);

	void submitPhoto(byte[] photo, String msg, RequestListener listener);

	void getFriends(AsyncFacebookRunner.RequestListener listener);

	/**
	 * Blocking variant that returns the raw reply instead of using a listener.
	 */
	String getFriends() throws MalformedURLException, IOException;

	void getUserInfo(BaseRequestListener listener);
	
	void sendRequest(String graphPath, Bundle parameters, String httpMethod);
	
	void sendRequest(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object objectState);
}
