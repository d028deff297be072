/*
 * Runs a two-jar measuring puzzle as a Controller. initObjects loads the bitmaps and calls
 * initLevel. After that, update reacts to input for the current gameState and display2D draws the
 * view that gameState selects: 0 play, 1 the pause menu, 2 to 4 the screens that menu leads to,
 * and 5 the scrolling help. Touches are turned into the same MainCanvas.keyPress bits that keys
 * set, so one set of branches handles both, and each consumed touch resets pointedX and pointedY
 * to -1. Pours are animated: update only records the jars and fillCase, and filling then moves
 * liquid two pixels per call and checks the result against the target when the pour ends. With
 * Global.gameSolution set, taps replay a fixed list of pours from initLevel instead of taking the
 * player's choices.
 */
package seas.TheJarsII;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Game extends Controller
{
	/**
	 * Creates two audio players on Global.audio; every exit path below stops and closes them
	 * before changeController(1) hands control on.
	 */
	Game()
	{
		Global.audio.createPlayers(2);
	}
	
	/**
	 * Full height in pixels of each jar, its unit limit times jarHeight; filling stops growing a
	 * jar once its jarFill reaches this. Example with jarHeight 22 in game type 0: {110, 66}.
	 */
	private int []jarHeights ;
	/**
	 * Bitmaps decoded from the 480 asset folder by initObjects and dropped by nullObjects;
	 * display2D and the touch tests read their sizes, so they must be loaded before either runs.
	 */
	private Bitmap backGroundImg = null, backGroundImg2 = null, pauseImg = null, optionselectImg = null, fillImg = null,
	targetImg = null, movesImg = null, fillCountImg = null,transbackgroundImg = null, jarlimitleftImg= null,
	jarlimitrightImg = null, filltypeImg = null, glowImg = null, jarImg = null, jarShadow = null, menuOption = null,
	helpglowImg = null, helpImg = null, menuImg = null, puzzleendImg = null, goodluckImg = null, helpImg2 = null,
	helpStrip1 = null, helpStrip2 = null, helpStripBottom = null;
	/**
	 * move and stripmove drive the slide-in of the highlighted menu entry: update grows them each
	 * frame, and resetting both to 0 replays the slide. errormsgHeight caches the drawn height of
	 * the current message so display2D can pick a one- or two-line box.
	 */
	private int move = 0, stripmove = 0, innermenuIndex = 0, errormsgHeight = 0; 
	float cameraangle;
	/**
	 * Static, so every Game instance shares it; update reads it to pick the input branch and
	 * display2D to pick the view.
	 */
	protected static int gameState = 0;
	/**
	 * fromJarNo and toJarNo are jarFill indices, -1 before any selection; fillCase 0 means idle
	 * and 4, 5, 6 mean fill, pour and empty in progress. jarHeight is the pixel height of one unit
	 * of liquid, derived from jarImg in initLevel.
	 */
	private int target = 0, jar1Limit = 0, jar2Limit = 0, fromJarNo, toJarNo, fillCase, jarbottomHeight,
	movesCount, jarHeight, innermenuItemLength;
	private boolean jarSelected, scrolltext, textmove;
	/**
	 * jarFill holds each jar's liquid height in pixels and changes in steps of 2. src_jarX is each
	 * jar's frame offset in the jarImg strip and jarXpos its screen x. errormsg is the text id
	 * handed to font for the status line; errormsgTime counts the milliseconds since a message was
	 * last timed.
	 */
	private int src_jarX[] = new int[2], jarFill[] = new int [2], jarXpos[] = new int [2],
	solve[] = null, innerMenu[], solveStep = 0, keyCount = 0, errormsg = 0, time = 0, errormsgTime = 0, 
	timeCount = 0, timeCount1 = 0;
	
	/**
	 * Height of the help text as measured by font.storyHeight whenever state 5 draws; the scroll
	 * maths divides by helpHeight minus half the screen height.
	 */
	private float helpHeight = 0.0f;
	private int nextline = 0,h = 0;

	/**
	 * Decodes every bitmap, places the two jars, then calls initLevel, which must come last
	 * because it takes its sizes from jarImg.
	 */
	@Override
	public void initObjects()
	{
		try
		{
			backGroundImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_BackGroundImg2.png"));
			backGroundImg2 = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Pattern.png"));
			optionselectImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Optionselectionimg.png"));
			pauseImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Pause.png"));
			jarImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Glassimg.png"));
			jarShadow = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Glassshadow.png"));
			fillImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Fill.png"));
			targetImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Target.png"));
			movesImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Target.png"));
			fillCountImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Fillcount.png"));
			transbackgroundImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Transbg.png"));
			jarlimitleftImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Jarlimitleft.png"));
			jarlimitrightImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Jarlimitright.png"));
			filltypeImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Filltype.png"));
			glowImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_GlowImg.png"));
			helpglowImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Glow.png"));
			menuOption = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Menuoptions.png"));
			helpImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Help1.png"));
			menuImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Menu1.png"));
			puzzleendImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_PuzzleendImg.png"));
			goodluckImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Goodluckimg.png"));
			helpImg2 = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Helpm2.png"));
			helpStrip1 = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Helpstrip1.png"));
			helpStrip2 = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Helpstrip2.png"));
			helpStripBottom = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open("480/7s_Helpstrip1bottom.png"));
			// Jar 0 sits left of centre by one frame width plus an eighth of the screen, and jar 1
			// starts an eighth right of centre. Example with screen width 480 and jarImg 320 wide
			// (four frames of 80): jar 0 at 240-80-60 = 100 and jar 1 at 300, leaving a 120 pixel
			// gap.
			jarXpos= new int[]{(Global.screenWidth>>1)-(jarImg.getWidth()>>2)-(Global.screenWidth/8),
					(Global.screenWidth>>1)+(Global.screenWidth/8)};
		}
		catch(Exception e)
		{
		}
		initLevel();
	}
	
	public void intro()
	{
	}
	
	/**
	 * Handles the pause menu. A touch on a row highlights it, key bits 1 and 2 move the highlight
	 * with wrap-around, and bit 0x10 or 0x40 acts on the highlighted row by switching gameState.
	 * Normal mode has four rows and solution mode three, matching innermenuItemLength from
	 * initLevel.
	 */
	public final void innerMenu()
	{
		if(!Global.gameSolution)
		{
			
			for(int i = 0; i < 4; i++)
			{
				// Row i spans the optionselectImg height, starting at the same y that display2D
				// uses for the highlight. Shift binds looser than minus, so the last term is
				// (height - fontHeight) >> 1. Example with screen height 480, image height 40 and
				// fontHeight 20: 240-120+20+60i-10, so row i covers 130+60i to 170+60i.
				if(MainCanvas.pointedX >=(Global.screenWidth>>1)-(optionselectImg.getWidth() >> 1) &&
						MainCanvas.pointedX <= (Global.screenWidth >>1)+(optionselectImg.getWidth() >> 1) &&
						MainCanvas.pointedY >= (Global.screenHeight>>1)-(optionselectImg.getHeight()+Global.fontHeight)*2+(optionselectImg.getHeight()>>1)+(optionselectImg.getHeight()+Global.fontHeight)*i-(optionselectImg.getHeight()- Global.fontHeight>>1)&& 
						MainCanvas.pointedY <=(Global.screenHeight>>1)-(optionselectImg.getHeight()+Global.fontHeight)*2+(optionselectImg.getHeight()>>1)+(optionselectImg.getHeight()+Global.fontHeight)*i-(optionselectImg.getHeight()- Global.fontHeight>>1)+optionselectImg.getHeight() )
				{
					innermenuIndex = i;
					if(textmove)
					{
						move = 0; stripmove = 0;
						textmove = false;
					}
					// Only when Global.stateChange is 2 and pointerrelease is false does the touch
					// also act as key bit 0x10; clearing the point to -1 stops the same touch from
					// hitting again next frame.
					if(!Global.pointerrelease && Global.stateChange == 2)
					{
						MainCanvas.keyPress |= 0x10;
						MainCanvas.pointedX = -1;MainCanvas.pointedY = -1;
					}
				}
			}
		}
		else if(Global.gameSolution)
		{
			for(int i = 0; i < 3; i++)
			{
				// The three solution rows start one row plus half a font height lower than the
				// four normal rows, keeping the block centred; display2D must use the same offset.
				if(MainCanvas.pointedX >=(Global.screenWidth>>1)-(optionselectImg.getWidth() >> 1) &&
						MainCanvas.pointedX <= (Global.screenWidth >>1)+(optionselectImg.getWidth() >> 1) &&
						MainCanvas.pointedY >= (Global.screenHeight>>1)-(optionselectImg.getHeight()+Global.fontHeight)-(Global.fontHeight>>1)+(optionselectImg.getHeight()+Global.fontHeight)*i-(optionselectImg.getHeight()- Global.fontHeight>>1)&& 
						MainCanvas.pointedY <=(Global.screenHeight>>1)-(optionselectImg.getHeight()+Global.fontHeight)-(Global.fontHeight>>1)+(optionselectImg.getHeight()+Global.fontHeight)*i-(optionselectImg.getHeight()- Global.fontHeight>>1)+optionselectImg.getHeight() )
				{
					innermenuIndex = i;
					if(textmove)
					{
						move = 0; stripmove = 0;
						textmove = false;
					}
					if(!Global.pointerrelease && Global.stateChange == 2)
					{
						MainCanvas.keyPress |= 0x10;
						MainCanvas.pointedX = -1;MainCanvas.pointedY = -1;
					}
				}
			}
		}
		if((MainCanvas.keyPress & 1)!= 0)
		{
			move = 0; stripmove = 0;
			// Example with four rows: index 0 moves up to 3, and key bit 2 below takes 3 back to
			// 0.
			innermenuIndex = ((innermenuIndex == 0)?(innermenuItemLength-1):(--innermenuIndex));
		}
		else if((MainCanvas.keyPress & 2)!= 0)
		{	
			move = 0; stripmove = 0;
			innermenuIndex = (innermenuIndex == (innermenuItemLength-1))?0:(++innermenuIndex);
		}
		else if((MainCanvas.keyPress & 0x10)!= 0 ||
				(MainCanvas.keyPress & 0x40)!= 0)
		{
			move = 0; stripmove = 0;
			textmove = true;
			// the solution menu has no restart entry, so skip its slot
			if(Global.gameSolution && innermenuIndex>0)
				innermenuIndex++;
			// Entry 0 resumes play with music, 1 opens the screen whose confirm calls initLevel, 2
			// the volume screen and 3 the screen whose confirm leaves through changeController(1).
			switch(innermenuIndex)
			{
			case 0:
				AudioManager.playMusic = true;
				Global.audio.loadBackgroundPlayer();				
				gameState = 0;break;
			case 1:
				gameState = 2;break;
			case 2:
				gameState = 3;break;
			case 3:
				gameState = 4;break;
			}
		}
	}
	
	/**
	 * Advances the running pour by one 2 pixel step per call; update calls it once per frame in
	 * state 0, and it does nothing while fillCase is 0. When a pour can go no further, it sets the
	 * result message, clears fillCase and deselects the jar, so the next pour needs a fresh
	 * selection.
	 */
	public final void filling()
	{
		switch(fillCase)
		{
		case 4:
			// Fill from the tap grows the source jar up to its full height. If the jar was already
			// full, the else branch ends the pour on the first call without changing anything.
			if(jarFill[fromJarNo]<jarHeights[fromJarNo])
			{
				jarFill[fromJarNo]+=2;
			}
			else
			{
				// Win test: jarFill[0] must equal target*jarHeight exactly and jar 1 must be
				// empty; with jarHeight 22 and target 4, jar 0 must hold 88 pixels. Solution mode
				// shows 53 on a win and 27 otherwise; normal mode shows 42 only on a win and
				// otherwise leaves the message alone.
				if(Global.gameSolution)
					errormsg = ((jarFill[0] == target * jarHeight)&&(jarFill[1] <= 0))?53:27;
				else if (!Global.gameSolution)
					if((jarFill[0] == target * jarHeight)&&(jarFill[1] <= 0))
						errormsg = 42;
				fillCase = 0;
				jarSelected = false;

			}
			break;
		case 5:
			// Moves 2 pixels from source to destination per call until the destination is full or
			// the source is empty. Example: full jar 0 at 110 into empty jar 1 of 66 runs 33
			// calls, leaving 44 and 66, shown as 2 and 3 units.
			if((jarFill[toJarNo] < jarHeights[toJarNo]) && jarFill[fromJarNo] > 0)
			{
				jarFill[fromJarNo] -=2;jarFill[toJarNo] += 2;	
			}
			else
			{
				if(Global.gameSolution)
					errormsg = ((jarFill[0] == target * jarHeight)&&(jarFill[1] <= 0))?53:27;
				else if (!Global.gameSolution)
					if((jarFill[0] == target * jarHeight)&&(jarFill[1] <= 0))
						errormsg = 42;
				fillCase = 0;
				jarSelected = false;
			}
			break;
		case 6:
			// Empties the source jar 2 pixels per call down to 0.
			if(jarFill[fromJarNo] > 0)
				jarFill[fromJarNo] -= 2;
			else
			{
				if(Global.gameSolution)
					errormsg = ((jarFill[0] == target * jarHeight)&&(jarFill[1] <= 0))?53:27;
				else if (!Global.gameSolution)
					if((jarFill[0] == target * jarHeight)&&(jarFill[1] <= 0))
						errormsg = 42;
				fillCase = 0;
				jarSelected = false;
			}
		}
	}


	/**
	 * Turns step solveStep of solve into a pour. solve holds flat pairs, so step n reads entries 2n
	 * and 2n+1 (step 3 reads solve[6] and solve[7]). A value of 3 means the tap or the drain; 1
	 * and 2 are jars 1 and 2, stored one higher than their jarFill index.
	 */
	public void advanceSolution()
	{
		// solve holds pairs of (from, to); 3 stands for the tap
		int i = solveStep * 2;
		// Game types 0 and 2 map a 3 in the first slot to filling jar index 0 and a 3 in the
		// second slot to emptying jar index 1. Example: pair (3,1) fills jar 0, (2,3) empties jar
		// 1, and (1,2) pours jar 0 into jar 1.
		if(Global.gameType == 0 || Global.gameType == 2)
		{
			if((solve[i]-1) == 2)
			{
				fromJarNo = 0;
				fillCase = 4;
			}
			else if((solve[i+1]-1) == 2)
			{
				fromJarNo = 1;
				fillCase = 6;
			}
			else
			{
				fromJarNo = solve[i] - 1;
				toJarNo = solve[i+1] - 1;
				fillCase = 5;
			}
		}
		else if(Global.gameType == 1)
		{
			// Game type 1 maps the other way: a 3 first fills jar index 1 and a 3 second empties
			// jar index 0. Example: (3,2) fills jar 1, (2,1) pours jar 1 into jar 0, and (1,3)
			// empties jar 0.
			if(solve[i] == 3)
			{
				fromJarNo = 1;
				fillCase = 4;
			}
			else if(solve[i+1] == 3)
			{
				fromJarNo = 0;
				fillCase = 6;
			}
			else
			{
				fromJarNo = solve[i] - 1;
				toJarNo = solve[i+1] - 1;
				fillCase = 5;
			}
		}
	}
	
	/**
	 * Runs once per frame: advances the menu slide animation, then handles input for the current
	 * gameState. Touch tests early in a branch OR bits into keyPress, so the key checks later in
	 * the same branch see them.
	 */
	public void update()
	{
		// move rises by 2 to 26 in 13 frames; stripmove rises by 14 up to the strip width rounded
		// down to a multiple of 14, so width 200 gives a limit of 196, reached in 14 frames
		// without overshooting the image.
		if(move < 26)
		move+=2;
		if(stripmove < optionselectImg.getWidth()-(optionselectImg.getWidth()%14))
		stripmove+=14;
		
		switch(gameState)
		{
		case 0:
			time+=elapsedTime;
			if(time > 200)
			time = 0;
			// After 2000 ms with no selected jar, any message except 47 and 27 falls back to 48;
			// branches that show a timed message reset errormsgTime to 0.
			errormsgTime += elapsedTime;
			// While 42 or 53 is shown, play input is ignored and only key bit 0x40 is read.
			if (errormsg != 42 && errormsg != 53)
			{
				if(errormsg != 47 && errormsg != 27 && jarSelected != true)
				{
					if(errormsgTime > 2000)
						errormsg = 48;
				}
				// Opening help sets nextline to 0 and puts the scroll thumb at a quarter of the
				// screen height, the top of its track.
				if((MainCanvas.keyPress & 0x20) != 0)
				{
					nextline = 0;
					MenuScreen.hHeight = (Global.screenHeight>>1)-(Global.screenHeight>>2);
					gameState = 5;
				}
				else if((MainCanvas.keyPress & 0x40) != 0)
				{
					move = 0;
					stripmove = 0;
					Global.audio.stopPlayers();
					AudioManager.playMusic = false;
					innermenuIndex = 0;
					gameState = 1;
				}
				// tapping a jar acts like its select key
				for(int i = 0; i < 2; i++)
				{
					// Each jar's hit box spans its frame width and runs from its full height plus
					// half its base above the background image top down to half the base below it;
					// jar 0 sets bit 0x400 and jar 1 sets bit 1.
					if(!Global.gameSolution)
					{
						if(MainCanvas.pointedX >= jarXpos[i] && MainCanvas.pointedX  <= jarXpos[i] + (jarImg.getWidth()>>2)&&
								MainCanvas.pointedY >= (Global.screenHeight - (jarHeights[i] + (jarbottomHeight>>1)) - backGroundImg.getHeight()) &&
								MainCanvas.pointedY <= Global.screenHeight - backGroundImg.getHeight()+ (jarbottomHeight>>1))
						{
							if(i == 0)
								MainCanvas.keyPress |= 0x400;
							else if(i == 1)
								MainCanvas.keyPress |= 1;
							MainCanvas.pointedX = -1;MainCanvas.pointedY = -1;
						}
					}
				}
				// tapping one of the three fill buttons acts like its key
				for(int i = 0; i < 3; i++)
				{
					// The fill buttons respond only while errormsg is 10, the same condition under
					// which display2D draws filltypeImg; its thirds map to bits 4, 0x10 and 8.
					if(errormsg == 10 && !Global.gameSolution)
					{
						if(MainCanvas.pointedX >= (Global.screenWidth>>1)-(filltypeImg.getWidth() >> 1) + 8 + (filltypeImg.getWidth()*i/3) &&
								MainCanvas.pointedX < (Global.screenWidth>>1)-(filltypeImg.getWidth() >> 1) + 8 + (filltypeImg.getWidth()*i/3) + (filltypeImg.getWidth()/3)  &&
								MainCanvas.pointedY >= (Global.screenHeight>>2) - filltypeImg.getHeight()-5 &&
								MainCanvas.pointedY <= (Global.screenHeight>>2)+5)
						{
							if(i == 0)
								MainCanvas.keyPress |= 4;
							else if(i == 1)
								MainCanvas.keyPress |= 0x10;
							else if(i == 2)
								MainCanvas.keyPress |= 8;
							MainCanvas.pointedX = -1;MainCanvas.pointedY = -1;
						}
					}
				}
				// In solution mode any touch above the bottom 45 pixels is one step forward, the
				// same as key bit 0x10.
				if(Global.gameSolution)
				{
					if((MainCanvas.pointedX >= 0 && MainCanvas.pointedX <= Global.screenWidth) &&
							(MainCanvas.pointedY  >= 0 && MainCanvas.pointedY  < Global.screenHeight-45)) 
					{
						MainCanvas.keyPress |= 0x10;
						MainCanvas.pointedX = -1;MainCanvas.pointedY = -1;
					}
				}
				// Selecting a jar fixes the pour direction: jar 0 pours into jar 1 and jar 1 into
				// jar 0. Selecting either jar while one is selected cancels with message 41. These
				// branches are skipped while a pour runs, because fillCase is then not 0.
				if((MainCanvas.keyPress & 0x400)!= 0 && Global.gameSolution != true && fillCase == 0)
				{
					fromJarNo = 0;
					toJarNo = 1;
					if(jarSelected)
					{
						errormsgTime = 0;
						jarSelected = false;
						errormsg = 41;
					}
					else
					{
						jarSelected = true;
						errormsg = 10;
					}
				}
				else if((MainCanvas.keyPress & 1)!= 0 && Global.gameSolution != true && fillCase == 0)
				{
					fromJarNo = 1;
					toJarNo = 0;
					if(jarSelected)
					{
						errormsgTime = 0;
						jarSelected = false;
						errormsg = 41;
					}
					else
					{
						jarSelected = true;
						errormsg = 10;
					}
				}
				else if((MainCanvas.keyPress & 4)!=0 && jarSelected && fillCase == 0)
				{
					// fillCase is set even when the jar is already full; filling then ends the
					// pour on its first call, the move is not counted, and message 44 stays for
					// two seconds.
					fillCase = 4;
					errormsg = 10;
					if(jarFill[fromJarNo]<jarHeights[fromJarNo])
						movesCount++;
					else
					{
						errormsgTime = 0;
						errormsg = 44;
					}
				}
				else if((MainCanvas.keyPress & 0x10) != 0 && fillCase == 0)
				{
					// A pour counts as a move only if it can move liquid; an empty source gives 39
					// and a full destination gives 44.
					if(jarSelected && Global.gameSolution != true)
					{
						fillCase = 5;
						errormsg = 10;
						if((jarFill[toJarNo] < jarHeights[toJarNo]) && jarFill[fromJarNo] > 0)
							movesCount++;
						else if(jarFill[fromJarNo] <= 0)
						{
							errormsgTime = 0;
							errormsg = 39;
						}
						else
						{
							errormsgTime = 0;
							errormsg = 44;
						}
					}
					else if(Global.gameSolution && keyCount < solve.length/2)
					{
						// Each step marks a jar selected, loads the next pair into fromJarNo,
						// toJarNo and fillCase, then advances solveStep. keyCount caps the steps
						// at solve.length/2, for example 7 for the 14 entries of game type 0.
						jarSelected = true;
						errormsg = 10;
						keyCount++;
						advanceSolution();
						solveStep++;
					}
				}
				else if((MainCanvas.keyPress & 8)!=0 && jarSelected && fillCase == 0)
				{
					// Emptying counts as a move only if the jar holds liquid; otherwise 45 is
					// shown.
					fillCase = 6;
					errormsg = 10;
					if(jarFill[fromJarNo]>0)
						movesCount++;
					else
					{
						errormsgTime = 0;
						errormsg = 45;
					}
				}

				// keyPress is compared whole, so only values of exactly 0x400, 1, 0x40 or 0x20
				// skip this block. Any other input resets the message to 48 when no jar is
				// selected, or cancels the selection with 41 unless it is exactly 4, 0x10 or 8.
				if(!Global.gameSolution && MainCanvas.keyPress != 0 && MainCanvas.keyPress != 1024
				   && MainCanvas.keyPress != 1 && MainCanvas.keyPress != 64 
				   && MainCanvas.keyPress != 32)
				{
					if(!jarSelected)
					{
						if(MainCanvas.keyPress != 0)
							errormsg = 48;
					}
					else
					{
						if(MainCanvas.keyPress != 0 && MainCanvas.keyPress != 4 
							&& MainCanvas.keyPress != 16 
							&& MainCanvas.keyPress != 8)
						{
							errormsgTime = 0;
							errormsg = 41;
							jarSelected = false;
						}
					}
				}
			}
			else if ((errormsg == 42 || errormsg == 53)&& (MainCanvas.keyPress & 0x40) != 0)
			{
				// On the end message, bit 0x40 closes both audio players and hands control to
				// controller 1.
				Global.audio.stopPlayers();
				Global.audio.closePlayers();
				Global.mainCanvas.changeController(1);
			}
			filling();
			break;
		case 1:
			innerMenu();
			break;
		case 2:
			// Bit 0x20 goes back to the menu; 0x40 or 0x10 resets the level through initLevel and
			// resumes play with music.
			if((MainCanvas.keyPress & 0x20) != 0)
			{
				move = 0;stripmove = 0;
				gameState = 1;
			}
			else if((MainCanvas.keyPress & 0x40) != 0 || 
					(MainCanvas.keyPress & 0x10) != 0)
			{
				initLevel();
				AudioManager.playMusic = true;
				Global.audio.loadBackgroundPlayer();
				gameState = 0;
			}
			break;
		case 3:
			if((MainCanvas.keyPress & 0x20) != 0)
			{
				move = 0;stripmove = 0;
				Global.audio.stopPlayers();
				AudioManager.playMusic = false;
				// innerMenu raised the index by one in solution mode; this lowers it again so the
				// highlight returns to the row that was chosen.
				if(Global.gameSolution && innermenuIndex>0)
					innermenuIndex--;
				gameState = 1;
			}
			else if((MainCanvas.keyPress & 4) != 0)
			{
		    	// Volume moves in steps of 0.2: from 1.0 down it goes 0.8, 0.6, 0.4, 0.2, then 0,
		    	// because 0.2 is not above 0.3. Both levels change together, and the background
		    	// player is reloaded after each change.
		    	if(AudioManager.volumeLevel1 > 0.3)
		    	{
		    		AudioManager.volumeLevel1 -= 0.2;
					AudioManager.volumeLevel2 -= 0.2;
		    	}
		    	else
		    	{
		    		AudioManager.volumeLevel1 = 0;
					AudioManager.volumeLevel2 = 0;
		    	}
		    	Global.audio.loadBackgroundPlayer();
			}
			else if((MainCanvas.keyPress & 8) != 0)
			{
				// Raising stops once level 1 reaches 1.0, and it also turns music back on if it
				// was off.
				if(AudioManager.volumeLevel1 < 1.0f)
				{
					AudioManager.volumeLevel1 += 0.2;
					AudioManager.volumeLevel2 += 0.2;
				}
				if(!AudioManager.playMusic)
					AudioManager.playMusic = true;
				Global.audio.loadBackgroundPlayer();
			}
			break;
		case 4:
			if((MainCanvas.keyPress & 0x20) != 0)
			{
				move = 0;stripmove = 0;
				if(Global.gameSolution && innermenuIndex>0)
					innermenuIndex--;
				gameState = 1;
			}
			else if((MainCanvas.keyPress & 0x40) != 0 || 
					(MainCanvas.keyPress & 0x10) != 0)
			{
				move = 0;stripmove = 0;
				AudioManager.playMusic = true;
				Global.audio.stopPlayers();
				Global.audio.closePlayers();
				Global.mainCanvas.changeController(1);
			}
			break;
		case 5:
			if((MainCanvas.keyPress & 0x20) != 0)
				gameState = 0;
			else if((MainCanvas.keyPress & 1) != 0)
			{
				// Bit 1 scrolls help up one line and bit 2 down one line. A set scrolltext blocks
				// scrolling down; scrolling up first clears it.
				if(scrolltext && nextline > 0)
					scrolltext = false;
				if(!scrolltext && nextline > 0)
				{
					nextline--;
					// The thumb moves by the track length times fontHeight over the scrollable
					// text height. Example with screen height 480, thumb height 30, fontHeight 20
					// and helpHeight 600: (240-30+20)*20/(600-240) is about 12.8 pixels per line.
					MenuScreen.hHeight -= ((Global.screenHeight>>1)-helpImg2.getHeight()+20)*
							Global.fontHeight/(helpHeight-(Global.screenHeight>>1));
				}
			}
			else if((MainCanvas.keyPress & 2) != 0)
			{
				if(!scrolltext)
				{
					nextline++;
					MenuScreen.hHeight += ((Global.screenHeight>>1)-helpImg2.getHeight()+20)*
							Global.fontHeight/(helpHeight-(Global.screenHeight>>1));
				}
			}
			break;
		}


	}
	
	/**
	 * Draws one frame: tiles backGroundImg2 over the screen, then draws the view for gameState. In
	 * this method only the state 5 scroll position and Global.pointerPress are changed.
	 */
	public void display2D()
	{
		// The loops run to <= screen size / tile size, so a partial last tile covers the
		// remainder; width 480 with 100 pixel tiles draws five columns.
		for(int i = 0; i<=(Global.screenHeight/backGroundImg2.getHeight()); i++)
		{
			for(int j = 0; j <= (Global.screenWidth/backGroundImg2.getWidth()); j++)
			{
				canvas.drawBitmap(backGroundImg2, (backGroundImg2.getWidth()*j),  (backGroundImg2.getHeight()*i), null);
			}
		}
		switch(gameState)
		{
		case 0:
			canvas.drawBitmap(backGroundImg, (Global.screenWidth>>1) -(backGroundImg.getWidth() >> 1), Global.screenHeight -backGroundImg.getHeight(), null);
			canvas.drawBitmap(targetImg, 1, 0, null);
			font.drawString(50, (targetImg.getWidth() >> 1) - (font.stringWidth(50) >> 1) - (Global.fontHeight >> 1),
					(targetImg.getHeight() >> 1) - (Global.fontHeight >> 1));
			font.displayNumber(target, (targetImg.getWidth() >> 1) + (font.stringWidth(50) >> 1) + (Global.fontHeight >> 2) * 3,
					(targetImg.getHeight() >> 1) - (Global.fontHeight >> 1));
			errormsgHeight = font.storyHeight(errormsg, 0);
			for(int i = 0; i < 2; i++)
			{
				// jarImg is a strip of four frames. The liquid is cut from fillImg at jarFill[i]
				// pixels high and placed with its bottom on the jar base, so it rises from the
				// base as jarFill grows.
				Controller.drawRegion(fillImg,0, 0, (jarImg.getWidth() >> 2) - 2,
						jarFill[i], 0, jarXpos[i] + 1,  Global.screenHeight -
						(helpImg.getHeight() >> 2) * 5 - jarbottomHeight - jarFill[i], 0);
				Controller.drawRegion(jarImg, src_jarX[i] , 0, (jarImg.getWidth() >> 2), jarImg.getHeight(), 0, 
						jarXpos[i], Global.screenHeight -jarImg.getHeight()  - (helpImg.getHeight() >> 2) * 5, 0);
				canvas.drawBitmap(jarShadow, jarXpos[i],  Global.screenHeight - (helpImg.getHeight() >> 2) * 5 - 2, null);
			}
			canvas.drawBitmap(fillCountImg, jarXpos[0] + (jarImg.getWidth() >> 2) + 4,
					Global.screenHeight - (fillCountImg.getHeight()) - (helpImg.getHeight() >> 2) * 5, null);
			// The counters show jarFill / jarHeight with integer division, so during a pour they
			// show whole units only; 44 pixels with jarHeight 22 reads 2.
			font.displayNumber(jarFill[0] / jarHeight, jarXpos[0] + (jarImg.getWidth() >> 2) + 4 + (fillCountImg.getWidth() >> 1) + 6,
					Global.screenHeight  - (fillCountImg.getHeight() >> 1) - (Global.fontHeight >> 1) - (helpImg.getHeight() >> 2) * 5);
			canvas.drawBitmap(fillCountImg, jarXpos[1] - fillCountImg.getWidth() - 4,
					Global.screenHeight - (fillCountImg.getHeight()) - (helpImg.getHeight() >> 2) * 5, null);
			font.displayNumber(jarFill[1] / jarHeight, jarXpos[1] -  (fillCountImg.getWidth() >> 1) + 2,
					Global.screenHeight - (fillCountImg.getHeight() >> 1) - (Global.fontHeight >> 1) - (helpImg.getHeight() >> 2) * 5);
			// The limit tags sit at each jar's full height, jarHeights plus the base, and show its
			// capacity in units.
			canvas.drawBitmap(jarlimitleftImg, jarXpos[0] - jarlimitleftImg.getWidth(), 
					Global.screenHeight- (jarHeights[0] + jarbottomHeight) - (helpImg.getHeight() >> 2) * 5 - 
					jarlimitleftImg.getHeight()+ (Global.fontHeight >> 1), null);
			canvas.drawBitmap(jarlimitrightImg, jarXpos[1] + (jarImg.getWidth() >> 2),
					Global.screenHeight- (jarHeights[1] + jarbottomHeight) - (helpImg.getHeight() >> 2) * 5 -
					jarlimitleftImg.getHeight() + (Global.fontHeight >> 1), null);
			font.displayNumber(jar1Limit, jarXpos[0] - (jarlimitleftImg.getWidth() >> 1) + Global.fontHeight/5,
					Global.screenHeight- (jarHeights[0] + jarbottomHeight) - (helpImg.getHeight() >> 2) * 5 -
					jarlimitleftImg.getHeight()+ (Global.fontHeight >> 1)+ (jarlimitleftImg.getHeight() >> 3));
			font.displayNumber(jar2Limit, jarXpos[1] + (jarImg.getWidth() >> 2) + (jarlimitrightImg.getWidth() >> 1)+ Global.fontHeight/2,
					Global.screenHeight- (jarHeights[1] + jarbottomHeight) - (helpImg.getHeight() >> 2) * 5 -
					jarlimitleftImg.getHeight()+ (Global.fontHeight >> 1)+ (jarlimitleftImg.getHeight() >> 3));
			if(!Global.gameSolution)
			{
				// The fill-type strip is drawn only while message 10 is current, which is when a
				// jar is selected or a fill has just started.
				if(errormsg == 10)
				canvas.drawBitmap(filltypeImg,(Global.screenWidth>>1)-(filltypeImg.getWidth() >> 1),
						(Global.screenHeight>>2)-filltypeImg.getHeight(), null);
				canvas.drawBitmap(movesImg, Global.screenWidth - movesImg.getWidth()-1, 0, null);
				font.drawString(51,(Global.screenWidth-movesImg.getWidth()-1) + (movesImg.getWidth() >> 1)- (font.stringWidth(51) >> 1) - 
						(Global.fontHeight >> 1) - (Global.fontHeight >> 2),(movesImg.getHeight() >> 1)- (Global.fontHeight >> 1));
				
				font.displayNumber(movesCount, (Global.screenWidth-movesImg.getWidth()-1) +
						(movesImg.getWidth() >> 1) + (font.stringWidth(51) >> 1)+
						(Global.fontHeight >> 2) * 3 + (Global.fontHeight >> 2),
						(movesImg.getHeight() >> 1) - (Global.fontHeight >> 1));
				for(int i = 0; i < 3; i++)
				{
					// The glow marks the button for the running fillCase, with fillCase - 4
					// picking the third: 0 for fill, 1 for pour, 2 for empty. Clearing
					// pointerPress limits it to the frame after a press.
					if(errormsg == 10 && fillCase > 0 && Global.pointerPress)
					{
						canvas.drawBitmap(glowImg,(Global.screenWidth>>1)-(filltypeImg.getWidth() >> 1) - 8 + ((fillCase - 4) * (filltypeImg.getWidth()/3)),
								(Global.screenHeight>>2)-(filltypeImg.getHeight()>>1)-(glowImg.getHeight()>>1)-1, null);
						Global.pointerPress = false;
					}
				}
				if(errormsg != 42)
				{
					canvas.drawBitmap(helpImg, 1, Global.screenHeight -helpImg.getHeight()-1, null);
					canvas.drawBitmap(pauseImg, Global.screenWidth-pauseImg.getWidth()-1, Global.screenHeight -pauseImg.getHeight()-1, null);
		    		paint.setARGB(150, 0, 0, 250);
		    		paint.setStyle(Paint.Style.FILL);
		    		paint.setAntiAlias(true);
					
					// errormsgHeight / fontHeight gives the message's line count. Two-line
					// messages get a box sized from the width of string 3; one-line messages get a
					// box 5 pixels wider than the text on each side, except message 10, for which
					// the strip is drawn instead.
					if(errormsgHeight/Global.fontHeight==2)
					{
			    		paint.setARGB(150, 0, 0, 250);
			    		paint.setStyle(Paint.Style.FILL);
			    		paint.setAntiAlias(true);
			    		canvas.drawRect((Global.screenWidth>>1) - (font.stringWidth(3) >> 2) + 7, 
										(Global.screenHeight>>2) + (Global.fontHeight >> 1)-5
										,Global.screenWidth - (((Global.screenWidth>>1) - (font.stringWidth(3) >> 2) + 7) + (font.stringWidth(errormsg) >> 1) + 10),
										Global.screenHeight -((Global.screenHeight>>2) + (Global.fontHeight >> 1) -5+Global.fontHeight*2), paint);
						font.drawStory(errormsg, (Global.screenWidth >> 1) - (font.stringWidth(3) >> 2) + 7, 
								(Global.screenHeight>>2) + (Global.fontHeight >> 1)-5, (Global.screenHeight>>1)+(Global.screenHeight>>2), 0);
					}
					if(errormsgHeight/Global.fontHeight==1)
					{
						if(errormsg != 10)
						{
				    		paint.setARGB(150, 0, 0, 250);
				    		paint.setStyle(Paint.Style.FILL);
			    		paint.setAntiAlias(true);
				    		canvas.drawRect((Global.screenWidth >> 1) - (font.stringWidth(errormsg)>>1) - 5,
				    				(Global.screenHeight>>2) + (Global.fontHeight >> 1) - 6,
									(Global.screenWidth >> 1) - (font.stringWidth(errormsg)>>1) - 5 + font.stringWidth(errormsg) + 10, 
									(Global.screenHeight>>2) + (Global.fontHeight >> 1) - 6 + Global.fontHeight + 6, paint);
							font.drawStory(errormsg, (Global.screenWidth >> 1) - (font.stringWidth(errormsg)>>1), (Global.screenHeight>>2) + (Global.fontHeight >> 1)-3, (Global.screenHeight>>1)+(Global.screenHeight>>2), 0);
						}
					}
				}
				else if(errormsg == 42)
				{
					// Win screen: a translucent tile layer over everything, then the result image,
					// strings 36 and 43 with movesCount, and menuImg in the corner. When string 36
					// is wider than the screen, drawStory wraps it and the move count line drops
					// three font heights.
					for(int i = 0; i<=(Global.screenHeight/transbackgroundImg.getHeight()); i++)
					{
						for(int j = 0; j <= (Global.screenWidth/transbackgroundImg.getWidth()); j++)
						{
							canvas.drawBitmap(transbackgroundImg,(transbackgroundImg.getWidth()*j),(transbackgroundImg.getHeight()*i), null);
						}
					}
					canvas.drawBitmap(puzzleendImg, (Global.screenWidth>>1)-(puzzleendImg.getWidth() >> 1), Global.screenHeight/8, null);
					if(font.stringWidth(36) < Global.screenWidth)
					{
						font.drawString(36, (Global.screenWidth>>1)-(font.stringWidth(36) >> 1),(Global.screenHeight/8) + puzzleendImg.getHeight()+10);
						font.drawString(43, (Global.screenWidth>>1)-(font.stringWidth(43) >> 1)-10, (Global.screenHeight/8) + puzzleendImg.getHeight()+10+30);
						font.displayNumber(movesCount,(Global.screenWidth>>1)-(font.stringWidth(43) >> 1)-10 + font.stringWidth(43)+40, (Global.screenHeight/8) + puzzleendImg.getHeight()+10+30);
					}
					else
					{
						font.drawStory(36, 5,(Global.screenHeight/8) + puzzleendImg.getHeight()+10,(Global.screenHeight>>1)+(Global.screenHeight>>2), 0);
						font.drawString(43, 5,((Global.screenHeight/8) + puzzleendImg.getHeight()+10)+Global.fontHeight*3-10);
						font.displayNumber(
								movesCount, 5 + font.stringWidth(43) + 50,((Global.screenHeight/8) + puzzleendImg.getHeight()+10)+Global.fontHeight*3-10+2);
					}
					canvas.drawBitmap(menuImg, Global.screenWidth - menuImg.getWidth() - 1, Global.screenHeight - menuImg.getHeight(), null);
				}
			}
			else if(Global.gameSolution)
			{
				paint.setARGB(150, 0, 0, 250);
				paint.setDither(true);
				paint.setStyle(Paint.Style.FILL);
				// In solution mode, 53 gets its own overlay; any other message except 10 is
				// centred in a box a quarter of the way down the screen.
				if(errormsg == 53)
				{
					for(int i = 0; i<=(Global.screenHeight/transbackgroundImg.getHeight()); i++)
					{
						for(int j = 0; j <= (Global.screenWidth/transbackgroundImg.getWidth()); j++)
						{
							canvas.drawBitmap(transbackgroundImg,(transbackgroundImg.getWidth()*j),(transbackgroundImg.getHeight()*i), null);
						}
					}
					canvas.drawBitmap(menuImg, Global.screenWidth - menuImg.getWidth() -1, Global.screenHeight - menuImg.getHeight()-1, null);
					font.drawStory(errormsg, (Global.screenWidth>>1)-(font.stringWidth(53) >> 1),
							(Global.screenHeight >> 2) - Global.fontHeight, (Global.screenHeight>>1)+(Global.screenHeight>>2), 0);
					canvas.drawBitmap(goodluckImg, (Global.screenWidth>>1)-(goodluckImg.getWidth() >> 1), 
							(Global.screenHeight>>2)+ Global.fontHeight, null);
				}
				else
				{
					canvas.drawBitmap(helpImg, 1,Global.screenHeight - helpImg.getHeight(), null);
					canvas.drawBitmap(pauseImg, Global.screenWidth-pauseImg.getWidth()-1, Global.screenHeight -pauseImg.getHeight()-1, null);
	
					if(errormsg != 10)
					{
						paint.setARGB(150, 0, 0, 250);
						paint.setDither(true);
						paint.setStyle(Paint.Style.FILL);
						canvas.drawRect((Global.screenWidth>>1) - (font.stringWidth(errormsg) >> 1) - 5, (Global.screenHeight>>2) - (Global.fontHeight >> 1) - 3,
								(Global.screenWidth>>1) - (font.stringWidth(errormsg) >> 1) - 5 + font.stringWidth(errormsg) + 10,
								(Global.screenHeight>>2) - (Global.fontHeight >> 1)+Global.fontHeight+3, paint);
						font.drawStory(errormsg, (Global.screenWidth>>1) - (font.stringWidth(errormsg) >> 1), (Global.screenHeight>>2)-
								(Global.fontHeight>>1), (Global.screenHeight>>1)+(Global.screenHeight>>2), 0);
					}
				}
			}
			break;
		case 1:
			canvas.drawBitmap(SplashScreen.rightImg, Global.screenWidth - SplashScreen.rightImg.getWidth(), Global.screenHeight - SplashScreen.rightImg.getHeight()-1, null);
			if(!Global.gameSolution)
			{
				// The highlight strip is drawn stripmove pixels wide and anchored at its right
				// edge, so it grows leftward as stripmove rises; the selected label is drawn with
				// colordrawString, shifted right by move.
				Controller.drawRegion(optionselectImg, 0, 0, stripmove, optionselectImg.getHeight(), 0, 
				(Global.screenWidth >>1)+(optionselectImg.getWidth() >> 1)-stripmove, 
				(Global.screenHeight>>1)-(optionselectImg.getHeight()+Global.fontHeight)*2+(optionselectImg.getHeight()>>1)+
				(innermenuIndex)*(optionselectImg.getHeight()+Global.fontHeight)-(optionselectImg.getHeight()- Global.fontHeight>>1),0);
				for(int k = 0; k < 4; k++)
				{
					if(k == innermenuIndex)
						font.colordrawString(innerMenu[k], (Global.screenWidth>>1) - (font.stringWidth(innerMenu[k]) >> 1) + move,
								(Global.screenHeight>>1)-(optionselectImg.getHeight()+Global.fontHeight)*2+(optionselectImg.getHeight()>>1)+((optionselectImg.getHeight()+Global.fontHeight)*k));
					else
						font.drawString(innerMenu[k], (Global.screenWidth>>1) - (font.stringWidth(innerMenu[k]) >> 1), (Global.screenHeight>>1)-
									(optionselectImg.getHeight()+Global.fontHeight)*2+(optionselectImg.getHeight()>>1)+((optionselectImg.getHeight()+Global.fontHeight)*k));
				}
			}
			else
			{
				// Solution mode draws the whole strip at once, without the slide.
				canvas.drawBitmap(optionselectImg, (Global.screenWidth >>1)-(optionselectImg.getWidth() >> 1),  
				(Global.screenHeight>>1)-(optionselectImg.getHeight()+Global.fontHeight) -(Global.fontHeight>>1)+
				(innermenuIndex)*(optionselectImg.getHeight()+Global.fontHeight)-(optionselectImg.getHeight()- Global.fontHeight>>1), null);
				for(int k = 0; k < 3; k++)
				{
					if(k == innermenuIndex)
						font.colordrawString(innerMenu[k], (Global.screenWidth>>1) - (font.stringWidth(innerMenu[k]) >> 1) + move,
								(Global.screenHeight>>1)-(optionselectImg.getHeight()+Global.fontHeight)-(Global.fontHeight>>1)+((optionselectImg.getHeight()+Global.fontHeight)*k));
					else
						font.drawString(innerMenu[k], (Global.screenWidth>>1) - (font.stringWidth(innerMenu[k]) >> 1), (Global.screenHeight>>1)-
									(optionselectImg.getHeight()+Global.fontHeight)-(Global.fontHeight>>1)+((optionselectImg.getHeight()+Global.fontHeight)*k));
				}
			}
			break;
		case 2:	
			// Text wider than the screen is wrapped by drawStory from x 5; shorter text is centred
			// on one line.
			if(font.stringWidth(14) > Global.screenWidth)
				font.drawStory(14, 5, (Global.screenHeight>>1)-Global.fontHeight);
			else
			font.drawString(14, (Global.screenWidth>>1) - (font.stringWidth(14) >> 1),(Global.screenHeight>>1) - (Global.fontHeight >> 1));
			canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight-SplashScreen.backImg.getHeight()-1, null);
			canvas.drawBitmap(SplashScreen.rightImg, Global.screenWidth - SplashScreen.rightImg.getWidth(), Global.screenHeight - SplashScreen.rightImg.getHeight()-1, null);
			break;
		case 3:
			// menuOption holds five equal rows; the volume screen draws row 1 and help draws row
			// 3, each with helpglowImg centred over it.
			Controller.drawRegion(menuOption, 0, (menuOption.getHeight()/5)*1, menuOption.getWidth(), (menuOption.getHeight()/5)*1, 0, 
					(Global.screenWidth>>1) - (menuOption.getWidth()>>1), (Global.screenHeight>>2)-(menuOption.getHeight()/5)- (menuOption.getHeight()/10), 0);
			canvas.drawBitmap(helpglowImg, (Global.screenWidth>>1) - (helpglowImg.getWidth()>>1), (Global.screenHeight>>2)-(menuOption.getHeight()/5)-
					(menuOption.getHeight()/10)-((helpglowImg.getHeight()-(menuOption.getHeight()/5))>>1), null);
			canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight-SplashScreen.backImg.getHeight()-1, null);
			font.drawString(0, (Global.screenWidth>>1) - (font.stringWidth(0) >> 1),(Global.screenHeight>>1) - Global.fontHeight - 20);
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.FILL);
			// The volume bar is H/2 + H/8 wide and centred, and the red fill covers volumeLevel1
			// of it; with screen height 480 it is 300 pixels wide and 180 are filled at 0.6.
			canvas.drawRoundRect(new RectF(((Global.screenWidth>>1)-((Global.screenHeight/2+(Global.screenHeight/8))/2)),(Global.screenHeight>>1)+1, 
					((Global.screenWidth>>1)-((Global.screenHeight/2+(Global.screenHeight/8))/2))+((int)(AudioManager.volumeLevel1 * (Global.screenHeight/2+(Global.screenHeight/8)))), 
					(Global.screenHeight>>1)+1+Global.fontHeight-1),20, 20, paint);
			paint.setColor(Color.BLUE);
			paint.setStyle(Paint.Style.STROKE);
			RectF rect1 = new RectF(((Global.screenWidth>>1)-((Global.screenHeight/2+(Global.screenHeight/8))/2)),Global.screenHeight>>1, 
					((Global.screenWidth>>1)-((Global.screenHeight/2+(Global.screenHeight/8))/2))+(Global.screenHeight/2+(Global.screenHeight/8)), (Global.screenHeight>>1)+Global.fontHeight);
			canvas.drawRoundRect(rect1,20, 20, paint);
			break;
		case 4:
			if(font.stringWidth(58) > Global.screenWidth)
				font.drawStory(58, 5, (Global.screenHeight>>1)-Global.fontHeight);
			else
			font.drawString(58, (Global.screenWidth>>1) - (font.stringWidth(58) >> 1),(Global.screenHeight>>1) - (Global.fontHeight >> 1));
			canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight-SplashScreen.backImg.getHeight()-1, null);
			canvas.drawBitmap(SplashScreen.rightImg, Global.screenWidth - SplashScreen.rightImg.getWidth(), Global.screenHeight - SplashScreen.rightImg.getHeight()-1, null);
			break;
		case 5:
			Controller.drawRegion(menuOption, 0, (menuOption.getHeight()/5)*3, menuOption.getWidth(), (menuOption.getHeight()/5)*1, 0, 
					(Global.screenWidth >>1)-(menuOption.getWidth() >> 1), (Global.screenHeight>>2)-(menuOption.getHeight()/5)- (menuOption.getHeight()/10), 0);
			canvas.drawBitmap(helpglowImg, (Global.screenWidth >>1)-(helpglowImg.getWidth() >> 1), (Global.screenHeight>>2)-(menuOption.getHeight()/5)-
					(menuOption.getHeight()/10)-((helpglowImg.getHeight()-(menuOption.getHeight()/5))>>1), null);
			canvas.drawBitmap(SplashScreen.backImg, 0, Global.screenHeight-SplashScreen.backImg.getHeight()-1, null);
			// drawStory draws the help text from line nextline, and its result becomes scrolltext,
			// which update reads to block scrolling down.
			scrolltext = font.drawStory(29, Global.screenWidth >> 5, Global.screenHeight >> 2, (Global.screenHeight >> 1) + (Global.screenHeight >> 2), nextline);
			helpHeight = font.storyHeight(29, (Global.screenWidth >> 5));
			canvas.drawBitmap(helpStrip1, Global.screenWidth - helpStrip1.getWidth() -2, ((Global.screenHeight>>2))-helpStrip1.getHeight(), null);
			// helpStrip2 is drawn once per pixel row over half the screen height to build the
			// scroll track between the top and bottom caps.
			for(int i = 0; i < Global.screenHeight>>1; i++)
				canvas.drawBitmap(helpStrip2, Global.screenWidth - helpStrip2.getWidth() -2, (Global.screenHeight>>2)+i, null);
			canvas.drawBitmap(helpStripBottom, Global.screenWidth - helpStrip1.getWidth() -2, ((Global.screenHeight>>2)*3)-1, null);
			canvas.drawBitmap(helpImg2, Global.screenWidth - (helpStrip2.getWidth() >> 1) -
					(helpImg2.getWidth() >> 1) - 4, ((int)MenuScreen.hHeight - 5), null);
				// Dragging moves the thumb only while continuousPress has bit 2 and dragX is
				// positive. prevPointedY is advanced each time, so h is the step since the last
				// handled drag.
				if((MainCanvas.continuousPress & 2) != 0 )
				{
					if(MainCanvas.dragX > 0)
					{
						if(MainCanvas.dragY > MainCanvas.prevPointedY) // Scroll down
						{
							h = (MainCanvas.dragY - MainCanvas.prevPointedY);
							MainCanvas.prevPointedY = MainCanvas.dragY;
							if((MenuScreen.hHeight + h) < ((Global.screenHeight >> 1) + (Global.screenHeight >> 2) -(helpImg2.getHeight()-5-10)))
								MenuScreen.hHeight += h;
							else
								MenuScreen.hHeight = (Global.screenHeight >> 1) + (Global.screenHeight >> 2) -(helpImg2.getHeight()-5-10);
							nextline = (int)((MenuScreen.hHeight - (Global.screenHeight >> 2))*((helpHeight - (Global.screenHeight >> 1))/Global.fontHeight)/
									((Global.screenHeight >> 1) - (helpImg2.getHeight()-5-10)));
						}
						else if(MainCanvas.dragY < MainCanvas.prevPointedY) // Scroll up
						{
							h = (MainCanvas.dragY - MainCanvas.prevPointedY);
							MainCanvas.prevPointedY = MainCanvas.dragY;
							if (scrolltext && nextline > 0)
								scrolltext = false;
							if((MenuScreen.hHeight + h) >= (Global.screenHeight >> 2))
								MenuScreen.hHeight += h;
							else
								MenuScreen.hHeight = (Global.screenHeight >> 2);
							nextline = (int)((MenuScreen.hHeight - (Global.screenHeight >> 2))*
									((helpHeight - (Global.screenHeight >> 1))/Global.fontHeight)/
									((Global.screenHeight >> 1) - (helpImg2.getHeight()-5-10)));
						}
					}
				}
			break;
		}
	}

	/**
	 * Drops every bitmap reference; display2D and the touch tests cannot run again until
	 * initObjects reloads them.
	 */
	public void nullObjects()
	{
		backGroundImg = null;
		backGroundImg2 = null;
		pauseImg = null;
		optionselectImg = null;
		fillImg = null;
		targetImg = null;
		movesImg = null;
		fillCountImg = null;
		transbackgroundImg = null;
		jarlimitleftImg= null;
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
	 * Resets the level for the current Global.gameType: selection, move count, message, menu rows,
	 * jar sizes and fill levels. It reads jarImg, so it runs only after initObjects has decoded
	 * it; the confirm in state 2 calls it again.
	 */
	public void initLevel()
	{
		textmove = true;
		gameState = 0;
		fromJarNo = -1;toJarNo = -1;
		movesCount = 0;

		jarSelected = false;
		// The base is a ninth of the image height and the rest holds seven units; height 180 gives
		// a base of 20 and a jarHeight of 160/7 = 22.
		jarbottomHeight = (jarImg.getHeight() / 9);
		jarHeight = (jarImg.getHeight() - jarbottomHeight) / 7;
		fillCase = 0;

		if(!Global.gameSolution)
		{
			// innerMenu holds text ids for the pause rows; the solution list has no second entry,
			// which the index shift in innerMenu accounts for.
			innerMenu = new int[]{9,38,5,37};
			errormsg = 48;
			innermenuItemLength = 4;
		}
		else if(Global.gameSolution)
		{
			innerMenu = new int[]{9,5,37};
			errormsg = 27;
			innermenuItemLength = 3;
		}
		
		// Each type sets the target and both jar limits in units, and replaces jarFill with a new
		// zero array so both jars start empty; solve is set only in solution mode.
		switch(Global.gameType)
		{
		case 0:
			target = 4;
			jar1Limit = 5;
			jar2Limit = 3;
			// Game type 0 uses frames 1 and 3 of the jar strip; types 1 and 2 use frames 0 and 2.
			src_jarX = new int[]{jarImg.getWidth()*1 >> 2, jarImg.getWidth()*3 >> 2};
			jarHeights=  new int[]{jar1Limit * jarHeight, jar2Limit * jarHeight};
			jarFill = new int[2];
			// With jars of 5 and 3, the seven steps give (5,0), (2,3), (2,0), (0,2), (5,2), (4,3),
			// (4,0), meeting target 4.
			int []solvePints4 = new int[]{3,1, 1,2,
					2,3, 1,2,
					3,1, 1,2,
					2,3};
			if(Global.gameSolution)
			{
				solve = solvePints4;
			}
			else
				solve = null;
			break;
		case 1:
			target = 5;
			jar1Limit = 7; jar2Limit = 4;
			src_jarX = new int[]{jarImg.getWidth()*0 >> 2, jarImg.getWidth()*2 >> 2};
			jarHeights=  new int[]{jar1Limit * jarHeight, jar2Limit * jarHeight};
			jarFill = new int[2];
			// With jars of 7 and 4, the eight steps give (0,4), (4,0), (4,4), (7,1), (0,1), (1,0),
			// (1,4), (5,0), meeting target 5.
			int []solvePints5 = new int[]{3,2, 2,1, 3,2, 2,1,
					1,3, 2,1, 3,2, 2,1};
			if(Global.gameSolution)
			{
				solve = solvePints5;
			}
			else
				solve = null;
			break;
		case 2:
			target = 6;
			jar1Limit = 7; jar2Limit = 4;
			src_jarX = new int[]{jarImg.getWidth()*0 >> 2, jarImg.getWidth()*2 >> 2};
			jarHeights=  new int[]{jar1Limit * jarHeight, jar2Limit * jarHeight};
			jarFill = new int[2];
			// The same pairs as type 0, on jars of 7 and 4, give (7,0), (3,4), (3,0), (0,3),
			// (7,3), (6,4), (6,0), meeting target 6.
			int []solvePints6 = new int[]{3,1, 1,2,
					2,3, 1,2,
					3,1, 1,2,
					2,3};
			if(Global.gameSolution)
			{
				solve = solvePints6;
			}
			else
				solve = null;
			break;
		}	
	}
}
