/*
 * Wraps a Facebook Android SDK session and keeps its access token, expiry, first-login flag and
 * user profile in one private SharedPreferences file. init builds the Facebook object and an
 * AsyncFacebookRunner that shares it, then copies any saved token and expiry back in. Login shows
 * the SDK authorization dialog. On success it saves token, expiry and flag, tries to extend the
 * token, then requests "me", and IDRequestListener saves the profile and publishes a
 * FacebookLoginEvent. Graph calls go through the shared runner, except the blocking getFriends().
 * Logout clears the saved token keys, and the listener variant also blanks the saved profile.
 */
package com.obnomex.mobile.alchemy.integration.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.integration.facebook.event.FacebookLoginEvent;
import com.obnomex.mobile.alchemy.integration.facebook.listeners.BaseRequestListener;
import com.obnomex.mobile.alchemy.integration.facebook.listeners.DummyRequestListener;
import com.obnomex.mobile.alchemy.integration.facebook.og.FacebookConfig;
import com.obnomex.mobile.alchemy.model.event.EventPublisher;
import com.obnomex.mobile.alchemy.util.UIUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultFacebookService implements FacebookService {

	private static final String TAG = "DefaultFacebookService";
	/**
	 * Scopes asked for in the authorization dialog at login; Graph calls that need a scope missing
	 * from here will fail for the user.
	 */
	private static final String[] PERMISSIONS = new String[] {
			"publish_stream", "publish_actions", "user_photos", "email",
			"user_birthday" };
	/**
	 * Saved expiry key; checkTokens reads 0 as "nothing saved" and then leaves the session's
	 * expiry alone.
	 */
	private static final String KEY_ACCESS_EXPIRES = "access_expires";

	/**
	 * Built on the same Facebook instance, so a token set on facebook is the one async requests
	 * use.
	 */
	private AsyncFacebookRunner mAsyncRunner;
	private Facebook facebook;

	/**
	 * Set by init; used for logout, token extension and toasts, while login uses the Activity it
	 * is given instead.
	 */
	private Context context;
	private SharedPreferences mPrefs;
	private EventPublisher eventPublisher;
	private FacebookConfig facebookConfig;
	
	/**
	 * The two fields are assigned before init because init reads facebookConfig.getAppId();
	 * calling init first would hit a null field.
	 */
	@Inject
	public DefaultFacebookService(Context context,
			FacebookConfig facebookConfig,
			EventPublisher eventPublisher) {
		this.eventPublisher = eventPublisher;
		this.facebookConfig = facebookConfig;
		init(context);
	}

	/**
	 * Each call makes a new Facebook and runner and drops the in-memory session, so only what was
	 * saved in preferences comes back through checkTokens.
	 */
	public void init(Context ctx) {
		context = ctx;
		mPrefs = ctx.getSharedPreferences(FACEBOOK_PREFERENCES,
				Context.MODE_PRIVATE);
		facebook = new Facebook(facebookConfig.getAppId());
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		checkTokens();
	}

	@Override
	public boolean isFirstLogin() {
		// False both when no login has completed and when a later login has reset the flag.
		return mPrefs.getBoolean(FACEBOOK_FIRST_LOGIN, false);
	}

	@Override
	public boolean isAlreadyLogged() {
		// Checks only that the flag key exists, so it stays true after either logout, which never
		// removes that key.
		return mPrefs.contains(FACEBOOK_FIRST_LOGIN);
	}

	@Override
	public void checkTokens() {
		String accessToken = mPrefs.getString(KEY_ACCESS_TOKEN, null);
		long expires = mPrefs.getLong(KEY_ACCESS_EXPIRES, 0);

		if (accessToken != null) {
			facebook.setAccessToken(accessToken);
			Log.d(TAG, "Found access token");
		}

		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}
	}

	/**
	 * activity must be an Activity or the cast throws; the dialog's result reaches the listener
	 * only when the host activity passes its onActivityResult values to authorizeCallback.
	 */
	public void login(Object activity) {
		Log.d(TAG, "Logging into facebook");

		final Activity context = (Activity) activity;
		// Reloading saved tokens first lets a still-valid saved session skip the dialog and show a
		// toast instead.
		checkTokens();

		if (!facebook.isSessionValid()) {
			facebook.authorize(context, PERMISSIONS, new DialogListener() {

				@Override
				public void onComplete(Bundle values) {
					Log.d(TAG, "fb login complete");

					// Token and expiry are saved before the profile request, so a later init
					// restores the session even if fetching "me" fails.
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString(KEY_ACCESS_TOKEN,
							facebook.getAccessToken());
					editor.putLong(KEY_ACCESS_EXPIRES,
							facebook.getAccessExpires());


					// The flag is true after the first completed login and false after every
					// later one.
					if (isAlreadyLogged()) {
						editor.putBoolean(FACEBOOK_FIRST_LOGIN, false);
					} else {
						editor.putBoolean(FACEBOOK_FIRST_LOGIN, true);						
					}

					// commit writes synchronously, so the flag is stored before the token
					// extension and the "me" request start.
					editor.commit();

					// Uses the stored field context, not the login Activity, and passes no
					// listener.
					extendAcessToken();

					// The reply is handled by IDRequestListener, which saves the profile and
					// publishes the login event.
					mAsyncRunner.request("me", new IDRequestListener());
				}

				@Override
				public void onFacebookError(FacebookError error) {
					Log.d(TAG, "fb error from fb side complete : "
							+ error.toString());
				}

				@Override
				public void onError(DialogError e) {
					Log.d(TAG, "fb login error " + e);
				}

				@Override
				public void onCancel() {
					Log.d(TAG, "fb login canceled");
				}
			});
		} else {
			// This branch sends no request and publishes no event.
			Log.d(TAG, "No need to login, token is still valid");
			Toast.makeText(context, R.string.facebook_already_logged,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean isSessionValid() {
		return facebook.isSessionValid();
	}

	@Override
	public Facebook getSession() {
		return facebook;
	}

	/**
	 * All six values go into the bundle even when null, posted to me/feed with a null request
	 * state.
	 */
	@Override
	public void wallPost(String msg, String link, String name, String caption, String description, String picture, RequestListener listener) {
		Log.d(TAG, "posting message=" + msg);

		Bundle params = new Bundle();
		params.putString("message", msg);
		params.putString("link", link);
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("picture", picture);

		mAsyncRunner.request("me/feed", params, "POST", listener, null);
	}

	@Override
	public void authorizeCallback(int requestCode, int resultCode, Object data) {
		// data must be the Intent from onActivityResult, or the cast throws.
		Intent intent = (Intent) data;
		facebook.authorizeCallback(requestCode, resultCode, intent);
	}

	@Override
	public void logout(final RequestListener listener) {

		try {
			// Error callbacks reach the caller's listener unchanged; only onComplete does local
			// cleanup.
			mAsyncRunner.logout(context, new RequestListener() {
				@Override
				public void onMalformedURLException(MalformedURLException e,
						Object state) {
					listener.onMalformedURLException(e, state);
				}

				@Override
				public void onIOException(IOException e, Object state) {
					listener.onIOException(e, state);
				}

				@Override
				public void onFileNotFoundException(FileNotFoundException e,
						Object state) {
					listener.onFileNotFoundException(e, state);
				}

				@Override
				public void onFacebookError(FacebookError e, Object state) {
					listener.onFacebookError(e, state);
				}

				@Override
				public void onComplete(String response, Object state) {
					invalidateSession();

					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString(KEY_ACCESS_TOKEN,
							facebook.getAccessToken());
					editor.putLong(KEY_ACCESS_EXPIRES,
							facebook.getAccessExpires());
					editor.commit();
					
					// Writes null for all four profile keys, and putString with null removes a
					// key, so afterwards ID and email read null, the last name "" and the first
					// name "User".
					saveUserDetails();
					
					UIUtils.toast(
							context,
							context.getString(R.string.facebook_log_out_facebook),
							Toast.LENGTH_LONG);

					// The caller is told last, after preferences are committed and the toast is
					// shown.
					listener.onComplete(response, state);
				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * Removes only the token keys; the profile and the first-login flag stay.
	 */
	private void invalidateSession() {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.remove(KEY_ACCESS_TOKEN);
		editor.remove(KEY_ACCESS_EXPIRES);
		editor.commit();
	}

	/**
	 * Clears only the token keys on success; saved profile details stay and no caller is notified.
	 */
	public void logout() {
		mAsyncRunner.logout(context, new BaseRequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				invalidateSession();
			}
		});
	}

	@Override
	public void extendAcessToken() {
		// A null listener means the outcome of the extension is not reported.
		facebook.extendAccessTokenIfNeeded(context, null);
	}

	@Override
	public void getPhotoInfo(String photoId, RequestListener listener) {
		Bundle params = new Bundle();
		// Limits the Graph reply to these three fields of the photo object.
		String[] fields = { "source", "picture", "images" };
		params.putStringArray("fields", fields);
		mAsyncRunner.request(photoId, params, "GET", listener, null);
	}

	@Override
	public void submitPhoto(byte[] photo, String msg, RequestListener listener) {
		Bundle bundle = new Bundle();
		bundle.putString("message", msg);
		// The raw bytes go as the "picture" parameter, so the runner uploads them to me/photos
		// together with the message.
		bundle.putByteArray("picture", photo);
		mAsyncRunner.request(
				"me/photos",
				bundle, "POST", listener, null
		);
	}

	@Override
	public void getFriends(AsyncFacebookRunner.RequestListener listener) {
		Bundle params = new Bundle();
		params.putString("fields", "picture,name");
		mAsyncRunner.request("me/friends", params, listener);
	}

	/**
	 * Runs on the calling thread and blocks until Graph answers, returning the raw JSON text of
	 * the friend list.
	 */
	@Override
	public String getFriends() throws MalformedURLException, IOException {
		Bundle params = new Bundle();
		params.putString("fields", "picture,name");
		return facebook.request("me/friends", params);
	}
	
	@Override
	public void getUserInfo(BaseRequestListener listener) {
		Bundle params = new Bundle();
		params.putString("fields", "name, picture");
		mAsyncRunner.request("me", params, listener);
	}

	@Override
	public void sendRequest(String graphPath, Bundle parameters,
			String httpMethod) {
		// For results nobody needs: replies go to a DummyRequestListener with null state.
		mAsyncRunner.request(graphPath, parameters, httpMethod, new DummyRequestListener(), null);
	}
	
	@Override
	public void sendRequest(String graphPath, Bundle parameters,
			String httpMethod, RequestListener listener, Object objectState) {
		mAsyncRunner.request(graphPath, parameters, httpMethod, listener, objectState);
	}

	@Override
	public String getFacebookID() {
		// Null before the first successful "me" fetch and after logout(listener).
		return (mPrefs.getString(FACEBOOK_USER_ID, null));
	}

	@Override
	public String getFacebookEmail() {
		return (mPrefs.getString(FACEBOOK_USER_MAIL, null));
	}
	
	@Override
	public String getFaceBooklastName() {
		 return mPrefs.getString(FACEBOOK_USER_LAST_NAME, "");
	}
	
	@Override
	public String getFaceBookFirstName() {
		// "User" is the fallback that shows when no first name is saved.
		return mPrefs.getString(FACEBOOK_USER_FIRST_NAME, "User");
	}
	
	protected void saveUserDetails(String id, String firstName,
			String lastName, String mail) {
		// All four keys change in one commit, so a half-saved profile is never visible.
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(FACEBOOK_USER_ID, id);
		editor.putString(FACEBOOK_USER_FIRST_NAME, firstName);
		editor.putString(FACEBOOK_USER_LAST_NAME, lastName);
		editor.putString(FACEBOOK_USER_MAIL, mail);
		editor.commit();
	}
	
	protected void saveUserDetails() {
		saveUserDetails(null, null, null, null);
	}

	/**
	 * Handles the "me" response after login. The id and names are read with getString, so a
	 * response lacking any of them throws JSONException. Then nothing is saved and no event
	 * fires. A missing email is saved as null.
	 */
	private class IDRequestListener implements RequestListener {

		@Override
		public void onComplete(String response, Object state) {
			JSONObject json;
			try {
				Log.d(TAG, "IDRequestONComplete");
				Log.d(TAG, "Response: " + response.toString());

				// Besides malformed JSON, this may throw FacebookError, which is caught below
				// along with JSONException.
				json = Util.parseJson(response);

				final String facebookID = json.getString("id");
				// Unlike the three required fields, a missing email does not abort the save.
				final String facebookEmail = json.optString("email", null);
				final String facebookLastName = json.getString("last_name");
				final String facebookFirstName = json.getString("first_name");

				// Saved before publishing, so event handlers already read the new profile through
				// the getters.
				saveUserDetails(facebookID, facebookFirstName, facebookLastName, facebookEmail);

				// publish the event
				eventPublisher.publishEvent(new FacebookLoginEvent());

				// Reads back the first name just saved and fills it into the localized login
				// message.
				UIUtils.toast(context, String.format(
						context.getString(R.string.facebook_log_in_facebook),
						getFaceBookFirstName()),Toast.LENGTH_LONG);

			} catch (JSONException e) {
				Log.d(TAG, "JSONException: " + e.getMessage());
			} catch (FacebookError e) {
				Log.d(TAG, "FacebookError: " + e.getMessage());
			}

		}

		@Override
		public void onIOException(IOException e, Object state) {
			// Transport failures are only logged: no profile is saved and no event is published.
			Log.d(TAG, "IOException: " + e.getMessage());
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			Log.d(TAG, "FileNotFoundException: " + e.getMessage());
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			Log.d(TAG, "MalformedURLException: " + e.getMessage());
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			Log.d(TAG, "FacebookError: " + e.getMessage());
		}
	}
}
