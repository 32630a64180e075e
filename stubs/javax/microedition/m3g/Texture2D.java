/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

/** The stand-in draws no geometry, so a texture's settings are not kept. */
public class Texture2D extends Transformable {
	public static final int FILTER_LINEAR = 209;
	public static final int FILTER_NEAREST = 210;
	public static final int WRAP_REPEAT = 241;
	public static final int FUNC_ADD = 224;

	public Texture2D(Image2D image) {
	}

	public void setFiltering(int levelFilter, int imageFilter) {
	}

	public void setWrapping(int wrapS, int wrapT) {
	}

	public void setBlending(int function) {
	}
}
