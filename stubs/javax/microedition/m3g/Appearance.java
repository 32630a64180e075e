/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

/** The stand-in draws no geometry, so an appearance is only an identity the meshes hold. */
public class Appearance extends Object3D {
	public void setCompositingMode(CompositingMode mode) {
	}

	public void setTexture(int index, Texture2D texture) {
	}
}
