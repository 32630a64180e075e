/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
	private final VertexArray[] texCoords = new VertexArray[2];

	public void setTexCoords(int index, VertexArray coordinates, float scale, float[] bias) {
		texCoords[index] = coordinates;
	}
}
