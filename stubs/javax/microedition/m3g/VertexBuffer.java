/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

/** The stand-in draws no geometry, so texture coordinates are not kept. */
public class VertexBuffer extends Object3D {
	public void setTexCoords(int index, VertexArray coordinates, float scale, float[] bias) {
	}
}
