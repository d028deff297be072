package seas.TheJarsII;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import device.ScreenShadow;
import device.Speaker;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the jobs rest on, at the 480 layout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	private Play play;

	@After
	public void close() {
		if (play != null)
			play.close();
	}

	@Test
	public void pourRules() {
		play = new Play("480x800");
		play.toMenu(false);
		play.toGame(0, false);
		int u = play.unit();
		// an empty jar can be neither poured nor emptied, and neither counts as a move
		play.move("KEYCODE_1", "KEYCODE_5");
		// Pouring an empty jar gives 39; emptying one gives 45.
		assertEquals(39, play.message());
		play.move("KEYCODE_1", "KEYCODE_6");
		assertEquals(45, play.message());
		assertEquals(0, play.moves());
		// an action with no jar selected only brings the hint back
		play.press("KEYCODE_4");
		assertEquals(48, play.message());
		assertArrayEquals(new int[] {0, 0}, play.jars());
		// a second select, or any other key, cancels the selection
		play.press("KEYCODE_2");
		play.press("KEYCODE_2");
		// The double select cancels with 41, and so does an unrelated key after a select.
		assertEquals(41, play.message());
		play.press("KEYCODE_1");
		play.press("KEYCODE_3");
		assertEquals(41, play.message());
		play.press("KEYCODE_4");
		assertArrayEquals(new int[] {0, 0}, play.jars());
		// filling the 3 jar, pouring it into the 5 jar twice stops when the 5 jar is full
		play.move("KEYCODE_2", "KEYCODE_4");
		play.move("KEYCODE_2", "KEYCODE_4");
		// Filling a full jar gives 44 and is not counted, so moves stays 1.
		assertEquals(44, play.message());
		assertEquals(1, play.moves());
		play.move("KEYCODE_2", "KEYCODE_5");
		play.move("KEYCODE_2", "KEYCODE_4");
		play.move("KEYCODE_2", "KEYCODE_5");
		// Worked through: {0,3} to {3,0} to {3,3} to {5,1}; the pour stops at 5.
		assertArrayEquals(new int[] {5 * u, u}, play.jars());
		play.move("KEYCODE_2", "KEYCODE_5");
		assertEquals(44, play.message());
		assertEquals(4, play.moves());
		// then the other way to 4: the target reached by a pour is a win too
		play.move("KEYCODE_1", "KEYCODE_6");
		play.move("KEYCODE_2", "KEYCODE_5");
		play.move("KEYCODE_2", "KEYCODE_4");
		assertNotEquals(42, play.message());
		play.move("KEYCODE_2", "KEYCODE_5");
		assertArrayEquals(new int[] {4 * u, 0}, play.jars());
		assertEquals(42, play.message());
		assertEquals(8, play.moves());
		// the win screen takes no more moves
		play.press("KEYCODE_1");
		play.press("KEYCODE_6");
		assertArrayEquals(new int[] {4 * u, 0}, play.jars());
	}

	/** Puzzles 2 and 3 (puzzle 1's is stepped in the jobs' tests), with their own tap and drain rules. */
	@Test
	public void storedSolutionsReachTheirTargets() {
		play = new Play("480x800");
		play.toMenu(false);
		// The targets in units of the first jar, for puzzles 2 and 3.
		int[] targets = {5, 6};
		for (int puzzle = 1; puzzle <= 2; puzzle++) {
			Controller game = play.toGame(puzzle, true);
			// solve holds two entries per step.
			int u = play.unit(), steps = ((int[]) Play.get(game, "solve")).length / 2;
			for (int i = 0; i < steps; i++) {
				play.press("KEYCODE_5");
				play.settle();
			}
			assertEquals(53, play.message());
			assertArrayEquals(new int[] {targets[puzzle - 1] * u, 0}, play.jars());
			play.tap(470, 790);
			play.waitUntil(() -> Play.controller() instanceof MenuScreen && play.canvas().gameState == 0);
			play.frames(2);
		}
	}

	@Test
	public void volumeStepsCeilingAndFloor() {
		// With both levels at zero, music is off, so the first raise must turn it on at 0.2.
		AudioManager.volumeLevel1 = AudioManager.volumeLevel2 = 0;
		play = new Play("480x800");
		play.toMenu(false);
		play.press("KEYCODE_8");
		play.press("KEYCODE_5");
		// raising turns music off on
		play.press("KEYCODE_6");
		assertTrue(AudioManager.playMusic);
		assertTrue(Speaker.playing());
		assertEquals(0.2f, Speaker.volume(), 1e-5);
		// Six more steps would reach 1.4, but the level stops at 1.0.
		for (int i = 0; i < 6; i++)
			play.press("KEYCODE_6");
		assertEquals(1.0f, AudioManager.volumeLevel1, 1e-5);
		play.press("KEYCODE_4");
		assertEquals(0.8f, AudioManager.volumeLevel1, 1e-5);
		for (int i = 0; i < 3; i++)
			play.press("KEYCODE_4");
		assertEquals(0.2f, AudioManager.volumeLevel1, 1e-5);
		play.press("KEYCODE_4");
		assertEquals(0f, AudioManager.volumeLevel1, 0);
		play.press("KEYCODE_4");
		assertEquals(0f, AudioManager.volumeLevel1, 0);
		assertEquals(0f, Speaker.volume(), 0);
	}

	@Test
	public void fontWidthsAndLineBreaks() {
		play = new Play("480x800");
		// The game loop is ended so that it draws nothing onto the canvas set below; the font
		// stays loaded.
		play.close();
		ImageFont font = Controller.font;
		// "Yes": glyph widths 14, 13 and 12, each with its 1 px gap
		assertEquals(42, font.stringWidth(1));
		// the help story breaks at each '$' into 27 lines; from far right every word wraps
		assertEquals(27 * 26, font.storyHeight(29, 15));
		assertTrue(font.storyHeight(29, 400) > 40 * 26);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Controller.canvas = new Canvas(bitmap);
		// 27 lines do not fit between y 200 and 590; from line 12 on they do
		assertFalse(font.drawStory(29, 15, 200, 590, 0));
		assertTrue(font.drawStory(29, 15, 200, 590, 12));
		// numbers are right-aligned, ending at x
		bitmap.eraseColor(0);
		font.displayNumber(42, 100, 10);
		int left = 480, right = 0;
		for (int y = 10; y < 36; y++)
			for (int x = 0; x < 480; x++)
				if (bitmap.getPixel(x, y) != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
		// Two digits ending just left of x = 100, at most 28 px wide.
		assertTrue(right < 100 && right > 90);
		assertTrue(left >= 100 - 28 && left < 80);
	}

	@Test
	public void keyAndSwipeMapping() {
		play = new Play("480x800");
		play.toMenu(true);
		MenuScreen menu = (MenuScreen) Play.controller();
		// vertical swipes away from the centre line move the row, as up and down do
		play.device.drag(60, 300, 60, 500);
		play.frames(2);
		assertEquals(1, menu.menuItem);
		play.device.drag(60, 500, 60, 300);
		play.frames(2);
		assertEquals(0, menu.menuItem);
		play.press("KEYCODE_8");
		play.press("KEYCODE_5");
		// horizontal swipes are left and right: the volume
		play.device.drag(100, 600, 300, 600);
		play.frames(2);
		assertEquals(0.6f, AudioManager.volumeLevel1, 1e-5);
		play.device.drag(300, 600, 100, 600);
		play.frames(2);
		assertEquals(0.4f, AudioManager.volumeLevel1, 1e-5);
		// keys, with the game loop ended so that nothing reads them
		MainCanvas canvas = play.canvas();
		play.close();
		int[][] keys = {{KeyEvent.KEYCODE_2, 1}, {KeyEvent.KEYCODE_8, 2}, {KeyEvent.KEYCODE_4, 4}, {KeyEvent.KEYCODE_6, 8},
				{KeyEvent.KEYCODE_5, 0x10}, {KeyEvent.KEYCODE_DPAD_CENTER, 0x10}, {KeyEvent.KEYCODE_1, 0x400}};
		for (int[] key : keys) {
			MainCanvas.pressedKeys = 0;
			canvas.onKeyDown(key[0], new KeyEvent(KeyEvent.ACTION_DOWN, key[0]));
			assertEquals(key[1], MainCanvas.pressedKeys);
			canvas.onKeyUp(key[0], new KeyEvent(KeyEvent.ACTION_UP, key[0]));
			assertEquals(0, MainCanvas.pressedKeys);
		}
	}

	@Test
	public void aKeyWhileAPuzzleLoadsStartsIt() {
		play = new Play("480x800");
		play.toMenu(true);
		play.toLoadingPuzzle();
		// A key while the puzzle loads ends the loading at once and starts the game music.
		play.device.key("KEYCODE_9");
		assertEquals(0, play.canvas().gameState);
		assertFalse(play.canvas().load.loading);
		assertEquals(R.raw.gamebg, Speaker.track());
		assertTrue(Speaker.playing());
	}
}
