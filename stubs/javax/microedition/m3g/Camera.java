/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

/** The stand-in draws no geometry, so a projection is not kept. */
public class Camera extends Node {
	public void setPerspective(float fovy, float aspectRatio, float near, float far) {
	}
}
