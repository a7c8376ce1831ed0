/*
 * Marks a Facebook login; FacebookEventListener matches its constant type string to post the login
 * wall message.
 */
package com.obnomex.mobile.alchemy.integration.facebook.event;

import com.obnomex.mobile.alchemy.model.event.Event;

public class FacebookLoginEvent implements Event {

	public static final String EVENT_FACEBOOK_LOGIN = "facebookLogin";

	@Override
	public String getType() {
		return EVENT_FACEBOOK_LOGIN;
	}
	
}
