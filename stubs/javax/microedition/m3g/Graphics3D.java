/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/** Draws no geometry: render fills the bound Graphics with the World's background. */
public class Graphics3D {
	private static Graphics3D instance;
	private Graphics target;

	public static Graphics3D getInstance() {
		if (instance == null) {
			instance = new Graphics3D();
		}
		return instance;
	}

	public void bindTarget(Object target) {
		this.target = (Graphics) target;
	}

	public void releaseTarget() {
		target = null;
	}

	public void render(World world) {
		Background background = world.getBackground();
		int x = target.getClipX(), y = target.getClipY(), w = target.getClipWidth(), h = target.getClipHeight();
		target.setColor(0); // the background colour the game never changes
		target.fillRect(x, y, w, h);
		if (background == null || background.image == null) {
			return;
		}
		int imageWidth = background.image.image.getWidth(), imageHeight = background.image.image.getHeight();
		for (int top = 0; top < y + h; top += imageHeight) {
			for (int left = 0; left < x + w; left += imageWidth) {
				target.drawImage(background.image.image, left, top, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
