/*
 * Plain stand-in for the phone's M3G (JSR-184) renderer: only the members the game calls.
 */
package javax.microedition.m3g;

public class Transform {
	/** Row-major 4x4 matrix. */
	private final float[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

	public Transform() {
	}

	public Transform(Transform other) {
		System.arraycopy(other.matrix, 0, matrix, 0, 16);
	}

	public void postRotate(float angle, float ax, float ay, float az) {
		float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		if (angle == 0 || length == 0) {
			return;
		}
		float x = ax / length, y = ay / length, z = az / length;
		float c = (float) Math.cos(Math.toRadians(angle)), s = (float) Math.sin(Math.toRadians(angle)), t = 1 - c;
		float[] r = {
			t * x * x + c, t * x * y - s * z, t * x * z + s * y,
			t * x * y + s * z, t * y * y + c, t * y * z - s * x,
			t * x * z - s * y, t * y * z + s * x, t * z * z + c};
		float[] old = (float[]) matrix.clone();
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 3; col++) {
				matrix[row * 4 + col] = old[row * 4] * r[col] + old[row * 4 + 1] * r[3 + col] + old[row * 4 + 2] * r[6 + col];
			}
		}
	}
}
