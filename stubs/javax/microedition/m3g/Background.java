/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

public class Background extends Object3D {
	public static final int REPEAT = 33;
	Image2D image;

	public void setImage(Image2D image) {
		this.image = image;
	}

	public void setImageMode(int modeX, int modeY) {
	}
}
