/*
 * Image button that toggles a Facebook session. init gets FacebookService from the Guice service
 * locator, shows a login or logout image depending on whether the session is valid, and installs a
 * click listener. The listener logs out or logs in and then refreshes the image. init must run
 * before updateButton or any click, because both use the service and activity it stores.
 */
package com.obnomex.mobile.alchemy.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.integration.facebook.FacebookService;
import com.obnomex.mobile.alchemy.ioc.guice.GuiceServiceLocator;

public class FacebookLoginButton extends ImageButton {

    private FacebookService facebookService;
    private Activity activity;

    public FacebookLoginButton(Context context) {
        super(context);
    }

    public FacebookLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(Activity activity) {
        this.activity = activity;
        this.facebookService = GuiceServiceLocator.getInstance().getService(FacebookService.class);
        setBackgroundColor(Color.TRANSPARENT);
        updateButton();
        setOnClickListener(new ButtonOnClickListener());
    }

    /**
     * Updates button (for external calling)
     */
    public void updateButton() {
        // A valid session shows the logoff image, and no valid session shows the login image.
        setImageResource(facebookService.isSessionValid() ? R.drawable.facebook_logo_logoff : R.drawable.facebook_logo_login);
        // Reapplies the view's current drawable state after the image has been swapped.
        drawableStateChanged();
    }

    private final class ButtonOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (facebookService.isSessionValid()) {
                facebookService.logout();
            } else {
                // Logging in needs the Activity that was passed to init.
                facebookService.login(activity);
            }
            // The image matches the session state at this moment; the public updateButton lets
            // other code refresh it when that state changes later.
            updateButton();
        }
    }
}
