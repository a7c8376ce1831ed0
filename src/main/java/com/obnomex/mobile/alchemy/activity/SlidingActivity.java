/*
 * Base activity that slides its screen up from the bottom when opened and back down when it
 * finishes, while the previous screen holds still.
 */
package com.obnomex.mobile.alchemy.activity;

import android.os.Bundle;

import com.obnomex.mobile.alchemy.R;

public class SlidingActivity extends TrackedActivity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.roll_up, R.anim.hold);
  }
  
  @Override
  protected void onPause() {
    // Only a finishing activity plays the exit slide, so being covered by another screen does not
    // trigger it.
    if (isFinishing()) {
      overridePendingTransition(R.anim.hold, R.anim.roll_down);
    }
    super.onPause();
  }
}
