/*
 * Animates a loading screen on its own thread: start launches run, which redraws text, a rising
 * fill inside a jar image and cycling dots, sleeping 20 ms between frames, while loading is true.
 * stop only clears the flag, so the loop ends after its current frame. fillHeight and jarHeight
 * are static so MainCanvas can wait until the fill reaches the top.
 */
package seas.TheJarsII;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.SurfaceHolder;

public class LoadingThread implements Runnable {

	private Thread lThread = null;
	/**
	 * Volatile so that a stop called from the game thread is seen by the loop.
	 */
	public volatile boolean loading = false;
	private Bitmap glassImg = null, fillImg = null;
	protected static int fillHeight;
	public static int jarHeight = 0;
	private int dotEffect = 0, jarBottomHeight = 0;
	private SurfaceHolder holder;
	private MainCanvas canvas;

	public LoadingThread(MainCanvas mainCanvas) {
		canvas = mainCanvas;
		try {
			glassImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Loadingimg.png"));
			fillImg = BitmapFactory.decodeStream(Global.mainCanvas.getResources().getAssets().open(Global.portView + "/7s_Fill.png"));
			holder = Global.mainCanvas.getHolder();
		}
	    catch (Exception e) {}
	}

	public void start() // method to start the thread
	{
		loading = true;
		fillHeight = 0;
		lThread = new Thread(this);
		lThread.start();
		
		// The fill may rise jarHeight pixels, which is the glass height minus its bottom ninth; a
		// 270-pixel glass gives a 30-pixel base and a jarHeight of 240.
		jarBottomHeight = glassImg.getHeight() / 9;
		jarHeight = glassImg.getHeight() - jarBottomHeight;
	}

	@Override
	public void run() // run method that performs display
	{
		while (loading) {
			Controller.canvas = holder.lockCanvas();
			Controller.canvas.drawColor(Color.BLACK);
			Controller.font.drawString(28, (Global.screenWidth >> 2) - (Controller.font.stringWidth(28) >> 1), Global.screenHeight >> 1);
			Controller.drawRegion(fillImg, 0, 0, glassImg.getWidth() - 2, fillHeight, 0,
					((Global.screenWidth >> 2) * 3) - (glassImg.getWidth() >> 2) + 1, (Global.screenHeight >> 1) + (glassImg.getHeight() >> 1) - jarBottomHeight - fillHeight, 0);
			Controller.canvas.drawBitmap(glassImg, ((Global.screenWidth >> 2) * 3) - (glassImg.getWidth() >> 2), (Global.screenHeight >> 1) - (glassImg.getHeight() >> 1), null);
			
			// The fill grows one pixel per frame, so a 240-pixel jar takes at least 240 frames,
			// about 4.8 seconds of sleeps.
			if (fillHeight < glassImg.getHeight() - jarBottomHeight)
				fillHeight++;
			for(int i = 0; i < dotEffect; i++)
				Controller.font.drawChar((byte) 14, (Global.screenWidth >> 2) + (Controller.font.stringWidth(28) >> 1) + 5 + (i * 14), Global.screenHeight >> 1);
			
			dotEffect++;
			if (dotEffect > 7)
				dotEffect = 1;

			holder.unlockCanvasAndPost(Controller.canvas);
			try {
				Thread.sleep(20);
			} catch (Exception e) {
				System.out.println("loading   " + e);
			}
		}
	}
	
	public void stop() // method to stop the thread
	{
		loading = false;
	}
	
	public void nullObjects()
	{
		lThread = null;
	}
	   
}
