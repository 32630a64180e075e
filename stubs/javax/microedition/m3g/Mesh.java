/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

public class Mesh extends Node {
	VertexBuffer vertexBuffer;
	Appearance[] appearances;

	void copied() {
		super.copied();
		appearances = (Appearance[]) appearances.clone();
	}

	public VertexBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	public void setAppearance(int index, Appearance appearance) {
		appearances[index] = appearance;
	}
}
