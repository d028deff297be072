/*
 * Renders text from a bitmap glyph atlas. A per-resolution table maps each glyph index to a cell
 * origin and a width, and the draw methods cut cells out of the atlas while advancing the pen,
 * mostly by the width plus one pixel. The constructor picks the tables from Global.portView, loads
 * the plain and colored atlas images and fills the static strings table from a data file, so it
 * must run before any method that takes a string index. Stored strings are arrays of glyph
 * indices; the multi-line drawStory variants and storyHeight share one word-wrap rule through
 * isFitinrow, while the two scroll methods keep their pen positions in screenX and screenX1 across
 * frames. Numbers and times come from plain ints, using the glyph index equal to the character
 * code minus 32.
 */
package seas.TheJarsII;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

public class ImageFont {

    /**
     * Plain glyph atlas decoded from <portView>/7s_Font.png; it stays null if the asset cannot be
     * opened or decoded.
     */
    private Bitmap fontImage = null;
    /**
     * Second atlas with the same cell layout, drawn from only by colordrawString.
     */
    private Bitmap colorfontImage = null;
    /**
     * Cell origin of each glyph in the atlas, indexed by glyph number together with yPositions and
     * charWidth. At port views 320 and 480, cells sit 25 px apart in rows of 13 and rows are 30 px
     * apart, so glyph 16 is at (75, 30).
     */
    private short xPositions[];
    private short yPositions[];
    /**
     * Advance width of each glyph in pixels; most methods move the pen by this plus a one-pixel
     * gap.
     */
    private byte charWidth[];
    /**
     * Line step used for wrapping and the height of each cut glyph: 20, 26 or 28 px for port views
     * 320, 480 and 800.
     */
    private int fontHeight;
    /**
     * Static, so all instances share one table and each constructor call replaces it. Row i holds
     * the glyph indices of string i as parsed by readStrings.
     */
    private static short strings[][] = null;
    /**
     * Copied from the constructor's third argument; readStrings parses the data file only when
     * this is 1, otherwise every row of strings stays null.
     */
    int index = 1;
    /**
     * Number of strings parsed from the data file, set to 62 by the constructor.
     */
    int length = 0;
    private Canvas canvas = null;
    /**
     * Persistent pen x positions for the scroll methods, which shift them left on every call.
     * screenX1 starts half a screen further right, for example 480 on a 320-wide screen.
     */
    int screenX, screenX1;
    /**
     * Source of the one-pixel vertical jitter in drawWavyString.
     */
    Random rand;

