/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

/** The stand-in draws no geometry, so a transform is not computed. */
public class Transform {
	public void postRotate(float angle, float ax, float ay, float az) {
	}
}
