/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

/** The stand-in draws no geometry, so vertex values are not kept. */
public class VertexArray extends Object3D {
	public VertexArray(int vertexCount, int componentCount, int componentSize) {
	}

	public void set(int firstVertex, int vertexCount, short[] values) {
	}
}
