/*
 * Runs the two-jar water puzzle screen for the 240x320 layout: it loads the bitmaps, sets up a
 * level from Global.gameType, and then, once per frame, turns taps and key bits into jar actions
 * in update() and draws the matching screen in display2D(). The static gameState picks the screen:
 * 0 is play, 1 is the pause menu, 2 to 4 are confirm and volume screens, and 5 is scrolling help
 * text. Each level stores jar contents as pixel heights in jarFill, and filling() animates a
 * chosen action two pixels per frame. In solution mode, each tap replays one pair from the solve
 * array through advanceSolution(). initObjects must run before anything else, because initLevel
 * and every draw call read the loaded bitmaps.
 */
package seas.TheJarsII;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Controller supplies canvas, font, paint, drawRegion and elapsedTime, and the main canvas drives
 * the per-frame update() and display2D() calls.
 */
public class Game_240x320 extends Controller {
	/**
	 * Static, so the current screen is shared by every instance and survives between them; only
	 * the values 0 to 5 are handled by update() and display2D().
	 */
	protected static int gameState = 0;
	/**
	 * Sprite sheets and backgrounds read from the "320/" asset folder in initObjects and dropped
	 * in nullObjects; every draw path assumes the ones it touches are non-null.
	 */
	private Bitmap backGroundImg = null, backGroundImg2 = null, pauseImg = null,
			optionselectImg = null, fillImg = null, targetImg = null,
			movesImg = null, fillCountImg, transbackgroundImg = null,
			jarlimitleftImg = null, jarlimitrightImg = null,
			filltypeImg = null, glowImg = null, jarImg = null,
			jarShadow = null, menuOption = null, helpglowImg = null,
			helpImg = null, menuImg = null, puzzleendImg = null,
			goodluckImg = null, helpImg2 = null, helpStrip1 = null,
			helpStrip2 = null;
	/**
	 * move (0..26, step 2) slides the highlighted menu text right, and stripmove (step 14) widens
	 * the selection strip; both are reset to 0 to restart the animation whenever the highlighted
	 * row or screen changes.
	 */
	private int move = 0, stripmove = 0, innermenuIndex = 0, errormsgHeight = 0;
	/**
	 * target, jar1Limit and jar2Limit are in whole units (litres); jar pixel heights are these
	 * values multiplied by jarHeight.
	 */
	private int target, jar1Limit, jar2Limit;
	/**
	 * jarHeight is the pixel height of one unit of liquid, and jarbottomHeight is the jar's base
	 * thickness. fromJarNo and toJarNo are jar indices 0 or 1 (or -1 before any selection), and
	 * fillCase is 0 when idle, or 4, 5 or 6 while a fill, pour or empty animates.
	 */
	private int jarHeight, jarbottomHeight, movesCount, fromJarNo, toJarNo,
			fillCase;
	/**
	 * Source x offsets into jarImg for each jar; jarImg holds four frames side by side, each a
	 * quarter of its width.
	 */
	private int[] src_jarX = new int[2];
	/**
	 * jarHeights holds each jar's full capacity in pixels, and jarFill holds each jar's current
	 * liquid height in pixels, changed in steps of 2 by filling().
	 */
	private int[] jarHeights, jarFill = new int[2];
	/**
	 * Screen x of each jar's left edge, set in initObjects. Example: screen width 240 and a 50 px
	 * frame (jarImg 200 wide) give jar 0 at 120-50-30 = 40 and jar 1 at 120+30 = 150.
	 */
	private int[] jarXpos = new int[2];
	/**
	 * Flat list of (from, to) pairs replayed in solution mode; it is null in normal play, so only
	 * solution-mode paths may index it.
	 */
	private int[] solve = null;
	/**
	 * Text ids of the pause-menu rows, 4 in normal play and 3 in solution mode;
	 * innermenuItemLength always matches its length.
	 */
	private int[] innerMenu;
	/**
	 * solveStep indexes the next solve pair, and keyCount counts the taps that started a step;
	 * errormsg is the id of the message currently shown, and certain values of it also switch game
	 * logic.
	 */
	private int innermenuItemLength, solveStep = 0, keyCount = 0, errormsg = 0;
	/**
	 * errormsgTime collects elapsed milliseconds since the last message reset and drives the 2000
	 * ms fallback to message 48.
	 */
	private int time = 0, errormsgTime = 0, timeCount = 0, timeCount1;
	/**
	 * Pixel height of the help story, written by display2D in state 5 and read by update() to size
	 * each keyed scroll step.
	 */
	private float helpHeight = 0;
	float cameraangle;
	/**
	 * nextline is the first help line shown; h is the last vertical drag delta in pixels.
	 */
	private int nextline = 0, h = 0;
	/**
	 * jarSelected is true once a jar has been tapped and until an action finishes or the selection
	 * is cancelled. scrolltext holds the last help drawStory result. textmove makes the first
	 * pointer hover on a menu row reset the slide animations.
	 */
	private boolean jarSelected;
	private boolean scrolltext,textmove;
	/**
	 * Asks the audio layer for two players before any level starts.
	 */
	Game_240x320() {
		Global.audio.createPlayers(2);
	}

