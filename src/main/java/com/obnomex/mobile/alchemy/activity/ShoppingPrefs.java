/*
 * A settings entry that records an analytics event and opens the ad-removal purchase screen when
 * tapped. The three constructors match the standard Preference constructors so the entry can be
 * declared in preference XML. Each one keeps the context so onClick can look up the tracker.
 */
package com.obnomex.mobile.alchemy.activity;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.integration.analytics.Tracker;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;

public class ShoppingPrefs extends Preference{

  private static String TAG = "ShoppingPrefs";
  protected Context context;

  public ShoppingPrefs(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  public ShoppingPrefs(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }
  
  public ShoppingPrefs(Context context) {
    super(context);
    this.context = context;
  }
  
  @Override
  protected void onClick() {
    Tracker.getInstance(context).trackEvent(R.string.category_options, R.string.action_other,
        R.string.label_shopping);
    Log.i(TAG, "starting shopping feedback activity");
    // Started from the preference's own context with no result expected; the no-animation flag
    // makes the switch instant.
    Intent intent = new Intent(this.getContext(), NoAdsShoppingActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    getContext().startActivity(intent);
  }

}
