/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

public class World extends Group {
	private Background background;
	private Camera activeCamera;

	public void setBackground(Background background) {
		this.background = background;
	}

	Background getBackground() {
		return background;
	}

	public void setActiveCamera(Camera camera) {
		activeCamera = camera;
	}
}
