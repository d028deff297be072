package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's screen (not a real display): a Robolectric shadow of SurfaceView whose
 * holder hands each drawing thread a Canvas over an ARGB bitmap the size of the view, and keeps
 * each posted frame as the screen. It never blocks between lockCanvas and unlockCanvasAndPost.
 */
@Implements(SurfaceView.class)
public class ScreenShadow extends ShadowSurfaceView {

	private static Bitmap screen;
	private static final ThreadLocal<Bitmap> backBuffer = new ThreadLocal<>();

	@RealObject
	private SurfaceView view;
	private final SurfaceHolder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** A copy of the last posted frame, or null before the first. */
	public static synchronized Bitmap screen() {
		return screen == null ? null : screen.copy(Bitmap.Config.ARGB_8888, false);
	}

	private static synchronized void post(Bitmap frame) {
		if (screen == null || screen.getWidth() != frame.getWidth() || screen.getHeight() != frame.getHeight())
			screen = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(screen).drawBitmap(frame, 0, 0, null);
	}

	private class Holder implements SurfaceHolder {
		/**
		 * This always returns a canvas; a real holder returns null before its surface exists.
		 */
		public Canvas lockCanvas() {
			int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
			Bitmap back = backBuffer.get();
			if (back == null || back.getWidth() != w || back.getHeight() != h) {
				back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				backBuffer.set(back);
			}
			return new Canvas(back);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			post(backBuffer.get());
		}

		/**
		 * Callbacks are dropped, so surfaceCreated never fires, unlike on SurfaceView.
		 */
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, view.getWidth(), view.getHeight()); }
		public Surface getSurface() { return null; }
	}
}
