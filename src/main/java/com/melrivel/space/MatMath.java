/*
 * Static helpers that always return a new array and never change their inputs. The float routines
 * do element-wise sums, differences and scaling, matrix products and matrix-vector products.
 * Double is used for matrix-vector products and for building the rotation that turns one direction
 * onto another. Shapes come from the first argument's row count and first row length, so arrays
 * that are too short throw ArrayIndexOutOfBoundsException.
 */
package com.melrivel.space;

/**
 * Small dense matrix arithmetic on row-major arrays (m[row][column]), in float and double.
 */
public class MatMath {

	public static float[][] identityF(int n) {
		float[][] m = new float[n][n];
		for (int i = 0; i < n; i++) {
			m[i][i] = 1f;
		}
		return m;
	}

	public static float[][] add(float[][] a, float[][] b) {
		// b must be at least as large as a; any extra rows or columns of b are ignored.
		float[][] m = new float[a.length][a[0].length];
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[0].length; j++) {
				m[i][j] = a[i][j] + b[i][j];
			}
		}
		return m;
	}

	public static float[][] subtract(float[][] a, float[][] b) {
		float[][] m = new float[a.length][a[0].length];
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[0].length; j++) {
				m[i][j] = a[i][j] - b[i][j];
			}
		}
		return m;
	}

	public static float[][] multiply(float[][] a, float s) {
		float[][] m = new float[a.length][a[0].length];
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[0].length; j++) {
				m[i][j] = a[i][j] * s;
			}
		}
		return m;
	}

	public static float[][] multiply(float[][] a, float[][] b) {
		// a is n by k and b is k by m. The inner loop runs over b's rows, so a's rows must be at
		// least that long.
		float[][] m = new float[a.length][b[0].length];
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < b[0].length; j++) {
				float sum = 0;
				for (int k = 0; k < b.length; k++) {
					sum += a[i][k] * b[k][j];
				}
				m[i][j] = sum;
			}
		}
		return m;
	}

	public static float[] multiply(float[][] a, float[] v) {
		float[] r = new float[a.length];
		for (int i = 0; i < a.length; i++) {
			float sum = 0;
			// Loops over the length of v, so a vector shorter than a row uses only the leading
			// columns.
			for (int k = 0; k < v.length; k++) {
				sum += a[i][k] * v[k];
			}
			r[i] = sum;
		}
		return r;
	}

	public static double[] multiply(double[][] a, double[] v) {
		double[] r = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			double sum = 0;
			for (int k = 0; k < v.length; k++) {
				sum += a[i][k] * v[k];
			}
			r[i] = sum;
		}
		return r;
	}

	/**
	 * The 3x3 rotation that turns the direction from onto the direction to, about their common
	 * normal. Parallel directions give the identity; opposite ones a half turn about an axis
	 * perpendicular to from.
	 */
	public static double[][] rotationMat(double[] to, double[] from) {
		// Note the argument order: the target direction comes first.
		double[] a = normalize(from);
		double[] b = normalize(to);
		// Cross product a x b. Because both inputs have unit length, its length is the sine of the
		// angle between them and its direction is the rotation axis.
		double[] axis = {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
		double sin = Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
		double cos = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
		// A sine near zero means the directions are parallel or opposite, and the cross product
		// then gives no usable axis.
		if (sin < 1e-12) {
			if (cos > 0) {
				return new double[][]{{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
			}
			// any axis perpendicular to a
			axis = Math.abs(a[0]) < 0.9 ? new double[]{0, -a[2], a[1]} : new double[]{-a[2], 0, a[0]};
			// Choosing by |a[0]| keeps the chosen axis away from zero length; for example, a =
			// (1,0,0) gives (0,0,1).
			axis = normalize(axis);
			sin = 0;
			cos = -1;
		} else {
			axis = new double[]{axis[0] / sin, axis[1] / sin, axis[2] / sin};
		}
		// Axis-angle rotation matrix with t = 1 - cos. For example, from (1,0,0) to (0,1,0) gives
		// axis (0,0,1), sin 1, cos 0 and rows (0,-1,0), (1,0,0), (0,0,1), which sends (1,0,0) to
		// (0,1,0).
		double t = 1 - cos;
		double x = axis[0], y = axis[1], z = axis[2];
		return new double[][]{
			{t * x * x + cos, t * x * y - sin * z, t * x * z + sin * y},
			{t * x * y + sin * z, t * y * y + cos, t * y * z - sin * x},
			{t * x * z - sin * y, t * y * z + sin * x, t * z * z + cos}
		};
	}

	private static double[] normalize(double[] v) {
		// A zero vector divides by zero here and gives NaN components.
		double len = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		return new double[]{v[0] / len, v[1] / len, v[2] / len};
	}
}
