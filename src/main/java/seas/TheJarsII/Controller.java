/*
 * Base for the screens that MainCanvas runs: each frame it locks the surface into the shared
 * static canvas, then calls updateTime, update and display2D. The static timing fields, canvas,
 * paint and font are shared by every screen and by the loading thread.
 */
package seas.TheJarsII;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class Controller {

	public static int elapsedTime = 0, playTime = 0;
	public static long currentTime = 0;
	public static long previousTime = 0;
	public static Canvas canvas = null;
	public static Paint paint = null;
	public static ImageFont font=null;
	public static boolean exitApp = false;
	public int fps = 0;
	private int frames= 0;
	private int fpsTime = 0;

	/**
	 * Counts frames until a second has passed; at 20 ms per call, the fiftieth call brings fpsTime
	 * to 1000, so fps becomes 50 and any overshoot carries into the next second.
	 */
	public void updateTime()
	{
		previousTime   =  currentTime;
	    currentTime    =  System.currentTimeMillis();
	    elapsedTime    =  (int)(currentTime - previousTime);
	    fpsTime        += elapsedTime;
        frames++;
        if (fpsTime >= 1000) {
            fps = frames;
            fpsTime -= 1000;
            frames = 0;
        }
	}
	
	public void initTime() {
		previousTime = currentTime = System.currentTimeMillis();
		elapsedTime = 0;
	}
	
	public abstract void initObjects();
	public abstract void update();
	public abstract void display2D();
	public abstract void nullObjects();

	/**
	 * A value of 0 copies the width by height block at srcX, srcY unscaled to xpos, ypos; any
	 * other value stretches the top-left width by height block over the whole screen.
	 */
	public static void drawRegion(Bitmap img, int srcX, int srcY, int width, int height, int trans, int xpos, int ypos, int value)
	{
		if (value == 0) {
		Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
		Rect dst = new Rect(xpos, ypos, xpos + width, ypos + height);
		canvas.drawBitmap(img, src, dst, null);
		}
		else {
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, Global.screenWidth, Global.screenHeight);
		canvas.drawBitmap(img, src, dst, null);
		}
	}
	
	public static void ImageRotate(Bitmap img, int xpos, int ypos, int angle)
	{
		Matrix mat = new Matrix();
    	mat.preRotate(angle); // Angle is in degrees here
        Bitmap mBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), mat, true);
        canvas.drawBitmap(mBitmap, xpos, ypos, null);
	}
}
