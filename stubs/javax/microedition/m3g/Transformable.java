/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
	private float[] translation = {0, 0, 0};
	private float[] scale = {1, 1, 1};
	/** The orientation as a unit quaternion: x, y, z, w. */
	private float[] rotation = {0, 0, 0, 1};

	void copied() {
		translation = (float[]) translation.clone();
		scale = (float[]) scale.clone();
		rotation = (float[]) rotation.clone();
	}

	public void setTranslation(float tx, float ty, float tz) {
		translation[0] = tx;
		translation[1] = ty;
		translation[2] = tz;
	}

	public void translate(float tx, float ty, float tz) {
		setTranslation(translation[0] + tx, translation[1] + ty, translation[2] + tz);
	}

	public void getTranslation(float[] xyz) {
		System.arraycopy(translation, 0, xyz, 0, 3);
	}

	public void setScale(float sx, float sy, float sz) {
		scale[0] = sx;
		scale[1] = sy;
		scale[2] = sz;
	}

	public void getScale(float[] xyz) {
		System.arraycopy(scale, 0, xyz, 0, 3);
	}

	public void setOrientation(float angle, float ax, float ay, float az) {
		rotation = quaternion(angle, ax, ay, az);
	}

	public void preRotate(float angle, float ax, float ay, float az) {
		rotation = multiply(quaternion(angle, ax, ay, az), rotation);
	}

	public void postRotate(float angle, float ax, float ay, float az) {
		rotation = multiply(rotation, quaternion(angle, ax, ay, az));
	}

	/** Angle in degrees, then the axis. */
	public void getOrientation(float[] angleAxis) {
		float w = Math.max(-1, Math.min(1, rotation[3]));
		float s = (float) Math.sqrt(1 - w * w);
		angleAxis[0] = (float) Math.toDegrees(2 * Math.acos(w));
		for (int i = 0; i < 3; i++) {
			angleAxis[i + 1] = s == 0 ? 0 : rotation[i] / s;
		}
	}

	/**
	 * Ignores the transform, unlike M3G, where it sets the node's generic matrix component.
	 */
	public void setTransform(Transform transform) {
	}

	private static float[] quaternion(float angle, float ax, float ay, float az) {
		float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		// A zero axis with a nonzero angle gives no rotation here, whereas M3G throws
		// IllegalArgumentException.
		if (angle == 0 || length == 0) {
			return new float[] {0, 0, 0, 1};
		}
		double half = Math.toRadians(angle) / 2;
		float s = (float) Math.sin(half) / length;
		return new float[] {ax * s, ay * s, az * s, (float) Math.cos(half)};
	}

	private static float[] multiply(float[] a, float[] b) {
		return new float[] {
			a[3] * b[0] + a[0] * b[3] + a[1] * b[2] - a[2] * b[1],
			a[3] * b[1] - a[0] * b[2] + a[1] * b[3] + a[2] * b[0],
			a[3] * b[2] + a[0] * b[1] - a[1] * b[0] + a[2] * b[3],
			a[3] * b[3] - a[0] * b[0] - a[1] * b[1] - a[2] * b[2]};
	}
}