	/**
	 * Loads every bitmap in order. If one fails, the rest are skipped, and jarXpos stays as it
	 * was, because the exception is only printed. initLevel then runs and needs jarImg.
	 */
	@Override
	public void initObjects() {
		// Load image
		try {
			backGroundImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_BackGroundImg2.png"));
			backGroundImg2 = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Pattern.png"));
			optionselectImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Optionselectionimg.png"));
			pauseImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Pause.png"));
			jarImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources()
					.getAssets().open("320/7s_Glassimg.png"));
			jarShadow = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Glassshadow.png"));
			fillImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources()
					.getAssets().open("320/7s_Fill.png"));
			targetImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Target.png"));
			movesImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Target.png"));
			fillCountImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Fillcount.png"));
			transbackgroundImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Transbg.png"));
			jarlimitleftImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Jarlimitleft.png"));
			jarlimitrightImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Jarlimitright.png"));
			filltypeImg = BitmapFactory
					.decodeStream(Global.mainCanvas.getResources().getAssets()
							.open("320/7s_Filltype.png"));
			glowImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_GlowImg.png"));
			helpglowImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Glow.png"));
			menuOption = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Menuoptions.png"));
			helpImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Help1.png"));
			menuImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Menu1.png"));
			puzzleendImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_PuzzleendImg.png"));
			goodluckImg = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Goodluckimg.png"));
			helpImg2 = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Helpm2.png"));
			helpStrip1 = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Helpstrip1.png"));
			helpStrip2 = BitmapFactory.decodeStream(Global.mainCanvas
					.getResources().getAssets().open("320/7s_Helpstrip2.png"));
			// For 240 X 320 with initial point of drawing
			jarXpos = new int[] {
					(Global.screenWidth >> 1) - (jarImg.getWidth() >> 2)
							- (Global.screenWidth >> 3),
					(Global.screenWidth >> 1) + (Global.screenWidth >> 3) };

		} catch (Exception e) {
			// The failure is printed and swallowed, so later null bitmaps show up as exceptions in
			// initLevel or the draw calls instead.
			e.printStackTrace();
		}
		initLevel();
	}

	/**
	 * Empty: this screen has no intro sequence.
	 */
	public void intro() {
	}

	/**
	 * Pause-menu logic for gameState 1. A pointer over a row moves the highlight there, and a tap
	 * on it also sets bit 0x10. Key bits 1 and 2 move the highlight with wrap-around, and bit 0x10
	 * or 0x40 opens the chosen entry.
	 */
	public final void innerMenu() {
		// Normal play shows four rows, starting two row pitches above the screen centre; solution
		// mode shows three rows, starting about one and a half pitches above it.
		if (!Global.gameSolution) {
			for (int i = 0; i < 4; i++) {
				// Row i spans one strip height from screenH/2 - 2*(h+fh) + h/2 + i*(h+fh) -
				// (h-fh)/2; e.g. screen 320, strip h 30, font 16 gives tops at 76, 122, 168 and
				// 214.
				if (MainCanvas.pointedX >= (Global.screenWidth >> 1)
						- (optionselectImg.getWidth() >> 1)
						&& MainCanvas.pointedX <= (Global.screenWidth >> 1)
								+ (optionselectImg.getWidth() >> 1)
						&& MainCanvas.pointedY >= (Global.screenHeight >> 1)
								- (optionselectImg.getHeight() + Global.fontHeight)
								* 2
								+ (optionselectImg.getHeight() >> 1)
								+ (optionselectImg.getHeight() + Global.fontHeight)
								* i
								- (optionselectImg.getHeight() - Global.fontHeight >> 1)
						&& MainCanvas.pointedY <= (Global.screenHeight >> 1)
								- (optionselectImg.getHeight() + Global.fontHeight)
								* 2
								+ (optionselectImg.getHeight() >> 1)
								+ (optionselectImg.getHeight() + Global.fontHeight)
								* i
								- (optionselectImg.getHeight() - Global.fontHeight >> 1) + optionselectImg.getHeight()) {
					// A hover alone only moves the highlight. After a selection has set textmove,
					// the first hover also resets the slide animations.
					innermenuIndex = i;
					if(textmove){
						move = 0;
						stripmove = 0;
						textmove = false;
					}
					// Only a fresh press, while the canvas reports stateChange 2, counts as a
					// click. The pointer is then parked at -1 so the same tap cannot trigger again
					// in the next frame.
					if (!Global.pointerrelease && Global.stateChange == 2) {
						MainCanvas.keyPress |= 0x10;
						MainCanvas.pointedX = -1;
						MainCanvas.pointedY = -1;
					}
				}
			}
		} else if (Global.gameSolution) {
			// Same hit test as above, with the three-row layout that display2D uses in solution
			// mode.
			for (int i = 0; i < 3; i++) {
				if (MainCanvas.pointedX >= (Global.screenWidth >> 1)
						- (optionselectImg.getWidth() >> 1)
						&& MainCanvas.pointedX <= (Global.screenWidth >> 1)
								+ (optionselectImg.getWidth() >> 1)
						&& MainCanvas.pointedY >= (Global.screenHeight >> 1)
								- (optionselectImg.getHeight() + Global.fontHeight)
								- (Global.fontHeight >> 1)
								+ (optionselectImg.getHeight() + Global.fontHeight)
								* i
								- (optionselectImg.getHeight() - Global.fontHeight >> 1)
						&& MainCanvas.pointedY <= (Global.screenHeight >> 1)
								- (optionselectImg.getHeight() + Global.fontHeight)
								- (Global.fontHeight >> 1)
								+ (optionselectImg.getHeight() + Global.fontHeight)
								* i
								- (optionselectImg.getHeight() - Global.fontHeight >> 1) + optionselectImg.getHeight()) {
					innermenuIndex = i;
					if(textmove){
						move = 0;
						stripmove = 0;
						textmove = false;
					}
					if (!Global.pointerrelease && Global.stateChange == 2) {
						MainCanvas.keyPress |= 0x10;
						MainCanvas.pointedX = -1;
						MainCanvas.pointedY = -1;
					}
				}
			}

		}
		// Bits 1 and 2 step the highlight up or down; from the first row, moving up wraps to
		// innermenuItemLength-1, and the reverse also wraps.
		if ((MainCanvas.keyPress & 1) != 0) {
			move = 0;
			stripmove = 0;
			innermenuIndex = (innermenuIndex == 0) ? innermenuItemLength - 1
					: --innermenuIndex;
		} else if ((MainCanvas.keyPress & 2) != 0) {
			move = 0;
			stripmove = 0;
			innermenuIndex = (innermenuIndex == innermenuItemLength - 1) ? 0
					: ++innermenuIndex;
		} else if ((MainCanvas.keyPress & 0x10) != 0 || (MainCanvas.keyPress & 0x40) != 0) {
			// textmove is set so that the next hover on a row restarts the animations.
			move = 0;
			stripmove = 0;
			textmove = true;
			// The solution menu has no row for index 1, so rows 1 and 2 are shifted to 2 and 3 to
			// reach the same cases; states 3 and 4 undo this shift when going back to the menu.
			if (Global.gameSolution && innermenuIndex > 0)
				innermenuIndex++;
			// 0 resumes play with music, 1 opens state 2 (Ok there calls initLevel), 2 opens the
			// volume screen, and 3 opens state 4, which leaves through changeController(1).
			switch (innermenuIndex) {
			case 0: {
				// Music is restarted here because entering the pause menu stopped the players.
				AudioManager.playMusic = true;
				Global.audio.loadBackgroundPlayer();
				gameState = 0;
			}
				break;
			// Case 1 is only reachable in normal play, because of the index shift above.
			case 1:
				gameState = 2;
				break;
			case 2:
				gameState = 3;
				break;
			case 3:
				gameState = 4;
				break;
			}
		}
	}

	/**
	 * Runs once per frame from the play state. It moves liquid 2 px per call for the active
	 * fillCase, and when the action cannot continue it sets the result message and clears the
	 * selection. With fillCase 0 it does nothing.
	 */
	public final void filling() {
		// Each case keeps going while the move is still possible. The else branch runs exactly
		// once, on the frame the move stops, and resets fillCase to 0 so new input is accepted
		// again.
		switch (fillCase) {
		case 4:
			// Fill: jar fromJarNo rises until it reaches its capacity in pixels, e.g. 5 units of
			// 24 px stop at 120.
			if (jarFill[fromJarNo] < jarHeights[fromJarNo]) {
				jarFill[fromJarNo] += 2;
			} else {
				// Win test: jar 0 must hold exactly target units and jar 1 must be empty. Message
				// 53 is used in solution mode and 42 in normal play, and each one switches the
				// play screen to its end overlay. In solution mode, a move that does not win shows
				// message 27.
				if (Global.gameSolution) {
					if (jarFill[0] == target * jarHeight && jarFill[1] <= 0) {
						errormsg = 53;
					} else
						errormsg = 27;
				} else if (!Global.gameSolution) {
					if (jarFill[0] == target * jarHeight && jarFill[1] <= 0)
						errormsg = 42;
				}
				// Clearing fillCase and jarSelected here lets the next tap pick a jar again.
				fillCase = 0;
				jarSelected = false;
			}
			break;
		case 5:
			// Pour: this continues while the receiving jar has room and the source still holds
			// liquid, so it stops at whichever limit comes first. Example: with 5 units of 24 px
			// (120) poured into an empty 3-unit jar (72 px), it stops after 36 frames at 48 and
			// 72.
			if (jarFill[toJarNo] < jarHeights[toJarNo]
					&& jarFill[fromJarNo] > 0) {
				// Both jars change by the same 2 px, so the total amount of liquid stays the same
				// during a pour.
				jarFill[fromJarNo] -= 2;
				jarFill[toJarNo] += 2;
			} else {
				if (Global.gameSolution) {
					if (jarFill[0] == target * jarHeight && jarFill[1] <= 0) {
						errormsg = 53;
					} else
						errormsg = 27;
				} else if (!Global.gameSolution) {
					if (jarFill[0] == target * jarHeight && jarFill[1] <= 0) {
						errormsg = 42;
					}
				}
				fillCase = 0;
				jarSelected = false;
			}
			break;
		case 6:
			// Empty: jar fromJarNo drains to 0; toJarNo is not touched.
			if (jarFill[fromJarNo] > 0) {
				jarFill[fromJarNo] -= 2;
			} else {
				if (Global.gameSolution) {
					if (jarFill[0] == target * jarHeight && jarFill[1] <= 0) {
						errormsg = 53;
					} else
						errormsg = 27;
				} else if (!Global.gameSolution) {
					if (jarFill[0] == target * jarHeight && jarFill[1] <= 0) {
						errormsg = 42;
					}
				}
				fillCase = 0;
				jarSelected = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the next move of the auto-solution. The move is the pair at solve[solveStep * 2] and
	 * solve[solveStep * 2 + 1]. The caller must keep solveStep below solve.length / 2.
	 */
	public void advanceSolution() {
		// Index of the pair's first element; pair k starts at 2k.
		int i = solveStep * 2;

		// For gameTypes 0 and 2, a 3 first means fill jar 0, a 3 second means empty jar 1, and
		// otherwise the pair is a 1-based pour. Example for type 0 (5 and 3 units, target 4):
		// (3,1),(1,2),(2,3),(1,2),(3,1),(1,2),(2,3) give 5/0, 2/3, 2/0, 0/2, 5/2, 4/3, 4/0.
		if (Global.gameType == 0 || Global.gameType == 2) {
			if (solve[i] - 1 == 2) { // 3
				fromJarNo = 0;
				fillCase = 4;
			} else if (solve[i + 1] - 1 == 2) {
				fromJarNo = 1;
				fillCase = 6;
			} else {
				// Subtracting 1 turns the 1-based jar numbers in solve into array indices.
				fromJarNo = solve[i] - 1;
				toJarNo = solve[i + 1] - 1;
				fillCase = 5;
			}

		} else if (Global.gameType == 1) {
			// For gameType 1 (7 and 4 units, target 5), the 3 markers work the other way: a 3
			// first fills jar 1 and a 3 second empties jar 0. E.g. (3,2),(2,1),(3,2),(2,1) give
			// 0/4, 4/0, 4/4, 7/1.
			if (solve[i] == 3) {
				fromJarNo = 1;
				fillCase = 4;
			} else if (solve[i + 1] == 3) {
				fromJarNo = 0;
				fillCase = 6;
			} else {
				// The other pairs pour, as in the branch above; e.g. (2,1) pours jar 1 into jar 0.
				fromJarNo = solve[i] - 1;
				toJarNo = solve[i + 1] - 1;
				fillCase = 5;
			}
		}
	}

	/**
	 * This method updates the objects' position and must be called in each
	 * cycle.
	 */
	@Override
	public void update() {
		// Menu slide animations move forward in every state and stop on their own: move stops at
		// 26, after 13 frames.
		if (move < 26) {
			move += 2;
		}
		// The strip grows in steps of 14 up to the image width rounded down to a multiple of 14;
		// e.g. a width of 200 stops at 196, after 14 frames.
		if (stripmove < optionselectImg.getWidth() - optionselectImg.getWidth()% 14) {
			stripmove += 14;
		}
		// Each state reads the key and pointer bits of this frame; the pointer branches translate
		// taps into the same bits that keys set.
		switch (gameState) {
		case 0:
			// time cycles back to 0 once it passes 200 ms.
			time += elapsedTime;
			if (time > 200) {
				time = 0;
			}
			// errormsgTime always grows here; setting it to 0 along with a message keeps that
			// message up for 2 s.
			errormsgTime += elapsedTime;
			// Messages 42 and 53 freeze the board: only the block further down, which leaves for
			// controller 1, still handles input.
			if ((errormsg != 42) && (errormsg != 53)) {
				if (( errormsg != 47 ) && ( errormsg != 27 ) ){
					if(!jarSelected){
						// Every message other than 47 and 27 falls back to 48 two seconds after
						// its timer was last reset, unless a jar is still selected.
						if (errormsgTime > 2000) {
							errormsg = 48;
						}
					}
				}
				if ((MainCanvas.keyPress & 0x20) != 0) {
					// Opens help with the scroll thumb at the top of the track (screenH/2 -
					// screenH/4 = screenH/4) and the text at its first line.
					MenuScreen.hHeight = (Global.screenHeight >> 1)
							- (Global.screenHeight >> 2);
					nextline = 0;
					gameState = 5;
				} else if ((MainCanvas.keyPress & 0x40) != 0) {
					// Pausing stops the players and sets the music flag off; choosing the first
					// menu entry turns it back on.
					move = 0;
					stripmove = 0;
					innermenuIndex = 0;
					Global.audio.stopPlayers();
					AudioManager.playMusic = false;
					gameState = 1;
				}

				// A tap inside a jar's frame column, from a little above its capacity height down
				// to half a base height below the line at the bottom of backGroundImg, becomes bit
				// 0x400 for jar 0 or bit 1 for jar 1. In solution mode this is skipped.
				for (int i = 0; i < 2; i++) {
					// Testing pointer press on game screen
					if (!Global.gameSolution && MainCanvas.pointedX >= jarXpos[i]
							&& MainCanvas.pointedX <= ((jarXpos[i]) + (jarImg.getWidth() >> 2))
							&& (MainCanvas.pointedY >= (Global.screenHeight - backGroundImg
									.getHeight())
									- (jarHeights[i] + (jarbottomHeight >> 1)))
							&& MainCanvas.pointedY <= (Global.screenHeight - backGroundImg
									.getHeight()) + (jarbottomHeight >> 1)) {
						// Jar 1 reuses bit 1, the same bit as the menu up key, so the checks below
						// handle it as a jar selection.
						if (i == 0) {
							MainCanvas.keyPress |= 0x400;
						} else if (i == 1) {
							MainCanvas.keyPress |= 1;
						}
						MainCanvas.pointedX = -1;
						MainCanvas.pointedY = -1;
					}
				}
				// While the action bar is shown (message 10), the three 61 px slots starting 8 px
				// inside filltypeImg map to bit 4 (fill), bit 0x10 (pour) and bit 8 (empty). The
				// vertical range is the bar's height plus 5 px above and below.
				for (int i = 0; i < 3; i++) {
					if ((errormsg == 10) && (!Global.gameSolution)
							&& MainCanvas.pointedX >= ((Global.screenWidth >> 1)
									- (filltypeImg.getWidth() >> 1) + 8 + i * 61)
							&& MainCanvas.pointedX < ((Global.screenWidth >> 1)
									- (filltypeImg.getWidth() >> 1) + 8 + i * 61 + 61)
							&& (MainCanvas.pointedY >= (Global.screenHeight >> 2)
									- filltypeImg.getHeight() - 5)
							&& MainCanvas.pointedY <= (Global.screenHeight >> 2) + 5) {
						// Any tap handled by this loop has its pointer position set to -1
						// afterwards, so it cannot trigger again in the next frame.
						if (i == 0) {
							MainCanvas.keyPress |= 4;
						} else if (i == 1) {
							MainCanvas.keyPress |= 0x10;
						} else if (i == 2) {
							MainCanvas.keyPress |= 8;
						}
						MainCanvas.pointedX = -1;
						MainCanvas.pointedY = -1;
					}
				}

				// In solution mode any tap above the bottom 45 px (where the help and pause
				// buttons sit) counts as 0x10, which plays the next solve step.
				if (Global.gameSolution && MainCanvas.pointedX >= 0
						&& MainCanvas.pointedX <= Global.screenWidth && MainCanvas.pointedY >= 0
						&& (MainCanvas.pointedY < (Global.screenHeight - 45))) {
					MainCanvas.keyPress |= 0x10;
					MainCanvas.pointedX = -1;
					MainCanvas.pointedY = -1;
				}

				// New input is only accepted when no animation is running (fillCase 0). Tapping a
				// jar toggles the selection: the first tap selects it with jar 1 as the target,
				// and a second tap cancels with message 41.
				if ((MainCanvas.keyPress & 0x400) != 0 && !Global.gameSolution
						&& fillCase == 0) {
					fromJarNo = 0;
					toJarNo = 1;
					// A cancel resets errormsgTime, so message 41 stays up for 2 s before the
					// fallback.
					if (jarSelected) {
						errormsgTime = 0;
						jarSelected = false;
						errormsg = 41;
					} else {
						jarSelected = true;
						errormsg = 10;
					}
				}
				else if ((MainCanvas.keyPress & 1) != 0 && !Global.gameSolution
						&& fillCase == 0) {
					// Same toggle for jar 1, which pours into jar 0.
					fromJarNo = 1;
					toJarNo = 0;
					if (jarSelected) {
						errormsgTime = 0;
						jarSelected = false;
						errormsg = 41;
					} else {
						jarSelected = true;
						errormsg = 10;
					}
				}
				else if ((MainCanvas.keyPress & 4) != 0 && jarSelected
						&& fillCase == 0) {
					// fillCase is set even when the jar is full; filling() then ends at once and
					// clears the selection, and only a fill that can run adds a move.
					fillCase = 4;
					errormsg = 10;

					// movesCount only grows for actions that can change a jar; full or empty cases
					// show messages 44, 39 or 45 instead.
					if (jarFill[fromJarNo] < jarHeights[fromJarNo]) {
						movesCount++;
					} else { // full
						errormsgTime = 0;
						errormsg = 44;
					}
				}
				else if ((MainCanvas.keyPress & 0x10) != 0 && fillCase == 0) {
					// Bit 0x10 does one of two things: in normal play with a jar selected it
					// starts a pour, and in solution mode it starts the next scripted step.
					if (jarSelected && !Global.gameSolution) {
						// A pour needs room in the target and liquid in the source. The checks
						// name the empty source first (39), otherwise the full target (44).
						fillCase = 5;
						errormsg = 10;
						if (jarFill[toJarNo] < jarHeights[toJarNo]
								&& jarFill[fromJarNo] > 0) {
							movesCount++;
						} else if (jarFill[fromJarNo] <=0) {
							errormsgTime = 0;
							errormsg = 39;
						} else { // full
							errormsgTime = 0;
							errormsg = 44;
						}
					}

					else if (Global.gameSolution && keyCount < solve.length / 2) {
						// In solution mode keyCount limits the steps to solve.length/2, so
						// solveStep never goes past the last pair; e.g. the 14-entry type 0 list
						// allows 7 taps.
						jarSelected = true;
						errormsg = 10;
						keyCount++;
						// advanceSolution reads solveStep before it is increased, so step k plays
						// pair k.
						advanceSolution();
						// The increase comes after the call, so the next tap reads the following
						// pair.
						solveStep++;
					}

				}
				else if ((MainCanvas.keyPress & 8) != 0 && jarSelected
						&& fillCase == 0) {
					// Emptying a jar that is already empty still sets fillCase, and filling() ends
					// it on the next frame.
					fillCase = 6;
					errormsg = 10;
					if (jarFill[fromJarNo] > 0) {
						movesCount++;
					} else { // empty
						errormsgTime = 0;
						errormsg = 45;
					}
				}
				// Key values are compared whole, so only a single bit counts as known. Without a
				// selection, any other value shows 48; with a selection, anything other than the
				// three action bits cancels it with message 41.
				if (!Global.gameSolution && MainCanvas.keyPress != 0
						&& MainCanvas.keyPress != 1024 && MainCanvas.keyPress != 1
						&& MainCanvas.keyPress != 64 && MainCanvas.keyPress != 32) {
					if (!jarSelected) {
						if (MainCanvas.keyPress != 0) {
							errormsg = 48;
						}
					} else if (MainCanvas.keyPress != 0 && MainCanvas.keyPress != 4
							&& MainCanvas.keyPress != 16 && MainCanvas.keyPress != 8) {
						// The timer is reset so the cancel message stays up for its full 2 s.
						errormsgTime = 0;
						errormsg = 41;
						jarSelected = false;
					}

				}
			}

			else if ((errormsg == 42) || (errormsg == 53)) {
				// On the end overlay only bit 0x40 does anything: it closes the audio and hands
				// control to controller 1.
				if ((MainCanvas.keyPress & 0x40) != 0) {
					Global.audio.stopPlayers();
					Global.audio.closePlayers();
					Global.mainCanvas.changeController(1);
				}
			}
			// filling() runs every frame in this state, including after the board has frozen; with
			// fillCase 0 it does nothing.
			filling();
			break;
		case 1:
			// All pause-menu input, including pointer hits, goes through innerMenu().
			innerMenu();
			break;
		case 2:
			// Bit 0x20 goes back to the pause menu; bit 0x10 or 0x40 resets the level through
			// initLevel and resumes play with music.
			if ((MainCanvas.keyPress & 0x20) != 0) {
				move = 0;
				stripmove = 0;
				gameState = 1;
			} else if ((MainCanvas.keyPress & 0x10) != 0 || (MainCanvas.keyPress & 0x40) != 0) {
				// initLevel sets gameState to 0 itself; the assignment below keeps the result
				// clear.
				initLevel();
				AudioManager.playMusic = true;
				Global.audio.loadBackgroundPlayer();
				gameState = 0;
			}
			break;
		case 3:
			// Back from the volume screen: the players stop again and the solution-mode row shift
			// from innerMenu is undone, so the highlight stays on the right row.
			if ((MainCanvas.keyPress & 0x20) != 0) {
				move = 0;
				stripmove = 0;
				Global.audio.stopPlayers();
				AudioManager.playMusic = false;
				// Undoes the +1 that innerMenu applied in solution mode.
				if (Global.gameSolution && innermenuIndex > 0)
					innermenuIndex--;
				gameState = 1;
			} else if ((MainCanvas.keyPress & 4) != 0) {
				// Volume down moves both levels by 0.2 while level 1 is above 0.3, and otherwise
				// sets both to 0; e.g. 1.0 steps to about 0.8, 0.6, 0.4, 0.2 and then to 0.
				if (AudioManager.volumeLevel1 > 0.3) {
					AudioManager.volumeLevel1 -= 0.2;
					AudioManager.volumeLevel2 -= 0.2;
				} else {
					AudioManager.volumeLevel1 = 0;
					AudioManager.volumeLevel2 = 0;
				}
				Global.audio.loadBackgroundPlayer();
			} else if ((MainCanvas.keyPress & 8) != 0) {
				// Volume up adds 0.2 only while level 1 is below 1. It always turns music on, so
				// raising the volume from 0 makes it audible again.
				if (AudioManager.volumeLevel1 < 1) {
					AudioManager.volumeLevel1 += 0.2;
					AudioManager.volumeLevel2 += 0.2;
				}
				if (!AudioManager.playMusic) {
					AudioManager.playMusic = true;
				}
				Global.audio.loadBackgroundPlayer();
			}
			break;
		case 4:
			// Back from the quit screen, with the same solution-mode row correction; confirming
			// turns music on, closes the players and switches to controller 1.
			if ((MainCanvas.keyPress & 0x20) != 0) {
				move = 0;
				stripmove = 0;
				if (Global.gameSolution && innermenuIndex > 0)
					innermenuIndex--;
				gameState = 1;
			} else if ((MainCanvas.keyPress & 0x10) != 0 || (MainCanvas.keyPress & 0x40) != 0) {
				move = 0;
				stripmove = 0;
				// The music flag is set on before leaving, so the next screen starts with music
				// enabled.
				AudioManager.playMusic = true;
				Global.audio.stopPlayers();
				Global.audio.closePlayers();
				Global.mainCanvas.changeController(1);
			}
			break;
		case 5:
			// Bit 0x20 closes help straight back to play.
			if ((MainCanvas.keyPress & 0x20) != 0) {
				gameState = 0;
			} else if ((MainCanvas.keyPress & 1) != 0) {
				// Key up clears scrolltext, then steps back one line. It moves the thumb by the
				// track length times fontHeight divided by the scrollable text height (helpHeight
				// - screenH/2), the same ratio the drag code uses.
				if (scrolltext && nextline > 0) {
					scrolltext = false;
				}
				if (!scrolltext && nextline > 0) {
					nextline--;
					// helpHeight is a float, so the step is a fraction of a pixel and adds up in
					// hHeight without rounding.
					MenuScreen.hHeight -= ((((Global.screenHeight >> 1)
							- helpImg2.getHeight() + 7 + 2) * Global.fontHeight) / (helpHeight - (Global.screenHeight >> 1)));
				}
			} else if ((MainCanvas.keyPress & 2) != 0) {
				// Key down only moves forward while the last help drawStory call returned false.
				if (!scrolltext) {
					nextline++;
					MenuScreen.hHeight += ((((Global.screenHeight >> 1)
							- helpImg2.getHeight() + 7 + 2) * Global.fontHeight) / (helpHeight - (Global.screenHeight >> 1)));
				}
			}
			break;

		}
	}

	/**
	 * This method draws the in-game sprites on the screen and must be called in
	 * each cycle.
	 */
	@Override
	public void display2D() {
		// Drawing background image
		for (int i = 0; i <= Global.screenHeight / backGroundImg2.getHeight(); i++) {
			// Tiles the pattern to one more tile than fits in each direction, so the edges are
			// covered; e.g. width 240 with a 64 px tile draws columns 0 to 3, reaching 256.
			for (int j = 0; j <= Global.screenWidth / backGroundImg2.getWidth(); j++) {
				canvas.drawBitmap(backGroundImg2, (backGroundImg2.getWidth()
						* j), (backGroundImg2.getHeight() * i), null);
			}
		}
		switch (gameState) {
		case 0:// in game screen
			// Drawing Slidingjars bottom Background image
			canvas.drawBitmap(backGroundImg, (Global.screenWidth >> 1)
					- (backGroundImg.getWidth() >> 1), Global.screenHeight
					- backGroundImg.getHeight(), null);

			// Drawing target Background images
			canvas.drawBitmap(targetImg, 1, 0, null);

			// Displaying Target value
			font.drawString(50, (targetImg.getWidth() >> 1)-(font.stringWidth(50) >> 1) - (Global.fontHeight >> 1), (targetImg
					.getHeight() >> 1)
					- (Global.fontHeight >> 1));
			// The target number is placed right after the label text (string 50), three quarters
			// of a font height to its right.
			font.displayNumber(target, (targetImg.getWidth() >> 1)
					+ (font.stringWidth(50) >> 1) + (Global.fontHeight >> 2) * 3, 
					(targetImg.getHeight() >> 1) - (Global.fontHeight >> 1));
			// Used below to choose between the one-line and two-line message boxes.
			errormsgHeight=font.storyHeight(errormsg,0);
			// Displaying fill values for both jars
			for (int i = 0; i < 2; i++) {
				// Each jar's liquid is a strip of fillImg jarFill[i] pixels tall, with its bottom
				// on the base line screenH - 6*(helpImg.h/4) - jarbottomHeight, so it grows upward
				// as jarFill rises. It is drawn before the glass, so the glass frame shows on top.
				drawRegion(fillImg, 0, 0, (jarImg.getWidth() >> 2) - 2,
						jarFill[i],// height
						0, jarXpos[i] + 1,
						(Global.screenHeight
								- ((helpImg.getHeight() >> 2) * 6)
								- (jarbottomHeight) - jarFill[i]),

						0);
				// Drawing jars
				drawRegion(jarImg, src_jarX[i], 0, (jarImg.getWidth() >> 2),
						jarImg.getHeight(), 0, jarXpos[i], Global.screenHeight
								- jarImg.getHeight()
								- ((helpImg.getHeight() >> 2) * 6), 0);
				// Drawing jar shadow images
				canvas.drawBitmap(jarShadow, jarXpos[i], Global.screenHeight
						- ((helpImg.getHeight() >> 2) * 6) - 2, null);

				// Drawing fillCount images
				canvas.drawBitmap(fillCountImg, jarXpos[i]
						- (fillCountImg.getWidth()) - 4, (Global.screenHeight)
						- (fillCountImg.getHeight())
						- ((helpImg.getHeight() >> 2) * 6), null);

				// The number shown is the whole units held, so part of a unit during an animation
				// rounds down; e.g. 110 px with 24 px per unit shows 4.
				font.displayNumber(jarFill[i] / jarHeight, 
						(jarXpos[i] - (fillCountImg.getWidth() >> 1) + 2),
						(Global.screenHeight - (fillCountImg
						.getHeight() >> 1))
						- (Global.fontHeight >> 1)
						- ((helpImg.getHeight() >> 2) * 6));
			}
			// Drawing jarlimit images
			canvas.drawBitmap(jarlimitleftImg, (jarXpos[0])
					- (jarlimitleftImg.getWidth()), (Global.screenHeight
					- (jarHeights[0] + jarbottomHeight)
					- ((helpImg.getHeight() >> 2) * 6) - (jarlimitleftImg
					.getHeight()))
					+ (Global.fontHeight >> 1), null);

			// Capacity labels sit just outside each jar, at the height of its full level: left of
			// jar 0 and right of jar 1.
			canvas.drawBitmap(jarlimitrightImg, (jarXpos[1])
					+ (jarImg.getWidth() >> 2), (Global.screenHeight
					- (jarHeights[1] + jarbottomHeight)
					- ((helpImg.getHeight() >> 2) * 6) - (jarlimitleftImg
					.getHeight()))
					+ (Global.fontHeight >> 1), null);

			// Jar limits are printed inside their label images, at the same height as the top of
			// each jar's capacity.
			font.displayNumber(jar1Limit, 
					(jarXpos[0]) - (jarlimitleftImg.getWidth() >> 1)
					+ (Global.fontHeight)/5,
					(Global.screenHeight - (jarHeights[0] + jarbottomHeight)
					- ((helpImg.getHeight() >> 2) * 6)
					- (jarlimitleftImg.getHeight()) + (Global.fontHeight >> 1))
					+ (jarlimitleftImg.getHeight() >> 3));
			font.displayNumber(jar2Limit,
					(jarXpos[1]) + (jarImg.getWidth() >> 2)
					+ (jarlimitrightImg.getWidth() >> 1)
					+ (Global.fontHeight)/2,
					(Global.screenHeight - (jarHeights[1] + jarbottomHeight)
					- ((helpImg.getHeight() >> 2) * 6)
					- (jarlimitleftImg.getHeight()) + (Global.fontHeight >> 1))
					+ (jarlimitleftImg.getHeight() >> 3));

			// The layout for normal play: action bar, move counter, help and pause buttons,
			// messages, and the end overlay when the puzzle is won.
			if (!Global.gameSolution) {
				if (errormsg == 10) {
					canvas.drawBitmap(filltypeImg, (Global.screenWidth >> 1)
							- (filltypeImg.getWidth() >> 1),
							(Global.screenHeight >> 2) - (filltypeImg.getHeight()),
							null);
				}

				// Normal play reuses the target image on the right as the moves panel, with string
				// 51 and movesCount.
				canvas.drawBitmap(movesImg, (Global.screenWidth
						- movesImg.getWidth() - 1), 0, null);
				font.drawString(51, (Global.screenWidth - movesImg.getWidth() - 1)
						+ (movesImg.getWidth() >> 1)
						- (font.stringWidth(51) >> 1)
						- (Global.fontHeight >> 1) - (Global.fontHeight >> 2),
						(movesImg.getHeight() >> 1) - (Global.fontHeight >> 1));
				// Displaying moves count
				font.displayNumber(movesCount,
						(Global.screenWidth - movesImg.getWidth() - 1)
								+ (movesImg.getWidth() >> 1)
								+ (font.stringWidth(51) >> 1)
								+ (Global.fontHeight >> 2) * 3
								+ (Global.fontHeight >> 2), (movesImg
								.getHeight() >> 1)
								- (Global.fontHeight >> 1));

				// Display Filltype Values
				for (int i = 0; i < 3; i++) {
					// The glow goes on the slot of the running action, slot (fillCase-4)*61 px
					// from the bar's left edge. It only shows on a frame where pointerPress is
					// set, and this draw clears it.
					if ((errormsg == 10) && (!Global.gameSolution)
							&& (fillCase > 0) && ( Global.pointerPress )) {
						canvas.drawBitmap(glowImg, (Global.screenWidth >> 1)
								- (filltypeImg.getWidth() >> 1) - 12
								+ ((fillCase - 4) * 61),
								(Global.screenHeight >> 2)
										- (filltypeImg.getHeight() >> 1)
										- (glowImg.getHeight() >> 1) - 1, null);
						Global.pointerPress = false;
					}
				}
				
				// Message 42 swaps the play controls for the win overlay; every other message
				// keeps the help and pause buttons.
				if (errormsg != 42) {
					// Drawing help images
					canvas.drawBitmap(helpImg, 1, (Global.screenHeight
							- helpImg.getHeight() - 1), null);

					// Drawing pause images
					canvas.drawBitmap(pauseImg, (Global.screenWidth
							- pauseImg.getWidth() - 1), (Global.screenHeight
							- pauseImg.getHeight() - 1), null);

					// error massage
					if(errormsgHeight/Global.fontHeight==2){
						// The message box is a semi-transparent blue fill behind the text;
						// two-line messages get a box two font heights tall.
						paint.setARGB(150,0, 0, 250);
						paint.setAntiAlias(true);
						
						canvas.drawRect((Global.screenWidth >> 1) - (font.stringWidth(3) >> 2)+7,
								(Global.screenHeight >> 2) + (Global.fontHeight >> 1)-5,
								Global.screenWidth-((Global.screenWidth >> 1) - (font.stringWidth(3) >> 2)+7+((font.stringWidth(errormsg)>>1)+10)),
								Global.screenHeight-((Global.screenHeight >> 2)+(Global.fontHeight >> 1)-5+Global.fontHeight*2),
								paint);
						font.drawStory(errormsg, (Global.screenWidth >> 1) - (font.stringWidth(3) >> 2)+7,
								(Global.screenHeight >> 2) + (Global.fontHeight >> 1)-5, 
								(Global.screenHeight >> 1) + (Global.screenHeight >> 2), 0);
						
				
					}
					// One-line messages get a box sized to their width plus 5 px on each side,
					// except message 10, which shows the action bar instead.
					if(errormsgHeight/Global.fontHeight==1 && errormsg != 10){
						
						paint.setARGB(150,0, 0, 250);
						paint.setAntiAlias(true);
						paint.setStyle(Paint.Style.FILL);
						
						canvas.drawRect((Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1)-5,
								(Global.screenHeight >> 2) - Global.fontHeight-6,
								(Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1)-5+font.stringWidth(errormsg)+10,
								(Global.screenHeight >> 2) - Global.fontHeight-6+Global.fontHeight+6,
								paint);
						font.drawStory(errormsg, (Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1), 
								(Global.screenHeight >> 2) - Global.fontHeight-3, 
								(Global.screenHeight >> 1) + (Global.screenHeight >> 2), 0);
					}
					
				} else if ((errormsg == 42)) {
					// Tiles the semi-transparent overlay over the whole screen, the same way as
					// the background, so the board behind it shows through faintly.
					for (int i = 0; i <= Global.screenHeight / transbackgroundImg.getHeight(); i++) {
						for (int j = 0; j <= Global.screenWidth / transbackgroundImg.getWidth(); j++) {
							canvas.drawBitmap(transbackgroundImg, (transbackgroundImg.getWidth() * j),
									(transbackgroundImg.getHeight() * i), null);
						}
					}

					canvas.drawBitmap(puzzleendImg, (Global.screenWidth >> 1)-(puzzleendImg.getWidth() >> 1), Global.screenHeight >> 3, null);
					if (font.stringWidth(36) < Global.screenWidth) {
						font.drawString(36, (Global.screenWidth >> 1) - (font.stringWidth(36) >> 1),
								(Global.screenHeight >> 3)+ (puzzleendImg.getHeight()) + 10);
						font.drawString(43, (Global.screenWidth >> 1) - (font.stringWidth(43) >> 1) - 10,
								(Global.screenHeight >> 3)+ (puzzleendImg.getHeight()) + 10 + 30);
						font.displayNumber(movesCount,(Global.screenWidth >> 1) - (font.stringWidth(43) >> 1)
										- 10+ font.stringWidth(43) + 40,(Global.screenHeight >> 3) + (puzzleendImg.getHeight()) + 10 + 30);
						
					} else {
						font.drawStory(36, 5, (Global.screenHeight >> 3) + (puzzleendImg
								.getHeight()) + 10, (Global.screenHeight >> 1) + (Global.screenHeight >> 2), 0);
						font.drawString(43, 5, (Global.screenHeight >> 3) + (puzzleendImg
								.getHeight()) + 10 + Global.fontHeight * 3
								- 10);
						font.displayNumber(movesCount,
								font.stringWidth(43)
								+ 5 + 50, (Global.screenHeight >> 3)
								+ (puzzleendImg.getHeight()) + 10 + Global.fontHeight
								* 3 - 10 + 2);
					}

					// The menu button image sits in the bottom-right corner for the exit tap.
					canvas.drawBitmap(menuImg, (Global.screenWidth - menuImg.getWidth() - 1), (Global.screenHeight - menuImg.getHeight()), null);
				}
			
			} else if(Global.gameSolution){
				// Message 53 draws the solution-end overlay with the good-luck image; any other
				// message keeps the normal play layout with its message line.
				if(errormsg == 53){
						for (int i = 0; i <= Global.screenHeight / transbackgroundImg.getHeight(); i++) {
							for (int j = 0; j <= Global.screenWidth / transbackgroundImg.getWidth(); j++) {
								canvas.drawBitmap(transbackgroundImg, (transbackgroundImg.getWidth() * j),
										(transbackgroundImg.getHeight() * i), null);
							}
						}

						canvas.drawBitmap(menuImg, (Global.screenWidth - menuImg.getWidth() - 1), (Global.screenHeight - menuImg.getHeight()-1), null);
						
						font.drawStory(errormsg, (Global.screenWidth >> 1) - (font.stringWidth(53) >> 1), 
								(Global.screenHeight >> 2) - Global.fontHeight, 
								(Global.screenHeight >> 1) + (Global.screenHeight >> 2), 0);
						
						canvas.drawBitmap(goodluckImg, (Global.screenWidth >> 1) - (goodluckImg.getWidth() >> 1), 
								(Global.screenHeight >> 2) + Global.fontHeight, null);
					}

					else{
								
						// Drawing help images
						canvas.drawBitmap(helpImg, 1, (Global.screenHeight
								- helpImg.getHeight()), null);

						// Drawing pause images
						canvas.drawBitmap(pauseImg, (Global.screenWidth
								- pauseImg.getWidth() - 1), (Global.screenHeight
								- pauseImg.getHeight() - 1), null);

						// Dither and fill style are set on the shared paint object, so they still
						// apply in later draws.
						paint.setARGB(150,0, 0, 250);
						paint.setDither(true);
						paint.setStyle(Paint.Style.FILL);
						// Message 10 is drawn without a box in solution mode, because it is only
						// set as the step message.
						if ( errormsg != 10 ){
							canvas.drawRect((Global.screenWidth >> 1)
										- (font.stringWidth(errormsg) >> 1) - 5, (Global.screenHeight >> 2)
										- (Global.fontHeight + (Global.fontHeight >> 1)) - 3,
										(Global.screenWidth >> 1)	- (font.stringWidth(errormsg) >> 1)+ font.stringWidth(errormsg) + 5, (Global.screenHeight >> 2)
											- (Global.fontHeight + (Global.fontHeight >> 1)) + Global.fontHeight + 3,
						           paint);
						}
						// error massage
							  font.drawStory(errormsg, (Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1), 
									(Global.screenHeight >> 2) - (Global.fontHeight + (Global.fontHeight >> 1)), 
									(Global.screenHeight >> 1) + (Global.screenHeight >> 2), 0);
					}
				}
						
			break;
		case 1:
			// The pause menu draws the right-corner button, the selection strip and the rows.
			canvas.drawBitmap(SplashScreen.rightImg, (Global.screenWidth - SplashScreen.rightImg.getWidth()),
							(Global.screenHeight - SplashScreen.rightImg.getHeight() - 1), null);
			if (!Global.gameSolution) {
				// The strip is drawn stripmove pixels wide, from the right edge of its slot, so it
				// slides in from right to left as stripmove grows; its y uses the same row formula
				// as the hit test in innerMenu.
				drawRegion(optionselectImg, 0, 0, stripmove,
						optionselectImg.getHeight(), 0,
						((Global.screenWidth >> 1) + (optionselectImg.getWidth() >> 1)
								- stripmove),
						(Global.screenHeight >> 1)
								- (optionselectImg.getHeight() + Global.fontHeight)
								* 2
								+ (optionselectImg.getHeight() >> 1)
								+ innermenuIndex * (optionselectImg.getHeight() + Global.fontHeight)
								- (optionselectImg.getHeight() - Global.fontHeight >> 1), 0);
				// Only the highlighted row uses colordrawString, shifted right by move to slide
				// in.
				for (int i = 0; i < 4; i++) {
					if (i == innermenuIndex) {
						font.colordrawString(innerMenu[i],
								(Global.screenWidth >> 1) - (font.stringWidth(innerMenu[i]) >> 1)+ move,
								(Global.screenHeight >> 1)
								- (optionselectImg.getHeight() + Global.fontHeight)
								* 2
								+ (optionselectImg.getHeight() >> 1)
								+ (optionselectImg.getHeight() + Global.fontHeight)* i);
					} else {
						font.drawString(innerMenu[i], (Global.screenWidth >> 1) - (font.stringWidth(innerMenu[i]) >> 1),
								(Global.screenHeight >> 1)
								- (optionselectImg.getHeight() + Global.fontHeight)
								* 2
								+ (optionselectImg.getHeight() >> 1)
								+ (optionselectImg.getHeight() + Global.fontHeight)* i);
					}
				}
			} else if (Global.gameSolution) {
				// Solution-mode version with three rows, matching the hit test in innerMenu.
				drawRegion(optionselectImg, 0, 0, stripmove,
						optionselectImg.getHeight(), 0,
						((Global.screenWidth >> 1) + (optionselectImg.getWidth() >> 1)
								- stripmove),
						(Global.screenHeight >> 1)
								- (optionselectImg.getHeight() + Global.fontHeight)
								- (Global.fontHeight >> 1)
								+ (innermenuIndex * (optionselectImg.getHeight() + Global.fontHeight))
								- (optionselectImg.getHeight() - Global.fontHeight >> 1), 0);
				for (int i = 0; i < 3; i++) {
					if (i == innermenuIndex) {
						font.colordrawString(innerMenu[i],
								(Global.screenWidth >> 1) - (font.stringWidth(innerMenu[i]) >> 1)+ move,
								(Global.screenHeight >> 1)
								- (optionselectImg.getHeight() + Global.fontHeight)
								- (Global.fontHeight >> 1)
								+ (optionselectImg.getHeight() + Global.fontHeight)* i);
					} else {
						font.drawString(innerMenu[i], (Global.screenWidth >> 1) - (font.stringWidth(innerMenu[i]) >> 1),
								(Global.screenHeight >> 1)
								- (optionselectImg.getHeight() + Global.fontHeight)
								- (Global.fontHeight >> 1)
								+ (optionselectImg.getHeight() + Global.fontHeight)* i);
					}
				}
			}
			break;
		case 2:			
				// Text too wide for the screen wraps with drawStory from x=5; otherwise it is
				// centred.
				if(font.stringWidth(14)>Global.screenWidth){
					font.drawStory(14,5,(Global.screenHeight >> 1)-Global.fontHeight);
				}
				else{
					font.drawString(14, (Global.screenWidth >> 1)-(font.stringWidth(14) >> 1), 
							(Global.screenHeight >> 1)-(Global.fontHeight>>1));
				}
				canvas.drawBitmap(SplashScreen.backImg, 0, (Global.screenHeight - SplashScreen.backImg.getHeight() - 1), null);
				canvas.drawBitmap(SplashScreen.rightImg, (Global.screenWidth - SplashScreen.rightImg.getWidth()),
						(Global.screenHeight - SplashScreen.rightImg.getHeight() - 1), null);
			break;
		// Add Music Menu
		case 3:
			// Displaying the Options images
			drawRegion(menuOption, 0, ((menuOption.getHeight() / 5) * 1),
					menuOption.getWidth(), ((menuOption.getHeight() / 5) * 1), 0,
					(Global.screenWidth >> 1) - (menuOption.getWidth() >> 1),
					(Global.screenHeight >> 2)
							- (menuOption.getHeight() / 5)
							- (menuOption.getHeight() / 10), 0);
			// The glow image is centred over the options title band taken from the menuOption
			// sheet.
			canvas.drawBitmap(helpglowImg, (Global.screenWidth >> 1)
					- (helpglowImg.getWidth() >> 1), (Global.screenHeight >> 2)
					- (menuOption.getHeight() / 5)
					- (menuOption.getHeight() / 10)
					- ((helpglowImg.getHeight() - (menuOption.getHeight() / 5)) >> 1),
					null);

			// String 0 labels the volume bar.
			font.drawString(0, (Global.screenWidth >> 1)- (font.stringWidth(0) >> 1), (Global.screenHeight >> 1)
					- Global.fontHeight - 20);
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.FILL);
			// The filled bar is volumeLevel1 times a track of screenH/2 + screenH/8, centred on
			// the screen; e.g. screen 320 x 240 gives a 200 px track from x=20, and level 0.6
			// fills 120 px.
			canvas.drawRoundRect(new RectF((Global.screenWidth >> 1)
					- (Global.screenHeight / 2 + Global.screenHeight / 8) / 2, (Global.screenHeight >> 1) + 1,
					(Global.screenWidth >> 1)
							- (Global.screenHeight / 2 + Global.screenHeight / 8) / 2
							+ (int) (AudioManager.volumeLevel1 * (Global.screenHeight / 2
							+ Global.screenHeight / 8)), (Global.screenHeight >> 1) + 1
					+ Global.fontHeight - 1), 20, 20, paint);
			// The blue outline covers the full track, so the red fill shows how much of it is
			// used.
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.STROKE);
			// The outline is one pixel taller and starts one pixel higher than the fill, so it
			// frames it.
			RectF rectf = new RectF((Global.screenWidth >> 1) - (Global.screenHeight / 2 + Global.screenHeight / 8) / 2,
					(Global.screenHeight >> 1), (Global.screenWidth >> 1)
					- (Global.screenHeight / 2 + Global.screenHeight / 8) / 2 + (Global.screenHeight / 2 + Global.screenHeight / 8),
					(Global.screenHeight >> 1) + Global.fontHeight);
			canvas.drawRoundRect(rectf, 20, 20, paint);
			canvas.drawBitmap(SplashScreen.backImg, 0, (Global.screenHeight - SplashScreen.backImg.getHeight() - 1), null);
			break;
		case 4:
			// Same one-line or wrapped layout as state 2, for string 58.
			if(font.stringWidth(58)> Global.screenWidth){
				font.drawStory(58, 5, (Global.screenHeight >> 1) - Global.fontHeight);
			}
			else{
				font.drawString(58, (Global.screenWidth >> 1) - (font.stringWidth(58) >> 1),
						(Global.screenHeight >> 1) - (Global.fontHeight >> 1));
			}
			canvas.drawBitmap(SplashScreen.backImg, 0, (Global.screenHeight - SplashScreen.backImg.getHeight() - 1), null);
			canvas.drawBitmap(SplashScreen.rightImg, (Global.screenWidth - SplashScreen.rightImg.getWidth()),
					(Global.screenHeight - SplashScreen.rightImg.getHeight() - 1), null);
			break;
		case 5:
			// Band 3 of the five equal bands in menuOption is the help title.
			drawRegion(menuOption, 0, ((menuOption.getHeight() / 5) * 3),
					menuOption.getWidth(), ((menuOption.getHeight() / 5) * 1), 0,
					(Global.screenWidth >> 1) - (menuOption.getWidth() >> 1),
					(Global.screenHeight >> 2)
							- (menuOption.getHeight() / 5)
							- (menuOption.getHeight() / 10), 0);
			canvas.drawBitmap(helpglowImg, (Global.screenWidth >> 1)
					- (helpglowImg.getWidth() >> 1), (Global.screenHeight >> 2)
					- (menuOption.getHeight() / 5)
					- (menuOption.getHeight() / 10)
					- ((helpglowImg.getHeight() - (menuOption.getHeight() / 5)) >> 1),
					null);
			canvas.drawBitmap(SplashScreen.backImg, 0, (Global.screenHeight - SplashScreen.backImg.getHeight() - 1), null);
			// Draws story 29 from line nextline in the middle half of the screen and keeps the
			// return value that limits key-down scrolling in update().
			scrolltext=font.drawStory(29, 20, (Global.screenHeight >> 2), (Global.screenHeight - (Global.screenHeight >>2) - 10), nextline);
			// The full story height is measured every frame and used for the thumb-to-line ratios.
			helpHeight = font.storyHeight(29, 20);
			canvas.drawBitmap(helpStrip1, (Global.screenWidth
					- helpStrip1.getWidth() - 2),
					(Global.screenHeight >> 2) - helpStrip1.getHeight(), null);
			// The track body repeats the one-pixel helpStrip2 down half the screen, between the
			// top cap and the bottom cap, which is the same cap rotated 180 degrees.
			for (int i = 0; i < (Global.screenHeight >> 1); i++) {
				canvas.drawBitmap(helpStrip2, (Global.screenWidth
						- helpStrip2.getWidth() - 2), (Global.screenHeight >> 2)
						+ i, null);
			}
			Controller.ImageRotate(helpStrip1, 
					Global.screenWidth - helpStrip1.getWidth() - 2,
					(Global.screenHeight >> 2) * 3, 180);
			// The thumb is drawn at hHeight, centred on the track.
			canvas.drawBitmap(helpImg2, (Global.screenWidth
					- (helpStrip2.getWidth() >> 1) - (helpImg2.getWidth() >> 1) - 2+1),
					((int) MenuScreen.hHeight) - 2, null);

			// Dragging moves the thumb by the pointer's vertical delta since the last frame, then
			// sets nextline from the thumb's position in the track.
			if ((MainCanvas.continuousPress & 2) != 0 && MainCanvas.dragX > 0) {
				// Downward drag: prevPointedY follows the pointer so each frame adds only the new
				// delta, and the thumb stops at the track bottom, screenH*3/4 - (helpImg2 height -
				// 9).
				if (MainCanvas.dragY > MainCanvas.prevPointedY) {
					h = MainCanvas.dragY - MainCanvas.prevPointedY;
					MainCanvas.prevPointedY = MainCanvas.dragY;

					if ((MenuScreen.hHeight + h) < (Global.screenHeight >> 1) + (Global.screenHeight >> 2)
							- (helpImg2.getHeight() - 7 - 2)) {
						MenuScreen.hHeight += h;
					} else {
						MenuScreen.hHeight = (Global.screenHeight >> 1) + (Global.screenHeight >> 2)
								- (helpImg2.getHeight() - 7 - 2);
					}
					nextline = (int) ((MenuScreen.hHeight - (Global.screenHeight >> 2))
							* ((helpHeight - (Global.screenHeight >> 1)) / Global.fontHeight) 
							/ ((Global.screenHeight >> 1) - (helpImg2.getHeight() - 7 - 2)));

				} else if (MainCanvas.dragY < MainCanvas.prevPointedY) {
					// Upward drag: h is negative here, and clearing scrolltext lets key-down
					// scrolling start again.
					h = MainCanvas.dragY - MainCanvas.prevPointedY;

					MainCanvas.prevPointedY = MainCanvas.dragY;
					if (scrolltext && nextline > 0) {
						scrolltext = false;
					}
					if ((MenuScreen.hHeight + h) >= (Global.screenHeight >> 2)) {
						MenuScreen.hHeight += h;
					} else {
						MenuScreen.hHeight = (Global.screenHeight >> 2);
					}
					// Same mapping as the downward case, so the keys and the drag agree on the
					// current line.
					nextline = (int) ((MenuScreen.hHeight - (Global.screenHeight >> 2))
							* ((helpHeight - (Global.screenHeight >> 1)) / Global.fontHeight) 
							/ ((Global.screenHeight >> 1) - (helpImg2.getHeight() - 7 - 2)));
				}
			}
		}
	}

	/**
	 * Drops every bitmap reference; initObjects must run again before another update or draw.
	 */
	@Override
	public void nullObjects() {
		backGroundImg = null;
		backGroundImg2 = null;
		pauseImg = null;
		optionselectImg = null;
		fillImg = null;
		targetImg = null;
		movesImg = null;
		fillCountImg = null;
		transbackgroundImg = null;
		jarlimitleftImg = null;
		jarlimitrightImg = null;
		filltypeImg = null;
		glowImg = null;
		jarImg = null;
		jarShadow = null;
		menuOption = null;
		helpglowImg = null;
		helpImg = null;
		menuImg = null;
		puzzleendImg = null;
		goodluckImg = null;
		helpImg2 = null;
		helpStrip1 = null;
		helpStrip2 = null;
	}

	/**
	 * Resets selection, moves and messages, and builds the level for Global.gameType. It reads
	 * jarImg and Global.gameSolution, so it must run after the bitmaps load and again whenever
	 * solution mode changes.
	 */
	public void initLevel() {
		textmove = true;
		gameState = 0;
		fromJarNo = -1;
		toJarNo = -1;
		movesCount = 0;
		jarSelected = false;
		// Pixels per unit come from the jar image: a ninth is the base, and the rest is split into
		// 7 units. E.g. a 189 px jar gives a 21 px base and 24 px per unit, so 7 units fill
		// exactly the glass above the base.
		jarbottomHeight = jarImg.getHeight() / 9;
		jarHeight = (jarImg.getHeight() - jarbottomHeight) / 7;
		fillCase = 0;
		
		// Solution mode drops menu id 38, the entry that leads to the state 2 reset screen, and
		// starts with message 27 instead of 48.
		if (!Global.gameSolution) {
			innerMenu = new int[] { 9, 38, 5, 37 };
			errormsg = 48;
			innermenuItemLength = 4;
		} else if (Global.gameSolution) {
			innerMenu = new int[] { 9, 5, 37 };
			errormsg = 27;
			innermenuItemLength = 3;
		}

		// Each case sets the target, the two capacities, the jar frames, pixel capacities of
		// capacity times jarHeight, and an empty pair of jars. solve is set only in solution mode.
		switch (Global.gameType) {
		case 0:// target-4
			target = 4; // Requires 4 litres
			jar1Limit = 5; // Jar 1 has a lt capacity of 5 litres
			jar2Limit = 3; // Jar 2 has a lt capacity of 3 litres
			// Frames 1 and 3 of the four in jarImg are used for the 5-unit and 3-unit jars.
			src_jarX = new int[] { (jarImg.getWidth() * 1) >> 2,
					(jarImg.getWidth() * 3) >> 2 };
			jarHeights = new int[] { ((jar1Limit * jarHeight)),
					((jar2Limit * jarHeight)) };
			jarFill = new int[2];
			// sequence to solve the jars
			int[] solvePints4 = { 3, 1, 1, 2, 2, 3, 1, 2, 3, 1, 1, 2, 2, 3 };
			// Seven pairs replay the 5/3 solution traced at advanceSolution, ending with 4 units
			// in jar 0 and jar 1 empty.
			if (Global.gameSolution) {
				solve = solvePints4;
			} else {
				solve = null;
			}
			break;
		case 1:// target-5
			target = 5; // Requires 5 litres
			jar1Limit = 7; // Jar 1 has a lt capacity of 7 litres
			jar2Limit = 4; // Jar 2 has a lt capacity of 4 litres
			// Frames 0 and 2 are used for the 7-unit and 4-unit jars.
			src_jarX = new int[] { (jarImg.getWidth() * 0) >> 2,
					(jarImg.getWidth() * 2) >> 2 };
			jarHeights = new int[] { (jar1Limit * jarHeight),
					(jar2Limit * jarHeight) };
			jarFill = new int[2];
			// sequence to solve the jars
			int[] solvePints5 = { 3, 2, 2, 1, 3, 2, 2, 1, 1, 3, 2, 1, 3, 2, 2,
					1 };
			// Eight pairs use the gameType 1 meaning of 3. After 7/1, they go to 0/1, 1/0, 1/4 and
			// finally 5/0.
			if (Global.gameSolution) {
				solve = solvePints5;
			} else {
				solve = null;
			}
			break;
		case 2:// target-6
			target = 6; // Requires 6 litres
			jar1Limit = 7; // Jar 1 has a lt capacity of 7 litres
			jar2Limit = 4; // Jar 2 has a lt capacity of 4 litres
			src_jarX = new int[] { (jarImg.getWidth() * 0) >> 2,
					(jarImg.getWidth() * 2) >> 2 };
			jarHeights = new int[] { ((jar1Limit * jarHeight)),
					((jar2Limit * jarHeight)) };
			jarFill = new int[2];
			// sequence to solve the jars
			int[] solvePints6 = { 3, 1, 1, 2, 2, 3, 1, 2, 3, 1, 1, 2, 2, 3 };
			// Same list as for target 4. With 7/4 capacities it runs 7/0, 3/4, 3/0, 0/3, 7/3, 6/4
			// and ends at 6/0.
			if (Global.gameSolution) {
				solve = solvePints6;
			} else {
				solve = null;
			}
			break;
		}

	}
}
