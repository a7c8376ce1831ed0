package com.obnomex.mobile.commons.util.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnomex.mobile.commons.util.ImageLoaderFactory;

public class ViewUtils {

	/**
	 * Retrieves the id from a layout given the resource name of it. If it does not exists, it
	 * will return the <code>defaultRId</code>
	 * 
	 * @param context the android context
	 * @param layoutName the layout resource name
	 * @param defaultRId the id (from R.layout...) to return if the resource id is not found
	 * @return the resource id or <code>defaultRId</code.
	 */
	public static int getLayoutId(final Context context, final String layoutName, final int defaultRId) {
		int rid = defaultRId;
		if (layoutName != null) {
			// With null type and package, the name must be fully qualified, e.g.
			// "pkg:layout/name". getIdentifier returns 0 when the name is not found, which keeps
			// defaultRId.
			int foundId = context.getResources().getIdentifier(layoutName, null, null);
			if (foundId != 0) {
				rid = foundId;
			}
		}
		return rid;
	}
	
	/**
	 * Sends an {@link Intent} to open a link from your activity (using the android browser to
	 * view the link).
	 * 
	 * @param context the application context. You can do this calling <code>activity.getApplicationContext</code>.
	 * @param actionLink the link we want to open.
	 */
	public static void openLink(final Context context, final String actionLink) {
		// Uri.parse does not validate the link. startActivity throws ActivityNotFoundException if
		// no app handles the VIEW intent.
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(actionLink));
		if (!(context instanceof Activity)) {
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(browserIntent);
	}
	
	/**
	 * Sets the source image of the {@link ImageView} given its resource name, or loads it
	 * remotely when the name is an http url.
	 * 
	 * 
	 * @param context the application context.
	 * @param image the image view we want to replace the image.
	 * @param imageUrl the image resource name.
	 * @param hasAlphaChannel <code>true</code> if we want to keep the alpha channel.
	 */
	public static void setBackgroundImage(final Context context, final ImageView image, final String imageUrl, boolean hasAlphaChannel) {
		if (imageUrl != null && image != null) {
			// Any name starting with "http" in any case, https included, is loaded through the
			// shared remote loader. Anything else is treated as a resource name.
			if (imageUrl.toLowerCase().startsWith("http")) {
				ImageLoader imgLoader = ImageLoaderFactory.createImageLoader(context);
				imgLoader.displayImage(imageUrl, image);
			} else {
				// An unknown name gives 0, which the int overload ignores.
				int imageResourceId = context.getResources().getIdentifier(imageUrl, null, null);
				setBackgroundImage(context, image, imageResourceId, hasAlphaChannel);
			}
		}

	}
	
	/**
	 * Sets the source image of the {@link ImageView} given its resource id.
	 * 
	 * @param context the application context.
	 * @param image the image view we want to replace the image.
	 * @param resourceId the resource id representing the image (from /res/drawable).
	 * @param hasAlpha <code>true</code> if we want to keep the alpha channel.
	 */
	public static void setBackgroundImage(final Context context, final ImageView image, final int resourceId, boolean hasAlpha) {
		// Ids of 0 or below are skipped, leaving the current image unchanged.
		if (resourceId  > 0) {
			BitmapFactory.Options alphaOptions = new BitmapFactory.Options();
			if (hasAlpha) {
				// Both configs use 2 bytes per pixel. ARGB_4444 keeps 4 bits of alpha, and RGB_565
				// drops alpha.
				alphaOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
			} else {
				alphaOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			}
			Bitmap background = BitmapFactory.decodeResource(context.getResources(), resourceId, alphaOptions);
			image.setImageBitmap(background);
		}
	}
	
	/**
	 * Sets the source image of the {@link ImageView} given its resource name, without
	 * alpha channel.
	 * 
	 * @param context the application context.
	 * @param image the image view we want to replace the image.
	 * @param imageUrl the image resource name.
	 */
	public static void setBackgroundImage(final Context context, final ImageView image, final String imageUrl) {
		setBackgroundImage(context, image, imageUrl, false);
	}
	
	/**
	 * Makes a toast in the current ui thread.
	 * 
	 * @param activity {@link Activity} to make the toast
	 * @param message text to print
	 */
	public static void makeToast(final Activity activity, final String message) {
		// Toasts must be shown on the UI thread. runOnUiThread runs the task at once when already
		// on it.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
