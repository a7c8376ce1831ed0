/*
 * Activity base that lets subclasses show a short toast through ViewUtils.
 */
package com.obnomex.mobile.commons.util.view;

import android.app.Activity;

public class BaseActivity extends Activity {

	protected void makeToast(final String message) {
		ViewUtils.makeToast(this, message);
	}
}
