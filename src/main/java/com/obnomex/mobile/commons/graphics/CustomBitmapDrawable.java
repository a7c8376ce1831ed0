package com.obnomex.mobile.commons.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/**
 * A BitmapDrawable whose recycle frees its bitmap only while a flag is set. The flag starts true,
 * and every constructor just forwards to BitmapDrawable.
 */
public class CustomBitmapDrawable extends BitmapDrawable {

	protected boolean loadedManually = true;

	public CustomBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);

	}

	public CustomBitmapDrawable(Resources res, InputStream is) {
		super(res, is);

	}

	public CustomBitmapDrawable(Resources res, String filepath) {
		super(res, filepath);

	}

	public CustomBitmapDrawable(Resources res) {
		super(res);

	}

	@Deprecated
	public CustomBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	public void setIsLoadedManually(boolean loadedManually) {
		this.loadedManually = loadedManually;
	}

	public boolean isLoadedManually() {
		return loadedManually;
	}

	/**
	 * Calls the bitmap's recycle only when the flag is true and a bitmap is present. With the flag
	 * false, the call does nothing and the bitmap stays usable.
	 */
	public void recycle() {
		if (loadedManually && getBitmap() != null) {
			getBitmap().recycle();
		}
	}
}
