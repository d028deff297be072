/*
 * Static state shared across classes: the canvas and audio instances, screen size, layout width
 * class, pointer flags and game settings.
 */
package seas.TheJarsII;

public class Global {
	
	public static MainCanvas mainCanvas = null;
	public static AudioManager audio = null;
	public static boolean doVibrate = false;
	public static int screenWidth, screenHeight, portView;
	public static boolean pointerPress = false, pointerrelease = true, gameCompleted;
	public static int stateChange = 0, gameType, volInc = 0;
	protected static int fontHeight;
	public static boolean gameSolution;
}
