package seas.TheJarsII;

import static org.junit.Assert.assertTrue;

import device.Device;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test helper: runs the game on the device stand-in and reads its state. */
class Play {

	final Device device;

	Play(String size) {
		device = new Device(size);
		// A game is ready only once the splash runs in canvas state 0.
		waitUntil(() -> canvas() != null && canvas().gameState == 0 && controller() instanceof SplashScreen);
	}

	static MainCanvas canvas() {
		return Global.mainCanvas;
	}

	static Controller controller() {
		MainCanvas canvas = canvas();
		return canvas == null ? null : (Controller) get(canvas, "controller");
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int num(Object o, String name) {
		return (Integer) get(o, name);
	}

	void waitUntil(BooleanSupplier condition) {
		// The 40 s limit turns a stuck state into a failure instead of a hang.
		long end = System.currentTimeMillis() + 40000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			device.waitMs(5);
		}
	}

	/** Lets n frames of the running controller start; from n = 2 on, the screen shows one drawn since. */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			long t = Controller.currentTime;
			waitUntil(() -> Controller.currentTime != t);
		}
	}

	void press(String key) {
		device.key(key);
		// Two frames: one to read the key and one to draw its result.
		frames(2);
	}

	void tap(int x, int y) {
		device.tap(x, y);
		frames(2);
	}

	/** Answers the music question and waits through the logos and the poster to the main menu. */
	void toMenu(boolean music) {
		if (music)
			press("KEYCODE_2");
		press("KEYCODE_5");
		waitUntil(() -> num(controller(), "selectScreen") == 3);
		press("KEYCODE_5");
		// The canvas state is checked as well, because the menu may still be loading behind state
		// 6.
		waitUntil(() -> controller() instanceof MenuScreen && canvas().gameState == 0);
		frames(2);
	}

	/** From the main menu: puzzle 0, 1 or 2, played or shown as its solution. */
	Controller toGame(int puzzle, boolean solution) {
		press("KEYCODE_5");
		for (int i = 0; i < puzzle; i++)
			press("KEYCODE_8");
		press("KEYCODE_5");
		// Down moves to the second choice, the solution.
		if (solution)
			press("KEYCODE_8");
		press("KEYCODE_5");
		waitUntil(() -> !(controller() instanceof MenuScreen) && canvas().gameState == 0);
		frames(2);
		return controller();
	}

	/** From the main menu: plays puzzle 1 and returns while its Game waits for the loading (state 6). */
	void toLoadingPuzzle() {
		press("KEYCODE_5");
		press("KEYCODE_5");
		// No frames are waited here, so the loading state 6 is caught before it ends.
		device.key("KEYCODE_5");
		waitUntil(() -> controller() instanceof Game && canvas().gameState == 6);
	}

	/** Selects a jar (KEYCODE_1 or KEYCODE_2), starts an action on it and lets the action end. */
	void move(String jar, String action) {
		press(jar);
		press(action);
		settle();
	}

	/** Waits for the running fill, pour or empty to end. */
	void settle() {
		Controller game = controller();
		// One frame first, so that fillCase has left 0 before the wait for 0; otherwise it would
		// return at once.
		frames(1);
		waitUntil(() -> num(game, "fillCase") == 0);
		// One more frame lets the result and its message be drawn.
		frames(1);
	}

	int[] jars() {
		return get(controller(), "jarFill");
	}

	int unit() {
		return num(controller(), "jarHeight");
	}

	int message() {
		return num(controller(), "errormsg");
	}

	int moves() {
		return num(controller(), "movesCount");
	}

	void close() {
		device.close();
	}
}
