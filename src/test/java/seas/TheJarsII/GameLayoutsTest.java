package seas.TheJarsII;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import device.ScreenShadow;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 9 and 10 at the 320 and 800 layouts, each of which has its own Game class. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLayoutsTest {

	private Play play;

	@After
	public void close() {
		if (play != null)
			play.close();
	}

	/** Puzzle 1 (jars of 5 and 3, target 4) played to the win by keys and taps, then OK. */
	static void playToWin(Play play) {
		play.toMenu(false);
		Controller game = play.toGame(0, false);
		int u = play.unit(), w = Global.screenWidth, h = Global.screenHeight;
		play.move("KEYCODE_1", "KEYCODE_4");
		// Fill levels are counted in jarHeight units, so KEYCODE_4 on the 5 jar gives 5 * u.
		assertArrayEquals(new int[] {5 * u, 0}, play.jars());
		assertEquals(1, play.moves());
		play.move("KEYCODE_1", "KEYCODE_5");
		// The pour stops when the 3 jar is full: 5 into 3 leaves {2, 3}.
		assertArrayEquals(new int[] {2 * u, 3 * u}, play.jars());
		play.move("KEYCODE_2", "KEYCODE_6");
		assertArrayEquals(new int[] {2 * u, 0}, play.jars());
		// the same by touch: the left jar, just above the table, then the middle button, Pour
		int[] jarX = Play.get(game, "jarXpos");
		Bitmap jarImg = Play.get(game, "jarImg"), table = Play.get(game, "backGroundImg"), buttons = Play.get(game, "filltypeImg");
		// The tap lands an eighth of the jar's width in from its left and 10 px above the table.
		play.tap(jarX[0] + jarImg.getWidth() / 8, h - table.getHeight() - 10);
		assertEquals(10, play.message());
		// A pour of 2 into the empty 3 jar gives {0, 2u}.
		play.tap(w / 2, h / 4 - buttons.getHeight() / 2);
		play.settle();
		assertArrayEquals(new int[] {0, 2 * u}, play.jars());
		play.move("KEYCODE_1", "KEYCODE_4");
		play.move("KEYCODE_1", "KEYCODE_5");
		assertArrayEquals(new int[] {4 * u, 3 * u}, play.jars());
		// A 4 is not yet a win while the 3 jar still holds water.
		assertNotEquals(42, play.message());
		play.move("KEYCODE_2", "KEYCODE_6");
		assertArrayEquals(new int[] {4 * u, 0}, play.jars());
		assertEquals(42, play.message());
		// Seven moves: fill, pour, empty, pour, fill, pour, empty.
		assertEquals(7, play.moves());
		play.tap(w - 10, h - 10);
		play.waitUntil(() -> Play.controller() instanceof MenuScreen);
	}

	/** Puzzle 1's stored solution, stepped by keys and taps to the target, then OK. */
	static void showSolution(Play play) {
		play.toMenu(false);
		Controller game = play.toGame(0, true);
		int u = play.unit(), w = Global.screenWidth, h = Global.screenHeight;
		for (int step = 0; step < 7; step++) {
			assertNotEquals(53, play.message());
			if (step % 2 == 0)
				play.press("KEYCODE_5");
			else
				play.tap(w / 2, h / 2);
			play.settle();
		}
		assertEquals(53, play.message());
		assertArrayEquals(new int[] {4 * u, 0}, play.jars());
		// A press after the last step leaves keyCount at 7, so the solution never steps past its
		// end.
		play.press("KEYCODE_5");
		assertEquals(7, Play.num(game, "keyCount"));
		play.tap(w - 10, h - 10);
		play.waitUntil(() -> Play.controller() instanceof MenuScreen);
	}

	@Test
	public void playAt320() {
		play = new Play("320x480");
		playToWin(play);
	}

	@Test
	public void playAt800() {
		play = new Play("800x1280");
		playToWin(play);
	}

	@Test
	public void solutionAt320() {
		play = new Play("320x480");
		showSolution(play);
	}

	@Test
	public void solutionAt800() {
		play = new Play("800x1280");
		showSolution(play);
	}
}
