/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

public abstract class Object3D implements Cloneable {
	int userID;

	/** This object when its user ID matches, else a match among the objects it holds. */
	public Object3D find(int id) {
		return userID == id ? this : null;
	}

	public final Object3D duplicate() {
		try {
			Object3D copy = (Object3D) clone();
			copy.copied();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new Error(e.toString());
		}
	}

	/** Gives a fresh copy its own state where it must not share the original's. */
	void copied() {
	}
}
