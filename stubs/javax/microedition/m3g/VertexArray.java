/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

public class VertexArray extends Object3D {
	private final short[] values;
	private final int componentCount;

	public VertexArray(int vertexCount, int componentCount, int componentSize) {
		this.componentCount = componentCount;
		values = new short[vertexCount * componentCount];
	}

	public void set(int firstVertex, int vertexCount, short[] source) {
		System.arraycopy(source, 0, values, firstVertex * componentCount, vertexCount * componentCount);
	}
}