    /**
     * j becomes index, which decides whether readStrings parses anything. The tables and length
     * must be set before readStrings runs, since it reads length and draws depend on the tables.
     * If portView is not 320, 480 or 800, the tables stay null and any access to them fails.
     */
    public ImageFont(Canvas c, String fontType, int j) {

        index = j;

        // Selects the atlas layout for the current port view; 320 and 480 share cell positions and
        // differ only in widths and line height.
        if (Global.portView == 320) {

            xPositions = new short[]{
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100};

            yPositions = new short[]{
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30,
                    60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60,
                    90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90,
                    120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120,
                    150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150,
                    180, 180, 180, 180, 180, 180, 180, 180, 180, 180, 180, 180, 180,
                    210, 210, 210, 210, 210};

            charWidth = new byte[]{
                    3, 5, 8, 11, 9, 11, 12, 5, 6, 7, 6, 8, 5, 8, 5, 8, 11, 7, 11, 11, 11, 11, 11, 10, 11,
                    11, 5, 5, 10, 8, 9, 11, 12, 13, 11, 11, 12, 10, 10, 12, 12, 7, 5, 11, 10, 13, 12, 12, 10, 12, 11,
                    10, 12, 11, 13, 18, 11, 11, 10, 5, 7, 6, 6, 11, 5, 10, 10, 10, 10, 10, 7, 10, 11, 7, 6, 10, 7, 13,
                    11, 10, 10, 10, 8, 9, 7, 10, 11, 16, 11, 11, 10, 6, 3, 7, 8, 13};

            fontHeight = 20;
        } else if (Global.portView == 480) {

            xPositions = new short[]{
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100, 125, 150, 175, 200, 225, 250, 275, 300,
                    0, 25, 50, 75, 100};

            yPositions = new short[]{
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30,
                    60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60,
                    90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90,
                    120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120,
                    150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150,
                    180, 180, 180, 180, 180, 180, 180, 180, 180, 180, 180, 180, 180,
                    210, 210, 210, 210, 210};

            charWidth = new byte[]{
                    3, 6, 10, 14, 12, 13, 15, 6, 8, 7, 7, 10, 6, 10, 6, 9, 13, 9, 13, 13, 13, 13, 13, 12,
                    13, 13, 6, 6, 12, 10, 12, 13, 15, 16, 13, 14, 15, 13, 13, 15, 15, 9, 7, 14, 13, 16, 16, 16, 13, 15,
                    14, 13, 15, 14, 16, 22, 13, 14, 13, 7, 9, 6, 7, 13, 6, 13, 13, 12, 13, 13, 7, 13, 13, 9, 7, 13, 9,
                    17, 13, 13, 13, 13, 11, 12, 9, 13, 14, 19, 13, 14, 12, 8, 3, 7, 9, 17};

            fontHeight = 26;
        } else if (Global.portView == 800) {

            // This atlas packs 9 cells per row instead of 13, so glyph 16 sits at (175, 30) here.
            xPositions = new short[]{
                    0, 25, 50, 75, 100, 125, 150, 175, 200,
                    0, 25, 50, 75, 100, 125, 150, 175, 200,
                    0, 25, 50, 75, 100, 125, 150, 175, 200,
                    0, 25, 50, 75, 100, 125, 150, 175, 200,
                    0, 25, 50, 75, 100, 125, 150, 175, 200,
                    0, 25, 50, 75, 100, 125, 150, 175, 200,
                    0, 25, 50, 75, 100, 125, 150, 175, 200,
                    0, 25, 50, 75, 100, 125, 150, 175, 200,
                    0, 25, 50, 75, 100, 125, 150, 175, 200,
                    0, 25, 50, 75, 100, 125, 150, 175, 200,
                    0, 25, 50, 75, 100, 125};

            yPositions = new short[]{
                    0, 0, 0, 0, 0, 0, 0, 0, 0,
                    30, 30, 30, 30, 30, 30, 30, 30, 30,
                    60, 60, 60, 60, 60, 60, 60, 60, 60,
                    90, 90, 90, 90, 90, 90, 90, 90, 90,
                    120, 120, 120, 120, 120, 120, 120, 120, 120,
                    150, 150, 150, 150, 150, 150, 150, 150, 150,
                    180, 180, 180, 180, 180, 180, 180, 180, 180,
                    210, 210, 210, 210, 210, 210, 210, 210, 210,
                    240, 240, 240, 240, 240, 240, 240, 240, 240,
                    270, 270, 270, 270, 270, 270, 270, 270, 270,
                    300, 300, 300, 300, 300, 300};

            charWidth = new byte[]{
                    3, 6, 11, 15, 12, 14, 16, 6, 8, 8, 8, 11, 6, 11, 6, 10, 14, 9, 14, 14, 14, 14, 14,
                    13, 14, 14, 6, 6, 13, 11, 13, 14, 16, 17, 14, 15, 16, 14, 14, 16, 16, 9, 7, 14, 14, 17, 17, 17, 14,
                    16, 15, 14, 16, 15, 17, 23, 14, 14, 13, 7, 9, 6, 8, 14, 6, 14, 14, 13, 13, 14, 8, 13, 14, 9, 7, 14,
                    9, 18, 14, 14, 14, 13, 11, 12, 9, 14, 15, 21, 14, 14, 13, 8, 3, 8, 10, 18};

            fontHeight = 28;
        }

        // The table is re-created on each construction, discarding any strings loaded by an
        // earlier instance.
        length = 31 + 31;
        strings = new short[length][];

        int i = 0;

        for (i = 0; i < charWidth.length; i++) {
            charWidth[i] = (byte) (charWidth[i] + 0);
            if (i == 2 || i == 41 || i == 72 || i == 75 || i == 87 || i == 85) {
                charWidth[i] = (byte) (charWidth[i] + 0);
            }
        }

        // Both scroll pens start at or beyond the right edge of the screen.
        screenX = Global.screenWidth;
        screenX1 = Global.screenWidth + (Global.screenWidth >> 1);
        rand = new Random();

        // A missing or unreadable asset only prints a message, leaving that bitmap null.
        try {

            fontImage = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Font.png"));
            colorfontImage = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_ColorFont.png"));

        } catch (Exception e) {
            System.out.println("ImageFont loading" + e);
        }

        // Loads the string table right away, so the draw methods can index strings as soon as
        // construction finishes.
        readStrings(0);
        canvas = c;
    }

