/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
	private Vector children = new Vector();

	void copied() {
		super.copied();
		Vector originals = children;
		children = new Vector();
		for (int i = 0; i < originals.size(); i++) {
			addChild((Node) ((Node) originals.elementAt(i)).duplicate());
		}
	}

	/**
	 * Unlike M3G, this stub does not reject a World or the group itself as a child; M3G throws
	 * IllegalArgumentException for both.
	 */
	public void addChild(Node child) {
		if (child.parent != null && child.parent != this) {
			throw new IllegalArgumentException("the node already has a parent");
		}
		if (child.parent == null) {
			children.addElement(child);
			child.parent = this;
		}
	}

	public void removeChild(Node child) {
		if (child != null && children.removeElement(child)) {
			child.parent = null;
		}
	}

	public int getChildCount() {
		return children.size();
	}

	public Node getChild(int index) {
		return (Node) children.elementAt(index);
	}

	public Object3D find(int id) {
		Object3D found = super.find(id);
		for (int i = 0; found == null && i < children.size(); i++) {
			found = getChild(i).find(id);
		}
		return found;
	}
}
