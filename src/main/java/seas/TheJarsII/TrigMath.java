package seas.TheJarsII;

/**
 * Trigonometry helper kept from the J2ME port, whose Math had no atan2.
 */
public class TrigMath {

	/**
	 * Angle of the point (x, y) from the positive x axis, in radians from -PI to PI.
	 */
	public static double atan2(double y, double x) {
		return Math.atan2(y, x);
	}
}
