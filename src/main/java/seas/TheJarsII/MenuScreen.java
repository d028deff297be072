/*
 * Runs the main menu screen as a per-frame state machine: update() reads key and pointer state
 * from MainCanvas and Global, moves between screens through the shared menuState, and advances the
 * animation counters, while display2D() draws whichever screen menuState names using those same
 * counters. A screen change is requested by writing selectScreen and is applied at the start of
 * the next update(), so the new screen always gets one frame with no input handling. initObjects()
 * must load every bitmap before display2D() or update() run, since both dereference them;
 * nullObjects() drops the references again. The last submenu writes Global.gameType and
 * Global.gameSolution, closes the audio players and hands control to controller 2.
 */
package seas.TheJarsII;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One Controller subclass covers seven screens, numbered 0 to 6 by menuState: the main list, a
 * three-item submenu, a volume bar, a static text page, a scrollable text page with a draggable
 * thumb, an exit confirmation and a two-row game choice.
 */
public class MenuScreen extends Controller {

	/**
	 * Current screen, 0 to 6; it is static and public, so any code can switch the screen directly.
	 */
	public static int menuState = 0;
	/**
	 * Highlighted row on screens 0 and 1; it is left unchanged when entering screen 6, which reads
	 * it as the game type to start.
	 */
	public int menuItem = 0;
	/**
	 * Pending screen change, or -1 for none; starting at 0 makes the first update() enter screen 0
	 * with five rows.
	 */
	private int selectScreen = 0;
	/**
	 * Row count for the current list; only screens 0, 1 and 6 set it, so other screens keep the
	 * previous value.
	 */
	private int menuItemLength = 0;

	private Bitmap optionselectImg = null;
	private Bitmap optionselectImg2 = null;
	private Bitmap widthline = null;
	private Bitmap heightline = null;
	private Bitmap backGroundImg = null;
	private Bitmap menuOption = null;
	private Bitmap glowImg = null;
	private Bitmap puzzleImg = null;

	//help
	private Bitmap helpImg2 = null;
	private Bitmap helpStrip1 = null;
	private Bitmap helpStrip2 = null;
	private Bitmap helpStripBottom = null;

	/**
	 * Highlighted row on screen 6, 0 or 1; it is reset to 0 each time screen 6 is entered.
	 */
	private int gameItem = 0;
	/**
	 * Accumulates elapsedTime each frame and wraps to 0 once it passes 250.
	 */
	private int blinkTime = 0;

	/**
	 * Pixel height of the scrollable story as laid out by font.storyHeight, refreshed every frame
	 * on screen 4.
	 */
	private float helpHeight = 0;
	/**
	 * nextline is the first story line shown on screen 4; h holds the last vertical drag step in
	 * pixels.
	 */
	private int nextline = 0, h = 0;

	/**
	 * Horizontal offset of the highlighted label, growing by 2 per frame up to 26, so the label
	 * slides right over 13 frames after each selection change.
	 */
	private int move = 0;
	/**
	 * Visible width of the selection strip, growing by 14 per frame; it is reset to 0 to replay
	 * the reveal.
	 */
	private int stripmove = 0;
	/**
	 * Offset of the sweeping horizontal lines. It is a float because its step is scaled by the
	 * screen aspect ratio.
	 */
	private float wlinemove = 0;
	private int hlinemove = 0;
	private int wlineDirection = 0;
	private int hlineDirection = 0;
	/**
	 * Y of the scroll thumb on screen 4, kept between H/4 and 3H/4 minus the thumb's margin. It is
	 * computed once, when the class is initialized, from the screenHeight value at that moment;
	 * entering screen 4 from the main list resets it.
	 */
	protected static float hHeight = Global.screenHeight >> 2;
	/**
	 * True after loading, or after a key-driven selection; the first pointer hit then restarts the
	 * label and strip animations once and clears this flag, so holding a touch does not restart
	 * them every frame.
	 */
	private boolean textmove = false;
	/**
	 * Result of the last font.drawStory call on screen 4; while it is true, the down key and
	 * downward key scrolling do nothing.
	 */
	private boolean scrolltext;

	/**
	 * Prepares one audio player when the menu is built; the game-start path in update() stops and
	 * closes the players again.
	 */
	public MenuScreen() {

		Global.audio.createPlayers(1);
	}

	public void render3D() {

	}

