/*
 * Subclasses pause with no window transition, because overridePendingTransition receives zero for
 * both animations.
 */
package com.obnomex.mobile.alchemy.activity;

public class NonAnimatedActivity extends TrackedActivity
{
  
  @Override
  protected void onPause() {
    super.onPause();
    overridePendingTransition(0, 0);
  }
  
}
