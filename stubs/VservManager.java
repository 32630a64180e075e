import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Plain stand-in for the VservManager ad SDK: it shows no ad. showAtStart does what the SDK does
 * once its start ad is over, and showAtEnd what it does once its end ad is over.
 */
public class VservManager {
	public static boolean startMainApp = false;
	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		((SuDoKu3D) midlet).constructorMainApp();
		((SuDoKu3D) midlet).startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
