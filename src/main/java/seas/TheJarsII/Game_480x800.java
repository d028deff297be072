/*
 * Runs a two-jar measuring puzzle as a screen controller. update() turns taps and MainCanvas key
 * bits into jar actions or menu moves, filling() animates the chosen action two pixels per call
 * and checks for the goal, and display2D() draws whichever of six screens gameState selects.
 * initObjects() must load the bitmaps before initLevel() runs, because jar positions and the pixel
 * size of one unit come from the glass image. Jar contents are kept in pixels, jarHeight pixels
 * per unit, so limits and targets are multiplied by jarHeight before any comparison. With
 * Global.gameSolution set, taps replay a fixed solve table instead of taking free moves.
 */
package seas.TheJarsII;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Game_480x800 extends Controller
{
    /**
     * Bitmaps are decoded in initObjects() and dropped in nullObjects(). display2D() reads them on
     * every frame, so they must stay loaded while this controller is drawn.
     */
    private Bitmap backGroundImg = null, backGroundImg2 = null, pauseImg = null, optionselectImg = null;
    private Bitmap fillImg = null, targetImg = null, movesImg = null, fillCountImg = null;
    private Bitmap transbackgroundImg = null, jarlimitleftImg = null, jarlimitrightImg = null;
    private Bitmap filltypeImg = null, glowImg = null, jarImg = null, jarShadow = null, menuOption = null;
    private Bitmap helpglowImg = null, helpImg = null, menuImg = null, puzzleendImg = null, goodluckImg = null, helpImg2 = null, helpStrip1 = null, helpStrip2 = null, helpStripBottom = null;
    /**
     * move (0 to 26) slides the selected menu text and stripmove widens the highlight strip;
     * setting either to 0 restarts that animation. jarFill holds each jar's contents in pixels.
     * fillCase is 0 when idle, 4 to fill fromJarNo from the tap, 5 to pour fromJarNo into toJarNo,
     * and 6 to empty fromJarNo. innerMenu holds the font string ids of the pause menu rows.
     */
    private int innermenuIndex = 0, move = 0, stripmove = 0, errormsgHeight = 0, target = 0, jar1Limit = 0, jar2Limit = 0, src_jarX[] = new int[2], jarFill[] = new int[2], jarXpos[] = new int[2], fillCase, fromJarNo, toJarNo, innerMenu[];
    /**
     * Pixel capacity of each jar: its unit limit times jarHeight, set in initLevel().
     */
    private int jarHeights[];
    float cameraangle;
    /**
     * solve holds pairs of (from, to) steps, where 3 stands for the tap or the drain. solveStep is
     * the index of the next pair and keyCount is how many pairs have been started.
     */
    private int solve[] = null, solveStep = 0, keyCount = 0, jarHeight, movesCount, errormsg = 0, time = 0, innermenuItemLength, jarbottomHeight, errormsgTime = 0, timeCount = 0, timeCount1 = 0;
    /**
     * jarSelected means a jar has been chosen and the fill, pour and empty buttons act on it.
     * textmove makes the next hover over a menu row restart the slide animation. scrolltext holds
     * the last return value of font.drawStory() for the help text, and it blocks scrolling down
     * while true.
     */
    private boolean jarSelected, textmove, scrolltext;
    /**
     * Total pixel height of the help story, refreshed each frame in state 5 and used to map the
     * scroll thumb position to a line index.
     */
    private float helpHeight = 0;
    /**
     * Index of the first help line shown. It is kept in step with the thumb position
     * MenuScreen.hHeight.
     */
    private int nextline = 0;
    /**
     * Last vertical drag step in pixels for the help thumb, positive downward.
     */
    private int h = 0;
    /**
     * Screen state: 0 play, 1 pause menu, 2 restart screen, 3 volume, 4 leave screen, 5 help. It
     * is static, so every instance of this class shares it.
     */
    protected static int gameState = 0;

    /**
     * Creates two audio players. Every path that leaves this controller through
     * changeController(1) stops and closes them first.
     */
    Game_480x800() {
        Global.audio.createPlayers(2);
    }

    @Override
    public void initObjects(){
        // A failed asset load is only printed, and initLevel() still runs afterwards.
        try {
            backGroundImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_BackGroundImg2.png"));
            backGroundImg2 = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Pattern.png"));
            optionselectImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Optionselectionimg.png"));
            pauseImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Pause.png"));
            jarImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Glassimg.png"));
            jarShadow = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Glassshadow.png"));
            fillImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Fill.png"));
            targetImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Target.png"));
            movesImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Target.png"));
            fillCountImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Fillcount.png"));
            transbackgroundImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Transbg.png"));
            jarlimitleftImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Jarlimitleft.png"));
            jarlimitrightImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Jarlimitright.png"));
            filltypeImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Filltype.png"));
            glowImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_GlowImg.png"));
            helpglowImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Glow.png"));
            menuOption = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Menuoptions.png"));
            helpImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Help1.png"));
            menuImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Menu1.png"));
            puzzleendImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_PuzzleendImg.png"));
            goodluckImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Goodluckimg.png"));
            helpImg2 = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Helpm2.png"));
            helpStrip1 = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Helpstrip1.png"));
            helpStrip2 = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Helpstrip2.png"));
            helpStripBottom = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("800/7s_Helpstrip1bottom.png"));
            // Jar 0 sits left of centre and jar 1 right of it, each one frame (a quarter of
            // jarImg) wide. For example, with a 480 px screen and a 400 px glass image, jar 0
            // starts at 240 - 100 - 60 = 80 and jar 1 at 240 + 60 = 300, leaving a 120 px gap
            // centred on the screen.
            jarXpos = new int[]{(Global.screenWidth >> 1) - (jarImg.getWidth() >> 2) - (Global.screenWidth >> 3), (Global.screenWidth >> 1) + (Global.screenWidth >> 3)};
        }catch(Exception e){
            e.printStackTrace();
        }
        // Must follow the loads, since initLevel() sizes the jars from jarImg's height.
        initLevel();
    }

    public void intro(){
    }

    /**
     * Handles pause-menu input. Hovering a row highlights it, a tap becomes the select bit 0x10,
     * and the up and down bits wrap through innermenuItemLength rows. Selecting sets gameState for
     * the chosen row, and in solution mode the index is shifted so each row still reaches the same
     * state.
     */
    public final  void innerMenu(){
        if (!Global.gameSolution) {
            for (int i=0; i<4; i++){
                // Row i's hit box is one optionselectImg tall. With a strip height of 60, a font
                // height of 30 and an 800 px screen, its top is 400 - 180 + 30 + 90*i - 15, so row
                // 0 spans 235 to 295 and row 1 spans 325 to 385. Note that (h - fontHeight >> 1)
                // halves the difference, because >> binds looser than -.
                if (MainCanvas.pointedX >= (Global.screenWidth >> 1) - (optionselectImg.getWidth() >> 1) && MainCanvas.pointedX <= (Global.screenWidth >> 1) + (optionselectImg.getWidth() >> 1) &&
                        MainCanvas.pointedY >= (Global.screenHeight >> 1) - (optionselectImg.getHeight() + Global.fontHeight) * 2 + (optionselectImg.getHeight() >> 1) + (optionselectImg.getHeight() + Global.fontHeight) * i - (optionselectImg.getHeight() - Global.fontHeight >> 1) &&
                        MainCanvas.pointedY <= (Global.screenHeight >> 1) - (optionselectImg.getHeight() + Global.fontHeight) * 2 + (optionselectImg.getHeight() >> 1) + (optionselectImg.getHeight() + Global.fontHeight) * i - (optionselectImg.getHeight() - Global.fontHeight >> 1) + optionselectImg.getHeight()) {
                    innermenuIndex = i;
                    if (textmove) {
                        move = stripmove = 0;
                        textmove = false;
                    }

                    // A tap counts as select only while the pointer is down and stateChange is 2.
                    // Setting pointedX/Y to -1 stops the same tap from matching again on the next
                    // frame.
                    if (!Global.pointerrelease && Global.stateChange == 2) {
                        MainCanvas.keyPress = MainCanvas.keyPress | 0x10;
                        MainCanvas.pointedX = -1;
                        MainCanvas.pointedY = -1;
                    }
                }
            }
        } else if (Global.gameSolution) {
            // Solution mode has three rows, laid out half a font height lower than the four-row
            // layout.
            for (int i=0; i<3; i++){
                if (MainCanvas.pointedX >= (Global.screenWidth >> 1) - (optionselectImg.getWidth() >> 1) && MainCanvas.pointedX <= (Global.screenWidth >> 1) + (optionselectImg.getWidth() >> 1) &&
                        MainCanvas.pointedY >= (Global.screenHeight >> 1) - (optionselectImg.getHeight() + Global.fontHeight) - (Global.fontHeight >> 1) + (optionselectImg.getHeight() + Global.fontHeight) * i - (optionselectImg.getHeight() - Global.fontHeight >> 1) &&
                        MainCanvas.pointedY <= (Global.screenHeight >> 1) - (optionselectImg.getHeight() + Global.fontHeight) - (Global.fontHeight >> 1) + (optionselectImg.getHeight() + Global.fontHeight) * i - (optionselectImg.getHeight() - Global.fontHeight >> 1) + optionselectImg.getHeight()) {
                    innermenuIndex = i;
                    if (textmove) {
                        move = stripmove = 0;
                        textmove = false;
                    }

                    if (!Global.pointerrelease && Global.stateChange == 2) {
                        MainCanvas.keyPress = MainCanvas.keyPress | 0x10;
                        MainCanvas.pointedX = -1;
                        MainCanvas.pointedY = -1;
                    }
                }
            }
        }
        if ((MainCanvas.keyPress & 1) != 0) { // Moving up
            move = stripmove = 0;
            // Wraps around: with 4 rows, up from row 0 goes to row 3, and down from row 3 goes to
            // row 0.
            innermenuIndex = innermenuIndex == 0? (innermenuItemLength-1): --innermenuIndex;
        } else if ((MainCanvas.keyPress & 2) != 0) { // down
            move = stripmove = 0;
            innermenuIndex = innermenuIndex == (innermenuItemLength-1)? 0: ++innermenuIndex;
        } else if (((MainCanvas.keyPress & 0x10) != 0) || ((MainCanvas.keyPress & 0x40) != 0)) { // select
            move = stripmove = 0;
            textmove = true;
            // the solution menu has no restart entry, so shift past it
            if(Global.gameSolution && innermenuIndex >0)        innermenuIndex++;
            switch(innermenuIndex){
                case 0:
                    // Resuming play turns the background music back on, since pausing stopped it.
                    AudioManager.playMusic = true;
                    Global.audio.loadBackgroundPlayer();
                    gameState = 0;
                    break;
                case 1:
                    // States 2, 3 and 4 are handled in update() and display2D(). Going back from 3
                    // or 4 in solution mode undoes the index shift made above.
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
     * Advances the current action by two pixels per call. When the action's condition stops
     * holding, it ends the action: fillCase returns to 0 and the jar is deselected. The goal is
     * jar 0 holding exactly target units while jar 1 is empty. Reaching it sets 42 in play or 53
     * in solution mode, and in solution mode every other finished step sets 27. An action started
     * on a full or empty jar ends on its first call without moving any liquid.
     */
    public final void filling(){
        switch(fillCase){
            case 4:
                // Filling stops once the jar reaches jarHeights, its pixel capacity.
                if (jarFill[fromJarNo] < jarHeights[fromJarNo]) {
                    jarFill[fromJarNo] += 2;
                } else {
                    if (Global.gameSolution) {
                        // The goal test is in pixels. For target 4 and jarHeight 80, jarFill[0]
                        // must equal exactly 320.
                        if (jarFill[0] == target * jarHeight && jarFill[1] <= 0) {
                            errormsg = 53;
                        } else {
                            errormsg = 27;
                        }
                    } else if (!Global.gameSolution) {
                        if (jarFill[0] == target * jarHeight && jarFill[1] <= 0)
                            errormsg = 42;
                    }
                    fillCase = 0;
                    jarSelected = false;
                }
                break;
            case 5:
                // Pours until the receiving jar is full or the source is empty, whichever comes
                // first. In game type 0, 5 units poured into an empty 3-unit jar leave 2 and 3.
                if (jarFill[toJarNo] < jarHeights[toJarNo] && jarFill[fromJarNo] > 0) {
                    jarFill[fromJarNo] -= 2;
                    jarFill[toJarNo] += 2;
                } else {
                    if (Global.gameSolution) {
                        if (jarFill[0] == target * jarHeight && jarFill[1] <= 0) {
                            errormsg = 53;
                        } else {
                            errormsg = 27;
                        }
                    } else if (!Global.gameSolution) {
                        if (jarFill[0] == target * jarHeight && jarFill[1] <= 0)
                            errormsg = 42;
                    }
                    fillCase = 0;
                    jarSelected = false;
                }
                break;
            case 6:
                // Drains the jar to 0.
                if (jarFill[fromJarNo] > 0) {
                    jarFill[fromJarNo] -= 2;
                } else {
                    if (Global.gameSolution) {
                        if (jarFill[0] == target * jarHeight && jarFill[1] <= 0) {
                            errormsg = 53;
                        } else {
                            errormsg = 27;
                        }
                    } else if (!Global.gameSolution) {
                        if (jarFill[0] == target * jarHeight && jarFill[1] <= 0)
                            errormsg = 42;
                    }
                    fillCase = 0;
                    jarSelected = false;
                }
                break;
        }
    }

    /**
     * Turns solve pair solveStep into a jar action. In game types 0 and 2, 3 in the first slot fills
     * jar 0, and 3 in the second slot empties jar 1. For example, (3,1) fills jar 0, (1,2) pours
     * jar 0 into jar 1, and (2,3) empties jar 1. Game type 1 uses its solve table with the tap and
     * drain roles on the opposite jars.
     */
    public void advanceSolution (){
        // Each step uses two table entries, so step 3 reads solve[6] and solve[7]. Table values 1
        // and 2 name jars 0 and 1.
        int i = solveStep*2;
        if(Global.gameType == 0 || Global.gameType == 2){
            // solve[i]-1 == 2 is the same test as solve[i] == 3.
            if (solve[i] -1 == 2) {
                fromJarNo = 0;
                fillCase = 4;
            } else if (solve[i+1] -1 == 2) {
                fromJarNo = 1;
                fillCase = 6;
            } else {
                fromJarNo = solve[i]-1;
                toJarNo = solve[i+1]-1;
                fillCase = 5;
            }
        }else if(Global.gameType == 1){
            // Traced for type 1 (limits 7 and 4, target 5), the table gives: fill jar 1 (0,4);
            // pour (4,0); fill (4,4); pour (7,1); empty jar 0 (0,1); pour (1,0); fill (1,4); pour
            // (5,0), which meets the goal.
            if (solve[i] == 3) {
                fromJarNo = 1;
                fillCase = 4;
            } else if (solve[i+1] == 3) {
                fromJarNo = 0;
                fillCase = 6;
            } else {
                fromJarNo = solve[i]-1;
                toJarNo = solve[i+1]-1;
                fillCase = 5;
            }
        }
    }

    @Override
    public void update(){
        // The menu slide offsets grow once per frame until they reach their limits.
        if (move < 26)
            move += 2;
        // The strip stops at the largest multiple of 14 not above its width. For a 300 px strip
        // the limit is 294, reached after 21 steps.
        if (stripmove < optionselectImg.getWidth()-(optionselectImg.getWidth()%14))
            stripmove += 14;
        switch(gameState){
            case 0:
                // time wraps back to 0 after passing 200 ms.
                time += Controller.elapsedTime;
                if (time > 200)    time = 0;
                // Time since an error message was last set. Each error path resets it to 0.
                errormsgTime += Controller.elapsedTime;
                // Input is taken only until the puzzle is solved. After that, only 0x40 is acted
                // on.
                if (errormsg != 42 && errormsg != 53) {
                    if (errormsg == 47 || errormsg == 27) {
                        //nothing
                    } else {
                        // With no jar selected, a message that has shown for over 2000 ms reverts
                        // to 48. Messages 27 and 47 are left as they are.
                        if (!jarSelected && errormsgTime > 2000) {
                            errormsg = 48;
                        }
                    }
                    // 0x20 opens help with the thumb at the top of its track (screenHeight/2 -
                    // screenHeight/4, i.e. screenHeight/4) and the first line shown.
                    if ((MainCanvas.keyPress & 0x20) != 0) {
                        nextline = 0;
                        MenuScreen.hHeight = (Global.screenHeight >> 1) - (Global.screenHeight >> 2);
                        gameState  = 5;
                    }
                    else if ((MainCanvas.keyPress & 0x40) != 0) {
                        // 0x40 pauses: music stops and the menu opens on its first row with a
                        // fresh slide animation.
                        move = stripmove = 0;
                        Global.audio.stopPlayers();
                        AudioManager.playMusic = false;
                        innermenuIndex = 0;
                        gameState = 1;
                    }
                    // tapping a jar selects it
                    for (int i = 0; i < 2; i++) {
                        // The hit box is one jar frame wide and reaches from above the jar's
                        // capacity line down toward the base. A tap on jar 0 becomes 0x400 and a
                        // tap on jar 1 becomes bit 1, so in this state bit 1 also selects jar 1.
                        if (!Global.gameSolution && MainCanvas.pointedX >= jarXpos[i] && MainCanvas.pointedX <= jarXpos[i] + (jarImg.getWidth() >> 2) && MainCanvas.pointedY >= Global.screenHeight - (jarHeights[i] + jarbottomHeight) - pauseImg.getHeight() && MainCanvas.pointedY <= Global.screenHeight - backGroundImg.getHeight() + jarbottomHeight) {
                            if (i == 0) {
                                MainCanvas.keyPress = MainCanvas.keyPress | 0x400;
                            } else if (i == 1) {
                                MainCanvas.keyPress = MainCanvas.keyPress | 1;
                            }
                            MainCanvas.pointedX = -1;
                            MainCanvas.pointedY = -1;
                        }
                    }

                    // tapping one of the three fill type buttons
                    for (int i = 0; i < 3; i++) {
                        // Buttons are live only while message 10 shows them. Each is 122 px wide,
                        // starting 11 px into filltypeImg. For a 388 px image on a 480 px screen,
                        // they span 57 to 178, 179 to 300 and 301 to 422, and yield 4, 0x10 and 8
                        // (fill, pour, empty).
                        if (errormsg == 10 && !Global.gameSolution && MainCanvas.pointedX >= (Global.screenWidth >> 1) - (filltypeImg.getWidth() >> 1) + 11 + i * 122 && MainCanvas.pointedX < (Global.screenWidth >> 1) - (filltypeImg.getWidth() >> 1) + 11 + i * 122 + 122 && MainCanvas.pointedY >= (Global.screenHeight >> 2) - filltypeImg.getHeight() - 12 && MainCanvas.pointedY <= (Global.screenHeight >> 2)) {
                            if (i == 0) {
                                MainCanvas.keyPress = MainCanvas.keyPress | 4;
                            } else if (i == 1) {
                                MainCanvas.keyPress = MainCanvas.keyPress | 0x10;
                            } else if (i == 2) {
                                MainCanvas.keyPress = MainCanvas.keyPress | 8;
                            }
                            MainCanvas.pointedX = -1;
                            MainCanvas.pointedY = -1;

                        }
                    }

                    // In solution mode, any tap above the bottom 72 px advances the replay.
                    if (Global.gameSolution && MainCanvas.pointedX >= 0 && MainCanvas.pointedX < Global.screenWidth && MainCanvas.pointedY >= 0 && MainCanvas.pointedY < Global.screenHeight - 72) {
                        MainCanvas.keyPress = MainCanvas.keyPress | 0x10;
                        MainCanvas.pointedX = -1;
                        MainCanvas.pointedY = -1;
                    }

                    // Choosing a jar makes it the source and the other jar the target. Choosing
                    // again while a jar is selected cancels the selection and shows 41. Every
                    // action here requires fillCase 0, so input is ignored while an animation
                    // runs.
                    if ((MainCanvas.keyPress & 0x400) != 0 && (!Global.gameSolution) && fillCase == 0) {
                        fromJarNo = 0;
                        toJarNo = 1;
                        if (jarSelected) {
                            errormsgTime = 0;
                            jarSelected = false;
                            errormsg = 41;
                        } else {
                            jarSelected = true;
                            errormsg = 10;
                        }
                    } else if ((MainCanvas.keyPress & 1) != 0 && (!Global.gameSolution) && fillCase == 0) {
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
                    } else if ((MainCanvas.keyPress & 4) != 0 && jarSelected && fillCase == 0) {
                        // Fill counts as a move only when the jar is below capacity. Otherwise 44
                        // shows, and filling() ends the action on its first call.
                        fillCase = 4;
                        errormsg = 10;
                        if (jarFill[fromJarNo] < jarHeights[fromJarNo]) {
                            movesCount++;
                        } else {
                            errormsgTime = 0;
                            errormsg = 44;
                        }
                    } else if ((MainCanvas.keyPress & 0x10) != 0 && fillCase == 0) {
                        // A pour counts only if the target has room and the source is not empty.
                        // An empty source gives 39; a full target gives 44.
                        if (jarSelected && (!Global.gameSolution)) {
                            fillCase = 5;
                            errormsg = 10;
                            if (jarFill[toJarNo] < jarHeights[toJarNo] && jarFill[fromJarNo] > 0) {
                                movesCount++;
                            } else if (jarFill[fromJarNo] <= 0) {
                                errormsgTime = 0;
                                errormsg = 39;
                            } else {
                                errormsgTime = 0;
                                errormsg = 44;
                            }
                        } else if (Global.gameSolution) {
                            // keyCount caps the replay at solve.length/2 steps: 7 for types 0 and
                            // 2, and 8 for type 1. advanceSolution() reads solveStep before it is
                            // incremented.
                            if (keyCount < solve.length / 2) {
                                jarSelected = true;
                                errormsg = 10;
                                keyCount++;
                                advanceSolution();
                                solveStep++;
                            }
                        }
                    } else if ((MainCanvas.keyPress & 8) != 0 && jarSelected && fillCase == 0) {
                        // Emptying counts only if the jar holds something; otherwise 45 shows.
                        fillCase = 6;
                        errormsg = 10;
                        if (jarFill[fromJarNo] > 0) {
                            movesCount++;
                        } else {
                            errormsgTime = 0;
                            errormsg = 45;
                        }
                    }
                    // Applies in play mode to any key value other than none, 0x400, 1, 0x40 or
                    // 0x20. With no jar chosen it shows 48; with a jar chosen, anything but 4,
                    // 0x10 or 8 cancels the selection with 41. These are whole-value comparisons,
                    // so combined bits also land here.
                    if (!Global.gameSolution && MainCanvas.keyPress != 0 && MainCanvas.keyPress != 1024 && MainCanvas.keyPress != 1 && MainCanvas.keyPress != 64 && MainCanvas.keyPress != 32) {
                        if (!jarSelected) {
                            if (MainCanvas.keyPress != 0) {
                                errormsg = 48;
                            }
                        } else {
                            if (MainCanvas.keyPress == 0 || MainCanvas.keyPress == 4 || MainCanvas.keyPress == 16 || MainCanvas.keyPress == 8)
                                ;// nothing
                            else {
                                errormsgTime = 0;
                                errormsg = 41;
                                jarSelected = false;
                            }
                        }
                    }

                } else if ((errormsg == 42 || errormsg == 53) && (MainCanvas.keyPress & 0x40) != 0) {
                    // After a win, 0x40 stops and closes the players, then hands control to
                    // controller 1.
                    Global.audio.stopPlayers();
                    Global.audio.closePlayers();
                    Global.mainCanvas.changeController(1);
                }
                // Runs every frame in state 0, even after a win, so an action already in progress
                // finishes.
                filling();
                break;
            case 1:
                innerMenu();
                break;
            case 2:
                // 0x20 returns to the menu. Select restarts the level through initLevel() and
                // resumes music.
                if (((MainCanvas.keyPress & 0x20) != 0)) {
                    move = stripmove = 0;
                    gameState = 1;
                }else if (((MainCanvas.keyPress & 0x10) != 0) || ((MainCanvas.keyPress & 0x40) != 0)) {
                    initLevel();
                    AudioManager.playMusic = true;
                    Global.audio.loadBackgroundPlayer();
                    gameState = 0;
                }
                break;
            case 3:
                if (((MainCanvas.keyPress & 0x20) != 0)) {
                    // Going back leaves music stopped while in the menu. In solution mode the
                    // index shift from innerMenu() is undone so the same row stays highlighted.
                    move = stripmove = 0;
                    Global.audio.stopPlayers();
                    AudioManager.playMusic = false;
                    if(Global.gameSolution && innermenuIndex >0)
                        innermenuIndex--;
                    gameState = 1;
                } else if ((MainCanvas.keyPress & 4) != 0) {
                    // Lowers both levels by 0.2 each press and snaps them to 0 once they are at or
                    // below 0.3. Starting from 1, this goes roughly 0.8, 0.6, 0.4, 0.2, then 0.
                    if (AudioManager.volumeLevel1 > 0.3) {
                        AudioManager.volumeLevel1 -= 0.2;
                        AudioManager.volumeLevel2 -= 0.2;
                    } else {
                        AudioManager.volumeLevel1 = 0;
                        AudioManager.volumeLevel2 = 0;
                    }
                    Global.audio.loadBackgroundPlayer();
                } else if ((MainCanvas.keyPress & 8) != 0) {
                    // Raises both levels by 0.2 while the first is below 1, and turns music on if
                    // it was off.
                    if (AudioManager.volumeLevel1 < 1) {
                        AudioManager.volumeLevel1 += 0.2;
                        AudioManager.volumeLevel2 += 0.2;
                    }
                    if (AudioManager.playMusic == false)
                        AudioManager.playMusic = true;
                    Global.audio.loadBackgroundPlayer();
                }
                break;
            case 4:
                // Select leaves the game: players are stopped and closed before controller 1 takes
                // over.
                if (((MainCanvas.keyPress & 0x10) != 0) || ((MainCanvas.keyPress & 0x40) != 0)) {
                    move = stripmove = 0;
                    AudioManager.playMusic = true;
                    Global.audio.stopPlayers();
                    Global.audio.closePlayers();
                    Global.mainCanvas.changeController(1);
                } else if (((MainCanvas.keyPress & 0x20) != 0)) {
                    move = stripmove = 0;
                    if (Global.gameSolution && innermenuIndex >0)
                        innermenuIndex--;
                    gameState = 1;
                }
                break;
            case 5:
                // 0x20 returns to play. Up first clears scrolltext, then moves one line back and
                // lifts the thumb by one line's share of the track.
                if (((MainCanvas.keyPress & 0x20) != 0)) {
                    gameState = 0;
                } else if ((MainCanvas.keyPress & 1) != 0) {
                    if (scrolltext && nextline > 0) {
                        scrolltext = false;
                    }
                    if (!scrolltext && nextline > 0) {
                        nextline--;
                        // The thumb moves ((H/2 - thumb height) + 20) * fontHeight / (helpHeight -
                        // H/2) per line. With H 800, a 55 px thumb, fontHeight 30 and a 1000 px
                        // story, that is 365 * 30 / 600 = 18.25 px.
                        MenuScreen.hHeight -= (((Global.screenHeight >> 1) - helpImg2.getHeight()) + 20) * Global.fontHeight / (helpHeight - (Global.screenHeight >> 1));
                    }
                } else if ((MainCanvas.keyPress & 2) != 0 && !scrolltext) {
                    // Down is refused while scrolltext is true.
                    nextline++;
                    MenuScreen.hHeight += (((Global.screenHeight >> 1) - helpImg2.getHeight()) + 20) * Global.fontHeight / (helpHeight - (Global.screenHeight >> 1));
                }
                break;
        }
    }

    @Override
    public void display2D(){
        // Tiles the pattern, with one extra row and column covering any remainder. An 800 px
        // screen with 128 px tiles draws 7 rows, covering 896 px.
        for (int i = 0; i <= Global.screenHeight / backGroundImg2.getHeight(); i++)
            for (int j = 0; j <= Global.screenWidth / backGroundImg2.getWidth(); j++)
                canvas.drawBitmap(backGroundImg2, backGroundImg2.getWidth() * j, backGroundImg2.getHeight() * i, null);
        switch (gameState){
            case 0:
                // State 0 draws the board, target label, jars, unit counters and capacity labels,
                // then either the play overlay or the solution overlay.
                canvas.drawBitmap(backGroundImg, (Global.screenWidth >> 1)-(backGroundImg.getWidth() >> 1), Global.screenHeight-backGroundImg.getHeight(), null);
                canvas.drawBitmap(targetImg, 1, 0, null);
                // String 50 is centred in targetImg, with the target number after it.
                font.drawString(50, (targetImg.getWidth() >> 1)-(font.stringWidth(50) >> 1)-(Global.fontHeight >> 1), (targetImg.getHeight() >> 1)-(Global.fontHeight >> 1));

                font.displayNumber(target, (targetImg.getWidth() >> 1)+(font.stringWidth(50) >> 1)+(Global.fontHeight >> 2)*3, (targetImg.getHeight() >> 1)-(Global.fontHeight >> 1));

                // Message height in pixels; it is divided by fontHeight below to choose a one-line
                // or two-line box.
                errormsgHeight = font.storyHeight(errormsg, 0);

                for(int i=0; i<2; i++){
                    // The liquid is jarFill[i] pixels tall, and its top is placed jarFill[i] above
                    // the jar base, so it grows upward as the jar fills.
                    drawRegion(fillImg, 0, 0, (jarImg.getWidth() >> 2)-2, jarFill[i], 0, jarXpos[i]+1, Global.screenHeight-helpImg.getHeight()-jarbottomHeight-(jarFill[i]), 0);
                    // src_jarX picks which quarter of the glass image is used as this jar's frame.
                    drawRegion(jarImg, src_jarX[i], 0, jarImg.getWidth() >> 2, jarImg.getHeight(), 0, jarXpos[i], Global.screenHeight-jarImg.getHeight()-helpImg.getHeight(), 0);
                    canvas.drawBitmap(jarShadow, jarXpos[i], Global.screenHeight-helpImg.getHeight()-2, null);
                }
                canvas.drawBitmap(fillCountImg, jarXpos[0]+(jarImg.getWidth() >> 2)+4, Global.screenHeight-fillCountImg.getHeight()-helpImg.getHeight(), null);
                // Counters show whole units by integer division: 250 px at 80 px per unit shows 3.
                font.displayNumber(jarFill[0]/jarHeight, jarXpos[0]+(jarImg.getWidth() >> 2)+4+(fillCountImg.getWidth() >> 1)+8, Global.screenHeight-(fillCountImg.getHeight() >> 1)-(Global.fontHeight >> 1)-helpImg.getHeight());
                canvas.drawBitmap(fillCountImg, jarXpos[1]-fillCountImg.getWidth()-4, Global.screenHeight-fillCountImg.getHeight()-helpImg.getHeight(), null);
                font.displayNumber(jarFill[1]/jarHeight, jarXpos[1]-(fillCountImg.getWidth() >> 1)-4+8, Global.screenHeight-(fillCountImg.getHeight() >> 1)-(Global.fontHeight >> 1)-helpImg.getHeight());

                // Capacity labels sit just above each jar's capacity line, on the outer side of
                // each jar.
                canvas.drawBitmap(jarlimitleftImg, jarXpos[0]-jarlimitleftImg.getWidth(), Global.screenHeight-(jarHeights[0]+jarbottomHeight)-helpImg.getHeight()-jarlimitleftImg.getHeight()+(Global.fontHeight >> 1), null);
                canvas.drawBitmap(jarlimitrightImg, jarXpos[1]+(jarImg.getWidth() >> 2), Global.screenHeight-(jarHeights[1]+jarbottomHeight)-helpImg.getHeight()-jarlimitleftImg.getHeight()+(Global.fontHeight >> 1), null);
                font.displayNumber(jar1Limit, jarXpos[0]-(jarlimitleftImg.getWidth() >> 1)+Global.fontHeight/5, Global.screenHeight-(jarHeights[0]+jarbottomHeight)-helpImg.getHeight()-jarlimitleftImg.getHeight()+(Global.fontHeight >> 1)+(jarlimitleftImg.getHeight() >> 1)-(Global.fontHeight >> 1)-1);
                font.displayNumber(jar2Limit, jarXpos[1]+(jarImg.getWidth() >> 2)+(jarlimitrightImg.getWidth() >> 1)+Global.fontHeight/2, Global.screenHeight-(jarHeights[1]+jarbottomHeight)-helpImg.getHeight()-jarlimitleftImg.getHeight()+(Global.fontHeight >> 1)+(jarlimitleftImg.getHeight() >> 1)-(Global.fontHeight >> 1)-1);

                if (!Global.gameSolution) {
                    // The buttons appear only while 10 is the message, matching the tap test in
                    // update().
                    if (errormsg == 10) {
                        canvas.drawBitmap(filltypeImg, (Global.screenWidth >> 1) - (filltypeImg.getWidth() >> 1), (Global.screenHeight >> 2) - filltypeImg.getHeight(), null);
                    }
                    canvas.drawBitmap(movesImg, Global.screenWidth - movesImg.getWidth() - 1, 0, null);
                    font.drawString(51, (Global.screenWidth - movesImg.getWidth() - 1) + (movesImg.getWidth() >> 1) - (font.stringWidth(51) >> 1) - (Global.fontHeight >> 1) - (Global.fontHeight >> 2), (movesImg.getHeight() >> 1) - (Global.fontHeight >> 1));
                    font.displayNumber(movesCount, (Global.screenWidth - movesImg.getWidth() - 1) + (movesImg.getWidth() >> 1) + (font.stringWidth(51) >> 1) + (Global.fontHeight >> 2) * 3 + (Global.fontHeight >> 2), (movesImg.getHeight() >> 1) - (Global.fontHeight >> 1));

                    for (int i = 0; i < 3; i++) {
                        // (fillCase - 4) * 122 places the glow on the button of the running
                        // action. pointerPress is cleared after drawing, so the glow shows once
                        // per press.
                        if (errormsg == 10 && !Global.gameSolution && fillCase > 0) {
                            if (Global.pointerPress) {
                                canvas.drawBitmap(glowImg, (Global.screenWidth >> 1) - (filltypeImg.getWidth() >> 1) - 11 + (fillCase - 4) * 122, (Global.screenHeight >> 2) - (filltypeImg.getHeight() >> 1) - (glowImg.getHeight() >> 1) - 1, null);
                                Global.pointerPress = false;
                            }
                        }
                    }

                    // Until the win message, the help and pause buttons show along with any
                    // message box.
                    if (errormsg != 42) {
                        canvas.drawBitmap(helpImg, 1, Global.screenHeight-helpImg.getHeight()-1, null);
                        canvas.drawBitmap(pauseImg, Global.screenWidth-pauseImg.getWidth()-1, Global.screenHeight-pauseImg.getHeight()-1, null);
                        // Two-line messages get a box 2*fontHeight + 10 tall, and one-line
                        // messages a fontHeight + 10 box, except message 10, which gets none.
                        if (errormsgHeight / Global.fontHeight == 2) {
                            paint.setARGB(150, 0, 0, 250);
                            paint.setDither(true);
                            paint.setStyle(Paint.Style.FILL);

                            canvas.drawRect((Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1) - 10, (Global.screenHeight >> 2) + (Global.fontHeight >> 1) - 5, ((Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1) + font.stringWidth(errormsg)) + 10, ((Global.screenHeight >> 2) + (Global.fontHeight >> 1) + (Global.fontHeight * 2) + 5), paint);

                            font.drawStory(errormsg, (Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1) + 5, (Global.screenHeight >> 2) + (Global.fontHeight >> 1), (Global.screenHeight >> 1) + (Global.screenHeight >> 2), 0);
                        }
                        if (errormsgHeight / Global.fontHeight == 1 && errormsg != 10) {
                            paint.setARGB(150, 0, 0, 250);
                            paint.setDither(true);
                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawRect((Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1) - 5, (Global.screenHeight >> 2) + (Global.fontHeight >> 1) - 5, (Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1) + font.stringWidth(errormsg) + 8, ((Global.screenHeight >> 2) + (Global.fontHeight >> 1) + Global.fontHeight + 5), paint);

                            font.drawStory(errormsg, (Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1) + 5, (Global.screenHeight >> 2) + (Global.fontHeight >> 1), (Global.screenHeight >> 1) + (Global.screenHeight >> 2), 0);
                        }
                    } else if (errormsg == 42) {
                        // Win screen: dimming tiles, puzzleendImg, then string 43 with the move
                        // count.
                        for (int i = 0; i <= Global.screenHeight / transbackgroundImg.getHeight(); i++) {
                            for (int j = 0; j <= Global.screenWidth / transbackgroundImg.getWidth(); j++) {
                                canvas.drawBitmap(transbackgroundImg, transbackgroundImg.getWidth() * j, transbackgroundImg.getHeight() * i, null);
                            }
                        }
                        canvas.drawBitmap(puzzleendImg, (Global.screenWidth >> 1) - (puzzleendImg.getWidth() >> 1), (Global.screenHeight >> 3), null);

                        // If string 36 fits on one line it is centred; otherwise it wraps from x 5
                        // and the moves line drops three font heights.
                        if (font.stringWidth(36) < Global.screenWidth) {
                            font.drawString(36, (Global.screenWidth >> 1) - (font.stringWidth(36) >> 1), (Global.screenHeight >> 3) + puzzleendImg.getHeight() + 20);
                            font.drawString(43, (Global.screenWidth >> 1) - (font.stringWidth(36) >> 1), (Global.screenHeight >> 3) + puzzleendImg.getHeight() + 20 + (30));

                            font.displayNumber(movesCount, (Global.screenWidth >> 1) - (font.stringWidth(36) >> 1) + (font.stringWidth(43)) + 40, (Global.screenHeight >> 3) + puzzleendImg.getHeight() + 20 + (30));

                        } else {
                            font.drawStory(36, 5, (Global.screenHeight >> 3) + puzzleendImg.getHeight() + 20, (Global.screenHeight >> 1) + (Global.screenHeight >> 2), 0);
                            font.drawString(43, 5, (Global.screenHeight >> 3) + puzzleendImg.getHeight() + 20 + (Global.fontHeight * 3) - 10);

                            font.displayNumber(movesCount, font.stringWidth(43) + 5 + (50), (Global.screenHeight >> 3) + puzzleendImg.getHeight() + 20 + (Global.fontHeight * 3) - 10 + 2);

                        }
                        canvas.drawBitmap(menuImg, Global.screenWidth-menuImg.getWidth()-1, Global.screenHeight-menuImg.getHeight(), null);
                    }
                }
                else if (Global.gameSolution) {
                    paint.setARGB(150, 0, 0, 250);
                    paint.setDither(true);
                    paint.setStyle(Paint.Style.FILL);
                    // 53 marks a finished replay, shown with a dim overlay, the message and
                    // goodluckImg.
                    if (errormsg == 53) {
                        for (int i = 0; i <= Global.screenHeight / transbackgroundImg.getHeight(); i++) {
                            for (int j = 0; j <= Global.screenWidth / transbackgroundImg.getWidth(); j++) {
                                canvas.drawBitmap(transbackgroundImg, transbackgroundImg.getWidth() * j, transbackgroundImg.getHeight() * i, null);
                            }
                        }
                        canvas.drawBitmap(menuImg, Global.screenWidth - menuImg.getWidth() - 1, Global.screenHeight - menuImg.getHeight() - 1, null);
                        font.drawStory(errormsg, (Global.screenWidth >> 1)-(font.stringWidth(53) >> 1), (Global.screenHeight >> 2)-Global.fontHeight, (Global.screenHeight >> 1)+(Global.screenHeight >> 2), 0);
                        canvas.drawBitmap(goodluckImg, (Global.screenWidth >> 1)-(goodluckImg.getWidth() >> 1), (Global.screenHeight >> 2)+(Global.fontHeight), null);
                    } else {
                        canvas.drawBitmap(helpImg, 1, Global.screenHeight - helpImg.getHeight(), null);
                        canvas.drawBitmap(pauseImg, Global.screenWidth - pauseImg.getWidth() - 1, Global.screenHeight - pauseImg.getHeight() - 1, null);
                        // Other messages get a one-line box; message 10 shows none.
                        if (errormsg != 10) {
                            paint.setARGB(150, 0, 0, 250);
                            paint.setDither(true);
                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawRect((Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1) - 5, (Global.screenHeight >> 2) - Global.fontHeight - 3, (Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1) + (font.stringWidth(errormsg) + 5), ((Global.screenHeight >> 2) - Global.fontHeight + (Global.fontHeight * 1) + 3), paint);
                            font.drawStory(errormsg, (Global.screenWidth >> 1) - (font.stringWidth(errormsg) >> 1), (Global.screenHeight >> 2) - Global.fontHeight, (Global.screenHeight >> 1) + (Global.screenHeight >> 2), 0);
                        }
                    }
                }
                break;
            case 1:
                canvas.drawBitmap(SplashScreen.rightImg, Global.screenWidth-SplashScreen.rightImg.getWidth(), Global.screenHeight-SplashScreen.rightImg.getHeight()-1, null);
                if (!Global.gameSolution) {
                    // The strip is stripmove pixels wide with its right end fixed at the row's
                    // right edge, so it grows leftward as stripmove rises.
                    drawRegion(optionselectImg, 0, 0, stripmove, optionselectImg.getHeight(), 0, ((Global.screenWidth >> 1)+(optionselectImg.getWidth() >> 1)-stripmove), (Global.screenHeight >> 1)-(optionselectImg.getHeight() + Global.fontHeight)*2+(optionselectImg.getHeight() >> 1)+innermenuIndex*(optionselectImg.getHeight() + Global.fontHeight)-(optionselectImg.getHeight()-Global.fontHeight >> 1), 0);
                    for (int i=0; i<4; i++){
                        // The selected row is drawn with colordrawString and shifted right by move
                        // pixels.
                        if ( i == innermenuIndex )
                            font.colordrawString(innerMenu[i], (Global.screenWidth >> 1) - (font.stringWidth(innerMenu[i]) >> 1) + move, (Global.screenHeight >> 1) - (optionselectImg.getHeight() + Global.fontHeight) * 2 + (optionselectImg.getHeight() >> 1) + (optionselectImg.getHeight() + Global.fontHeight) * i);
                        else
                            font.drawString(innerMenu[i], (Global.screenWidth >> 1) - (font.stringWidth(innerMenu[i]) >> 1), (Global.screenHeight >> 1) - (optionselectImg.getHeight() + Global.fontHeight) * 2 + (optionselectImg.getHeight() >> 1) + (optionselectImg.getHeight() + Global.fontHeight) * i);
                    }
                } else if (Global.gameSolution) {
                    drawRegion(optionselectImg, 0, 0, stripmove, optionselectImg.getHeight(), 0, ((Global.screenWidth >> 1)+(optionselectImg.getWidth() >> 1)-stripmove), (Global.screenHeight >> 1)-(optionselectImg.getHeight() + Global.fontHeight)-(Global.fontHeight >> 1)+(innermenuIndex)*(optionselectImg.getHeight() + Global.fontHeight)-(optionselectImg.getHeight()-Global.fontHeight >> 1), 0);
                    for (int i=0; i<3; i++){
                        if ( i == innermenuIndex )
                            font.colordrawString(innerMenu[i], (Global.screenWidth >> 1) - (font.stringWidth(innerMenu[i]) >> 1) + move, (Global.screenHeight >> 1) - (optionselectImg.getHeight() + Global.fontHeight) - (Global.fontHeight >> 1) + (optionselectImg.getHeight() + Global.fontHeight) * i);
                        else
                            font.drawString(innerMenu[i], (Global.screenWidth >> 1) - (font.stringWidth(innerMenu[i]) >> 1), (Global.screenHeight >> 1) - (optionselectImg.getHeight() + Global.fontHeight) - (Global.fontHeight >> 1) + (optionselectImg.getHeight() + Global.fontHeight) * i);
                    }
                }
                break;
            case 2:
                // String 14 wraps as a story when it is wider than the screen.
                if (font.stringWidth(14) > Global.screenWidth)
                    font.drawStory(14, 5, ((Global.screenHeight >> 1) - (Global.fontHeight)));
                else
                    font.drawString(14, (Global.screenWidth >> 1) - (font.stringWidth(14) >> 1), (Global.screenHeight >> 1) - (Global.fontHeight >> 1));
                canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight-SplashScreen.backImg.getHeight()-1, null);
                canvas.drawBitmap(SplashScreen.rightImg, Global.screenWidth-SplashScreen.rightImg.getWidth(), Global.screenHeight-SplashScreen.rightImg.getHeight()-1, null);
                break;
            case 3:
                // menuOption holds five stacked headings, each height/5 tall. State 3 draws the
                // second and state 5 the fourth, with helpglowImg centred behind it.
                drawRegion(menuOption, 0, (menuOption.getHeight() / 5) * 1, menuOption.getWidth(), (menuOption.getHeight() / 5) * 1, 0, (Global.screenWidth >> 1) - (menuOption.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5) - (menuOption.getHeight() / 10), 0);
                canvas.drawBitmap(helpglowImg, (Global.screenWidth >> 1) - (helpglowImg.getWidth() >> 1), (Global.screenHeight >> 2) - (menuOption.getHeight() / 5) - (menuOption.getHeight() / 10) - ((helpglowImg.getHeight() - (menuOption.getHeight() / 5)) >> 1), null);
                canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight-SplashScreen.backImg.getHeight()-1, null);

                // String 0 labels the volume bar.
                font.drawString(0, (Global.screenWidth >> 1) - (font.stringWidth(0) >> 1), ((Global.screenHeight >> 1) - (Global.fontHeight)-20));

                // volume bar: filled part, then outline
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                // The bar is screenHeight/2 + screenHeight/8 long and centred on the screen width;
                // its fill is that length times volumeLevel1. For an 800 px height the bar is 500
                // px, and a level of 0.6 fills 300 px.
                canvas.drawRoundRect(new RectF((Global.screenWidth>> 1)-((Global.screenHeight/2)+(Global.screenHeight/8))/2, (Global.screenHeight >> 1)+1,(Global.screenWidth>> 1)-((Global.screenHeight/2)+(Global.screenHeight/8))/2+(int)(AudioManager.volumeLevel1*((Global.screenHeight/2)+(Global.screenHeight/8))), (Global.screenHeight >> 1)+1+Global.fontHeight-1), 20, 20, paint);
                paint.setColor(Color.BLUE);
                paint.setStyle(Paint.Style.STROKE);
                RectF rectf = new RectF((Global.screenWidth>> 1)-((Global.screenHeight/2)+(Global.screenHeight/8))/2, (Global.screenHeight >> 1),(Global.screenWidth>> 1)-((Global.screenHeight/2)+(Global.screenHeight/8))/2+((Global.screenHeight/2)+(Global.screenHeight/8)), (Global.screenHeight >> 1)+Global.fontHeight);
                canvas.drawRoundRect(rectf, 20, 20, paint);
                break;
            case 4:
                // String 58 wraps as a story when it is wider than the screen.
                if (font.stringWidth(58) > Global.screenWidth)
                    font.drawStory(58, 5, ((Global.screenHeight >> 1) - (Global.fontHeight)));
                else
                    font.drawString(58, (Global.screenWidth >> 1) - (font.stringWidth(58) >> 1), (Global.screenHeight >> 1) - (Global.fontHeight >> 1));
                canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight-SplashScreen.backImg.getHeight()-1, null);
                canvas.drawBitmap(SplashScreen.rightImg, Global.screenWidth-SplashScreen.rightImg.getWidth(), Global.screenHeight-SplashScreen.rightImg.getHeight()-1, null);
                break;
            case 5:
                drawRegion(menuOption, 0, (menuOption.getHeight()/5)*3, menuOption.getWidth(), (menuOption.getHeight()/5)*1, 0, (Global.screenWidth >> 1)-(menuOption.getWidth() >> 1), (Global.screenHeight >> 2)-(menuOption.getHeight()/5)-(menuOption.getHeight()/10), 0);
                canvas.drawBitmap(helpglowImg, (Global.screenWidth >> 1)-(helpglowImg.getWidth() >> 1), (Global.screenHeight >> 2)-(menuOption.getHeight()/5)-(menuOption.getHeight()/10)-((helpglowImg.getHeight()-(menuOption.getHeight()/5)) >> 1), null);
                canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight-SplashScreen.backImg.getHeight()-1, null);
                // drawStory starts at line nextline and returns scrolltext; storyHeight gives the
                // full height used to map the thumb.
                scrolltext = font.drawStory(29, Global.screenWidth >> 5, Global.screenHeight >> 2, (Global.screenHeight >> 1)+(Global.screenHeight >> 2), nextline);
                helpHeight = font.storyHeight(29, Global.screenWidth >> 5);
                canvas.drawBitmap(helpStrip1, (Global.screenWidth-helpStrip1.getWidth()-2), ((Global.screenHeight >> 2)-helpStrip1.getHeight()), null);
                // helpStrip2 is drawn once per pixel row for screenHeight/2 rows, forming the
                // track between the top cap and helpStripBottom.
                for(int i=0; i<(Global.screenHeight >> 1); i++)
                    canvas.drawBitmap(helpStrip2, (Global.screenWidth-helpStrip2.getWidth()-2), ((Global.screenHeight >> 2)+i), null);

                canvas.drawBitmap(helpStripBottom, (Global.screenWidth-helpStrip1.getWidth()-2), ((Global.screenHeight >> 2)*3)-1 , null);
                // The thumb is drawn 5 px above MenuScreen.hHeight.
                canvas.drawBitmap(helpImg2, (Global.screenWidth-(helpStrip2.getWidth() >> 1) - (helpImg2.getWidth() >> 1)-2)-4, (int)MenuScreen.hHeight-5, null);
                // dragging moves the scroll thumb and the first visible help line
                if ((MainCanvas.continuousPress & 2) != 0) {
                    if (MainCanvas.dragX > 0) {
                        if (MainCanvas.dragY > MainCanvas.prevPointedY) {
                            h = MainCanvas.dragY - MainCanvas.prevPointedY;
                            MainCanvas.prevPointedY = MainCanvas.dragY;
                            // A downward drag is clamped so the thumb stops at 3H/4 minus (thumb
                            // height - 15).
                            if ((MenuScreen.hHeight + h) < (((Global.screenHeight >> 1) + (Global.screenHeight >> 2))) - ((helpImg2.getHeight() - 5) - 10))
                                MenuScreen.hHeight += h;
                            else
                                MenuScreen.hHeight = (((Global.screenHeight >> 1) + (Global.screenHeight >> 2))) - ((helpImg2.getHeight() - 5) - 10);
                            // Maps the thumb offset to a line. With H 800, a 55 px thumb, a 1000
                            // px story and fontHeight 30, the track is 360 px and 20 lines are
                            // hidden, so a thumb at 380 gives 180 * 20 / 360 = 10.
                            nextline = (int) ((MenuScreen.hHeight - (Global.screenHeight >> 2)) * ((helpHeight - (Global.screenHeight >> 1)) / Global.fontHeight) / ((Global.screenHeight >> 1) - ((helpImg2.getHeight() - 5) - 10)));
                        }
                        else if (MainCanvas.dragY < MainCanvas.prevPointedY) {
                            h = MainCanvas.dragY - MainCanvas.prevPointedY;
                            MainCanvas.prevPointedY = MainCanvas.dragY;
                            if (scrolltext && nextline > 0) {
                                scrolltext = false;
                            }
                            // An upward drag is clamped at the top of the track, screenHeight/4.
                            if ((MenuScreen.hHeight + h) >= (Global.screenHeight >> 2))
                                MenuScreen.hHeight += h;
                            else
                                MenuScreen.hHeight = (Global.screenHeight >> 2);
                            nextline = (int) ((MenuScreen.hHeight - (Global.screenHeight >> 2)) * ((helpHeight - (Global.screenHeight >> 1)) / Global.fontHeight) / ((Global.screenHeight >> 1) - ((helpImg2.getHeight() - 5) - 10)));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void nullObjects(){
        // Drops every bitmap reference. display2D() dereferences them, so initObjects() must run
        // again before this controller is drawn.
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
        helpStripBottom = null;
    }


/**
 * Resets the puzzle for Global.gameType and the current mode. It derives the pixel scale from
 * jarImg, clears both jars, picks the menu rows and starting message, and loads the step table in
 * solution mode. solveStep and keyCount are not reset here; they start at 0 with each new
 * instance.
 */
public void initLevel(){
    textmove = true;
    gameState = 0;
    fromJarNo = toJarNo = -1;
    movesCount = 0;
    jarSelected = false;
    // The base takes a ninth of the glass, and the rest holds 7 units. A 630 px image gives a 70
    // px base and 80 px per unit, so a 7-unit jar fills the whole glass above its base.
    jarbottomHeight = (jarImg.getHeight()/9);
    jarHeight = (jarImg.getHeight() - jarbottomHeight)/7;
    fillCase = 0;
    if(!Global.gameSolution){
        // The play menu has four rows. The solution menu drops id 38, which the index shift in
        // innerMenu() accounts for.
        innerMenu = new int[]{9,38,5,37};
        errormsg = 48;
        innermenuItemLength = 4;
    }else if(Global.gameSolution){
        innerMenu = new int[]{9, 5, 37};
        errormsg  = 27;
        innermenuItemLength = 3;
    }

    // Each type sets the target, both unit limits, the jar frames, pixel capacities and empty
    // jars.
    switch(Global.gameType){
        case 0:
            target = 4;
            jar1Limit = 5;
            jar2Limit = 3;
            // Type 0 uses frames 1 and 3 of the glass image; types 1 and 2 use frames 0 and 2.
            src_jarX = new int[]{(jarImg.getWidth() * 1) >> 2, (jarImg.getWidth() * 3) >> 2};
            jarHeights = new int[]{(jar1Limit * jarHeight), (jar2Limit * jarHeight)};
            jarFill = new int[2];
            // Traced with limits 5 and 3: fill (5,0); pour (2,3); empty (2,0); pour (0,2); fill
            // (5,2); pour (4,3); empty (4,0), which meets target 4.
            int[] solvePints4 = { 3, 1, 1, 2, 2, 3, 1, 2, 3, 1, 1, 2, 2, 3 };
            if (Global.gameSolution)
                solve = solvePints4;
            else
                solve = null;
            break;
        case 1:
            target = 5;
            jar1Limit = 7;
            jar2Limit = 4;
            src_jarX = new int[]{(jarImg.getWidth() * 0) >> 2, (jarImg.getWidth() * 2) >> 2};
            jarHeights = new int[]{(jar1Limit * jarHeight), (jar2Limit * jarHeight)};
            jarFill = new int[2];
            // Consumed with type 1's reversed tap and drain roles in advanceSolution().
            int[] solvePints5 = { 3, 2, 2, 1, 3, 2, 2, 1, 1, 3, 2, 1, 3, 2, 2, 1 };
            if (Global.gameSolution)
                solve = solvePints5;
            else
                solve = null;
            break;
        case 2:
            target = 6;
            jar1Limit = 7;
            jar2Limit = 4;
            src_jarX = new int[]{(jarImg.getWidth() * 0) >> 2, (jarImg.getWidth() * 2) >> 2};
            jarHeights = new int[]{(jar1Limit * jarHeight), (jar2Limit * jarHeight)};
            jarFill = new int[2];
            // Same table as type 0, traced with limits 7 and 4: (7,0), (3,4), (3,0), (0,3), (7,3),
            // (6,4), (6,0), which meets target 6.
            int[] solvePints6 = { 3, 1, 1, 2, 2, 3, 1, 2, 3, 1, 1, 2, 2, 3 };
            if (Global.gameSolution)
                solve = solvePints6;
            else
                solve = null;
            break;
    }

}

}
