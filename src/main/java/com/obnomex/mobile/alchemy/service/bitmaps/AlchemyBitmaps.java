/*
 * Decodes a fixed set of game board images into one shared instance and offers helpers that decode
 * more resources in the same pixel format. The format is chosen once in load from Perf.isLowPerf:
 * ARGB_4444 on low-performance devices and ARGB_8888 otherwise. decodeWithPerf and decodeScaled
 * reuse that choice. getInstance must run with a Context before getInitInstance, which only hands
 * back the existing instance. free releases the pixel memory behind a drawable.
 */
package com.obnomex.mobile.alchemy.service.bitmaps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.util.Perf;

public class AlchemyBitmaps {

	/**
	 * Set once in load and copied into every options object this class builds, so all bitmaps
	 * decoded here share one pixel format.
	 */
	public Bitmap.Config preferredFormat;
	public Bitmap boardBackground;
	public Bitmap pauseActionBitmap;
	public Bitmap reloadActionBitmap;
	public Bitmap spellActionBaseBitmap;
	public Bitmap spellActionActiveBitmap;
	public Bitmap spellActionInactiveBitmap;
	public Bitmap worldRibbonBitmap;
	public Bitmap professorTipHandBitmap;
	public Bitmap survivalCounterBitmap;
	public Bitmap survivalRibbonBitmap;
	public Bitmap elementExplosionBitmap;
	/**
	 * Created lazily by getInstance and then kept for the life of the process.
	 */
	private static AlchemyBitmaps instance;

	private AlchemyBitmaps(Context context) {
		load(context);
	}

	/**
	 * Synchronized so that two threads calling at once create one instance and decode the images
	 * once; the context is used only on the first call and ignored afterwards.
	 */
	public static synchronized AlchemyBitmaps getInstance(Context context) {
		if (instance == null) {
			instance = new AlchemyBitmaps(context);
		}
		return instance;
	}

	/**
	 * For callers without a Context; throws IllegalArgumentException until getInstance has created
	 * the instance.
	 */
	public static AlchemyBitmaps getInitInstance() {
		if (instance == null) {
			throw new IllegalArgumentException("you should only call this method once it is already initialized!");
		}
		return instance;
	}

	/**
	 * The one options object is shared by all eleven decodes, so they all get the format chosen
	 * below.
	 */
	private void load(Context applicationContext) {
		BitmapFactory.Options alphaOptions = new BitmapFactory.Options();

		// load our bitmaps
		if (Perf.isLowPerf) {
			preferredFormat = Bitmap.Config.ARGB_4444;
		} else {
			preferredFormat = Bitmap.Config.ARGB_8888;
		}

		// ARGB_4444 stores 2 bytes per pixel against 4 for ARGB_8888, so a 512x512 image takes 512
		// KB instead of 1 MB.
		alphaOptions.inPreferredConfig = preferredFormat;
		boardBackground = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.gameboard_center, alphaOptions);
		pauseActionBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.gameboard_action_pause, alphaOptions);
		reloadActionBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.gameboard_action_reload, alphaOptions);
		spellActionBaseBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.gameboard_action_spell_base,
				alphaOptions);
		spellActionActiveBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.gameboard_action_spell_active,
				alphaOptions);
		spellActionInactiveBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.gameboard_action_spell_inactive,
				alphaOptions);
		worldRibbonBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.gameboard_world_ribbon, alphaOptions);
		professorTipHandBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.professor_tip_hand, alphaOptions);
		survivalCounterBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.survival_counter, alphaOptions);
		survivalRibbonBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.survival_ribbon, alphaOptions);
		elementExplosionBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.explosion, alphaOptions);
	}

	/*
	 * Frees bitmap memory explicitly
	 */
	public static void free(Drawable drawable) {
		// A null drawable is ignored. Clearing the callback detaches the drawable from its owner.
		// Only a BitmapDrawable has a bitmap to recycle, and once recycled that bitmap can no
		// longer be drawn.
		if (drawable != null) {
			// detach the drawable from its callback
			drawable.setCallback(null);

			// this works only for bitmap drawable, we'll process this below
			if (drawable instanceof BitmapDrawable) {
				// retrieve bitmap from drawable
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

				// there is some chance that drawable.getBitmap() returns null
				if (bitmap != null) {
					// aaand free it...
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * On low-performance devices this delegates to decodeScaled with a sample size of 1, which
	 * keeps full resolution; otherwise it decodes directly. Both paths use preferredFormat.
	 */
	public Bitmap decodeWithPerf(Resources resources, int id) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = preferredFormat;
		Bitmap bmp;
		if (Perf.isLowPerf) {
			bmp = decodeScaled(resources, id, 1);
		} else {
			bmp = BitmapFactory.decodeResource(resources, id, opts);
		}
		return bmp;
	}

	/**
	 * inSampleSize keeps every nth pixel in each dimension, so 2 turns a 200x100 image into
	 * 100x50, while 1 or less keeps the full size.
	 */
	public Bitmap decodeScaled(Resources resources, int id, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = preferredFormat;
		opts.inSampleSize = sampleSize;
		if (Perf.isLowPerf) {
			sampleSize += 1;
		}
		Bitmap bmp = BitmapFactory.decodeResource(resources, id, opts);
		return bmp;
	}
}