    /**
     * Only val 0 opens a file. For any other value the stream stays null, the first read or close
     * fails and the catch below swallows it. Values are read as big-endian shorts through
     * DataInputStream.
     */
    public final void readStrings(int val) {
        try {

            InputStream instream = null;
            switch (val) {
                case 0:
                    instream = Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_En.dat");
                    break;
            }

            DataInputStream dis = new DataInputStream(instream);
            // Scratch buffer for one string. A run longer than 1200 shorts raises an index error,
            // the catch ends the whole read, and all later rows stay null. An early end of file
            // ends the read the same way.
            short[] temp = new short[1200];
            if (index == 1) {
                for (int i = 0; i < length; i++) {
                    int j = 0;
                    // Each string is a run of shorts terminated by -1.
                    while (true) {
                        short d = dis.readShort();
                        if (d == -1) {
                            break;
                        }
                        temp[j] = d;
                        j++;
                    }
                    // Each row gets an exactly sized copy, so strings[i].length is the glyph
                    // count; a -1 with nothing before it yields an empty row.
                    strings[i] = new short[j];
                    System.arraycopy(temp, 0, strings[i], 0, j);
                }
            }
            dis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws a string with word wrap. After each space (glyph 0) it measures the next word, and if
     * that word would cross screenWidth - 25 the pen returns to x = 5 on the next line. Only
     * spaces trigger a line change here.
     */
    public final void drawStory(int sIndex, int xp, int yp) {

        int charIndex = 0, i = 0;

        for (i = 0; i < strings[sIndex].length; i++) {
            charIndex = strings[sIndex][i];

            try {

                // A failed draw is only printed, so one bad glyph does not stop the rest of the
                // string.
                Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], fontHeight, 0, xp, yp, 0);
            } catch (Exception e) {
                System.out.println("drawRegion   " + e);
            }
            xp += charWidth[charIndex] + 1;

            // Wrapping is decided only at spaces, so a single word wider than the screen is never
            // split.
            if (charIndex == 0) {
                if (!isFitinrow(sIndex, i + 1, xp)) {
                    xp = 5;
                    yp += fontHeight;
                }
            }
        }
    }

    /**
     * Same as the three-argument form, but wrapped lines restart at xpos instead of 5, so text can
     * wrap inside an indented column.
     */
    public final void drawStory(int sIndex, int xp, int yp, int xpos) {

        int charIndex = 0, i = 0;

        for (i = 0; i < strings[sIndex].length; i++) {
            charIndex = strings[sIndex][i];

            try {

                Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], fontHeight, 0, xp, yp, 0);
            } catch (Exception e) {
                System.out.println("drawRegion   " + e);
            }
            xp += charWidth[charIndex] + 1;

