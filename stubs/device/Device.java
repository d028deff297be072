package device;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import seas.TheJarsII.MainMIDlet;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the hands on the device: starts MainMIDlet at a screen size, and sends it keys,
 * taps, drags and lifecycle changes as a device would. Its users run under Robolectric with
 * ScreenShadow and native graphics.
 */
public class Device {

	public final ActivityController<MainMIDlet> controller;
	public final MainMIDlet activity;

	/** size is WIDTHxHEIGHT in pixels, as 480x800; the screen is mdpi, so dp = px. */
	public Device(String size) {
		String[] wh = size.split("x");
		RuntimeEnvironment.setQualifiers("w" + wh[0] + "dp-h" + wh[1] + "dp-port-mdpi");
		Speaker.install();
		controller = Robolectric.buildActivity(MainMIDlet.class).setup();
		activity = controller.get();
	}

	/** Real time passes: the game loop and the loading thread run on their own threads. */
	public void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(Math.min(10, Math.max(0, end - System.currentTimeMillis())));
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end && !activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A key code name such as KEYCODE_5, pressed and released. */
	public void key(String name) {
		int code = KeyEvent.keyCodeFromString(name);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, MotionEvent.ACTION_UP, x, y);
	}

	/** Down, a few moves a frame or two apart, then up. */
	public void drag(int x1, int y1, int x2, int y2) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++) {
			touch(t, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			waitMs(60);
		}
		touch(t, MotionEvent.ACTION_UP, x2, y2);
	}

	private void touch(long downTime, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void pause() {
		controller.pause();
	}

	public void resume() {
		controller.resume();
	}

	/** Ends the game loop, as BACK does, so nothing runs on after a test. */
	public void close() {
		if (!activity.isFinishing())
			activity.exitApp();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public Bitmap screen() {
		return ScreenShadow.screen();
	}

	public void writeScreen(File file) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap b = screen();
		if (b == null)
			return;
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
