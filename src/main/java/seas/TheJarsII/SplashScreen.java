/*
 * Runs a four-stage start sequence chosen by selectScreen: a two-option menu (stage 0), two
 * centred logos (stages 1 and 2), then a poster with a blinking prompt (stage 3) that hands over
 * to controller 1 when confirmed. update reads pointer and key state and advances stages 0 and 3.
 * display2D draws the current stage and advances stages 1 and 2 once totalTime, summed in update,
 * passes 1200. initObjects must run before update or display2D, since both read optionselectImg's
 * size every frame.
 */
package seas.TheJarsII;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public final class SplashScreen extends Controller {

	//===============================
	//  Var's Declaration
	//===============================
	private boolean textmove;
	public static int menuState = 0;
	public int menuItem = 0;
	
	/**
	 * selectScreen is the stage (0 to 3); totalTime is reset on each stage change; optionIndex
	 * starts at 1, so the second menu row is highlighted first.
	 */
	private int 		selectScreen = 0, totalTime = 0, optionIndex = 1;
	
	private Bitmap 	mobi3DLogo = null, dev_logo = null, posterImg = null;
	public static Bitmap rightImg = null, backImg = null;
	private Bitmap optionselectImg = null;
	/**
	 * move is the rightward offset of the highlighted text (0 to 26); stripmove is the revealed
	 * width of the highlight strip.
	 */
	private int blinktime = 0;
	private int move=0,stripmove =0;
	//===============================
	//  Main Constructor - Start
	//===============================
	public SplashScreen() {
		// Seeds the inherited currentTime with wall-clock milliseconds.
		currentTime = System.currentTimeMillis();
	}
	//===============================
	//  Main Constructor - End
	//===============================

	//===============================
	//  Update - Start
	//===============================
	@Override
	public void update() {
		int i;

		totalTime += elapsedTime;
		// Both animations advance every update whatever the stage: move climbs 0, 2, ..., 26 and
		// stops.
		if(move<26)
		move=move+2;
		// stripmove grows by 14 up to the largest multiple of 14 not above the strip width; for a
		// width of 100 the limit is 98, reached after seven updates.
		if(stripmove<(optionselectImg.getWidth()-(optionselectImg.getWidth()%14)))
		stripmove=stripmove+14;

		switch (selectScreen)
		{
			case 0:
				for(i=0;i< 2;i++){
				// Row i's hit box starts 10 px right of centring and is one strip wide; y starts
				// at screenHeight/2 - 2h + (i+1)(h+15) - (h - fontHeight)/2 and spans h. With h
				// 40, fontHeight 20 and screenHeight 480, row 0 covers 205 to 245 and row 1 covers
				// 260 to 300.
				if( (MainCanvas.pointedX>= ((Global.screenWidth >>1) - (optionselectImg.getWidth() >> 1))+10) &&
				    (MainCanvas.pointedX <= (((Global.screenWidth >>1) - (optionselectImg.getWidth() >> 1))+10) + optionselectImg.getWidth()) &&
				    (MainCanvas.pointedY>= ((Global.screenHeight >>1)- (optionselectImg.getHeight()*2)+((i+1)*(optionselectImg.getHeight()+15))- ((optionselectImg.getHeight()- Global.fontHeight)>>1))) &&
				    (MainCanvas.pointedY <= (((Global.screenHeight >>1)- (optionselectImg.getHeight()*2)+((i+1)*(optionselectImg.getHeight()+15))- ((optionselectImg.getHeight()- Global.fontHeight)>>1))+optionselectImg.getHeight())) )
				{
						optionIndex = i;
						// textmove is set only by initObjects, so this animation restart happens
						// just on the first hit after loading.
						if(textmove){
						move=0;
						stripmove=0;
						textmove=false;
						}
					if(!Global.pointerrelease&&Global.stateChange==2) {

						// The touch becomes the 0x10 key bit so the confirm branch below handles
						// it in this same update; setting the pointer to -1 stops the next update
						// from hitting the row again.
						MainCanvas.keyPress |= 0x10;
						MainCanvas.pointedX=-1;
						MainCanvas.pointedY=-1;

						}

				}
				}
				// Each key branch returns early, so one update either steps or confirms, and
				// stepping restarts the highlight animation.
				if ( (MainCanvas.keyPress & 1) != 0){
					move=0;
					stripmove=0;
					// With two rows, both steps simply toggle between 0 and 1.
					optionIndex = (optionIndex == 0) ? 1 : --optionIndex;
					return;
				}
				else if ((MainCanvas.keyPress & 2) != 0){
					move=0;
					stripmove=0;
					optionIndex = (optionIndex == 1) ? 0 : ++optionIndex;
					return;
				}
				else if ( ((MainCanvas.keyPress & 0x10) != 0) || ((MainCanvas.keyPress & 0x40) != 0) ) {
					// Confirm moves to the first logo; row 0 turns music on at volume 0.4 on both
					// levels, row 1 turns it off.
					totalTime = 0;
					selectScreen = 1;
			     	if(optionIndex==0){
			
			      	AudioManager.playMusic = true;
			      	AudioManager.volumeLevel1 = 0.4f;
			      	AudioManager.volumeLevel2 = 0.4f;
			     	
			     	}
			      	else
			     	 	AudioManager.playMusic = false; 
				}
				break;

			
			// Any touch inside the screen confirms, but only while Global.pointerrelease is false
			// and stateChange is 2; stage 2 sets pointerrelease to true on leaving, so no touch is
			// taken until it reads false again.
			case 3:

				if(MainCanvas.pointedX>=0 && MainCanvas.pointedX<=Global.screenWidth &&
						MainCanvas.pointedY>=0 && MainCanvas.pointedY<=Global.screenHeight && !Global.pointerrelease&&Global.stateChange==2){
        			
						MainCanvas.keyPress |= 0x10;
						MainCanvas.pointedX=-1;
						MainCanvas.pointedY=-1;

				}
				if ( ((MainCanvas.keyPress & 0x10) != 0 ) || ((MainCanvas.keyPress & 0x40) != 0 ) ) {
					totalTime = 0;
				Global.mainCanvas.changeController(1);
				}			
				break;
			// Stages 1 and 2 take no input; their timing runs in display2D.
			case 1:
				break;
			case 2:
				break;
		}
	}
	//===============================
	//  Update - End
	//===============================

	//===============================
	//  Display - Start
	//===============================
	@Override
	public void display2D() {
		canvas.drawColor(Color.BLACK);

		switch (selectScreen)
		{
			// The strip's right edge stays at centre + w/2 + 10 while its left edge moves left as
			// stripmove grows, so once fully revealed it matches the hit box in update.
			case 0:
				//=====================================
				//		Option Selection  Screen
				//=====================================
				
				drawRegion(optionselectImg, 0, 0, stripmove, optionselectImg.getHeight(), 0, ((Global.screenWidth >>1)  + (optionselectImg.getWidth() >> 1))+10-stripmove, (((Global.screenHeight >>1)- (optionselectImg.getHeight()*2))+((optionIndex+1)*(optionselectImg.getHeight()+15))-(optionselectImg.getHeight()- Global.fontHeight>>1) ), 0);
				// String 0 sits one row above the options, since its y has no (h+15) step.
				font.drawString(0, (Global.screenWidth >> 1) - (font.stringWidth(0) >> 1), ((Global.screenHeight >>1)- (optionselectImg.getHeight()*2))+(0*(optionselectImg.getHeight()+15)));
				for (int i = 0; i< 2; i++){
					// Both options are centred on the width of string 1; the selected one uses
					// colordrawString and is shifted right by move.
					if(i==optionIndex)
					font.colordrawString(i+1, (Global.screenWidth>> 1) - (font.stringWidth(1) >> 1)+move, ((Global.screenHeight >>1)- (optionselectImg.getHeight()*2))+((i+1)*(optionselectImg.getHeight()+15)));
					else
					font.drawString(i+1, (Global.screenWidth>> 1) - (font.stringWidth(1) >> 1), ((Global.screenHeight >>1)- (optionselectImg.getHeight()*2))+((i+1)*(optionselectImg.getHeight()+15)));
					    
				}
			      // rightImg is pinned to the bottom-right corner, one pixel above the bottom
			      // edge.
			      canvas.drawBitmap(rightImg, Global.screenWidth-rightImg.getWidth(),Global.screenHeight- rightImg.getHeight()-1, null);

				break;
			case 1:
				//=====================================
				// 7s Mobi 3D Logo
				//=====================================
					canvas.drawBitmap(mobi3DLogo, (Global.screenWidth >> 1) - (mobi3DLogo.getWidth() >> 1), (Global.screenHeight >> 1) - (mobi3DLogo.getHeight() >> 1), null);

				// Each logo stays until totalTime, reset on entry, exceeds 1200.
				if (totalTime > 1200) {													// Changing Next screen
					totalTime = 0;
					selectScreen = 2;
				}
				break;
			case 2:
				//=====================================
				// Developer Logo
				//=====================================
				canvas.drawBitmap(dev_logo, (Global.screenWidth >> 1) - (dev_logo.getWidth() >> 1), (Global.screenHeight >> 1) - (dev_logo.getHeight() >> 1), null);

				if (totalTime > 1200) {													// Changing Next screen
					totalTime = 0;
					Global.pointerrelease=true;
					selectScreen = 3;
				}
				break;
			case 3:
				//=====================================
				// Poster with blinking prompt
				//=====================================
				blinktime += elapsedTime;
				drawRegion(posterImg, 0, 0, posterImg.getWidth(), posterImg.getHeight(), 0, 0, 0, 1);
				// The prompt shows while blinktime is below 500, is hidden from 500 to 1000, and
				// blinktime resets once past 1000.
				if(blinktime<500){
				drawRegion(optionselectImg, 0, 0, optionselectImg.getWidth(),optionselectImg.getHeight(), 1, (Global.screenWidth>> 1)-optionselectImg.getWidth(),((Global.screenHeight >>1)- (Global.fontHeight>>1))-(optionselectImg.getHeight()-Global.fontHeight>>1), 0);
				ImageRotate(optionselectImg, (Global.screenWidth>>1), ((Global.screenHeight >>1)- (Global.fontHeight>>1))-(optionselectImg.getHeight()-Global.fontHeight>>1), 180);
				font.colordrawString(27, (Global.screenWidth >> 1) - (font.stringWidth(27) >> 1),(Global.screenHeight>> 1) - (Global.fontHeight>>1));
				}
				else if(blinktime>1000)
				blinktime=0;
				break;
		}
	}
	//===============================
	//  Display - End
	//===============================

	//===============================
	//   Loading Objects - Start
	//===============================
	@Override
	public void initObjects() {
		
		exitApp=false;
		Global.stateChange=0;
		
		try
		{
			// All six bitmaps load from the assets folder named by Global.portView; if an open
			// throws, the later fields keep their old values and textmove stays unset, since the
			// exception is only printed.
			mobi3DLogo	=	BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView+"/7s_Mobi.png"));
			dev_logo	=	BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView+"/7s_Logo.png"));
			posterImg	=	BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView+"/7s_Poster.png"));
			rightImg	=	BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView+"/7s_Rightimg.png"));
			optionselectImg	=	BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView+"/7s_Optionselectionimg.png"));
			backImg	=	BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView+"/7s_Backimg.png"));
			textmove=true;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	//===============================
	//  Loading Objects - End
	//===============================

	//===============================
	//  Unload Objects - Start
	//===============================
	@Override
	public void nullObjects() {

		
		// Only the four instance bitmaps are released; the static rightImg and backImg stay set.
		mobi3DLogo		=	null;
		dev_logo		=	null;
		posterImg		=	null;
		optionselectImg	=	null;
	}
	//===============================
	//  Unload Objects - End
	//===============================
}