	/**
	 * Draws a full frame from the current state only, except for blinkTime; all other state
	 * changes happen in update().
	 */
	@Override
	public void display2D() {

		// Clears to black first, so any screen area the background bitmap does not cover stays
		// black.
		canvas.drawColor(Color.BLACK);

		drawRegion(backGroundImg, 0, 0, backGroundImg.getWidth(), backGroundImg.getHeight(), 0, 0, 0, 1);

		blinkTime += elapsedTime;
		if (blinkTime > 250) {
			blinkTime = 0;
		}

		// Four horizontal lines sweep with wlinemove: one moves down from the top, one moves up
		// from the bottom, and two move apart from the centre row. The four vertical lines below
		// do the same across the width with hlinemove.
		canvas.drawBitmap(widthline, (Global.screenWidth >> 1) - (widthline.getWidth() >> 1), 0 + (int) wlinemove, null);
		canvas.drawBitmap(widthline, (Global.screenWidth >> 1) - (widthline.getWidth() >> 1), Global.screenHeight - (int) wlinemove, null);

		canvas.drawBitmap(widthline, (Global.screenWidth >> 1) - (widthline.getWidth() >> 1), (Global.screenHeight >> 1) - (int) wlinemove, null);
		canvas.drawBitmap(widthline, (Global.screenWidth >> 1) - (widthline.getWidth() >> 1), (Global.screenHeight >> 1) + (int) wlinemove, null);

		canvas.drawBitmap(heightline, 0 + hlinemove, (Global.screenHeight >> 1) - (heightline.getHeight() >> 1), null);
		canvas.drawBitmap(heightline, Global.screenWidth - hlinemove, (Global.screenHeight >> 1) - (heightline.getHeight() >> 1), null);

		canvas.drawBitmap(heightline, (Global.screenWidth >> 1) - hlinemove, (Global.screenHeight >> 1) - (heightline.getHeight() >> 1), null);
		canvas.drawBitmap(heightline, (Global.screenWidth >> 1) + hlinemove, (Global.screenHeight >> 1) - (heightline.getHeight() >> 1), null);

		switch (menuState) {
		case 0:
			// Draws the first of five equal bands of menuOption (source y = height/5 × k, band
			// height = height/5) as the title, centred and placed one and a half band heights
			// above H/4. Screens 2 to 5 use bands 1 to 4.
			drawRegion(menuOption, 0, ((menuOption.getHeight() / 5) * 0), menuOption.getWidth(), ((menuOption.getHeight() / 5) * 1), 0, (Global.screenWidth >> 1)
					- (menuOption.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5) - (menuOption.getHeight() / 10), 0);
			// Centres the glow vertically on the title band by moving it up half the amount by
			// which the glow is taller than one band.
			canvas.drawBitmap(glowImg, (Global.screenWidth >> 1) - (glowImg.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5)
					- (menuOption.getHeight() / 10) - ((glowImg.getHeight() - (menuOption.getHeight() / 5)) >> 1), null);

			// Draws only the first stripmove pixels of the strip. The destination x is reduced by
			// the same amount, so the right edge stays fixed at W/2 + width/2 + 10 and the strip
			// grows leftward. Subtracting (stripHeight − fontHeight)/2 centres it on the text row.
			drawRegion(optionselectImg, 0, 0, stripmove, (optionselectImg.getHeight()), 0,
					(Global.screenWidth >> 1) + (optionselectImg.getWidth() >> 1) + 10 - stripmove, (Global.screenHeight >> 2) + (menuItem * (optionselectImg.getHeight() + 10))
							- ((optionselectImg.getHeight() - Global.fontHeight) >> 1), 0);

			// Rows sit at H/4 + i × (stripHeight + 10) and use string ids i+4. Only the
			// highlighted row gets the highlight colour and the move offset; the hit boxes in
			// update() use the same spacing.
			for (int i = 0; i < menuItemLength; i++) {

				if (i == menuItem)
					font.colordrawString(i + 4, (Global.screenWidth >> 1) - (font.stringWidth(i + 4) >> 1) + move, (Global.screenHeight >> 2) + (i * (optionselectImg.getHeight() + 10)));
				else
					font.drawString(i + 4, (Global.screenWidth >> 1) - (font.stringWidth(i + 4) >> 1), (Global.screenHeight >> 2) + (i * (optionselectImg.getHeight() + 10)));
			}
			canvas.drawBitmap(SplashScreen.rightImg, Global.screenWidth - SplashScreen.rightImg.getWidth(), Global.screenHeight - SplashScreen.rightImg.getHeight() - 1, null);
			break;

		// Uses the same layout idea as screen 0, with rows starting at H/2 − 2 × stripHeight, a 15
		// px gap, string ids i+24 and the strip's right edge at W/2 + width/2 without the 10 px
		// shift.
		case 1:
			drawRegion(optionselectImg, 0, 0, stripmove, (optionselectImg.getHeight()), 0, (Global.screenWidth >> 1) + (optionselectImg.getWidth() >> 1) - stripmove,
					(Global.screenHeight >> 1) - (optionselectImg.getHeight() * 2) + (menuItem * (optionselectImg.getHeight() + 15))
							- ((optionselectImg.getHeight() - Global.fontHeight) >> 1), 0);

			canvas.drawBitmap(puzzleImg, (Global.screenWidth >> 1) - (puzzleImg.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5)
					- (menuOption.getHeight() / 10), null);
			canvas.drawBitmap(glowImg, (Global.screenWidth >> 1) - (glowImg.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5)
					- (menuOption.getHeight() / 10) - ((glowImg.getHeight() - (menuOption.getHeight() / 5)) >> 1), null);

			for (int i = 0; i < menuItemLength; i++) {

				if (i == menuItem)
					font.colordrawString(i + 24, (Global.screenWidth >> 1) - (font.stringWidth(i + 24) >> 1) + move, (Global.screenHeight >> 1)
							- (optionselectImg.getHeight() * 2) + (i * (optionselectImg.getHeight() + 15)));
				else
					font.drawString(i + 24, (Global.screenWidth >> 1) - (font.stringWidth(i + 24) >> 1), (Global.screenHeight >> 1) - (optionselectImg.getHeight() * 2)
							+ (i * (optionselectImg.getHeight() + 15)));
			}
			canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight - SplashScreen.backImg.getHeight() - 1, null);
			canvas.drawBitmap(SplashScreen.rightImg, Global.screenWidth - SplashScreen.rightImg.getWidth(), Global.screenHeight - SplashScreen.rightImg.getHeight() - 1, null);
			break;

		// Volume screen: a rounded outline H/2 + H/8 wide, centred on W/2, holds a red bar whose
		// width is volumeLevel1 times that width. For example, with H = 800 the track is 500 px
		// and level 0.6 fills 300 px.
		case 2:
			drawRegion(menuOption, 0, ((menuOption.getHeight() / 5) * 1), menuOption.getWidth(), ((menuOption.getHeight() / 5) * 1), 0, (Global.screenWidth >> 1)
					- (menuOption.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5) - (menuOption.getHeight() / 10), 0);
			canvas.drawBitmap(glowImg, (Global.screenWidth >> 1) - (glowImg.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5)
					- (menuOption.getHeight() / 10) - ((glowImg.getHeight() - (menuOption.getHeight() / 5)) >> 1), null);
			canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight - SplashScreen.backImg.getHeight() - 1, null);
			font.drawString(0, (Global.screenWidth >> 1) - (font.stringWidth(0) >> 1), (Global.screenHeight >> 1) - (Global.fontHeight) - 20);

			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.FILL);
			// The filled bar starts 1 px below the outline's top edge and ends 1 px above its
			// bottom edge, so the stroke stays visible around it.
			canvas.drawRoundRect(new RectF((Global.screenWidth >> 1) - ((((Global.screenHeight / 2) + (Global.screenHeight / 8)) / 2)), (Global.screenHeight >> 1) + 1,
					(Global.screenWidth >> 1) - (((Global.screenHeight / 2) + (Global.screenHeight / 8)) / 2) + (int) (AudioManager.volumeLevel1 * (Global.screenHeight / 2 + Global.screenHeight / 8)),
					((Global.screenHeight >> 1) + 1 + Global.fontHeight - 1)), 20, 20, paint);

			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.STROKE);
			final RectF rectf = new RectF((Global.screenWidth >> 1) - ((((Global.screenHeight / 2) + (Global.screenHeight / 8)) / 2)), (Global.screenHeight >> 1),
					(Global.screenWidth >> 1) - (((Global.screenHeight / 2) + (Global.screenHeight / 8)) / 2) + ((Global.screenHeight / 2) + (Global.screenHeight / 8)),
					(Global.screenHeight >> 1) + Global.fontHeight);

			canvas.drawRoundRect(rectf, 20, 20, paint);
			break;

		// Shows string ids 15 to 21 as seven lines, one font height apart, starting 4 font heights
		// above centre, then id 61 as an eighth line.
		case 3:	
			drawRegion(menuOption, 0, ((menuOption.getHeight() / 5) * 2), menuOption.getWidth(), ((menuOption.getHeight() / 5) * 1), 0, (Global.screenWidth >> 1)
					- (menuOption.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5) - (menuOption.getHeight() / 9), 0);
			canvas.drawBitmap(glowImg, (Global.screenWidth >> 1) - (glowImg.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5)
					- (menuOption.getHeight() / 9) - ((glowImg.getHeight() - (menuOption.getHeight() / 5)) >> 1), null);

			canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight - SplashScreen.backImg.getHeight() - 1, null);

			for (int i = 0; i < 7; i++) {
				font.drawString(15 + i, (Global.screenWidth >> 1) - (font.stringWidth(i + 15) >> 1), (Global.screenHeight >> 1) - Global.fontHeight * 4 + (Global.fontHeight * i));
			}
			font.drawString(61, (Global.screenWidth >> 1) - (font.stringWidth(61) >> 1), (Global.screenHeight >> 1) - Global.fontHeight * 4
					+ (Global.fontHeight * 7));
			break;

		// Scrollable story screen. The text (string id 29) is drawn from line nextline inside the
		// band H/4 to 3H/4. A track built from end caps and helpStrip2 runs down the right edge,
		// with the helpImg2 thumb at hHeight. The 800, 480 and other layouts differ only in text
		// margins, cap art and thumb margin.
		case 4:
			drawRegion(menuOption, 0, ((menuOption.getHeight() / 5) * 3), menuOption.getWidth(), ((menuOption.getHeight() / 5) * 1), 0, (Global.screenWidth >> 1)
					- (menuOption.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5) - (menuOption.getHeight() / 10), 0);
			canvas.drawBitmap(glowImg, (Global.screenWidth >> 1) - (glowImg.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5)
					- (menuOption.getHeight() / 10) - ((glowImg.getHeight() - (menuOption.getHeight() / 5)) >> 1), null);
			canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight - SplashScreen.backImg.getHeight() - 1, null);

			if (Global.portView == 800) {
				// The text is drawn before the track, thumb and drag handling run, so a drag moves
				// the text one frame after it moves the thumb.
				scrolltext = font.drawStory(29, (Global.screenWidth >> 5), (Global.screenHeight >> 2), (Global.screenHeight >> 1) + (Global.screenHeight >> 2), nextline);
				helpHeight = font.storyHeight(29, (Global.screenWidth >> 5));
				canvas.drawBitmap(helpStrip1, Global.screenWidth - helpStrip1.getWidth() - 2, (Global.screenHeight >> 2) - helpStrip1.getHeight(), null);

				// Fills the track by drawing helpStrip2 once for each pixel row between H/4 and
				// 3H/4, which is H/2 draws per frame.
				for (int i = 0; i < (Global.screenHeight >> 1); i++) {
					canvas.drawBitmap(helpStrip2, Global.screenWidth - helpStrip2.getWidth() - 2, (Global.screenHeight >> 2) + i, null);
				}
				canvas.drawBitmap(helpStripBottom, Global.screenWidth - helpStripBottom.getWidth() - 2, (Global.screenHeight >> 2) * 3 - 1, null);

				canvas.drawBitmap(helpImg2, Global.screenWidth - (helpStrip2.getWidth() >> 1) - (helpImg2.getWidth() >> 1) - 2 - 4, (int) hHeight - 5, null);

				// Only a held press with bit 2 of continuousPress set and a positive dragX can
				// drag the thumb. The change in dragY since prevPointedY moves it, and
				// prevPointedY is then updated so each pixel of movement is applied once.
				if ((MainCanvas.continuousPress & 2) != 0) {
					if (MainCanvas.dragX > 0) {
						if (MainCanvas.dragY > MainCanvas.prevPointedY) {

							h = (MainCanvas.dragY - MainCanvas.prevPointedY);
							MainCanvas.prevPointedY = MainCanvas.dragY;
							// Clamps the thumb at 3H/4 − (thumbHeight − 15). The track then spans
							// H/2 − (thumbHeight − 15) pixels; for H = 800 and a 55 px thumb, that
							// is 360 px, from 200 to 560.
							if (hHeight + h < ((Global.screenHeight >> 1) + (Global.screenHeight >> 2) - (helpImg2.getHeight() - 5 - 10))) {
								hHeight += h;
							} else {
								hHeight = ((Global.screenHeight >> 1) + (Global.screenHeight >> 2) - (helpImg2.getHeight() - 5 - 10));
							}
							// Maps the thumb's distance down the track to a line index: distance ×
							// (lines past one screen) / track length. With helpHeight 1000, H 800,
							// fontHeight 20 and a 360 px track, a thumb 180 px down gives 180 × 30
							// / 360 = 15.
							nextline = (int) ((((hHeight - (Global.screenHeight >> 2)) * ((helpHeight - (Global.screenHeight >> 1)) / Global.fontHeight)) / ((Global.screenHeight >> 1) - (helpImg2
									.getHeight() - 5 - 10))));

						} else if (MainCanvas.dragY < MainCanvas.prevPointedY) {
							h = (MainCanvas.dragY - MainCanvas.prevPointedY);
							MainCanvas.prevPointedY = MainCanvas.dragY;

							// Dragging up clears scrolltext once text has scrolled, which
							// re-enables the down key.
							if (scrolltext && nextline > 0) {
								scrolltext = false;
							}
							// Stops the thumb at H/4, the top of the track, which maps back to
							// nextline 0.
							if (hHeight + h >= (Global.screenHeight >> 2)) {
								hHeight += h;
							} else {
								hHeight = (Global.screenHeight >> 2);
							}
							nextline = (int) ((((hHeight - (Global.screenHeight >> 2)) * ((helpHeight - (Global.screenHeight >> 1)) / Global.fontHeight)) / ((Global.screenHeight >> 1) - (helpImg2
									.getHeight() - 5 - 10))));
						}
					}

				}
			} else if (Global.portView == 480) {
				scrolltext = font.drawStory(29, (Global.screenWidth >> 5), (Global.screenHeight >> 2), (Global.screenHeight >> 1) + (Global.screenHeight >> 2), nextline);
				helpHeight = font.storyHeight(29, (Global.screenWidth >> 5));
				canvas.drawBitmap(helpStrip1, Global.screenWidth - helpStrip1.getWidth() - 2, (Global.screenHeight >> 2) - helpStrip1.getHeight(), null);

				for (int i = 0; i < (Global.screenHeight >> 1); i++) {
					canvas.drawBitmap(helpStrip2, Global.screenWidth - helpStrip2.getWidth() - 2, (Global.screenHeight >> 2) + i, null);
				}
				canvas.drawBitmap(helpStripBottom, Global.screenWidth - helpStrip1.getWidth() - 2, (Global.screenHeight >> 2) * 3 - 1, null);

				canvas.drawBitmap(helpImg2, Global.screenWidth - (helpStrip2.getWidth() >> 1) - (helpImg2.getWidth() >> 1) - 4, (int) hHeight - 5, null);

				if ((MainCanvas.continuousPress & 2) != 0) {
					if (MainCanvas.dragX > 0) {
						if (MainCanvas.dragY > MainCanvas.prevPointedY) {

							h = (MainCanvas.dragY - MainCanvas.prevPointedY);
							MainCanvas.prevPointedY = MainCanvas.dragY;
							if (hHeight + h < ((Global.screenHeight >> 1) + (Global.screenHeight >> 2) - (helpImg2.getHeight() - 5 - 10))) {
								hHeight += h;
							} else {
								hHeight = ((Global.screenHeight >> 1) + (Global.screenHeight >> 2) - (helpImg2.getHeight() - 5 - 10));
							}
							nextline = (int) ((((hHeight - (Global.screenHeight >> 2)) * ((helpHeight - (Global.screenHeight >> 1)) / Global.fontHeight)) / ((Global.screenHeight >> 1) - (helpImg2
									.getHeight() - 5 - 10))));

						} else if (MainCanvas.dragY < MainCanvas.prevPointedY) {
							h = (MainCanvas.dragY - MainCanvas.prevPointedY);
							MainCanvas.prevPointedY = MainCanvas.dragY;

							if (scrolltext && nextline > 0) {
								scrolltext = false;
							}
							if (hHeight + h >= (Global.screenHeight >> 2)) {
								hHeight += h;
							} else {
								hHeight = (Global.screenHeight >> 2);
							}
							nextline = (int) ((((hHeight - (Global.screenHeight >> 2)) * ((helpHeight - (Global.screenHeight >> 1)) / Global.fontHeight)) / ((Global.screenHeight >> 1) - (helpImg2
									.getHeight() - 5 - 10))));
						}
					}

				}
			} else {
				// Default layout: fixed 20 px text margin, text bottom at H − H/4 − 10, helpStrip1
				// rotated 180° as the bottom cap, and a thumb margin of 7 + 2 instead of 5 + 10.
				scrolltext = font.drawStory(29, 20, (Global.screenHeight >> 2), Global.screenHeight - (Global.screenHeight >> 2) - 10, nextline);
				helpHeight = font.storyHeight(29, 20);
				canvas.drawBitmap(helpStrip1, Global.screenWidth - helpStrip1.getWidth() - 2, (Global.screenHeight >> 2) - helpStrip1.getHeight(), null);

				for (int i = 0; i < (Global.screenHeight >> 1); i++) {
					canvas.drawBitmap(helpStrip2, Global.screenWidth - helpStrip2.getWidth() - 2, (Global.screenHeight >> 2) + i, null);
				}
				ImageRotate(helpStrip1, Global.screenWidth - helpStrip1.getWidth() - 2, (Global.screenHeight >> 2) * 3, 180);

				canvas.drawBitmap(helpImg2, Global.screenWidth - (helpStrip2.getWidth() >> 1) - (helpImg2.getWidth() >> 1) - 2 + 1, (int) hHeight - 2, null);

				if ((MainCanvas.continuousPress & 2) != 0) {
					if (MainCanvas.dragX > 0) {
						if (MainCanvas.dragY > MainCanvas.prevPointedY) {

							h = (MainCanvas.dragY - MainCanvas.prevPointedY);
							MainCanvas.prevPointedY = MainCanvas.dragY;
							if (hHeight + h < ((Global.screenHeight >> 1) + (Global.screenHeight >> 2) - (helpImg2.getHeight() - 7 - 2))) {
								hHeight += h;
							} else {
								hHeight = ((Global.screenHeight >> 1) + (Global.screenHeight >> 2) - (helpImg2.getHeight() - 7 - 2));
							}
							nextline = (int) ((((hHeight - (Global.screenHeight >> 2)) * ((helpHeight - (Global.screenHeight >> 1)) / Global.fontHeight)) / ((Global.screenHeight >> 1) - (helpImg2
									.getHeight() - 7 - 2))));

						} else if (MainCanvas.dragY < MainCanvas.prevPointedY) {
							h = (MainCanvas.dragY - MainCanvas.prevPointedY);
							MainCanvas.prevPointedY = MainCanvas.dragY;

							if (scrolltext && nextline > 0) {
								scrolltext = false;
							}
							if (hHeight + h >= (Global.screenHeight >> 2)) {
								hHeight += h;
							} else {
								hHeight = (Global.screenHeight >> 2);
							}
							nextline = (int) ((((hHeight - (Global.screenHeight >> 2)) * ((helpHeight - (Global.screenHeight >> 1)) / Global.fontHeight)) / ((Global.screenHeight >> 1) - (helpImg2
									.getHeight() - 7 - 2))));
						}
					}

				}
			}
			break;

		// Draws string id 11, wrapping it with drawStory from x = 5 only when its single-line
		// width would exceed the screen, otherwise centring it on one line.
		case 5:
			drawRegion(menuOption, 0, ((menuOption.getHeight() / 5) * 4), menuOption.getWidth(), ((menuOption.getHeight() / 5) * 1), 0, (Global.screenWidth >> 1)
					- (menuOption.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5) - (menuOption.getHeight() / 10), 0);
			canvas.drawBitmap(glowImg, (Global.screenWidth >> 1) - (glowImg.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5)
					- (menuOption.getHeight() / 10) - ((glowImg.getHeight() - (menuOption.getHeight() / 5)) >> 1), null);

			if (font.stringWidth(11) > Global.screenWidth) {
				font.drawStory(11, 5, (Global.screenHeight >> 1) - Global.fontHeight);
			} else {
				font.drawString(11, (Global.screenWidth >> 1) - (font.stringWidth(11) >> 1), (Global.screenHeight >> 1) - (Global.fontHeight >> 1));
			}
			canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight - SplashScreen.backImg.getHeight() - 1, null);
			canvas.drawBitmap(SplashScreen.rightImg, Global.screenWidth - SplashScreen.rightImg.getWidth(), Global.screenHeight - SplashScreen.rightImg.getHeight() - 1, null);
			break;

		// Game-choice screen. Its two rows are centred on H/2 with a spacing of stripHeight +
		// fontHeight. The string pair shown (ids 30/31, 32/33 or 34/35) is chosen by the menuItem
		// carried over from screen 1, and gameItem marks the highlighted row.
		case 6:
			canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight - SplashScreen.backImg.getHeight() - 1, null);
			canvas.drawBitmap(SplashScreen.rightImg, Global.screenWidth - SplashScreen.rightImg.getWidth(), Global.screenHeight - SplashScreen.rightImg.getHeight() - 1, null);

			drawRegion(optionselectImg2, 0, 0, stripmove, (optionselectImg2.getHeight()), 0, (Global.screenWidth >> 1)
					+ (optionselectImg2.getWidth() >> 1) - stripmove, (Global.screenHeight >> 1)
							- ((optionselectImg2.getHeight() >> 1) + Global.fontHeight) + (gameItem * ((optionselectImg2.getHeight() >> 1) * 2 + Global.fontHeight))
							- ((optionselectImg2.getHeight() - Global.fontHeight) >> 1), 0);

			switch (menuItem) {
			case 0:

				for (int i = 0; i < 2; i++) {
					if (i == gameItem)
						font.colordrawString(30 + i, (Global.screenWidth >> 1) - (font.stringWidth(30 + i) >> 1) + move, (Global.screenHeight >> 1)
								- ((optionselectImg2.getHeight() >> 1) + Global.fontHeight) + (i * ((optionselectImg2.getHeight() >> 1) * 2 + Global.fontHeight)));
					else
						font.drawString(30 + i, (Global.screenWidth >> 1) - (font.stringWidth(30 + i) >> 1), (Global.screenHeight >> 1)
								- ((optionselectImg2.getHeight() >> 1) + Global.fontHeight) + (i * ((optionselectImg2.getHeight() >> 1) * 2 + Global.fontHeight)));
				}
				break;

			case 1:
				for (int i = 0; i < 2; i++) {
					if (i == gameItem)
						font.colordrawString(32 + i, (Global.screenWidth >> 1) - (font.stringWidth(32 + i) >> 1) + move, (Global.screenHeight >> 1)
								- ((optionselectImg2.getHeight() >> 1) + Global.fontHeight) + (i * ((optionselectImg2.getHeight() >> 1) * 2 + Global.fontHeight)));
					else
						font.drawString(32 + i, (Global.screenWidth >> 1) - (font.stringWidth(32 + i) >> 1), (Global.screenHeight >> 1)
								- ((optionselectImg2.getHeight() >> 1) + Global.fontHeight) + (i * ((optionselectImg2.getHeight() >> 1) * 2 + Global.fontHeight)));
				}
				break;

			case 2:
				for (int i = 0; i < 2; i++) {
					if (i == gameItem)
						font.colordrawString(34 + i, (Global.screenWidth >> 1) - (font.stringWidth(34 + i) >> 1) + move, (Global.screenHeight >> 1)
								- ((optionselectImg2.getHeight() >> 1) + Global.fontHeight) + (i * ((optionselectImg2.getHeight() >> 1) * 2 + Global.fontHeight)));
					else
						font.drawString(34 + i, (Global.screenWidth >> 1) - (font.stringWidth(34 + i) >> 1), (Global.screenHeight >> 1)
								- ((optionselectImg2.getHeight() >> 1) + Global.fontHeight) + (i * ((optionselectImg2.getHeight() >> 1) * 2 + Global.fontHeight)));
				}
				break;
			}
		}
	}

	/**
	 * Releases every bitmap that initObjects() loads; display2D() or update() must not run again
	 * until initObjects() reloads them.
	 */
	@Override
	public void nullObjects() {
		optionselectImg = null;
		optionselectImg2 = null;
		backGroundImg = null;
		menuOption = null;
		widthline = null;
		heightline = null;
		glowImg = null;
		helpImg2 = null;
		puzzleImg = null;
		helpStrip1 = null;
		helpStrip2 = null;
		helpStripBottom = null;
	}

	/**
	 * Loads every bitmap from the asset folder named after Global.portView, so each supported
	 * resolution has its own artwork.
	 */
	@Override
	public void initObjects() {
	
		// Sets a semi-transparent blue on the shared paint; the volume screen later replaces the
		// colour with setColor.
		paint.setARGB(150, 0, 0, 250);

		// If any asset fails to open, the remaining bitmaps stay null and textmove stays false;
		// the stack trace is the only sign of the failure.
		try {

			helpImg2 = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Helpm2.png"));
			helpStrip1 = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Helpstrip1.png"));
			helpStrip2 = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Helpstrip2.png"));
			helpStripBottom = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Helpstrip1bottom.png"));

			optionselectImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Optionselectionimg.png"));
			optionselectImg2 = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Optionselectionimg4.png"));

			widthline = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Horizontalline.png"));
			heightline = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Verticalline.png"));
		
			glowImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Glow.png"));
			backGroundImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_BackGroundImg.png"));
			menuOption = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Menuoptions.png"));

			puzzleImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Puzzleimg.png"));

			textmove = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Runs once per frame. It either applies a pending screen change and does nothing else, or
	 * advances the animations and then handles the current screen's pointer and key input.
	 */
	@Override
	public void update() {

		// Applying the change here, rather than where it is requested, means the old screen's
		// input branch finishes before the new screen's row count and state take effect.
		if (selectScreen != -1) {
			switch (selectScreen) {
			case 0:
				menuItemLength = 5;
				break;

			case 1:
				menuItemLength = 3;
				break;

			case 6:
				menuItemLength = 2;
				gameItem = 0;
				break;
			}
			menuState = selectScreen;
			selectScreen = -1;
		} else {
			// Even values from 0 stop exactly at 26, so the highlighted label slides right over 13
			// frames.
			if (move < 26) {
				move += 2;
			}

			if (menuState != 6) {

				// Rounds the strip width down to a multiple of 14, so the 14 px steps land exactly
				// on the limit. For a 100 px strip the limit is 98, reached in 7 frames.
				if (stripmove < (optionselectImg.getWidth() - optionselectImg.getWidth() % 14)) {
					stripmove += 14;
				}
			} else {
				if (stripmove < (optionselectImg2.getWidth() - optionselectImg2.getWidth() % 14)) {
					stripmove += 14;
				}
			}

			switch (wlineDirection) {
			case 0:
				if (wlinemove < Global.screenHeight >> 1) {
					// Scales the step by (H/2)/(W/2) so the horizontal lines cross half the height
					// in the same number of frames as the vertical lines take, at 3 px a step, to
					// cross half the width. For 480×800 that is 5 px a frame, with both sweeps
					// taking 80 frames.
					wlinemove += 3 * ((float) (Global.screenHeight >> 1) / (Global.screenWidth >> 1));
				} else {
					wlineDirection = 1;
				}
				break;
			case 1:
				if (wlinemove > 0) {
					wlinemove -= 3 * ((float) (Global.screenHeight >> 1) / (Global.screenWidth >> 1));
				} else {
					wlineDirection = 0;
				}
				break;
			}
			switch (hlineDirection) {
			case 0:
				if (hlinemove < Global.screenWidth >> 1) {
					hlinemove += 3;
				} else {
					hlineDirection = 1;
				}
				break;
			case 1:
				if (hlinemove > 0) {
					hlinemove -= 3;
				} else {
					hlineDirection = 0;
				}
				break;

			}

			// keyPress bits: 1 up, 2 down, 4 left, 8 right, 0x10 fire, 0x20 back, 0x40 key 5
			switch (menuState) {
			case 0:
				// The hit box for row i spans the full strip width, from W/2 − width/2 + 10, and
				// the strip's height around the row at H/4 + i × (stripHeight + 10), matching
				// display2D().
				for (int i = 0; i < menuItemLength; i++) {
					if (MainCanvas.pointedX >= ((Global.screenWidth >> 1) - (optionselectImg.getWidth() >> 1) + 10) && MainCanvas.pointedX <= ((Global.screenWidth >> 1)
							- (optionselectImg.getWidth() >> 1) + 10 + optionselectImg.getWidth())
							&& MainCanvas.pointedY >= (((Global.screenHeight >> 2) + (optionselectImg.getHeight() + 10) * i)
									- ((optionselectImg.getHeight() - Global.fontHeight) >> 1))
							&& MainCanvas.pointedY <= (((Global.screenHeight >> 2) + (optionselectImg.getHeight() + 10) * i)
									- ((optionselectImg.getHeight() - Global.fontHeight) >> 1) + optionselectImg.getHeight())) {
						if (Global.pointerPress) {
							menuItem = i;
							if (textmove) {
								move = 0;
								stripmove = 0;
								textmove = false;
							}
							// Turns the touch into a fire press (0x10) for the key checks that
							// follow in this same frame. Setting pointedX and pointedY to -1 moves
							// the point off the rows, so the same touch is not found again next
							// frame.
							if (!Global.pointerrelease && Global.stateChange == 2) {
								MainCanvas.keyPress |= 0x10;
								MainCanvas.pointedX = -1;
								MainCanvas.pointedY = -1;
							}
						}
					}
				}

				// Up and down wrap around the list, and each change restarts the label slide and
				// strip reveal.
				if ((MainCanvas.keyPress & 1) != 0) {
					move = 0;
					stripmove = 0;
					menuItem--;
					if (menuItem < 0) {
						menuItem = (menuItemLength - 1);
					}
				} else if ((MainCanvas.keyPress & 2) != 0) {
					move = 0;
					stripmove = 0;
					menuItem++;
					if (menuItem >= menuItemLength) {
						menuItem = 0;
					}
				} else if ((MainCanvas.keyPress & 0x10) != 0 || (MainCanvas.keyPress & 0x40) != 0) {
					move = 0;
					stripmove = 0;
					textmove = true;

					// Before the fourth row opens screen 4, the scroll state is reset: nextline
					// goes to 0 and the thumb to H/2 − H/4, which is the top of the track.
					if (menuItem == 3) {
						nextline = 0;
						hHeight = (Global.screenHeight >> 1) - (Global.screenHeight >> 2);
					}
					// Rows 0 to 4 open screens 1 to 5 respectively.
					selectScreen = menuItem + 1;
				}
				break;

			case 1:
				for (int i = 0; i < menuItemLength; i++) {
					// The hit box matches screen 1's layout: the strip is centred at W/2, and rows
					// start at H/2 − 2 × stripHeight with a 15 px gap.
					if (MainCanvas.pointedX >= ((Global.screenWidth >> 1) - (optionselectImg.getWidth() >> 1)) && MainCanvas.pointedX <= ((Global.screenWidth >> 1) + (optionselectImg
							.getWidth() >> 1))
							&& MainCanvas.pointedY >= (((Global.screenHeight >> 1) - (optionselectImg.getHeight() * 2) + (optionselectImg.getHeight() + 15) * i) - ((optionselectImg
									.getHeight() - Global.fontHeight) >> 1))
							&& MainCanvas.pointedY <= (((Global.screenHeight >> 1) - (optionselectImg.getHeight() * 2) + (optionselectImg.getHeight() + 15) * i) - ((optionselectImg
									.getHeight() - Global.fontHeight) >> 1) + optionselectImg.getHeight())) {
						if (Global.pointerPress) {
							menuItem = i;
							if (textmove) {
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

				// Back returns to screen 0 with the first row highlighted. Fire opens screen 6 and
				// keeps menuItem, which screen 6 uses as the game type.
				if ((MainCanvas.keyPress & 0x20) != 0) {
					move = 0;
					stripmove = 0;
					menuItem = 0;
					selectScreen = 0;
				} else if ((MainCanvas.keyPress & 1) != 0) {
					move = 0;
					stripmove = 0;
					menuItem--;
					if (menuItem < 0) {
						menuItem = (menuItemLength - 1);
					}
				} else if ((MainCanvas.keyPress & 2) != 0) {
					move = 0;
					stripmove = 0;
					menuItem++;
					if (menuItem >= menuItemLength) {
						menuItem = 0;
					}
				} else if ((MainCanvas.keyPress & 0x10) != 0 || (MainCanvas.keyPress & 0x40) != 0) {
					move = 0;
					stripmove = 0;
					textmove = true;
					selectScreen = 6;
				}
				break;

			case 2:

				if ((MainCanvas.keyPress & 0x20) != 0) {
					move = 0;
					stripmove = 0;
					selectScreen = 0;

				} else if ((MainCanvas.keyPress & 4) != 0) {

					// Left lowers both volume levels by 0.2 while level 1 is above 0.3, otherwise
					// sets both to 0. Starting from 1.0 the steps are 0.8, 0.6, 0.4, 0.2, then 0.
					if (AudioManager.volumeLevel1 > 0.3) {

						AudioManager.volumeLevel1 -= 0.2;
						AudioManager.volumeLevel2 -= 0.2;

						Global.audio.loadBackgroundPlayer();
					} else {
						AudioManager.volumeLevel1 = 0;
						AudioManager.volumeLevel2 = 0;
						Global.audio.loadBackgroundPlayer();
					}
				} else if ((MainCanvas.keyPress & 8) != 0) {

					// Right raises both levels by 0.2 while level 1 is below 1, turns playMusic
					// on, and reloads the background player so the new level takes effect.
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

			case 3:
				if ((MainCanvas.keyPress & 0x20) != 0) {
					move = 0;
					stripmove = 0;
					selectScreen = 0;
				}
				break;

			case 4:

				// Key scrolling moves the thumb by one line's share of the track: the track length
				// divided by the number of lines past one screen. In the 360 px, 30-line example
				// that is 12 px per line, the inverse of the drag mapping.
				if (Global.portView == 800 || Global.portView == 480) {
					if ((MainCanvas.keyPress & 0x20) != 0) {
						selectScreen = 0;
						move = 0;
						stripmove = 0;

					} else if ((MainCanvas.keyPress & 1) != 0) {
						// Up first clears scrolltext once text has scrolled, then steps back one
						// line if not already at the top.
						if (scrolltext && nextline > 0) {
							scrolltext = false;
						}
						if (!scrolltext && nextline > 0) {
							nextline--;
							hHeight -= (((Global.screenHeight >> 1) - helpImg2.getHeight() + 15) * Global.fontHeight)
									/ (helpHeight - (Global.screenHeight >> 1));
						}
					} else if ((MainCanvas.keyPress & 2) != 0 && !scrolltext) {
						nextline++;
						hHeight += (((Global.screenHeight >> 1) - helpImg2.getHeight() + 15) * Global.fontHeight) / (helpHeight - (Global.screenHeight >> 1));
					}
				} else

				if ((MainCanvas.keyPress & 0x20) != 0) {
					move = 0;
					stripmove = 0;
					selectScreen = 0;

				} else if ((MainCanvas.keyPress & 1) != 0) {

					if (scrolltext && nextline > 0) {
						scrolltext = false;
					}
					if (!scrolltext && nextline > 0) {
						nextline--;
						// Same stepping for the default layout, whose track length uses the thumb
						// margin 7 + 2 to match its drag clamp.
						hHeight -= (((Global.screenHeight >> 1) - helpImg2.getHeight() + 7 + 2) * Global.fontHeight) / (helpHeight - (Global.screenHeight >> 1));
					}

				} else if ((MainCanvas.keyPress & 2) != 0) {

					if (!scrolltext) {
						nextline++;
						hHeight += (((Global.screenHeight >> 1) - helpImg2.getHeight() + 7 + 2) * Global.fontHeight) / (helpHeight - (Global.screenHeight >> 1));
					}
				}
				break;

			case 5:
				if ((MainCanvas.keyPress & 0x20) != 0) {
					move = 0;
					stripmove = 0;
					selectScreen = 0;

				} else if ((MainCanvas.keyPress & 0x10) != 0 || (MainCanvas.keyPress & 0x40) != 0) {
					// Fire or key 5 on this screen ends the app through the main MIDlet.
					MainCanvas.mainMIDlet.exitApp();
				}
				break;

			case 6:

				// The hit box matches display2D()'s screen-6 rows, and menuItemLength is 2 here.
				for (int i = 0; i < menuItemLength; i++) {
					if (MainCanvas.pointedX >= ((Global.screenWidth >> 1) - (optionselectImg2.getWidth() >> 1)) && MainCanvas.pointedX <= ((Global.screenWidth >> 1) + (optionselectImg2
							.getWidth() >> 1))
							&& MainCanvas.pointedY >= (((Global.screenHeight >> 1) - ((optionselectImg2.getHeight() >> 1) + Global.fontHeight) + ((optionselectImg2.getHeight() >> 1) * 2 + Global.fontHeight)
									* i) - ((optionselectImg2.getHeight() - Global.fontHeight) >> 1))
							&& MainCanvas.pointedY <= (((Global.screenHeight >> 1) - ((optionselectImg2.getHeight() >> 1) + Global.fontHeight) + ((optionselectImg2.getHeight() >> 1) * 2 + Global.fontHeight)
									* i) - ((optionselectImg2.getHeight() - Global.fontHeight) >> 1) + optionselectImg2.getHeight())) {
						if (Global.pointerPress) {
							gameItem = i;
							if (textmove) {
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

				// Back returns to screen 1, where the unchanged menuItem keeps the same submenu
				// row highlighted.
				if ((MainCanvas.keyPress & 0x20) != 0) {
					move = 0;
					stripmove = 0;
					selectScreen = 1;

				} else if ((MainCanvas.keyPress & 1) != 0) {
					move = 0;
					stripmove = 0;
					gameItem--;
					if (gameItem < 0) {
						gameItem = (menuItemLength - 1);
					}
				} else if ((MainCanvas.keyPress & 2) != 0) {
					move = 0;
					stripmove = 0;
					gameItem++;
					if (gameItem >= menuItemLength) {
						gameItem = 0;
					}
				} else if ((MainCanvas.keyPress & 0x10) != 0 || (MainCanvas.keyPress & 0x40) != 0) {

					// Row 0 sets gameSolution to false and row 1 sets it to true; both rows store
					// the submenu index as gameType.
					if (gameItem == 0) {
						Global.gameType = menuItem;
						Global.gameSolution = false;
					}
					if (gameItem == 1) {
						Global.gameType = menuItem;
						Global.gameSolution = true;
					}

					// The audio players are stopped and closed before switching to controller 2,
					// releasing the player created in the constructor.
					Global.audio.stopPlayers();
					Global.audio.closePlayers();
					Global.mainCanvas.changeController(2);
				}
				break;
			}
		}
	}

	@SuppressWarnings("unused")
	private void changelanguage() {

	}

}
