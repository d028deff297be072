package seas.TheJarsII;

import android.app.Activity;
import android.os.Bundle;

/**
 * The start: shows MainCanvas and runs its state machine from a game thread, one runGame call a
 * frame, as the J2ME MIDlet's loop did.
 */
public class MainMIDlet extends Activity implements Runnable {

	/** Milliseconds a frame. */
	static final int FRAME_TIME = 25;

	private MainCanvas mainCanvas;
	private Thread gameThread = null;
	private volatile boolean running = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainCanvas = new MainCanvas(this);
		Global.mainCanvas = mainCanvas;
		// The post also starts the game thread only once the canvas is attached, and runGame is
		// never called before that.
		setContentView(mainCanvas);
		mainCanvas.setFocusableInTouchMode(true);
		mainCanvas.requestFocus();
		// Posted runnables run after the first layout, so state 4 reads the view's real size.
		mainCanvas.post(new Runnable() {
			public void run() {
				running = true;
				gameThread = new Thread(MainMIDlet.this);
				gameThread.start();
			}
		});
	}

	public void run() {
		while (running) {
			mainCanvas.runGame();
			try {
				Thread.sleep(FRAME_TIME);
			} catch (InterruptedException e) {
				// An interrupt leaves the loop with running still true and nothing freed.
				return;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the canvas is told; the game thread keeps calling runGame while paused.
		mainCanvas.hideNotify();
	}

	/**
	 * Called by BACK and the exit prompt, from the UI or the game thread: the loop ends after its
	 * frame, then the objects are freed on the UI thread and the activity finishes.
	 */
	public void exitApp() {
		// The field is volatile, so the game thread sees this at its next loop test and ends after
		// the frame it is running.
		running = false;
		runOnUiThread(new Runnable() {
			public void run() {
				// Waiting for the last frame keeps garbageObjects from freeing what runGame may
				// still be using.
				try {
					if (gameThread != null)
						gameThread.join();
				} catch (InterruptedException e) {
				}
				if (Global.audio != null)
					Global.audio.closePlayers();
				mainCanvas.garbageObjects();
				finish();
			}
		});
	}
}
