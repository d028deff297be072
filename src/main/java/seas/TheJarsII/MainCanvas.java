/*
 * Hosts the game on a SurfaceView: runGame advances a state machine one step per call, and the
 * input callbacks turn keys and touches into bit flags. Start-up goes from 5 to 4 for layout,
 * audio, font and loader, then to 2 to build the controller, then to 6 to wait for the loading
 * fill, then to 0, where each call runs one frame. changeController switches screens through state
 * 1. State 3 is pause, which a key or a touch ends. Press bits stay in pressedKeys while a key is
 * held, and in keyOnFrame until the next frame reads them.
 */
package seas.TheJarsII;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MainCanvas extends SurfaceView {
	
	protected LoadingThread load;
	private Controller controller;
	public static MainMIDlet mainMIDlet;
    protected int gameState;
    /**
     * pointedX and pointedY hold where the current touch went down and dragX and dragY hold the
     * latest move position, all -1 when there is none; bit 2 of continuousPress marks a touch that
     * began in a strip at the right edge.
     */
    public static int pressedKeys = 0,keyPress=0, pointedX = -1, pointedY = -1, prevPointedX = -1, prevPointedY = -1,dragX = -1,dragY =-1,continuousPress = 0;
    public static float angle = 0;
    private int keyOnFrame = 0;
    /**
     * The values 0, 1 and 2 pick the splash, menu or game class in createController.
     */
    private int controllerIndex = 0;
    /**
     * The state that pause interrupted, restored on resume.
     */
    private int pausedState = 0;
    public boolean check=false;
    private int key=-1;
    private SurfaceHolder holder;
	
	public MainCanvas(MainMIDlet midlet)
    {
        super(midlet); 
        setFocusable(true);
        mainMIDlet = midlet;
        // Starting at 5 delays setup by one runGame call; state 4 then reads the view's size.
        gameState = 5;
        controllerIndex = 0;
        holder = getHolder();
        // An unattached canvas that state 4 hands to ImageFont; each drawing state replaces it
        // with the locked surface canvas.
        Controller.canvas = new Canvas();
        Controller.paint  = new Paint();
	}
	
	/**
	 * Only records the request; later runGame calls free the old controller in state 1 and build
	 * the new one in state 2.
	 */
	public void changeController(int index) {
    	controllerIndex = index;
    	gameState = 1;
    }

    public void createController()
    {
    	// Index 2 picks the game class by portView; for any other portView controller stays as
    	// before.
    	switch(controllerIndex)
    	{
        case 0:controller = new SplashScreen();
               break;
        case 1:controller = new MenuScreen();
               break;
        case 2:
        	switch (Global.portView) 
        	{
		        case 320:
		        	controller = new Game_240x320();
		            break;
		        case 480:
		        	controller = new Game();
		            break;
		        case 800:
		        	controller = new Game_480x800();
		            break;
        	}
    	}
    }
    
    public void sizeChanged(int width, int height)
    {
        Global.screenWidth  = width;
        Global.screenHeight = height;
    }
    
    public void pauseGame()
    {
        // The guard keeps a second pause from saving 3 as pausedState, which would make resume
        // return to pause.
        if(gameState != 3)
        	pausedState = gameState;
        gameState = 3;
        if(Global.audio != null)
        	Global.audio.stopPlayers();
    }
    
    public void hideNotify()
    {
        pauseGame();  
    }
    
    public void runGame()
    {
    	switch(gameState)
    	{
            case 0:
            	// Cleared first so the finally block posts only a canvas that this frame locked.
            	Controller.canvas = null;
            	Controller.canvas = holder.lockCanvas();
                // keyPress sees every bit set since the previous frame, and clearing keyOnFrame
                // makes each press count in one frame only.
                keyPress = keyOnFrame;
                keyOnFrame = 0;
                try{
                	controller.updateTime();
                	controller.update();    
                	controller.display2D();
                }catch(Exception e)
                {e.printStackTrace();}
                finally{
                	// Posting in finally runs even when update or display2D throws, so the surface
                	// is not left locked.
                	if(Controller.canvas != null)
                		holder.unlockCanvasAndPost(Controller.canvas);
                }
                break;
	        case 1:
	        	if(controller != null)
	            {
	        		if(load != null)
	        		{
		        		if(!load.loading)
		    				load.start();
	        		}
	        		// The old controller drops its objects before System.gc, so its memory can be
	        		// reclaimed before the next one loads.
	        		controller.nullObjects();
	          	    System.gc();
	            }
	            gameState = 2;
	            break;
	        case 2:
	        	// If controllerIndex is 2 and portView is none of 320, 480 or 800, controller
	        	// keeps its previous object.
	        	createController();
	            controller.initObjects();
	            gameState = 6;
	            keyOnFrame = 0;
	        	break;
	        case 3:
                try
                {
                	Controller.canvas = holder.lockCanvas();
                	Controller.canvas.drawColor(Color.BLACK);
                	// Text 27 goes through drawStory at the left margin when it is wider than the
                	// screen; otherwise it is centred horizontally.
                	if(Controller.font.stringWidth(27)>Global.screenWidth)
                		Controller.font.drawStory(27, 5, (Global.screenHeight >> 1) - 8);
                	else
                		Controller.font.drawString(27, (Global.screenWidth >> 1) - (Controller.font.stringWidth(27) >> 1), Global.screenHeight >> 1);
                    holder.unlockCanvasAndPost(Controller.canvas);
                }catch(Exception e){
                	System.out.println(e);	
                }
	        	break;
	        case 4:
	            // The width picks the layout: 480 gives portView 480 and fontHeight 26, 720 also
	            // gives 480, and 1080 gives 800; widths under 300 match no branch and keep the
	            // current portView.
	            Global.screenWidth  = getWidth();
	            Global.screenHeight = getHeight();
	            if(Global.screenWidth >= 300 && Global.screenWidth < 460)
				{
					Global.portView = 320;
					Global.fontHeight =20;
				}
				else if(Global.screenWidth >= 460 && Global.screenWidth < 780)
				{
					Global.portView = 480;
					Global.fontHeight = 26;
				}
				else if(Global.screenWidth >= 780)
				{
					Global.portView = 800;
					Global.fontHeight = 28;
				}

				// These are created after portView is set because LoadingThread opens its images
				// from the asset folder named by portView.
				Global.audio = new AudioManager();
				
	            Controller.font = new ImageFont(Controller.canvas, "font", 1);
	            load = new LoadingThread(this);
	            gameState = 2;
	        	break;
	        case 5:gameState = 4;
	            break;
	        case 6:
	        	// The splash screen starts at once, without waiting for the loading fill and
	        	// without starting music.
	        	if(controllerIndex == 0)
	        	{
	        		load.stop();
	        		System.gc();
                    keyPress    = 0;
                    keyOnFrame  = 0;
                    pointedX    = -1;
                    pointedY    = -1;
                    gameState = 0;
                    controller.initTime();
	        	}
	        	else
	        	{
	        		// Other screens run only once the fill has reached the top of the jar, so the
	        		// animation plays out even if initObjects finished quickly.
	        		if(LoadingThread.fillHeight >= LoadingThread.jarHeight)
		            {
	        			load.stop();
		        		System.gc();
		        		keyPress    = 0;
	                    keyOnFrame  = 0;
	                    gameState = 0;
		                pointedX    = -1;
	                    pointedY    = -1;
	                    // Resetting the time stamp keeps the loading wait out of the first frame's
	                    // elapsedTime.
	                    controller.initTime();
		                if(AudioManager.playMusic)
		                	Global.audio.loadBackgroundPlayer();
		            }
	        	}
	        	break;
    	}
    }
    
	public void keyPressed(int keyCode){}

	public void keyReleased(int keyCode){}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		key = event.getKeyCode();
		// Any key resumes from pause into the state it interrupted; the time stamp is reset so the
		// next frame's elapsed time excludes the pause.
		if(gameState == 3)
        {
		    if(AudioManager.playMusic)
	            Global.audio.loadBackgroundPlayer();
		    gameState = pausedState;
	        Controller.currentTime = System.currentTimeMillis();
        }
		else
		{
			// A key while controller 2 waits for loading ends loading early and enters the running state.
			if(controllerIndex == 2 && gameState == 6 && key != 0)
	    	{
	    		load.stop();
	    		System.gc();
	            keyPress    = 0;
	            keyOnFrame  = 0;
	            gameState = 0;
	            controller.initTime();
	            if(AudioManager.playMusic)
	            	Global.audio.loadBackgroundPlayer();
	    	}
			// Each listed key sets the same bit in pressedKeys and keyOnFrame; for example key 5
			// or the d-pad centre sets 0x0010. BACK exits through mainMIDlet and sets no bit.
			switch(event.getKeyCode()) {
	            // These two codes share 0x0040 with the bottom-right touch zone, and the next two
	            // share 0x0020 with the bottom-left zone.
	            case -22:
	            case -7:
	            	pressedKeys |= 0x0040;
	            	keyOnFrame  |= 0x0040;
	            	break;
	            case -21:
	            case -6:
	            	pressedKeys |= 0x0020;
	            	keyOnFrame  |= 0x0020;
	            	break;
	            case KeyEvent.KEYCODE_BACK:
	            	mainMIDlet.exitApp();
	            	break;
	            case KeyEvent.KEYCODE_0:
	            	pressedKeys |= 0x0200;
	            	keyOnFrame  |= 0x0200;
	            	break;
	            case KeyEvent.KEYCODE_1:
	            	pressedKeys |= 0x0400;
	                keyOnFrame  |= 0x0400;
	                break;
	            case KeyEvent.KEYCODE_2:
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	            	// When this condition holds, the press is reported as 0x0200, the key 0 bit,
	            	// instead of the direction bit.
	            	if(controllerIndex == 2 && Game.gameState == 0 && key == -1)
	            	{
	            		pressedKeys |= 0x0200;
	            		keyOnFrame  |= 0x0200;
	            	}
	            	else
	            	{
		            	pressedKeys |= 0x0001;
		                keyOnFrame  |= 0x0001;
	            	}
	                break;
	            case KeyEvent.KEYCODE_3:
	            	pressedKeys |= 0x0800;
	                keyOnFrame  |= 0x0800;
	                break;
	            case KeyEvent.KEYCODE_4:
	            case KeyEvent.KEYCODE_DPAD_DOWN:
	            	if(controllerIndex == 2 && Game.gameState == 0 && key == -3)
	            	{
	            		pressedKeys |= 0x0200;
	            		keyOnFrame  |= 0x0200;
	            	}
	            	else
	            	{
		                pressedKeys |= 0x0004;
		                keyOnFrame  |= 0x0004;
	            	}
	                break;
	            case KeyEvent.KEYCODE_5:
	            case KeyEvent.KEYCODE_DPAD_CENTER:
	            	if(controllerIndex == 2 && Game.gameState == 0 && key == -5)
	            	{
	            		pressedKeys |= 0x0200;
	            		keyOnFrame  |= 0x0200;
	            	}
	            	else
	            	{
		                pressedKeys |= 0x0010;
		                keyOnFrame  |= 0x0010;
	            	}
	                break;
	            case KeyEvent.KEYCODE_6:
	            case KeyEvent.KEYCODE_DPAD_UP:
	            	if(controllerIndex == 2 && Game.gameState == 0 && key == -4)
	            	{
	            		pressedKeys |= 0x0200;
	            		keyOnFrame  |= 0x0200;
	            	}
	            	else
	            	{
		            	pressedKeys |= 0x0008;
	                    keyOnFrame  |= 0x0008;
	            	}
	                break;
	            case KeyEvent.KEYCODE_7:
	            	pressedKeys |= 0x1000;
	                keyOnFrame  |= 0x1000;
	                break;
	            case KeyEvent.KEYCODE_8:
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	            	if(controllerIndex == 2 && Game.gameState == 0 && key == -2)
	            	{
	            		pressedKeys |= 0x0200;
	            		keyOnFrame  |= 0x0200;
	            	}
	            	else
	            	{
	            		pressedKeys |= 0x0002;
	                    keyOnFrame  |= 0x0002;
	            	}
	                break;
	            case KeyEvent.KEYCODE_9:
	            	pressedKeys |= 0x2000;
	                keyOnFrame  |= 0x2000;
	                break;
	            case KeyEvent.KEYCODE_POUND:
	            	pressedKeys |= 0x0080;
	            	keyOnFrame  |= 0x0080;
	                break;
	            case KeyEvent.KEYCODE_STAR:
	            	pressedKeys |= 0x0100;
	                keyOnFrame  |= 0x0100;
	                break;
			}
		}
		// Returning true marks every key as handled, even one that no case matches, so the
		// system's default handling does not run for it.
		return true;
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
		key = event.getKeyCode();
		// Unlike onKeyDown, a release ends the pause only when the key code is not 0.
		if(gameState == 3 && key != 0)
        {
		    if(AudioManager.playMusic)
	            Global.audio.loadBackgroundPlayer();
		    gameState = pausedState;
	        Controller.currentTime = System.currentTimeMillis();
        }
		else
		{
			 // Release clears the key's bit. Directions always clear their own bit even when the
			 // press set 0x0200.
			 switch(event.getKeyCode())
			 {
	            case -22:
	            case -7:
	            	pressedKeys &= ~0x0040;
	                break;
	            case -21:
	            case -6:
	            	pressedKeys &= ~0x0020;
	                break;
	            case KeyEvent.KEYCODE_0:
	            	pressedKeys &= ~0x0200;
	            	break;
	            case KeyEvent.KEYCODE_1:
	            	pressedKeys &= ~0x0400;
	                break;
	            case KeyEvent.KEYCODE_2:
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	            	pressedKeys &= ~0x0001;
	                break;
	            case KeyEvent.KEYCODE_3:
	            	pressedKeys &= ~0x0800;
	                break;
	            case KeyEvent.KEYCODE_4:
	            case KeyEvent.KEYCODE_DPAD_DOWN:
	            	pressedKeys &= ~0x0004;
	                break;
	            case KeyEvent.KEYCODE_5:
	            case KeyEvent.KEYCODE_DPAD_CENTER:
	            	pressedKeys &= ~0x0010;
	                break;
	            case KeyEvent.KEYCODE_6:
	            case KeyEvent.KEYCODE_DPAD_UP:
	            	pressedKeys &= ~0x0008;
	                break;
	            case KeyEvent.KEYCODE_7:
	            	pressedKeys &= ~0x1000;
	                break;
	            case KeyEvent.KEYCODE_8:
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	            	pressedKeys &= ~0x0002;
	                break;
	            case KeyEvent.KEYCODE_9:
	            	pressedKeys &= ~0x2000;
	                break;
	            case KeyEvent.KEYCODE_POUND:
	            	pressedKeys &= ~0x0080;
	                break;
	            case KeyEvent.KEYCODE_STAR:
	            	pressedKeys &= ~0x0100;
	                break;
			 }
		}
	    return true;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		 if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // pointedX and pointedY are set only here, so the release and swipe checks below test
            // where the touch began.
            pointedX = (int)event.getX();
            pointedY = (int)event.getY();
            prevPointedX = (int)event.getX();
            prevPointedY = (int)event.getY();
            Global.pointerPress   = true;
            // pointerrelease arms swipe detection for the first move event of this touch.
            Global.pointerrelease = true;
            Global.stateChange = 1;
			// A touch while paused only resumes; the coordinates go back to -1 so the tap is not
			// also taken as a press.
			if(gameState == 3)
	        {
			    if(AudioManager.playMusic)
		            Global.audio.loadBackgroundPlayer();
			    gameState = pausedState;
		        Controller.currentTime = System.currentTimeMillis();
		        pointedX = -1;
		        pointedY = -1;
		        prevPointedX = -1;
		        prevPointedY = -1;
		        return true;
	        }
			// The strip is the right-most 90 pixels, between 30 above and 80 below
			// MenuScreen.hHeight.
			if(pointedY <= MenuScreen.hHeight + 80.0f && pointedY >= MenuScreen.hHeight - 30.0f && pointedX >= Global.screenWidth - 90 && pointedX <= Global.screenWidth)
	        {
	        	continuousPress |= 2;
	        }
        }
		 
		
		 if (event.getAction() == MotionEvent.ACTION_UP) 
	        {
			 
			 // A tap that began in the bottom-left area the size of backImg sends 0x0020, and one
			 // that began in the bottom-right area the size of rightImg sends 0x0040; both assign
			 // keyOnFrame, which replaces any key bits gathered this frame.
			 if(pointedX >= 0 && pointedX <= SplashScreen.backImg.getWidth() && pointedY >= (Global.screenHeight - SplashScreen.backImg.getHeight()) && pointedY <= Global.screenHeight)
             {
				 keyOnFrame = 0x0020;
				 pointedX = -1;
				 pointedY = -1;
				 Global.pointerPress = false;
             }
			 else if(pointedX >= (Global.screenWidth - SplashScreen.rightImg.getWidth()) && pointedX <= Global.screenWidth && pointedY >= (Global.screenHeight - SplashScreen.rightImg.getHeight()) && pointedY <= Global.screenHeight)
             {
				 keyOnFrame = 0x0040;
				 pointedX = -1;
				 pointedY = -1;
				 Global.pointerPress = false;
             }
	            // Every release clears the drag state and continuousPress and disarms swipes,
	            // whether or not a zone was hit.
	            prevPointedX = -1;
	            prevPointedY = -1;
	            
	            dragX = -1;
	            dragY = -1;
	            
	            angle = 0;
	            
	            continuousPress = 0;
	            
                Global.pointerrelease = false;
                Global.stateChange = 2;
	        }
				
		 if(event.getAction() == MotionEvent.ACTION_MOVE)
	        {
	            dragX = (int)event.getX();
	            dragY = (int)event.getY();
	            
	            // swipe direction in degrees, mapped to key bits below
	            angle = (float) Math.atan2(prevPointedX-dragX,prevPointedY-dragY);
	            // atan2 takes the start x minus the current x, then the same for y, so a swipe up
	            // gives 0 degrees, left 90, right -90 and down 180.
	            angle = (float) (angle * 180.0f / Math.PI);
	            // Swipes are skipped when controllerIndex is 2 and all three game classes report
	            // gameState 0, and also when the touch began in the bottom band, menuState is 4 or
	            // any game class is in state 5.
	            if(Global.pointerrelease && (controllerIndex != 2 || Game.gameState != 0 || Game_240x320.gameState != 0 || Game_480x800.gameState != 0))
				{
					// This mapping also needs the touch to start at least 80 pixels left or right
					// of the centre: angles beyond 140 or -140 give 0x0002, and all others give
					// 0x0001.
					if((pointedX >= ((Global.screenWidth >> 1) + 80) || pointedX <= ((Global.screenWidth >> 1) - 80)) && pointedY < Global.screenHeight - SplashScreen.backImg.getHeight() && MenuScreen.menuState != 4 && Game.gameState != 5 && Game_240x320.gameState != 5 && Game_480x800.gameState != 5) {
				          if((angle > 140 && angle <= 180) || (angle < -140 && angle > -179))
				                keyOnFrame = 0x0002;
						  else
					            keyOnFrame = 0x0001; 
						}
				}
	            if(Global.pointerrelease && (controllerIndex != 2 || Game.gameState != 0 || Game_240x320.gameState != 0 || Game_480x800.gameState != 0) && pointedY < Global.screenHeight - SplashScreen.backImg.getHeight() && MenuScreen.menuState != 4 && Game.gameState != 5 && Game_240x320.gameState != 5 && Game_480x800.gameState != 5)
	            {
	            	// This block runs after the first and overrides it: a left swipe at 90 degrees
	            	// ends as 0x0004, while an upward swipe at 0 keeps 0x0001.
	            	if(angle > 40 && angle < 140)
	            	{
	            		keyOnFrame = 0x0004;
	            	}
	            	else if(angle < -40 && angle > -140)
	            	{
	            		keyOnFrame = 0x0008;
	            	}
	            	
	            }
	                
                angle = 0;
	            
	            // Disarmed after the first move, so one gesture yields at most one key, judged
	            // from the start point to that first move point.
	            Global.pointerrelease = false;
	        }
		 return true;
	}
	
	 /**
	  * Drops the references this view holds so that the MainMIDlet, the screen, the images and the
	  * loading thread can be collected; nullObjects runs on the controller and the loader before
	  * their fields are cleared.
	  */
	 public void garbageObjects()
	    {
	        mainMIDlet = null;
	        if(controller != null)
	            controller.nullObjects();
	        SplashScreen.rightImg = null;
	        SplashScreen.backImg = null;
	        controller = null;
	        if(load!= null)
	        	load.nullObjects();
	        load = null;
	        Global.mainCanvas = null;
	    }
}
