/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

public abstract class Node extends Transformable {
	Group parent;
	private boolean renderingEnabled = true;

	void copied() {
		super.copied();
		parent = null;
	}

	public void setRenderingEnable(boolean enable) {
		renderingEnabled = enable;
	}
}
