package seas.TheJarsII;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import device.ScreenShadow;
import device.Speaker;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** One test a job of ../shared/JOBS.md, at the 480 layout unless it says otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

	/**
	 * Each test assigns a fresh Play; it stays null only when a test throws before the assignment.
	 */
	private Play play;

	@After
	public void close() {
		// With no Play there is no game loop to end.
		if (play != null)
			play.close();
	}

	/** White or yellow, as the two fonts are. */
	private static boolean light(int pixel) {
		// Both channels must be high, so white and yellow pass while the OK button's 0xFF2E8B47
		// fails at once on red 0x2E = 46.
		return Color.red(pixel) > 200 && Color.green(pixel) > 180;
	}

	/** Whether some pixel in rows y0..y1 is light, as text is. */
	private static boolean textIn(Bitmap screen, int y0, int y1) {
		// Rows y0 inclusive to y1 exclusive, full width, stopping at the first light pixel; an
		// empty range (y0 >= y1) gives false.
		for (int y = y0; y < y1; y++)
			for (int x = 0; x < screen.getWidth(); x++)
				if (light(screen.getPixel(x, y)))
					return true;
		return false;
	}

	private MenuScreen menu() {
		// Only valid once the menu is running; otherwise the cast throws ClassCastException.
		return (MenuScreen) Play.controller();
	}

	@Test
	public void start() {
		play = new Play("480x800");
		assertEquals(480, Global.portView);
		assertEquals(800, Global.screenHeight);
		assertNotNull(Controller.font);
		assertNotNull(play.canvas().load);
		// Two frames, so the screen holds one drawn after this wait began.
		play.frames(2);
		// the music question is up, with its OK button at the bottom right
		assertTrue(textIn(play.device.screen(), 400 - 2 * 36, 400 - 2 * 36 + 26));
		assertEquals(0xFF2E8B47, play.device.screen().getPixel(480 - 30, 800 - 20));
	}

	@Test
	public void musicChoiceThenLogosAndPosterOpenTheMenu() {
		play = new Play("480x800");
		Controller splash = Play.controller();
		play.press("KEYCODE_2");
		assertEquals(0, Play.num(splash, "optionIndex"));
		// Confirming after KEYCODE_2 turns music on at 0.4 and starts selectScreen 1; the waits
		// then expect screens 2 and 3 in that order with no input.
		play.press("KEYCODE_5");
		assertTrue(AudioManager.playMusic);
		assertEquals(0.4f, AudioManager.volumeLevel1, 1e-6);
		assertEquals(1, Play.num(splash, "selectScreen"));
		play.waitUntil(() -> Play.num(splash, "selectScreen") == 2);
		play.waitUntil(() -> Play.num(splash, "selectScreen") == 3);
		play.frames(2);
		// A 26 px band centred on y 400, half the height.
		assertTrue(textIn(play.device.screen(), 400 - 13, 400 + 13));
		play.tap(240, 600);
		play.waitUntil(() -> Play.controller() instanceof MenuScreen);
	}

	@Test
	public void mainMenuRowsKeysTouchAndFire() {
		play = new Play("480x800");
		play.toMenu(false);
		assertEquals(0, menu().menuItem);
		// Down moves one row and up moves back; two ups from row 1 go 1, 0, then wrap to 4.
		play.press("KEYCODE_8");
		assertEquals(1, menu().menuItem);
		play.press("KEYCODE_2");
		play.press("KEYCODE_2");
		assertEquals(4, menu().menuItem);
		// the third row (About) sits at a quarter of the height plus two rows of strip height + 10
		play.tap(240, 200 + 2 * 46 + 10);
		// A tap both selects the row and opens it: About is state 3.
		assertEquals(2, menu().menuItem);
		assertEquals(3, MenuScreen.menuState);
		// The bottom-left corner acts as back.
		play.tap(10, 790);
		assertEquals(0, MenuScreen.menuState);
		play.press("KEYCODE_2");
		play.press("KEYCODE_5");
		play.frames(1);
		assertEquals(2, MenuScreen.menuState);
	}

	@Test
	public void volumeScreenStepsAndBar() {
		play = new Play("480x800");
		play.toMenu(true);
		play.press("KEYCODE_8");
		play.press("KEYCODE_5");
		play.frames(1);
		assertEquals(2, MenuScreen.menuState);
		// Right adds 0.2 to 0.4, and the same level reaches the speaker.
		play.press("KEYCODE_6");
		assertEquals(0.6f, AudioManager.volumeLevel1, 1e-5);
		assertEquals(0.6f, Speaker.volume(), 1e-5);
		play.press("KEYCODE_4");
		play.press("KEYCODE_4");
		assertEquals(0.2f, AudioManager.volumeLevel1, 1e-5);
		play.frames(1);
		// the bar is 500 px wide from x = -10: 0.2 fills it to x = 90
		Bitmap screen = play.device.screen();
		int y = 400 + 13;
		// x 60 lies inside the red fill that ends at 90, x 140 beyond it.
		assertEquals(Color.RED, screen.getPixel(60, y));
		assertNotEquals(Color.RED, screen.getPixel(140, y));
		play.tap(10, 790);
		assertEquals(0, MenuScreen.menuState);
	}

	@Test
	public void aboutScreen() {
		play = new Play("480x800");
		play.toMenu(false);
		play.press("KEYCODE_8");
		play.press("KEYCODE_8");
		play.press("KEYCODE_5");
		play.frames(1);
		assertEquals(3, MenuScreen.menuState);
		Bitmap screen = play.device.screen();
		for (int line = 0; line < 8; line++)
			assertTrue("line " + line, textIn(screen, 400 - 4 * 26 + line * 26, 400 - 3 * 26 + line * 26));
		play.tap(10, 790);
		assertEquals(0, MenuScreen.menuState);
	}

	@Test
	public void helpScrollsWithKeysAndThumb() {
		play = new Play("480x800");
		play.toMenu(false);
		play.press("KEYCODE_2");
		play.press("KEYCODE_2");
		play.press("KEYCODE_5");
		play.frames(1);
		assertEquals(4, MenuScreen.menuState);
		assertEquals(200, MenuScreen.hHeight, 0);
		play.press("KEYCODE_8");
		assertEquals(1, Play.num(menu(), "nextline"));
		assertTrue(MenuScreen.hHeight > 200);
		play.press("KEYCODE_2");
		assertEquals(0, Play.num(menu(), "nextline"));
		assertEquals(200, MenuScreen.hHeight, 0.01);
		play.device.drag(468, 210, 468, 450);
		assertTrue(MenuScreen.hHeight > 400);
		assertTrue(Play.num(menu(), "nextline") > 3);
	}

	@Test
	public void exitAsksThenCloses() {
		play = new Play("480x800");
		play.toMenu(true);
		play.press("KEYCODE_2");
		play.press("KEYCODE_5");
		play.frames(1);
		assertEquals(5, MenuScreen.menuState);
		assertTrue(textIn(play.device.screen(), 400 - 13, 400 + 13));
		// device.tap, not play.tap: the confirmed exit stops the loop, so Controller.currentTime
		// stops changing and the frame wait would time out.
		play.device.tap(470, 790);
		// Gives the UI thread time to join the loop, close the players and finish; waitMs returns
		// early once finishing.
		play.device.waitMs(300);
		assertTrue(play.device.activity.isFinishing());
		assertNull(Global.mainCanvas);
		assertFalse(Speaker.playing());
	}

	@Test
	public void backClosesAnywhere() {
		play = new Play("480x800");
		play.device.key("KEYCODE_BACK");
		play.device.waitMs(100);
		assertTrue(play.device.activity.isFinishing());
	}

	@Test
	public void puzzleListThenPlayOrSolution() {
		play = new Play("480x800");
		play.toMenu(false);
		play.press("KEYCODE_5");
		play.frames(1);
		assertEquals(1, MenuScreen.menuState);
		// Three downs bring row 0 back, as the three puzzles wrap.
		for (int i = 0; i < 3; i++)
			play.press("KEYCODE_8");
		assertEquals(0, menu().menuItem);
		play.press("KEYCODE_8");
		play.press("KEYCODE_5");
		play.frames(1);
		// Firing a puzzle row opens state 6, the play-or-solution choice.
		assertEquals(6, MenuScreen.menuState);
		play.tap(10, 790);
		play.frames(1);
		assertEquals(1, MenuScreen.menuState);
		// Going back keeps the chosen row.
		assertEquals(1, menu().menuItem);
		play.press("KEYCODE_5");
		play.press("KEYCODE_8");
		play.press("KEYCODE_5");
		play.waitUntil(() -> Play.controller() instanceof Game);
		assertEquals(1, Global.gameType);
		assertTrue(Global.gameSolution);
	}

	@Test
	public void playPuzzleToTheWin() {
		// Assigned inside the call so close still runs if playToWin fails.
		GameLayoutsTest.playToWin(play = new Play("480x800"));
	}

	@Test
	public void solutionRunsToTheTarget() {
		GameLayoutsTest.showSolution(play = new Play("480x800"));
	}

	@Test
	public void pauseMenuResumeRestartVolumeAndMenu() {
		play = new Play("480x800");
		play.toMenu(true);
		play.toGame(0, false);
		play.press("KEYCODE_1");
		play.press("KEYCODE_4");
		play.settle();
		assertEquals(1, play.moves());
		// The bottom-right tap pauses (state 1) and stops the music; fire resumes both.
		play.tap(470, 790);
		assertEquals(1, Game.gameState);
		assertFalse(Speaker.playing());
		play.press("KEYCODE_5");
		assertEquals(0, Game.gameState);
		assertTrue(Speaker.playing());
		play.tap(470, 790);
		play.press("KEYCODE_8");
		play.press("KEYCODE_5");
		// The second pause row leads to state 2; confirming restarts with no moves and an empty
		// jar.
		assertEquals(2, Game.gameState);
		play.press("KEYCODE_5");
		assertEquals(0, Game.gameState);
		assertEquals(0, play.moves());
		assertEquals(0, play.jars()[0]);
		play.tap(470, 790);
		play.press("KEYCODE_8");
		play.press("KEYCODE_8");
		play.press("KEYCODE_5");
		// Two rows down is the in-game volume, state 3; back returns to the pause list, not to
		// play.
		assertEquals(3, Game.gameState);
		play.press("KEYCODE_6");
		assertEquals(0.6f, AudioManager.volumeLevel1, 1e-5);
		play.tap(10, 790);
		assertEquals(1, Game.gameState);
		play.press("KEYCODE_8");
		play.press("KEYCODE_5");
		// The last row asks (state 4) and a confirm returns to the menu.
		assertEquals(4, Game.gameState);
		play.press("KEYCODE_5");
		play.waitUntil(() -> Play.controller() instanceof MenuScreen);
	}

	@Test
	public void inGameHelpScrollsAndReturns() {
		play = new Play("480x800");
		play.toMenu(false);
		Controller game = play.toGame(0, false);
		// The bottom-left tap opens help as state 5 and the same tap closes it.
		play.tap(10, 790);
		assertEquals(5, Game.gameState);
		play.press("KEYCODE_8");
		assertEquals(1, Play.num(game, "nextline"));
		play.press("KEYCODE_2");
		assertEquals(0, Play.num(game, "nextline"));
		play.tap(10, 790);
		assertEquals(0, Game.gameState);
	}

	@Test
	public void pauseShowsPromptUntilKey() {
		play = new Play("480x800");
		play.toMenu(true);
		// paused while the puzzle loads, a key goes back to the loading, which then ends as usual
		play.toLoadingPuzzle();
		play.device.pause();
		// A pause during loading shows state 3, and a key returns to loading state 6.
		assertEquals(3, play.canvas().gameState);
		play.device.key("KEYCODE_9");
		assertEquals(6, play.canvas().gameState);
		// the released key is not left held
		assertEquals(0, MainCanvas.pressedKeys & 0x2000);
		// The loading then ends in play, state 0, as in aKeyWhileAPuzzleLoadsStartsIt.
		play.waitUntil(() -> play.canvas().gameState == 0);
		assertFalse(play.canvas().load.loading);
		play.frames(2);
		play.device.pause();
		assertEquals(3, play.canvas().gameState);
		assertFalse(Speaker.playing());
		// Lets the prompt frame be drawn over a black screen.
		play.device.waitMs(100);
		Bitmap screen = play.device.screen();
		assertEquals(Color.BLACK, screen.getPixel(5, 5));
		assertTrue(textIn(screen, 400, 400 + 26));
		play.device.resume();
		play.device.waitMs(100);
		// Resuming alone leaves the prompt up; only the key after it restarts play and music.
		assertEquals(3, play.canvas().gameState);
		play.press("KEYCODE_9");
		assertEquals(0, play.canvas().gameState);
		assertTrue(Speaker.playing());
	}

	@Test
	public void musicTracksFollowTheScreens() {
		play = new Play("480x800");
		play.toMenu(true);
		assertTrue(Speaker.playing());
		assertTrue(Speaker.looping());
		assertEquals(R.raw.menubg, Speaker.track());
		assertEquals(0.4f, Speaker.volume(), 1e-6);
		play.toGame(0, false);
		assertEquals(R.raw.gamebg, Speaker.track());
		assertTrue(Speaker.playing());
		assertTrue(Speaker.looping());
		// Ended before the second Play, so only one game loop runs.
		play.close();

		play = new Play("480x800");
		play.toMenu(false);
		// With music refused, neither the menu nor the game starts a track.
		assertFalse(Speaker.playing());
		play.toGame(0, false);
		assertFalse(Speaker.playing());
	}
}