            if (charIndex == 0) {
                if (!isFitinrow(sIndex, i + 1, xp)) {
                    xp = xpos;

                    yp += fontHeight;
                }
            }
        }
    }

    /**
     * Draws a paged story. 300 is a hard line break, 301 moves the pen to xpos, and the first
     * lineCount hard breaks are passed over without drawing so the caller can scroll. Returns
     * false as soon as a new line would start below cntrlY - 10, meaning text remains, and true
     * once the whole string is drawn. If the string has fewer than lineCount breaks, nothing is
     * drawn and the result is true.
     */
    public final boolean drawStory(int sIndex, int xp, int yp, int cntrlY, int lineCount, int xpos) {

        int charIndex = 0, i = 0;

        int tempX = xp;
        int tempY = yp;
        int tempXp = xpos;

        // Skip the first lineCount lines without drawing them.
        if (lineCount > 0) {
            for (i = 0; i < strings[sIndex].length; i++) {
                charIndex = strings[sIndex][i];

                if (charIndex == 300) {

                    xp = tempX;
                    tempY += fontHeight;
                    // Only hard breaks count toward lineCount here; soft wraps move tempY but do
                    // not reduce it.
                    lineCount--;

                    if (lineCount <= 0) {
                        // i is advanced by hand because break skips the loop's own increment;
                        // drawing then resumes at the glyph after the break code.
                        i++;
                        break;
                    }

                } else if (charIndex != 301) {
                    xp += charWidth[charIndex] + 1;

                    if (charIndex == 0) {
                        if (!isFitinrow(sIndex, i + 1, xp)) {
                            xp = tempX;
                            tempY += fontHeight;
                        }
                    }
                }
            }
        }

        // Drawing starts at the caller's xp and yp, not at tempY, so the first visible line sits
        // at the top of the box.
        xp = tempX;

        for (; i < strings[sIndex].length; i++) {
            charIndex = strings[sIndex][i];

            if (charIndex == 300) {


                xp = tempX;
                yp += fontHeight;

                // Example: with cntrlY 200 and fontHeight 20, a line starting at 180 is still
                // drawn (190 < 180 is false), but one starting at 200 returns false.
                if ((cntrlY - 10) < (yp)) {
                    return false;
                }

                continue;
            } else if (charIndex == 301) {
                // 301 codes are neither drawn nor measured, and isFitinrow also stops at them.
                xp = tempXp;
                continue;
            }

            Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], fontHeight, 0, xp, yp, 0);
            xp += (charWidth[charIndex] + 1);

            if (charIndex == 0) {
                if (!isFitinrow(sIndex, i + 1, xp)) {
                    xp = tempX;
                    yp += fontHeight;

                    if ((cntrlY - 10) < (yp)) {
                        return false;
                    }
                }
            }

        }

        return true;
    }

    /**
     * Variant where glyph 4 is the hard line break and 301 returns the pen to the starting x.
     * Unlike the six-argument form, soft wraps in the skip phase also reduce lineCount, so
     * lineCount counts visual lines rather than break codes.
     */
    public final boolean drawStory(int sIndex, int xp, int yp, int cntrlY, int lineCount) {

        int charIndex = 0, i = 0;

        int tempX = xp;
        int tempY = yp;

        // Skip the first lineCount lines without drawing them.
        if (lineCount > 0) {
            for (i = 0; i < strings[sIndex].length; i++) {
                charIndex = strings[sIndex][i];

                if (charIndex == 4) {
                    xp = tempX;
                    tempY += fontHeight;

                    lineCount--;

                    if (lineCount <= 0) {
                        i++;
                        break;
                    }

                } else if (charIndex != 301) {

                    xp += charWidth[charIndex] + 1;

                    if (charIndex == 0) {
                        if (!isFitinrow(sIndex, i + 1, xp)) {

                            xp = tempX;
                            tempY += fontHeight;

                            lineCount--;

                            if (lineCount <= 0) {
                                i++;
                                break;
                            }
                        }
                    }
                }
            }
        }

        xp = tempX;

        for (; i < strings[sIndex].length; i++) {

            charIndex = strings[sIndex][i];

            if (charIndex == 4) {
                xp = tempX;
                yp += fontHeight;

                if ((cntrlY - 10) < (yp)) {
                    return false;
                }

                continue;
            } else if (charIndex == 301) {
                xp = tempX;
                continue;
            }

            Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], fontHeight, 0, xp, yp, 0);
            xp += (charWidth[charIndex] + 1);

            if (charIndex == 0) {
                if (!isFitinrow(sIndex, i + 1, xp)) {
                    xp = tempX;
                    yp += fontHeight;

                    // A soft wrap is checked against cntrlY itself, while hard breaks above stop
                    // at cntrlY - 10.
                    if ((cntrlY) < (yp)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Same paging rules as the five-argument drawStory, but glyphs are packed with no one-pixel
     * gap. isFitinrow still measures words with the gap.
     */
    public final boolean drawStorynew(int sIndex, int xp, int yp, int cntrlY, int lineCount) {

        int charIndex = 0, i = 0;

        int tempX = xp;
        int tempY = yp;

        // Skip the first lineCount lines without drawing them.
        if (lineCount > 0) {
            for (i = 0; i < strings[sIndex].length; i++) {
                charIndex = strings[sIndex][i];

                if (charIndex == 4) {
                    xp = tempX;
                    tempY += fontHeight;

                    lineCount--;

                    if (lineCount <= 0) {
                        i++;
                        break;
                    }

                } else if (charIndex != 301) {

                    // Advances without the extra pixel, matching the drawing loop below, so
                    // skipped lines wrap where drawn ones would.
                    xp += charWidth[charIndex];

                    if (charIndex == 0) {
                        if (!isFitinrow(sIndex, i + 1, xp)) {

                            xp = tempX;
                            tempY += fontHeight;

                            lineCount--;

                            if (lineCount <= 0) {
                                i++;
                                break;
                            }
                        }
                    }
                }
            }
        }

        xp = tempX;

        for (; i < strings[sIndex].length; i++) {

            charIndex = strings[sIndex][i];

            if (charIndex == 4) {
                xp = tempX;
                yp += fontHeight;

                if ((cntrlY - 10) < (yp)) {
                    return false;
                }

                continue;
            } else if (charIndex == 301) {
                xp = tempX;
                continue;
            }

            Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], fontHeight, 0, xp, yp, 0);
            xp += (charWidth[charIndex]);

            if (charIndex == 0) {
                if (!isFitinrow(sIndex, i + 1, xp)) {
                    xp = tempX;
                    yp += fontHeight;

                    if ((cntrlY) < (yp)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * xp here is the index where the next word starts, and xpos is the current pen x. The word
     * ends at a space (0), a break (300), an x jump (301) or the end of the string. It fits only
     * if its right edge stays under screenWidth - 25. Example: width 320, pen at 280, word widths
     * 5 + 6 give 280 + 6 + 7 = 293 < 295, so it fits.
     */
    private final boolean isFitinrow(int sIndex, int xp, int xpos) {
        int i = xp;
        int tempX = xpos;
        int charIndex = 0;

        // Measure the next word, up to a space, a line break or an x jump.
        while (i < strings[sIndex].length) {

            if (strings[sIndex][i] == 0 || strings[sIndex][i] == 300 || strings[sIndex][i] == 301) {
                break;
            }

            charIndex = strings[sIndex][i];
            tempX += charWidth[charIndex] + 1;
            i++;
        }

        return tempX < (Global.screenWidth - 25);
    }

    /**
     * Sums width plus one gap for every glyph, so the result includes a trailing pixel: widths 5
     * and 6 give 13, and an empty string gives 0.
     */
    public final int stringWidth(int sIndex) {
        int tempWidth = 0;
        int i = strings[sIndex].length - 1;
        while (i >= 0) {
            int charIndex = strings[sIndex][i];
            tempWidth += charWidth[charIndex] + 1;
            i--;
        }
        return tempWidth;
    }

    /**
     * Draws val right-aligned so its last character ends at xpos, walking its decimal text from
     * the end. Glyph index is the character code minus 32, so '0' is glyph 16 and a minus sign is
     * glyph 13.
     */
    public final void displayNumber(int val, int xpos, int ypos) {

        // The leading space makes the loop stop at index 1, so the space itself is never drawn.
        String str = " " + val;
        int len = str.length() - 1, i = 0, charIndex = 0;

        for (i = len; i > 0; i--) {
            charIndex = str.charAt(i) - 32;
            // Example at port view 320: val 42 with xpos 100 draws '2' (glyph 18, width 11) at 88
            // and '4' (glyph 20, width 11) at 76.
            xpos = xpos - (charWidth[charIndex] + 1);

            try {

                Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], fontHeight, 0, xpos, ypos, 0);
            } catch (Exception e) {
                System.out.println("drawRegion   " + e);
            }
        }
    }

    /**
     * Draws one glyph by raw index with no advance; the caller positions the next one.
     */
    void drawChar(byte ch, int strXpos, int strYpos) {
        Controller.drawRegion(fontImage, xPositions[ch], yPositions[ch] + 2, charWidth[ch], fontHeight, 0, strXpos, strYpos, 0);
    }

    /**
     * Byte codes are one-based here, so code 1 draws glyph 0 and every byte must be at least 1.
     * Only the first strLength bytes are drawn, all on one line.
     */
    final void drawString(byte[] str, int strXpos, int strYpos, int strLength) {

        int ch = 0;

        for (int i = 0; i < strLength; i++) {

            ch = str[i] - 1;

            Controller.drawRegion(fontImage, xPositions[ch], yPositions[ch] + 2, charWidth[ch], fontHeight, 0, strXpos, strYpos, 0);
            strXpos += charWidth[ch] + 1;
        }
    }

    /**
     * Sums width plus gap over the first strLength bytes, using each byte directly as a glyph
     * index with no offset.
     */
    final int stringWidth(byte[] str, int strLength) {

        int tempWidth = 0;
        int ch = 0;
        int i = strLength - 1;

        while (i >= 0) {
            ch = str[i];
            tempWidth += charWidth[ch] + 1;
            i--;
        }
        return tempWidth;
    }

    /**
     * Ticker that draws string sIndex on one line from screenX and moves screenX one pixel left
     * per call. strLength is the pixel width the caller passes. Once the pen is more than
     * strLength past the left edge, it jumps back to the right edge. The check runs before the
     * decrement and this frame is drawn from the old value, so the jump shows on the next call.
     * Example: width 320 and strLength 200 jump back when screenX reaches -201.
     */
    final void horizontalScroll(int sIndex, int strLength, int strYpos) {

        int strXpos = screenX;
        int strSize = strings[sIndex].length;

        if (-screenX > strLength) {
            screenX = Global.screenWidth;
        }

        screenX -= 1;

        for (int i = 0; i < strSize; i++) {

            int index = strings[sIndex][i];
            Controller.drawRegion(fontImage, xPositions[index], yPositions[index] + 2, charWidth[index], fontHeight, 0, strXpos, strYpos, 0);

            strXpos += charWidth[index] + 1;
        }
    }

    /**
     * Draws two copies of the same string on one line, both moving two pixels left per call, so
     * one trails the other. The else-if lets at most one copy jump back to the right edge per
     * call.
     */
    final void horizontalContinuousScroll(int sIndex, int strLength, int strYpos) {

        int strXpos = screenX;
        // Example: width 320 and strLength 200 place the second copy at 480 + 100 = 580 on the
        // first call.
        int strXpos1 = screenX1 + (strLength >> 1);
        int strSize = strings[sIndex].length;

        if (-screenX > strLength) {
            screenX = Global.screenWidth;
        } else if (-screenX1 > strLength) {
            screenX1 = Global.screenWidth;
        }

        screenX -= 2;
        screenX1 -= 2;

        for (int i = 0; i < strSize; i++) {

            int index = strings[sIndex][i];

            Controller.drawRegion(fontImage, xPositions[index], yPositions[index] + 2, charWidth[index], fontHeight, 0, strXpos, strYpos, 0);
            Controller.drawRegion(fontImage, xPositions[index], yPositions[index] + 2, charWidth[index], fontHeight, 0, strXpos1, strYpos, 0);

            strXpos += charWidth[index] + 1;
            strXpos1 += charWidth[index] + 1;
        }
    }

    /**
     * Returns the pixel height of the whole string laid out from pen xpos, using the same break
     * (glyph 4) and wrap rules as the five-argument drawStory. It counts one fontHeight for the
     * first line plus one per hard break and per soft wrap; at 320, one break and no wraps give 20
     * + 20 = 40, and an empty string gives 20.
     */
    public final int storyHeight(int sIndex, int xpos) {
        int charIndex = 0, i = 0;
        int tempX = xpos;
        int tempHeight = fontHeight;

        for (i = 0; i < strings[sIndex].length; i++) {
            charIndex = strings[sIndex][i];

            if (charIndex == 4) {
                xpos = tempX;
                tempHeight += fontHeight;
            } else if (charIndex != 301) {
                xpos += charWidth[charIndex] + 1;
                if (charIndex == 0) {
                    if (!isFitinrow(sIndex, i + 1, xpos)) {
                        xpos = tempX;
                        tempHeight += fontHeight;

                    }
                }
            }
        }
        return tempHeight;
    }

    /**
     * Draws mm:ss ending at xpos, right to left: seconds units, seconds tens, colon, minutes
     * units, minutes tens. Each digit takes a fixed 10 px step instead of its glyph width, and
     * glyphs are cut 16 px high rather than fontHeight. Only the last two digits of mins appear,
     * and sec is shown as given, so 75 shows as 75.
     */
    public void displayTime(int mins, int sec, int xpos, int ypos) {

        // 16 is the glyph of '0' under the code-minus-32 mapping, so digit d is glyph 16 + d.
        int charIndex = (sec % 10) + 16;
        sec = sec / 10;
        xpos = xpos - 10;

        Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], 16, 0, xpos, ypos, 0);

        charIndex = (sec % 10) + 16;
        xpos = xpos - 10;

        Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], 16, 0, xpos, ypos, 0);

        // Glyph 26 is ':' under the same mapping; it steps only 1 px here.
        charIndex = 10 + 16;
        xpos = xpos - 1;

        Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], 16, 0, xpos, ypos, 0);

        charIndex = (mins % 10) + 16;
        mins = mins / 10;

        xpos = xpos - 10;

        Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], 16, 0, xpos, ypos, 0);

        charIndex = (mins % 10) + 16;
        xpos = xpos - 10;

        Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], 16, 0, xpos, ypos, 0);
    }

    /**
     * timer is divided by 1000 and then split into minutes and seconds, so 125000 draws 02:05. The
     * layout matches the other overload, except that the colon steps 5 px.
     */
    public void displayTime(int timer, int xpos, int ypos) {

        int charIndex = 0;
        int mins = timer / 1000;
        mins = mins / 60;

        int sec = timer / 1000;
        sec = sec % 60;

        charIndex = (sec % 10) + 16;
        sec = sec / 10;
        xpos = xpos - 10;

        Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], 16, 0, xpos, ypos, 0);

        charIndex = (sec % 10) + 16;
        xpos = xpos - 10;

        Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], 16, 0, xpos, ypos, 0);

        charIndex = 10 + 16;
        xpos = xpos - 5;

        Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], 16, 0, xpos, ypos, 0);

        charIndex = (mins % 10) + 16;
        mins = mins / 10;

        xpos = xpos - 10;

        Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], 16, 0, xpos, ypos, 0);

        charIndex = (mins % 10) + 16;
        xpos = xpos - 10;

        Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], 16, 0, xpos, ypos, 0);
    }

    /**
     * Draws the string on a single line, with no wrapping and no special handling of break codes.
     */
    public final void drawString(int sIndex, int xp, int yp) {

        int charIndex = 0;

        for (int i = 0; i < strings[sIndex].length; i++) {
            charIndex = strings[sIndex][i];

            try {

                Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], fontHeight, 0, xp, yp, 0);
            } catch (Exception e) {
                System.out.println("drawRegion   " + e);
            }
            xp += charWidth[charIndex] + 1;
        }
    }

    /**
     * Same as drawString, but cut from the colored atlas.
     */
    final void colordrawString(int sIndex, int xp, int yp) {
        int charIndex = 0;
        for (int i = 0; i < strings[sIndex].length; i++) {
            charIndex = strings[sIndex][i];
            try {

                Controller.drawRegion(colorfontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], fontHeight, 0, xp, yp, 0);
            } catch (Exception e) {
                System.out.println("drawRegion   " + e);
            }
            xp += charWidth[charIndex] + 1;
        }
    }

    public final void drawWavyString(int sIndex, int xp, int yp) {

        int charIndex = 0;

        for (int i = 0; i < strings[sIndex].length; i++) {

            charIndex = strings[sIndex][i];

            try {

                // The y offset of nextInt(2) minus nextInt(2) puts each glyph at yp - 1, yp or yp
                // + 1, chosen anew on every call.
                Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], fontHeight, 0, xp, rand.nextInt(2) + yp - rand.nextInt(2), 0);

            } catch (Exception e) {
                System.out.println(e);
            }
            xp += charWidth[charIndex] + 1;
        }
    }

    /**
     * Lays out every glyph in the table with a 15 px gap, wrapping to x = 5 on the next line once
     * the pen reaches screenWidth - 10.
     */
    public void drawAllChars(int xp, int yp) {

        int charIndex = 0;

        for (int i = 0; i < xPositions.length; i++) {

            charIndex = i;

            try {

                Controller.drawRegion(fontImage, xPositions[charIndex], yPositions[charIndex] + 2, charWidth[charIndex], fontHeight, 0, xp, yp, 0);

            } catch (Exception e) {
                System.out.println("drawRegion   " + e);
            }

            xp += charWidth[charIndex] + 15;

            if (xp >= Global.screenWidth - 10) {
                xp = 5;
                yp += fontHeight;
            }
        }
    }
}
