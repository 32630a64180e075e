/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

public class Texture2D extends Transformable {
	public static final int FILTER_LINEAR = 209;
	public static final int FILTER_NEAREST = 210;
	public static final int WRAP_REPEAT = 241;
	public static final int FUNC_ADD = 224;
	private final Image2D image;
	private int levelFilter, imageFilter, wrapS, wrapT, blending;

	public Texture2D(Image2D image) {
		this.image = image;
	}

	public void setFiltering(int levelFilter, int imageFilter) {
		this.levelFilter = levelFilter;
		this.imageFilter = imageFilter;
	}

	public void setWrapping(int wrapS, int wrapT) {
		this.wrapS = wrapS;
		this.wrapT = wrapT;
	}

	public void setBlending(int function) {
		blending = function;
	}
}
