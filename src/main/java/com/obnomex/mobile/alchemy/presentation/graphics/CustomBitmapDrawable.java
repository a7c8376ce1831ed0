package com.obnomex.mobile.alchemy.presentation.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/**
 * BitmapDrawable that can also be unloaded if needed. When the bitmap was
 * loaded manually, it can be released via recycle().
 */
public class CustomBitmapDrawable extends BitmapDrawable {

	/**
	 * Defaults to true, so recycle() frees the bitmap unless setIsLoadedManually(false) was
	 * called.
	 */
	protected boolean loadedManually = true;

	public CustomBitmapDrawable(Resources res) {
		super(res);
	}

	public CustomBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public CustomBitmapDrawable(Resources res, InputStream is) {
		super(res, is);
	}

	public CustomBitmapDrawable(Resources res, String filepath) {
		super(res, filepath);
	}

	@Deprecated
	public CustomBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	public void setIsLoadedManually(boolean is) {
		this.loadedManually = is;
	}

	public boolean isLoadedManually() {
		return this.loadedManually;
	}

	/**
	 * A recycled bitmap can no longer be drawn, so call this only once the drawable is out of use.
	 */
	public void recycle() {
		if (loadedManually) {
			getBitmap().recycle();
		}
	}

}
