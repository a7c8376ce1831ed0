/*
 * Stand-in for a device's drawing surface behind android.view.SurfaceView, for Robolectric tests.
 * Robolectric's own shadow hands out no Surface and no Canvas; this one gives the view a valid
 * Surface and a Bitmap-backed Canvas of the view's size, and tells the holder's callbacks when the
 * surface exists. Named in src/test/resources/robolectric.properties (shadows=...).
 */
package devicesurface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * As on a device, the surface becomes valid once the view is laid out with a size; then the callbacks get
 * surfaceCreated, then surfaceChanged(holder, RGBA_8888, width, height); surfaceChanged comes again
 * only if the size changes.
 */
@Implements(SurfaceView.class)
public class ShadowDeviceSurfaceView extends ShadowSurfaceView {

	private final DeviceSurfaceHolder holder = new DeviceSurfaceHolder();
	private boolean listening = false;

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		if (!listening) {
			listening = true;
			realView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					holder.sizeKnown(right - left, bottom - top);
				}
			});
		}
		return holder;
	}

	/**
	 * Holder whose canvas draws on a Bitmap the size of the view (at least 1x1). As on a device,
	 * one thread at a time holds the canvas, from lockCanvas to unlockCanvasAndPost.
	 */
	private class DeviceSurfaceHolder extends FakeSurfaceHolder {

		/**
		 * An ImageReader's surface is valid in both Robolectric graphics modes.
		 */
		private final Surface surface = ImageReader.newInstance(1, 1, PixelFormat.RGBA_8888, 1).getSurface();
		/**
		 * The surface before the view has a size: released, so not valid (a Surface with nothing
		 * behind it still counts as valid under the host).
		 */
		private final Surface notCreated = new Surface();
		{
			notCreated.release();
		}
		private final ReentrantLock surfaceLock = new ReentrantLock();
		private boolean created = false;
		private int width = 0;
		private int height = 0;

		void sizeKnown(int w, int h) {
			if (w <= 0 || h <= 0 || (created && w == width && h == height)) {
				return;
			}
			width = w;
			height = h;
			if (!created) {
				created = true;
				for (Callback callback : new ArrayList<Callback>(getCallbacks())) {
					callback.surfaceCreated(this);
				}
			}
			emitSurfaceChanged(PixelFormat.RGBA_8888, w, h);
		}

		@Override
		public Surface getSurface() {
			return created ? surface : notCreated;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, realView.getWidth(), realView.getHeight());
		}

		@Override
		public Canvas lockCanvas() {
			surfaceLock.lock();
			int w = Math.max(1, realView.getWidth());
			int h = Math.max(1, realView.getHeight());
			// A new frame each time: the host's legacy bitmaps keep a text of every drawing made on
			// them, which would grow without end on one reused bitmap.
			return new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			surfaceLock.unlock();
		}
	}
}
