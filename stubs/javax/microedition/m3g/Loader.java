/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Vector;

/**
 * Reads a JSR-184 file only as far as the game's models need: uncompressed sections holding
 * World, Group, Mesh and VertexBuffer objects. Any other object is skipped by its length and
 * reads as null wherever it is referenced.
 */
public class Loader {
	private static final byte[] IDENTIFIER = {(byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};
	private static final int GROUP = 9, MESH = 14, VERTEX_BUFFER = 21, WORLD = 22;

	/** The objects no other object refers to, World first. */
	public static Object3D[] load(String name) throws IOException {
		InputStream in = Loader.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("resource not found: " + name);
		}
		DataInputStream data = new DataInputStream(in);
		byte[] identifier = new byte[IDENTIFIER.length];
		data.readFully(identifier);
		if (!Arrays.equals(identifier, IDENTIFIER)) {
			throw new IOException("not a JSR-184 file: " + name);
		}
		Vector objects = new Vector();
		objects.addElement(null); // index 0 is the null reference
		Vector roots = new Vector();
		int compression;
		while ((compression = data.read()) != -1) {
			byte[] header = new byte[8];
			data.readFully(header);
			if (compression != 0) {
				throw new IOException("compressed sections are not read: " + name);
			}
			byte[] section = new byte[ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(4)];
			data.readFully(section);
			data.readFully(new byte[4]); // checksum
			readObjects(ByteBuffer.wrap(section).order(ByteOrder.LITTLE_ENDIAN), objects, roots);
		}
		in.close();
		for (int i = 1; i < roots.size(); i++) {
			if (roots.elementAt(i) instanceof World) {
				roots.insertElementAt(roots.elementAt(i), 0);
				roots.removeElementAt(i + 1);
				break;
			}
		}
		Object3D[] result = new Object3D[roots.size()];
		roots.copyInto(result);
		return result;
	}

	private static void readObjects(ByteBuffer in, Vector objects, Vector roots) {
		while (in.hasRemaining()) {
			int type = in.get() & 0xFF;
			int end = in.getInt();
			end += in.position();
			Object3D object = null;
			if (type == GROUP || type == WORLD) {
				Group group = type == GROUP ? new Group() : new World();
				readNode(group, in);
				for (int count = in.getInt(); count > 0; count--) {
					group.addChild((Node) reference(in, objects, roots));
				}
				object = group;
			} else if (type == MESH) {
				Mesh mesh = new Mesh();
				readNode(mesh, in);
				mesh.vertexBuffer = (VertexBuffer) reference(in, objects, roots);
				mesh.appearances = new Appearance[in.getInt()];
				object = mesh;
			} else if (type == VERTEX_BUFFER) {
				object = new VertexBuffer();
				readObject3D(object, in);
			}
			objects.addElement(object);
			if (object != null) {
				roots.addElement(object);
			}
			in.position(end);
		}
	}

	private static Object3D reference(ByteBuffer in, Vector objects, Vector roots) {
		Object3D object = (Object3D) objects.elementAt(in.getInt());
		roots.removeElement(object);
		return object;
	}

	private static void readObject3D(Object3D object, ByteBuffer in) {
		object.userID = in.getInt();
		int tracks = in.getInt();
		in.position(in.position() + 4 * tracks);
		for (int count = in.getInt(); count > 0; count--) {
			in.getInt(); // parameter ID
			int length = in.getInt();
			in.position(in.position() + length);
		}
	}

	/** Object3D, Transformable and Node data. */
	private static void readNode(Node node, ByteBuffer in) {
		readObject3D(node, in);
		if (in.get() != 0) {
			node.setTranslation(in.getFloat(), in.getFloat(), in.getFloat());
			node.setScale(in.getFloat(), in.getFloat(), in.getFloat());
			node.setOrientation(in.getFloat(), in.getFloat(), in.getFloat(), in.getFloat());
		}
		if (in.get() != 0) {
			in.position(in.position() + 16 * 4); // general transform
		}
		node.setRenderingEnable(in.get() != 0);
		in.position(in.position() + 1 + 1 + 4); // picking, alpha factor, scope
		if (in.get() != 0) {
			in.position(in.position() + 1 + 1 + 4 + 4); // alignment
		}
	}
}
