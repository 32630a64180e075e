/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

public class Camera extends Node {
	private float[] perspective = new float[4];

	public void setPerspective(float fovy, float aspectRatio, float near, float far) {
		perspective = new float[] {fovy, aspectRatio, near, far};
	}
}
