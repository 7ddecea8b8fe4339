package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.utils.Constants;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VecMath {
	public enum MONOTONICITY {INCREASING, DECREASING, CONSTANT};
	
	/**
	 * Returns Monotonicity of the line segment between two 2D points.
	 * @param p, the first 2D point, nonNull, length == 2
	 * @param q, the second 2D point, nonNull, length == 2
	 * @return either MONOTONICITY.INCREASING, MONOTONICITY.DECREASING, or MONOTONICITY.CONSTANT
	 */
	public static MONOTONICITY monotonicity2D(double[] p, double[] q){
		assert p.length == 2: "error with first argument length";
		assert q.length == 2: "error with second argument length";
		Double m = slope(p, q);
		// slope clamps steep segments to plus or minus infinity, so the sign of that infinity
		// picks INCREASING or DECREASING.
		if (ScalarMath.isZero(m)){
			return MONOTONICITY.CONSTANT;
		} else if (m.isInfinite()){
			return (m.doubleValue() == Double.POSITIVE_INFINITY) ? MONOTONICITY.INCREASING : MONOTONICITY.DECREASING;
		} else {
			return (ScalarMath.isPositive(m))? MONOTONICITY.INCREASING : MONOTONICITY.DECREASING;
		}
	}
	
	/**
	 * Double.parseDouble throws NumberFormatException on a malformed entry; an empty list gives an
	 * empty vector.
	 */
	public static double[] importVector(List<String> coordList) {
		double[] v = new double[coordList.size()];
		for (int i = 0; i < v.length; i++){
			v[i] = Double.parseDouble(coordList.get(i));
		}
		return v;
	}
	
	public static List<String> exportVector(double[] v) {
		// Double.toString gives a string that parses back to the same double, so export followed
		// by import round-trips exactly.
		List<String> vector = new ArrayList<String>();
		for (int i = 0; i < v.length; i++){
			vector.add(Double.toString(v[i]));
		}
		return vector;
	}
	
	
	public static boolean equal2D(double[] v1, ValuePoint2D v2){
		return equal2D(v1, v2.getDPoint());
	}
	
	public static boolean equal2D(double[] v1, ValuePoint2D v2, double tolerance){
		return equal2D(v1, v2.getDPoint(), tolerance);
	}

	/**
	 * All equal2D overloads compare every component and require equal lengths, so a 2-element
	 * point and a 3-element point never match.
	 */
	public static boolean equal2D(double[] v1, double[] v2){
		return equal2D(v1, v2, Constants.eps);
	}

	public static boolean equal2D(double x1, double y1, double x2, double y2){
		return equal2D(new double[]{x1, y1}, new double[]{x2, y2});
	}

	public static boolean equal2D(double[] v1, double[] v2, double tolerance){
		return equalVectors(v1, v2, tolerance);
	}

	public static boolean equal2D(double x1, double y1, double x2, double y2, double tolerance){
		return equalVectors(new double[]{x1, y1}, new double[]{x2, y2}, tolerance);
	}

	public static boolean equalLists2D(List<double[]> points1, List<double[]> points2){
		ListOfPoints p1 = new ListOfPoints(points1);
		ListOfPoints p2 = new ListOfPoints(points2);
		return p1.equals(p2);
	}

	public static boolean isZeroVector(double[] v){
		for (int i = 0; i < v.length; i++){
			// An exact test with no tolerance: -0.0 counts as zero, and an empty vector is zero.
			if (Math.abs(v[i]) != 0){
				return false;
			}
		}
		return true;
	}

	public static boolean isZeroVector(double[] v, double tolerance){
		for (int i = 0; i < v.length; i++){
			if (!ScalarMath.isZero(v[i], tolerance)){
				return false;
			}
		}
		return true;
	}
	public static boolean equalVectors(double[] v1, double[] v2){
		return equalVectors(v1, v2, .00000001);
	}
	
	public static boolean equalVectors(Point3D v1, Point3D v2){
		return equalVectors(v1.getArray(), v2.getArray(), .00000001);
	}
	
	public static boolean equalVectors(ValuePoint3D v1, ValuePoint3D v2){
		return equalVectors(v1, v2, .00000001);
	}
	
	public static boolean equalVectors(ValuePoint3D v1, ValuePoint3D v2, double tolerance){
		return equalVectors(v1.getDPoint(), v2.getDPoint(), tolerance);
	}
	
	public static boolean equalVectors(double[] v1, double[] v2, double tolerance){
		// Null or different lengths count as unequal; two empty arrays are equal.
		if (v1 == null || v2 == null || v1.length != v2.length){
			return false;
		}
		int idx = v1.length;
		while(--idx >= 0){
			if (!ScalarMath.equal(v1[idx], v2[idx], tolerance)){
				return false;
			}
		}
		return true;
	}

	public static boolean exactlyEqual(double[] v1, double[] v2){
		if (v1 == null || v2 == null || v1.length != v2.length){
			return false;
		}
		for (int i = 0; i < v1.length; i++){
			// Uses ==, so NaN never matches and 0.0 matches -0.0.
			if (v1[i] != v2[i]){
				return false;
			}
		}
		return true;
	}

	public static double[] getDoubleVector(float[] v){
		// Only the first three components are copied; shorter input throws.
		return new double[]{(double) v[0], (double) v[1], (double) v[2]};
	}

	public static float[] getFloatVector(double[] v){
		return new float[]{ (float) v[0], (float) v[1], (float) v[2] };
	}

	/**
	 * Returns true if r is between p and q, using a fixed tolerance of 1e-8.
	 * p, q, and r are assumed to be collinear!
	 * @param r, non-null
	 * @param p, non-null
	 * @param q, non-null
	 * @return
	 */
	public static boolean isBetween2D(double[] r, double[] p, double[] q){
		return isBetween2D(r, p, q, 0.00000001);
	}
	
	public static boolean isBetween2D(double[] r, double[] p, double[] q, double tolerance){
		double x = r[0];
		double y = r[1];
		double x1 = p[0];
		double y1 = p[1];
		double x2 = q[0];
		double y2 = q[1];
		
		// A bounding-box test on x and y only.
		return ScalarMath.isBetween(x, x1, x2, tolerance) && ScalarMath.isBetween(y, y1, y2, tolerance);
	}
	
	/**
	 * Returns true if the point (x,y) is within the arc defined by theta0 and theta, relative to the origin, which is assumed to be the center of the arc.  The arc runs counter-clockwise for non-negative theta and clockwise otherwise.  eps is used for the tolerance.
	 * @param x, the x coordinate of a point
	 * @param y, the y coordinate of a point
	 * @param theta0, the angle defining one end of the arc, in radians.
	 * @param theta, the difference between theta0 and the angle defining the other end of the arc, in radians.
	 * @return true if (x,y) is within the arc defined by theta0 and theta
	 */
	public static boolean isBetween2D(double x, double y, double theta0, double theta){
		// phi comes from atan2 and lies in (-PI, PI]. The counter-clockwise sweep from theta0 to
		// phi is compared with the arc length theta, so the far end counts as inside within
		// Constants.eps.
		double phi = Math.atan2(y, x);
		if (theta >= 0){
			if (subtractRadianThetasCCW(phi, theta0) - theta < Constants.eps){
				return true;
			}
		} else {
			// Both the clockwise sweep and theta are non-positive here, so their magnitudes are
			// compared.
			if (Math.abs(subtractRadianThetasCW(phi, theta0)) - Math.abs(theta) < Constants.eps){
				return true;
			}			
		}
		return false;
	}

	/**
	 * Returns true if the point p is within the arc defined by theta0 and theta, relative to the local origin, which is assumed to be the center of the arc.  The arc runs counter-clockwise for non-negative theta and clockwise otherwise.  eps is used for the tolerance.
	 * @param p, the point
	 * @param theta0, the angle defining one end of the arc, in radians.
	 * @param theta, the difference between theta0 and the angle defining the other end of the arc, in radians.
	 * @return
	 */
	public static boolean isBetween2D(double[] p, double theta0, double theta){
		return isBetween2D(p[0], p[1], theta0, theta);
	}	

	/**
	 * Returns true if the point (x,y) is within the arc defined by theta0 and theta, relative to the origin, which is assumed to be the center of the arc.  If theta0 & theta are equal, then false is returned.  If isCCW is true, the arc is assumed to be counter-clockwise, goes the other direction if false.
	 * @param x, the x coordinate of a point
	 * @param y, the y coordinate of a point
	 * @param theta0, the angle defining one end of the arc, in radians, theta0 != theta1.
	 * @param theta1, the angle defining the other end of the arc, in radians.
	 * @param isCCW, boolean direction of the arc designator.
	 * @return true if (x,y) is within the arc defined by theta0 and theta, relative to the origin, which is assumed to be the center of the arc.
	 */
	public static boolean isBetween2D(double x, double y, double theta0, double theta1, boolean isCCW){
		// Raw angles that are equal define no arc and return false. Angles that differ but
		// coincide after mod2Pi are taken as a full circle, so every point is inside.
		if (ScalarMath.equal(theta0, theta1)){
			return false;
		}
		theta0 = Conversions.mod2Pi(theta0, false);
		theta1 = Conversions.mod2Pi(theta1, false);
		if (ScalarMath.equal(theta0, theta1)){
			return true;
		}
		double phi = Conversions.mod2Pi(Math.atan2(y, x), false);
		// A point exactly at either end angle counts as inside.
		if (ScalarMath.equal(theta0, phi) || ScalarMath.equal(theta1, phi)){
			return true;
		}
		if (isCCW){
			// Inside when the sweep from theta0 to phi is no longer than the sweep from theta0 to
			// theta1, measured in the chosen direction.
			if (ScalarMath.isNonPositive(subtractRadianThetasCCW(phi, theta0) - subtractRadianThetasCCW(theta1, theta0), Constants.eps)) {
				return true;
			}
		} else {
			if (ScalarMath.isNonPositive(subtractRadianThetasCW(theta1, theta0) - subtractRadianThetasCW(phi, theta0), Constants.eps)) {
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * Returns true if the point p is within the arc defined by theta0 and theta, relative to the local origin, which is assumed to be the center of the arc.  If theta0 & theta are equal, then false is returned.  If isCCW is true, the arc is assumed to be counter-clockwise, goes the other direction if false.
	 * @param p, the point
	 * @param theta0, the angle defining one end of the arc, in radians.
	 * @param theta, the angle defining the other end of the arc, in radians.
	 * @return
	 */
	public static boolean isBetween2D(double[] p, double theta0, double theta, boolean isCCW){
		return isBetween2D(p[0], p[1], theta0, theta, isCCW);
	}	

	public static boolean intersects(double[] r, double[] p, double[] q){
		// Inside the box and collinear with p and q means r lies on segment pq, endpoints
		// included.
		return isBetween2D(r, p, q, 0.000001) && isCollinear(r, p, q);
	}
	
	public static boolean intersects(double[] r, double[] p, double[] q, double tolerance){
		return isBetween2D(r, p, q, tolerance) && isCollinear(r, p, q);
	}
	
	/**
	 * Returns a double[] which is the midpoint between the points u and v.
	 * @param u, nonNull, the first point
	 * @param v, nonNull, the second point
	 * @return the point which is midway between u and v.
	 */
	public static double[] midPoint2D(double[] u, double[] v){
		assert v.length == 2 && u.length == 2 : "midPoint2D is for 2 dimensional vectors.";
		return new double[]{(u[0] + v[0])*0.5, (u[1] + v[1])*0.5};
	}
		
	public static double[] normalVector(double[] v0, double[] v1){
		return normalize(cross(v0, v1));
	}
	
	public static double[] normalVector(double[] pt1, double[] pt2, double[] pt3, boolean CCW){
		// With CCW true this is (pt2-pt1) cross (pt3-pt1): (0,0,0),(1,0,0),(0,1,0) gives (0,0,1),
		// and false gives (0,0,-1). Collinear points give an all-zero vector.
		double[] v0 = VecMath.subtract(pt2, pt1);
		double[] v1 = VecMath.subtract(pt3, pt1);
		if (CCW){
			return normalize(cross(v0, v1));
		} else {
			return normalize(cross(v1, v0));
		}

	}

	public static boolean parallel(double[] v0, double[] v1, double tolerance){
		// The tolerance is absolute on the cross product's components, so its effect grows with
		// the vectors' lengths. A zero vector counts as parallel to anything.
		return isZeroVector(cross(v0, v1), tolerance);
	}
	
	/**
	 * Returns a version of a 3-vector with the x,y,z components of vector0 cross multiplied into the given vector1.
	 * @param v0, non-null double[3]
	 * @param v1, non-null, double[3]
	 * @return the cross product of the first three elements of vector0 with the first three elements of vector1.
	 */
	public static double[] cross(double[] v0, double[] v1){
		// Copying to length 3 pads 2D inputs with z=0 and ignores any extra components. So two 2D
		// vectors give (0,0,z); (1,0) cross (0,1) gives (0,0,1). The inputs are not modified.
		v0 = Arrays.copyOf(v0, 3);
		v1 = Arrays.copyOf(v1, 3);
		double x =  v0[1]*v1[2] 	- v0[2]*v1[1];
		double y =  -v0[0]*v1[2] 	+ v0[2]*v1[0];
		double z =  v0[0]*v1[1] 	- v0[1]*v1[0];
		return new double[]{x, y, z};
	}
	
	public static double innerProduct(double[] v0, double[] v1){
		double result = 0;
		if (v0.length != v1.length){
			// Mismatched lengths are logged and give 0 rather than an exception. Empty vectors
			// also give 0.
			Logger.getInstance().addEntry("debug", "Cannot take inner product of different dimensional vectors");
			return result;
		}
		int idx = v0.length;
		while(--idx >= 0){
			result += v0[idx] * v1[idx];
		}
		return result;
	}
	
	public static double[] project(double[] u, double[] v){
		// This projects u onto the direction of v: u=(3,4), v=(2,0) gives (3,0). A zero v
		// normalizes to zeros, giving a zero projection.
		double[] nv = normalize(v);
		if (nv == null){
			return null;
		}
		return scale(nv, innerProduct(u, nv));
	}
	
	public static double[] reduceTo2DByNormal(double[] v, double[] n){
		
		// Each branch drops the axis along n and mirrors one remaining axis for the negative
		// normals and the fallback. Example: n=(0,0,-1) maps (2,3,5) to (-2,3). n is matched
		// within 1e-8, so it must be a unit axis vector to hit a branch.
		if (equalVectors(n, new double[]{0.0, 0.0, 1.0}, 0.00000001)){
			return new double[]{v[0], v[1]};
		}
		
		if (equalVectors(n, new double[]{0.0, 0.0, -1.0}, 0.00000001)){
			return new double[]{-v[0], v[1]};
		}

		if (equalVectors(n, new double[]{1.0, 0.0, 0.0}, 0.00000001)){
			return new double[]{v[1], v[2]};
		}

		if (equalVectors(n, new double[]{-1.0, 0.0, 0.0}, 0.00000001)){
			return new double[]{-v[1], v[2]};
		}

		if (equalVectors(n, new double[]{0.0, 1.0, 0.0}, 0.00000001)){
			return new double[]{v[0], v[2]};
		}

		// any other normal is treated as pointing along -y
		return new double[]{-v[0], v[2]};
	}
	
	/**
	 * Returns the portion of the given vector v that is perpendicular to the normal given by the second vector.  The returned vector is not necessarily a unit vector.
	 * @param u, non-null, the vector
	 * @param v, non-null, the vector indicating the normal direction
	 * @return
	 */
	public static double[] perpendicularComponent(double[] u, double[] v){
		// With u=(3,4), v=(2,0) this leaves (0,4).
		return subtract(u, project(u, v));
	}
	
	//Gram_Schmidt_process
	public static List<double[]> orthogonalizeVectors(List<double[]> vectors){
		// This consumes the caller's list: every element is removed, so the list is empty
		// afterwards. Each later vector loses its components along every output kept so far, and
		// every output is normalized.
		List<double[]> orthogonalVectors = new ArrayList<double[]>();
        if(!vectors.isEmpty()) {
        	double[] u = vectors.remove(0);
        	orthogonalVectors.add(VecMath.normalize(u));
            while(!vectors.isEmpty()){
            	u = vectors.remove(0);
            	for (double[] o : orthogonalVectors){
            		u = perpendicularComponent(u, o);
            	}
            	orthogonalVectors.add(VecMath.normalize(u));
            }
        }
        return orthogonalVectors;
	}
	
	public static double[] scale(double[] v, double fac){
		if (v != null){
			int i = v.length-1;
			double[] v0 = Arrays.copyOf(v, v.length);
			while (i >= 0) {
				// The left-hand index is evaluated before i-- runs, so both sides use the same
				// slot and i then drops by one. Working on a copy leaves v untouched.
				v0[i] = v0[i--] * fac;
			}
			return v0;
		} else {
			Logger.getInstance().addEntry(
					"minor", 
					"VecMath",
					new Object(){}.getClass().getEnclosingMethod().getName(),
					"Trying to scale a null vector");
			
		}
		return null;
	}
	
	public static double[] nScale(double[] v, double fac){
		// Normalizes and then scales, so the result has length |fac|: (3,4) with fac 10 gives
		// (6,8).
		double[] nv = normalize(v);
		if (nv != null){
			int i = nv.length-1;
			double[] nv0 = Arrays.copyOf(nv, nv.length);
			while (i >= 0) {
				nv0[i] = nv0[i--] * fac;
			}
			return nv0;
		} else {
			Logger.getInstance().addEntry("minor", "Trying to scale a null vector");
		}
		return null;
	}

	public static double[] add(double[] v0, double[] v1){
		// The assert only runs with assertions enabled. Without it, a shorter v1 throws
		// ArrayIndexOutOfBoundsException and a longer one has its extra entries ignored. The
		// result has v0's length, and neither input is modified.
		assert v0.length == v1.length: "mismatched vector length in vector add";
		double[] v = Arrays.copyOf(v0, v0.length);
		int i = v.length-1;
		while (i >= 0) {
			v[i] += v1[i--];
		}
		return v;
	}

	public static double[] subtract(double[] v0, double[] v1){
		assert v0.length == v1.length: "mismatched vector length in vector subtract";
		// Same length rules as add.
		double[] v = Arrays.copyOf(v0, v0.length);
		int i = v.length-1;
		while (i >= 0) {
			v[i] -= v1[i--];
		}
		return v;
	}

	/**
	 * Returns difference between thetas.  If isCCW is true, then the difference theta2-theta1 is performed with the
	 * constraint that theta2-theta1 is >= 0.
	 * If isCCW is false, then theta2-theta1 is <= 0.
	 */
	public static double subtractRadianThetas(double theta2, double theta1, boolean isCCW){
		return (isCCW) ? subtractRadianThetasCCW(theta2, theta1) : subtractRadianThetasCW(theta2, theta1) ;
	}
	
	public static double subtractRadianThetasCCW(double theta2, double theta1){
		// Adds 2*PI until theta2 is at least theta1, so the result is never negative. It lies
		// below 2*PI only if theta2 started below theta1 + 2*PI. Example: theta2=0.5, theta1=6.0
		// gives 0.5+2*PI-6.0, about 0.783.
		while (theta2 < theta1){
			theta2 += 2*Math.PI;
		}
		return theta2 - theta1;
	}
	
	public static double subtractRadianThetasCW(double theta2, double theta1){
		// Mirror of the CCW version, so the result is never positive. Example: theta2=6.0,
		// theta1=0.5 gives 6.0-2*PI-0.5, about -0.783.
		while (theta2 > theta1){
			theta2 -= 2*Math.PI;
		}
		return theta2 - theta1;		
	}

	public static double subtractDegreeThetas(double theta2, double theta1, boolean isCCW){
		return (isCCW) ? subtractDegreeThetasCCW(theta2, theta1) : subtractDegreeThetasCW(theta2, theta1);
	}

	public static double subtractDegreeThetasCCW(double theta2, double theta1){
		// Degree version of the same rule. Example: theta2=10, theta1=350 gives 20.
		while (theta2 < theta1){
			theta2 += 360;
		}
		return theta2 - theta1;
	}

	public static double subtractDegreeThetasCW(double theta2, double theta1){
		while (theta2 > theta1){
			theta2 -= 360;
		}
		return theta2 - theta1;		
	}
	
	public static double angularExtent(double[] v1, double[] v2, boolean isCCW){
		double theta1 = Conversions.mod2Pi(Math.atan2(v1[1], v1[0]), true);
		double theta2 = Conversions.mod2Pi(Math.atan2(v2[1], v2[0]), true);
		return angularExtent(theta1, theta2, isCCW);
	}
	
	public static double angularExtent(double theta1, double theta2, boolean isCCW){
		// Equal angles give 0, not a full turn.
		if (ScalarMath.equal(theta1,  theta2)){
			return 0;
		} else {
			double angExtent;
			if (isCCW){
				angExtent =  subtractRadianThetasCCW(theta2, theta1);
			} else {
				angExtent =  subtractRadianThetasCW(theta2, theta1);
			}
			return angExtent;
		}
	}
	
	/**
	 * Returns the given 2D vector turned counterclockwise by 90 degrees.
	 * @param v, the given 2D vector.
	 * @return the given 2D vector turned counterclockwise by 90 degrees.
	 */
	public static double[] perpCCW(double[] v){
		return new double[]{-1.0*v[1],v[0]};
	}


	public static double[] perpCW(double[] v){//Simple nX
		if (Math.abs(v[0]) == 0){//avoiding negative zero
			return new double[]{v[1], 0};
		} else {
			return new double[]{v[1], -1*v[0]};
		}
	}
	
	public static double[][] outerProduct(double[] v0, double[] v1){
		if (v0 == null || v1 == null){
			Logger.getInstance().addEntry("minor", "Bad Outer Product, null vector!");
			Logger.getInstance().addEntry("minor", displayVector(v0));
			Logger.getInstance().addEntry("minor", displayVector(v1));
			return null;
		}
		int i = v0.length-1;
		// m[i][j] = v0[i]*v1[j]: (1,2) and (3,4) give [[3,4],[6,8]].
		double[][] m = new double[v0.length][v1.length];
		while (i >= 0){
			for (int j = v1.length-1; j >= 0; j--){
				m[i][j] = v0[i] * v1[j];
			}
			i = i - 1;
		}
		return m;
	}
	/**
	 * This is for use only on compressed vectors... i.e., the scaling factors only have 1's and -1's in them.  So it's just flipping over that dimension.
	 * @param vector, non-null vector to be scaled
	 * @param scaleFactors non-null set of scaling factors. All elements should have either 1 or -1 values, no others.
	 * @return
	 */
	public static double[] applyScaleFactors(double[] vector, double[] scaleFactors){
		double[] scaledVector = new double[vector.length];
		for (int i = 0; i < vector.length; i++){
			scaledVector[i] = vector[i] * scaleFactors[i];
		}
		return scaledVector;
	}

	/**
	 * This is for use only on compressed vectors... i.e., the scaling factors only have 1's and -1's in them.  So it's just flipping the sign of the angle for each negative factor.
	 * @param angle, the angle to be flipped
	 * @param scaleFactors non-null set of scaling factors. All elements should have either 1 or -1 values, no others.
	 * @return
	 */
	public static double applyScaleFactors(double angle, double[] scaleFactors){
		for (int i = 0; i < scaleFactors.length; i++){
			// Each negative factor flips the sign once, so (-1,-1,1) leaves the angle unchanged
			// and (1,-1,1) negates it.
			angle *= (double) ScalarMath.signum(scaleFactors[i]);
		}
		return angle;
	}

	
	public static double[] applyTransform(AffineTransform transform, double[] v){
		// Only x and y are used.
		java.awt.geom.Point2D oldVec = new java.awt.geom.Point2D.Double(v[0], v[1]);
		java.awt.geom.Point2D newVec = new java.awt.geom.Point2D.Double();
		newVec = transform.transform(oldVec, newVec);
		return new double[]{newVec.getX(), newVec.getY()};
	}
	
	public static double[] applyInverseTransform(AffineTransform transform, double[] v){
		java.awt.geom.Point2D oldVec = new java.awt.geom.Point2D.Double(v[0], v[1]);
		java.awt.geom.Point2D newVec = new java.awt.geom.Point2D.Double();
		// If the transform cannot be inverted, the failure is only logged. The freshly made
		// Point2D.Double, which starts at (0,0), is then returned.
		try {
			newVec = transform.inverseTransform(oldVec, newVec);
		} catch (NoninvertibleTransformException ex) {
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
		return new double[]{newVec.getX(), newVec.getY()};
	}
	
	public static double[] applyTransformsToVector(List<? extends Transform3D> transforms, double[] v){
		// Copying to length 3 pads 2D input with z=0 and drops extra components. Transforms are
		// applied in list order, first element first.
		v = Arrays.copyOf(v, 3);
		for (Transform3D transform : transforms){
			v = transform.applyToVector(v);
		}
		return v;
	}
	
	public static List<double[]> applyTransformsToVectors(List<? extends Transform3D> transforms, List<double[]> vectors){
		List<double[]> transformedVectors = new ArrayList<double[]>();
		for(double[] vector: vectors){
			transformedVectors.add(applyTransformsToVector(transforms, vector));
		}
		return transformedVectors;
	}
	
	public static double[] applyInverseTransformsToVector(List<? extends Transform3D> transforms, double[] v){
		// Inverses are also applied in list order. To undo applyTransformsToVector, use
		// applyInverseTransformsToVectorReverseOrder.
		v = Arrays.copyOf(v, 3);
		for (Transform3D transform : transforms){
			v = transform.applyInverseToVector(v);
		}
		return v;
	}
	
	public static double[] applyTransformsToVectorReverseOrder(List<? extends Transform3D> transforms, double[] vector){
		// Applies the transforms from the last element to the first. Unlike the forward version,
		// this does not copy or pad the vector.
		for (int idx = transforms.size(); --idx >= 0;){
			Transform3D transform = transforms.get(idx);
			vector = transform.applyToVector(vector);
		}
		return vector;
	}
	
	public static double[] applyInverseTransformsToVectorReverseOrder(List<? extends Transform3D> transforms, double[] vector){
		for (int idx = transforms.size(); --idx >= 0;){
			Transform3D transform = transforms.get(idx);
			vector = transform.applyInverseToVector(vector);
		}
		return vector;
	}
	
	/**
	 * Orients v relative to reference by applying the orientation transforms collected between reference and bottomLevelThing3D.
	 * @param v
	 * @param bottomLevelThing3D
	 * @param reference
	 * @param connectableType
	 * @return
	 */
	public static double[] orientRelativeTo(double[] v, Thing3D bottomLevelThing3D, Thing reference, Connectable.CONNECTION_TYPE connectableType) throws ObjectNotFoundException{
		List<Transform3D> transforms = TransformCollector.getTransformsBetween(reference, bottomLevelThing3D, connectableType);
		// The collected list is reversed in place before use.
		Collections.reverse(transforms);
		return applyOrientationTransformTo(v, transforms);		
	}
	
	/**
	 * Applies only the transforms that affect orientation to the vector, and then returns it.
	 * @param v
	 * @param transforms
	 * @return
	 */
	public static double[] applyOrientationTransformTo(double[] v, List<? extends Transform3D> transforms){
		for (Transform3D transform : transforms){
			if (transform.affectsOrientation()){
				v = transform.applyToVector(v);
			}
		}
		return v;
	}	
	
	public static String displayVector(double[] v){
		StringBuilder sb = new StringBuilder("[");
		// An empty array prints as [].
		if (v.length > 0){
			sb.append(v[0]);
		}
		for (int i = 1; i < v.length; i++){
			sb.append(", ");
			sb.append(v[i]);
		}
		sb.append("]");
		return sb.toString();
	}
	
	public static double magnitude(double[] v){
		return Math.sqrt(innerProduct(v, v));
	}

	public static double magnitudeSquared(double[] v){
		return innerProduct(v, v);
	}
	
	public static double distance(double[] v1, double[] v2){
		return magnitude(VecMath.subtract(v2, v1));
	}
	
	public static double signedDistanceAlong(double[] end, double[] v){
		// A zero v gives 0 before any normalizing.
		if (VecMath.isZeroVector(v)){
			return 0.0;
		}
		double[] v0 = VecMath.normalize(end);
		double[] v1 = VecMath.normalize(v);
		double pathLength = VecMath.magnitude(v);
		// Returns +|v| only when v points the same way as end within Constants.eps. Any other
		// direction, even a perpendicular one, gives -|v|. Example: end=(1,0), v=(-2,0) gives -2.
		if (VecMath.equal2D(v0, v1)){
			return pathLength;
		} else {
			return -pathLength;
		}
	}

	public static double signedDistanceAlongPerp(double[] end, double[] v){
		if (VecMath.isZeroVector(v)){
			return 0.0;
		}
		// Same rule, measured against end turned 90 degrees counter-clockwise: end=(1,0), v=(0,3)
		// gives 3.
		double[] perp = VecMath.apply2DRotationDegrees(90, end);
		double[] v0 = VecMath.normalize(perp);
		double[] v1 = VecMath.normalize(v);
		double pathLength = VecMath.magnitude(v);
		if (VecMath.equal2D(v0, v1)){
			return pathLength;
		} else {
			return -pathLength;
		}
	}
	
	public static double[] normalize(double[] v) {
		double mag = magnitude(v);
		// A zero length returns an all-zero array of the same length instead of dividing by zero,
		// so callers get zeros rather than NaN.
		if (mag == 0) {
			return new double[v.length]; 
		}
		return scale(v, 1.0 / mag);
	}
	
	public static double[] unitCircleVectorAtAngleRadians(double angle){
		return new double[]{Math.cos(angle), Math.sin(angle)};
	}
	
	public static double[] unitCircleVectorAtAngleDegrees(double angle){
		return unitCircleVectorAtAngleRadians(Math.toRadians(angle));
	}

	public static double[] ptOnCircleRadians(double radius, double angle, double[] center){
		return new double[]{radius*Math.cos(angle) + center[0], radius*Math.sin(angle) + center[1]};
	}
	
	public static double[] ptOnCircleDegrees(double radius, double angle, double[] center){
		return ptOnCircleRadians(radius, Math.toRadians(angle), center);
	}
	
	public static boolean unitCircleVectorAtAngleDegreesHasNegativeXCoord(double angle){
		return ScalarMath.isNegative(unitCircleVectorAtAngleDegrees(angle)[0], Constants.eps); 
	}

	public static boolean unitCircleVectorAtAngleDegreesHasNegativeYCoord(double angle){
		return ScalarMath.isNegative(unitCircleVectorAtAngleDegrees(angle)[1], Constants.eps);
	}
	
	public static double angleDegrees(double[] v0, double[] v1) {
		return Math.toDegrees(angleRadians(v0,v1));
	}
	
	public static double signedAngleDegrees(double[] v0, double[] normal) {
		// Measures v0 against normal itself and negates the angle when their dot product is
		// negative. Example: v0=(1,-1,0), normal=(0,1,0) gives -135. Parallel vectors keep 0 or
		// 180 unsigned.
		double angle = angleDegrees(v0, normal);
		if (!VecMath.parallel(v0, normal, Constants.eps) && ScalarMath.isNegative(VecMath.innerProduct(v0,  normal))){
			angle *= -1.0;
		}
		return angle;
	}
	
	public static double signedAngleDegrees(double[] v0, double[] v1, double[] normal) {
		// The sign comes from whether v0 cross v1 points along or against normal. Parallel vectors
		// keep the unsigned 0 or 180.
		double angle = angleDegrees(v0, v1);
		if (!VecMath.parallel(v0, v1, Constants.eps)){
			double[] cross = VecMath.cross(v0,  v1);
			if (ScalarMath.isNegative(VecMath.innerProduct(normal,  cross))){
				angle *= -1.0;
			}
		}
		return angle;
	}
	
	public static double angleRadians(double[] v0, double[] v1) {
		// A zero-length input divides 0 by 0, and acos then returns NaN.
		return Math.acos(innerProduct(v0, v1) / (magnitude(v0) * magnitude(v1))); 
		
	}

	/**
	 * 
	 * @param v0
	 * @param v1
	 * @return The angle between vector v0 and v1, correct sign will be applied according to the right-hand rule, using the normal between the two vectors.
	 */
	public static double signedAngleRadians(double[] v0, double[] v1) {
		double angle = angleRadians(v0, v1);
		double[] normal = VecMath.normalVector(v0,  v1);
		double[] cross = VecMath.cross(v0,  v1);
		if (ScalarMath.isNegative(VecMath.innerProduct(normal,  cross))){
			angle *= -1.0;
		}
		return angle;
	}

	/**
	 * If v reaches past the positive x-axis, will return an angle on the interval  -Pi < angle <= Pi;
	 * else if vector points into the negative x axis, the angle returned will be on the interval (Pi/2, Pi] or (-Pi, -Pi/2].
	 * @param v
	 * @return
	 */
	public static double angle2DRadians(double[] v) {
		assert v.length == 2: "angle2D only works with 2 dimensional vectors.";

		return  Math.atan2(v[1], v[0]) ;
	}
	
	/**
	 * If v reaches past the positive x-axis, will return an angle on the interval (-180, 180];
	 * else if vector points into the negative x axis, the angle returned will be on the interval (90, 180] or (-180, -90].
	 * @param v
	 * @return
	 */
	public static double angle2DDegrees(double[] v) {
		assert v.length == 2: "angle2D only works with 2 dimensional vectors.";

		return  Math.toDegrees(Math.atan2(v[1], v[0])) ;
	}	

	/**
	 * Returns the angle in radians needed to get from u to v, as computed by angle2DDegrees(u, v).
	 * @param u
	 * @param v
	 * @return
	 */
	public static double angle2DRadians(double[] u, double[] v) {
		return Math.toRadians(angle2DDegrees(u, v));
	}
	
	/**
	 * Returns the (positive) angle in degrees, on interval (-360, 360] needed to get from u to v.  Uses Right Hand Rule by default, returning a positive angle in counterclockwise (CCW)direction.
	 * @param v
	 * @param u
	 * @return
	 */
	public static double angle2DDegrees(double[] u, double[] v) {
		assert v.length == 2 && u.length == 2: "angle2D only works with 2 dimensional vectors.";

		double a0 = Math.atan2(u[1], u[0]);
		double a1 = Math.atan2(v[1], v[0]);
		return Conversions.mod360(Math.toDegrees(a1 - a0), true);
	}
	
	/**
	 * Returns the (positive) angle in degrees, on interval (0, 180] needed to get from v0 to v1.  Uses Right Hand Rule by default, returning a positive angle in counterclockwise (CCW)direction.
	 * @param v1
	 * @param v0
	 * @return
	 */
	public static double angle2D180(double[] v1, double[] v0) {
		assert v0.length == 2 && v1.length == 2: "angle2D only works with 2 dimensional vectors.";

		double a0 = Math.atan2(v0[1], v0[0]);
		double a1 = Math.atan2(v1[1], v1[0]);
		return Conversions.mod360(Math.toDegrees(a1 - a0), false);
	}

	
	/**
	 * 
	 * @param beginAngle, non-null
	 * @param endAngle, 0 <=, <= 360
	 * @param midAngle (with beginAngle and endAngle as fixed points) where midAngle should be between beginAngle, and endAngle, going Counter-Clockwise (CCW).  This is used to determine on which side of the circle, and which direction to draw the arc.
	 * @return
	 */
	public static boolean isArcByDegreesAnglesCCW(double beginAngle, double endAngle, double midAngle){

		// These loops bring endAngle, and then midAngle, into [beginAngle, beginAngle+360). The
		// test is then whether mid comes before end going counter-clockwise from begin. Example:
		// begin 350, end 10, mid 0 become end 370 and mid 360, giving true. If end equals begin
		// modulo 360 the result is always false.
		while(endAngle > beginAngle){
			endAngle -= 360.0;
		}
		while(endAngle < beginAngle){
			endAngle += 360.0;
		}
		
		while(midAngle > beginAngle){
			midAngle -= 360.0;
		}
		while(midAngle < beginAngle){
			midAngle += 360.0;
		}

		return midAngle < endAngle;
 	}
	
	/**
	 * 
	 * @param beginAngle, non-null
	 * @param endAngle, 0 <=, <= 2*Pi
	 * @param midAngle (with beginAngle and endAngle as fixed points) where midAngle should be between beginAngle, and endAngle, going Counter-Clockwise (CCW).  This is used to determine on which side of the circle, and which direction to draw the arc.
	 * @return
	 */
	public static boolean isArcByRadiansAnglesCCW(double beginAngle, double endAngle, double midAngle){
		double twoPI = 2.0 * Math.PI;

		// Same normalization as the degree version, with 2*PI in place of 360.
		while(endAngle > beginAngle){
			endAngle -= twoPI;
		}
		while(endAngle < beginAngle){
			endAngle += twoPI;
		}
		
		while(midAngle > beginAngle){
			midAngle -= twoPI;
		}
		while(midAngle < beginAngle){
			midAngle += twoPI;
		}

		return midAngle < endAngle;
 	}
	
	
	
	public static Matrix rotationMatrixViaDegrees(double[] normal, double angle){
		assert normal.length == 3 : "rotation in 3 dimensions only"; 
		assert normal[0] != 0 || normal[1] != 0|| normal[2] != 0 : "cannot rotate around 0 vector";
		double theta = Conversions.deg2rad(angle);
		// Rodrigues form: R = n nT + cos(theta)(I - n nT) + sin(theta) Q, where Q is the
		// cross-product matrix, so Q x = n cross x. It is a rotation only when normal has unit
		// length. Example: normal (0,0,1) at 90 degrees maps (1,0,0) to (0,1,0).
		Matrix P = new Matrix(VecMath.outerProduct(normal, normal));
		
		Matrix I = Matrix.identity(3,3);
		Matrix Q = new Matrix(new double[][]{
				{0,         -normal[2],  normal[1]}, 
				{normal[2], 0        ,  -normal[0]}, 
				{-normal[1], normal[0],  0        }
		});
		
		return P.plus(I.minus(P).times(Math.cos(theta))).plus(Q.times(Math.sin(theta)));
	}

	/**
	 * The older name of rotationMatrixViaDegrees.
	 */
	public static Matrix rotate(double[] normal, double angle){
		return rotationMatrixViaDegrees(normal, angle);
	}

	/**
	 * returns a right-handed rotation matrix, derived from normal and angle (in radians)
	 * @param normal 
	 * @param angle in radians around the normal axis
	 * @return
	 */
	public static Matrix rotationMatrixViaRadians(double[] normal, double angle){
		assert normal.length == 3 : "rotation in 3 dimensions only"; 
		assert normal[0] != 0 || normal[1] != 0|| normal[2] != 0 : "cannot rotate around 0 vector";
		// Same construction as rotationMatrixViaDegrees, with the angle already in radians; normal
		// must have unit length.
		Matrix P = new Matrix(VecMath.outerProduct(normal, normal));
		
		Matrix I = Matrix.identity(3,3);
		Matrix Q = new Matrix(new double[][]{
				{0,         -normal[2],  normal[1]}, 
				{normal[2], 0        ,  -normal[0]}, 
				{-normal[1], normal[0],  0        }
		});
		
		return P.plus(I.minus(P).times(Math.cos(angle))).plus(Q.times(Math.sin(angle)));
	}
	

	
	public static double[] apply2DRotationDegrees(double angle, double[] v){
		// The 2D vector is embedded with z=0 and rotated about +z, so a positive angle turns it
		// counter-clockwise. Example: 90 degrees maps (1,0) to about (0,1), with cos rounding
		// leaving about 6e-17 in x.
		Matrix R = VecMath.rotationMatrixViaDegrees(new double[]{0,0,1}, angle);
		double[][] x = new double[][]{{v[0]},{v[1]},{0}};
		x = R.times(new Matrix(x)).getArray();
		return (new double[]{x[0][0], x[1][0]});
	}

	public static double[] apply2DRotationRadians(double angle, double[] v){
		Matrix R = VecMath.rotationMatrixViaRadians(new double[]{0,0,1}, angle);
		double[][] x = new double[][]{{v[0]},{v[1]},{0}};
		x = R.times(new Matrix(x)).getArray();
		return (new double[]{x[0][0], x[1][0]});
	}

	public static double[] applyRotationDegrees(double angle, double[] normal, double[] v){
		Matrix R = VecMath.rotationMatrixViaDegrees(normal, angle);
		double[][] x = new double[][]{{v[0]},{v[1]},{v[2]}};
		x = R.times(new Matrix(x)).getArray();
		return (new double[]{x[0][0], x[1][0], x[2][0]});
	}
	
	public static double[] applyRotation(Rotation r, double[] v){
		// The Rotation's angle is taken as degrees.
		Matrix R = VecMath.rotationMatrixViaDegrees(r.getNormal(), r.getAngle());
		double[][] x = new double[][]{{v[0]},{v[1]},{v[2]}};
		x = R.times(new Matrix(x)).getArray();
		return (new double[]{x[0][0], x[1][0], x[2][0]});
	}
	
	public static double[] matrixMultiply3x3(Matrix M, double[] v){
		// Only the first three components of v are used; Jama rejects M unless it has three
		// columns.
		double[][] x = new double[][]{{v[0]},{v[1]},{v[2]}};
		x = M.times(new Matrix(x)).getArray();
		return (new double[]{x[0][0], x[1][0], x[2][0]});
	}

	public static double[] matrixMultiply4x4(Matrix M, double[] v){
		double[][] x = new double[][]{{v[0]},{v[1]},{v[2]}, {v[3]}};
		x = M.times(new Matrix(x)).getArray();
		return (new double[]{x[0][0], x[1][0], x[2][0], x[3][0]});
	}
	
	public static List<Transform3D> matrixDecompose3x3(Matrix M){
		List<Transform3D> transforms = new ArrayList<Transform3D>();
		double a = M.get(0,0);
		double b = M.get(0,1);
		double c = M.get(0,2);
		double d = M.get(1,0);
		double e = M.get(1,1);
		double f = M.get(1,2);
		
		//scale factors take some analysis
		//this collects the scale factors correctly for a scale-rotate-translate matrix.
		double sx =   Math.signum(a)*Math.sqrt(a*a + b*b);
		double sy =   Math.signum(e)*Math.sqrt(d*d + e*e);

		Scale3D s = new Scale3D(sx, sy, 1);
		if (!s.isIdentity()){
			transforms.add(s); 
		}
		
		//rotation theta aslo requires analysis
		//this assumes the scale factors are now positive ( Z ends up being positive )
		double theta = Math.atan2(-b, a);
		
		Rotation3D r = new Rotation3D(theta, new double[]{0.0, 0.0, 1.0});
		if (!r.isIdentity()){
			transforms.add(r);
		}

		double tx = c;
		double ty = f;

		Translation3D t = new Translation3D(tx, ty, 0);
		if (!t.isIdentity()){
			transforms.add(t);
		}

		return transforms;
	}
	
	public static double[][] getTranspose(double[] v){
		// Turns an n-vector into an n-by-1 column array; getUnTranspose reads column 0 back.
		double[][] outV = new double[v.length][1];
		for (int idx = 0; idx < v.length; idx++){
			outV[idx][0] = v[idx];
		}
		return outV;
	}
	
	public static double[] getUnTranspose(double[][] v){
		double[] outV = new double[v.length];
		for (int idx = 0; idx < v.length; idx++){
			outV[idx] = v[idx][0];
		}
		return outV;
	}

	public static double[] concatArrays(double[] first, double[] second){
		// The elements of first come first: (1,2) and (3) give (1,2,3).
		double[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	public static boolean isCCW(List<double[]> pts) throws IndexOutOfBoundsException{
		// Consecutive duplicates are dropped, and the outline is closed if its first and last
		// points differ in x or y. Fewer than three points after that throws
		// IndexOutOfBoundsException, and an empty list throws from get(0).
		List<double[]> points = new ArrayList<double[]>();
		points.add(pts.get(0));
		for (int i = 1; i < pts.size(); i++){
			double[] p = pts.get(i);
			//no duplicates
			if (!VecMath.equal2D(points.get(points.size()-1), p)){
				points.add(p);
			}
		}
		//make sure it is closed
		if (VecMath.magnitude(VecMath.subtract(Arrays.copyOf(points.get(0),2), Arrays.copyOf(points.get(points.size()-1),2))) > Constants.eps){
			points.add(pts.get(0));
		}
		
		if (points.size() < 3){
			for (int i = 1; i < pts.size(); i++){
				double[] p = pts.get(i);
				//no duplicates
				if (!VecMath.equal2D(points.get(points.size()-1), p)){
					points.add(p);
				}
			}		
			throw new IndexOutOfBoundsException();
		}
		//test to see if it is CCW
		double angle = 0;
		double[] lastPt = null, midPt = null, pt0 = null;
		for (double[] pt : points){
			// Only x and y are used, so 3D points are judged by their projection onto the xy
			// plane.
			pt0 = Arrays.copyOf(pt,2);
			if (lastPt != null){
				angle += angle2D180(VecMath.subtract(pt0, midPt), VecMath.subtract(midPt, lastPt));
			}
			lastPt = midPt;
			midPt = pt0;
		}
		return angle > 0;
	}
	

	public static int orientation2D(double[] p, double[] q, double[] r){
		//check for a duplicate point, which will invalidate the orientation.
		if (VecMath.equalVectors(p, r, .00000000001) || VecMath.equalVectors(q, r, .00000000001)){
			return 0;
		}
		
		q = subtract(q,p);
		r = subtract(r,p);
		Double deltaX = (r[0] -q[0]);
		// Differences within Constants.eps are snapped to zero, so nearly collinear points come
		// out as 0 rather than as a noisy sign.
		if (Math.abs(deltaX) < Constants.eps){
			deltaX = 0.0;
		}
		
		Double deltaY = (r[1] - q[1]);
		if (Math.abs(deltaY) < Constants.eps){
			deltaY = 0.0;
		}
		
		// q and r are now relative to p, so this equals q.y*r.x - q.x*r.y, the negated cross
		// product. Example: p=(0,0), q=(1,0), r=(0,1) gives -1 for this counter-clockwise turn. A
		// clockwise turn gives +1 and collinear points give 0.
		Double orientationVal = q[1] * deltaX - q[0] * deltaY;
	
		if (Math.abs(orientationVal) < Constants.eps){
			return 0;
		} else {
			return (int) Math.signum(orientationVal);
		}
	}
	
	/**
	 * Returns whether three 2D points (p, q, & r) are collinear.
	 * @param p, the first 2D point, nonNull, length == 2
	 * @param q, the second 2D point, nonNull, length == 2
	 * @param r, the third 2D point, nonNull, length == 2
	 * @return whether the three given points are collinear.
	 */
	public static boolean isCollinear(double[] p, double[] q, double[] r){
		// if any two are equal, they are collinear.
		if (equal2D(p,q) || equal2D(p, r) || equal2D(q, r)){
			return true;
		}
		double pqDeltaX = p[0] - q[0];
		double pqDeltaY = p[1] - q[1];
		double qrDeltaX = q[0] - r[0];
		double qrDeltaY = q[1] - r[1];
		
		Double pqSlope = VecMath.slope(p, q);
		Double qrSlope = VecMath.slope(q, r);
		
		// Two segments that are both vertical after clamping count as collinear, whatever the sign
		// of either infinity.
		if (pqSlope.isInfinite()){
			return qrSlope.isInfinite();
		}
		
		double a = (pqDeltaY * qrDeltaX);
		double b = (pqDeltaX * qrDeltaY); 

		// If qr is vertical but pq is not, diff is infinite and the result is false. Slopes within
		// 0.0001 pass outright. Slopes within 0.01 pass only if the cross term pqDeltaY*qrDeltaX -
		// pqDeltaX*qrDeltaY is also under 0.0001.
		double diff = Math.abs(pqSlope - qrSlope);
		if (diff < 0.0001){
			return true;
		} else if (diff < 0.01 && Math.abs(a - b) < 0.0001){
			return true;
		}
		return false;
	}

	/**
	 * Coincident points give NaN. Slopes beyond plus or minus 100000 are clamped to infinity, so
	 * (0,0) to (0.000001,1) reports +infinity and is handled as vertical by monotonicity2D,
	 * isCollinear and getLineIntersection.
	 */
	public static Double slope(double[] p, double[] q){
		if (ScalarMath.equal(p[0], q[0])){
			if (ScalarMath.equal(p[1], q[1])){
				return Double.NaN;
			} else {
				// For a vertical segment the sign of the infinity follows q[1] - p[1], so it is
				// positive when the segment goes upward.
				if (p[1] == 0){
					return (q[1] > 0) ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
				} else {
					return (q[1] > p[1]) ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
				}
			}
		}
		Double slope = (q[1] - p[1]) / (q[0] - p[0]);
		// Slopes within tolerance of zero are returned as 0.0, which also removes -0.0.
		if (ScalarMath.isZero(slope)){
			return 0.0;
		}
		if (slope > 100000.0){
			return Double.POSITIVE_INFINITY;
		}
		if (slope < -100000.0){
			return Double.NEGATIVE_INFINITY;
		}
		return slope;
	}
	
	public static Double yIntercept(Double slope, double[] p){
		if (slope.isNaN()){
			return Double.NaN;
		}
		// A vertical line has no single y-intercept. 0.0 is returned only when p lies on the
		// x-axis, NaN otherwise.
		if (slope.isInfinite()){
			if (ScalarMath.isZero(p[1])){
				return 0.0;
			}
			return Double.NaN;
		}
		Double yInt = p[1] - slope*p[0];
		// Turns -0.0 into 0.0.
		if (Math.abs(yInt) == 0.0){
			return 0.0;
		}
		return yInt;
	}
	
	public static double[] getLineIntersection( double[] p00, double[] p01, double[] p10, double[] p11){
		Double m0 = slope(p00,p01);
		Double m1 = slope(p10,p11);
		// Double.equals treats equal infinities, and NaN with NaN, as equal. So parallel lines,
		// two vertical lines of either sign and coincident defining points all return null.
		if(m0.equals(m1) || m0.isNaN() || m1.isNaN() || (m0.isInfinite() && m1.isInfinite())){
			return null;
		} else if(m0.isInfinite()) {
			// The vertical line fixes x; y comes from the other line's equation.
			double x = p00[0];
			return new double[]{x, m1*x + VecMath.yIntercept(m1, p10)};			
		} else if(m1.isInfinite()){
			double x = p10[0];
			return new double[]{x, m0*x + VecMath.yIntercept(m0, p00)};
		} else {
			Double b0 = VecMath.yIntercept(m0,p00);
			Double b1 = VecMath.yIntercept(m1,p10);
			// Example: (0,0)-(2,2) and (0,2)-(2,0) give m0=1, b0=0, m1=-1, b1=2, so
			// x=(2-0)/(1+1)=1 and y=1.
			double xint = (b1 - b0)/(m0 - m1);
			double yint = m0*xint + b0;
			return new double[]{xint, yint};
		}
	}
	
	public static double[] getLineSegmentIntersection( double[] p00, double[] p01, double[] p10, double[] p11){
		double[] pint = getLineIntersection(p00,p01,p10,p11);
		if (pint == null){
			return null;
		}
		boolean good0 = true;
		boolean good1 = true;
		// An exactly vertical segment is range-checked on y and any other segment on x. The bounds
		// are inclusive and use no tolerance.
		if (p00[0] == p01[0]){
			good0 = (pint[1] <= p01[1] && pint[1] >= p00[1]) || (pint[1] >= p01[1] && pint[1] <= p00[1]);
		} else {
			good0 = (pint[0] <= p01[0] && pint[0] >= p00[0]) || (pint[0] >= p01[0] && pint[0] <= p00[0]);			
		}
		
		if (p10[0] == p11[0]){
			good1 = (pint[1] <= p11[1] && pint[1] >= p10[1]) || (pint[1] >= p11[1] && pint[1] <= p10[1]);
		} else {
			good1 = (pint[0] <= p11[0] && pint[0] >= p10[0]) || (pint[0] >= p11[0] && pint[0] <= p10[0]);			
		}
		
		return (good1 && good0) ? pint : null;
	}
	
	/**
	 * Returns true of the point given is inside of the polygon defined by the vertices, using an even-odd ray crossing test.
	 * @param verts the vertices of the polygon
	 * @param pt the ( x, y ) of the point in question.
	 * @return true if point is in the polygon else false.
	 */
    
	public static boolean pointInPolygon2D(List<double[]> verts, double[] pt){
	    double x = pt[0];
	    double y = pt[1];
	    
	    // An empty vertex list never toggles, so it returns false.
	    int size = verts.size();
	    boolean isContained = false;
	    for (int i = 0, j = size-1; i < size; j = i++) {
	      double xi = verts.get(i)[0];
	      double yi = verts.get(i)[1];
	      double xj = verts.get(j)[0];
	      double yj = verts.get(j)[1];
	      
	      // The half-open test (y < yi) != (y < yj) counts an edge only when it straddles the
	      // ray's height. This skips horizontal edges and guarantees yj != yi before the division.
	      // The vertex list needs no repeated closing point, since j starts at the last vertex.
	      // Points lying exactly on an edge get no special handling.
	      if ( ((y < yi) != (y < yj)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi) ) {
	        isContained = !isContained;
	      }
	    }
	    
	    return isContained;
	    
	}
	
	public static boolean pointInPolygons2D(List<List<double[]>> polygons, double[] pt){
	    double x = pt[0];
	    double y = pt[1];
	    
		for (List<double[]> verts : polygons){
		    int size = verts.size();
		    boolean isContained = false;
		    for (int i = 0, j = size-1; i < size; j = i++) {
		      double xi = verts.get(i)[0];
		      double yi = verts.get(i)[1];
		      double xj = verts.get(j)[0];
		      double yj = verts.get(j)[1];
		      
		      // Each polygon is tested on its own, and the first one containing the point returns
		      // true, so an inner polygon is not subtracted from an outer one.
		      if ( ((y < yi) != (y < yj)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi) ) {
		        isContained = !isContained;
		      }
		    }
		    if (isContained){
		    	return true;
		    }
		}
	    
		return false;
	    
	}
	
	/**
	 * Returns a double[] that is the closest point to anchor in pts.
	 * @param anchor, the given point which we are looking near.
	 * @param pts, non-null list of double[2] with at least one point
	 * @return the closest point to anchor in pts
	 */
	public static double[] getClosetPtTo(double[] anchor, List<double[]> pts){
		double[] closetPt = null;
		// An empty list returns null. On ties the earliest point wins because the test is strict,
		// and the list element itself is returned, not a copy.
		double currentMin = Double.MAX_VALUE;
		for (double[] pt : pts){
			double distance = VecMath.distance(anchor, pt);
			if (distance < currentMin){
				closetPt = pt;
				currentMin = distance;
			}
		}
		return closetPt;
	}

	//float methods
	
	public static float[] nScale(float[] v, float fac){
		float[] nv = normalize(v);
		if (nv != null){
			int i = nv.length-1;
			float[] nv0 = new float[nv.length];
			System.arraycopy(nv, 0, nv0, 0, nv.length);
			while (i >= 0) {
				nv0[i] = nv0[i--] * fac;
			}
			return nv0;
		} else {
			Logger.getInstance().addEntry("minor", "Trying to scale a null vector");
		}
		return null;
	}
	
	public static float[] normalVector(float[] v0, float[] v1){
		return normalize(cross(v0, v1));
	}
	
	public static float[] cross(float[] v0, float[] v1){
		// This copies at full length, so both inputs need at least three components.
		float[] v00 = new float[v0.length];
		System.arraycopy(v0, 0, v00, 0, v0.length);
		float[] v11 = new float[v1.length];
		System.arraycopy(v1, 0, v11, 0, v1.length);
		float x =  v00[1]*v11[2] - v00[2]*v11[1];
		float y =   v00[2]*v11[0] - v00[0]*v11[2];
		float z =  v00[0]*v11[1] - v00[1]*v11[0];
		return new float[]{x, y, z};
	}
	
	public static float[] scale(float[] v, float fac){
		if (v != null){
			int i = v.length-1;
			float[] v0 = new float[v.length];
			System.arraycopy(v, 0, v0, 0, v.length);
			while (i >= 0) {
				v0[i] = v0[i--] * fac;
			}
			return v0;
		} else {
			Logger.getInstance().addEntry("minor", "VecMath",
					new Object(){}.getClass().getEnclosingMethod().getName(),
					"Trying to scale a null vector");
			
		}
		return null;
	}

	public static float[] normalize(float[] v, float fac){
		// Same as nScale for floats; the result has length |fac|.
		float[] nv = normalize(v);
		if (nv != null){
			int i = nv.length-1;
			float[] nv0 = new float[nv.length];
			System.arraycopy(nv, 0, nv0, 0, nv.length);
			while (i >= 0) {
				nv0[i] = nv0[i--] * fac;
			}
			return nv0;
		} else {
			Logger.getInstance().addEntry("minor", "Trying to scale a null vector");
		}
		return null;
	}
	
	public static float[] add(float[] v0, float[] v1){
		assert v0.length == v1.length: "mismatched vector length in vector add";
		float[] v = new float[v0.length];
		System.arraycopy(v0, 0, v, 0, v0.length);
		int i = v.length-1;
		while (i >= 0) {
			v[i] += v1[i--];
		}
		return v;
	}

	public static float[] subtract(float[] v0, float[] v1){
		assert v0.length == v1.length: "mismatched vector length in vector subtract";
		float[] v = new float[v0.length]; 
		System.arraycopy(v0, 0, v, 0, v0.length);
		int i = v.length-1;
		while (i >= 0) {
			v[i] -= v1[i--];
		}
		return v;
	}

	public static float[] normalize(float[] v) {
		float mag = magnitude(v);
		// Same zero-length rule as the double version.
		if (mag == 0.f) {
			return new float[v.length]; 
		}
		return scale(v, 1.0f / mag);
	}
	
	public static float magnitude(float[] v){
		return (float) Math.sqrt(innerProduct(v, v));
	}
	
	public static float innerProduct(float[] v0, float[] v1){
		float result = 0;
		if (v0.length != v1.length){
			Logger.getInstance().addEntry("debug", "Cannot take inner product of different dimensional vectors");
			return result;
		}
		int idx = v0.length;
		while(--idx >= 0){
			result += v0[idx] * v1[idx];
		}
		return result;
	}

	public static float[] applyRotationDegrees(float angle, float[] normal, float[] v){
		float[][] R = VecMath.rotationMatrixViaDegrees(normal, angle);
		float[][] x = new float[][]{{v[0]},{v[1]},{v[2]}};
		x = MatMath.multiply(R, x);
		return (new float[]{x[0][0], x[1][0], x[2][0]});
	}
	
	public static boolean equalVectors(float[] v1, float[] v2){
		// The float default tolerance is 0.001, far looser than the 1e-8 used for doubles.
		return equalVectors(v1, v2, .001f);
	}
	
	public static boolean equalVectors(float[] v1, float[] v2, float tolerance){
		if (v1 == null || v2 == null || v1.length != v2.length){
			return false;
		}
		int idx = v1.length;
		while(--idx >= 0){
			if (!ScalarMath.equal(v1[idx], v2[idx], tolerance)){
				return false;
			}
		}
		return true;
	}	

	
	public static float[][] rotationMatrixViaDegrees(float[] normal, float angle){
		assert normal.length == 3 : "rotation in 3 dimensions only"; 
		assert normal[0] != 0 || normal[1] != 0|| normal[2] != 0 : "cannot rotate around 0 vector";
		// Float version of the same formula. The trig is done in double and each factor is cast to
		// float.
		double theta = Conversions.deg2rad(angle);
		float[][] P = VecMath.outerProduct(normal, normal);
		
		float[][] I = MatMath.identityF(3);
		float[][] Q = new float[][]{
				{0,         -normal[2],  normal[1]}, 
				{normal[2], 0        ,  -normal[0]}, 
				{-normal[1], normal[0],  0        }
		};
		
		return MatMath.add(
				MatMath.add(P, 
						MatMath.multiply(MatMath.subtract(I, P), (float) Math.cos(theta))
						),
				MatMath.multiply(Q, (float) Math.sin(theta))
		);
	}

	public static float[][] outerProduct(float[] v0, float[] v1){
		if (v0 == null || v1 == null){
			Logger.getInstance().addEntry("minor", "Bad Outer Product, null vector!");
			Logger.getInstance().addEntry("minor", displayVector(v0));
			Logger.getInstance().addEntry("minor", displayVector(v1));
			return null;
		}
		int i = v0.length-1;
		float[][] m = new float[v0.length][v1.length];
		while (i >= 0){
			for (int j = v1.length-1; j >= 0; j--){
				m[i][j] = v0[i] * v1[j];
			}
			i = i - 1;
		}
		return m;
	}
	/**
	 * This is for use only on compressed vectors... i.e., the scaling factors only have 1's and -1's in them.  So it's just flipping over that dimension.
	 * @param vector, non-null vector to be scaled
	 * @param scaleFactors non-null set of scaling factors. All elements should have either 1 or -1 values, no others.
	 * @return
	 */
	public static float[] applyScaleFactors(float[] vector, float[] scaleFactors){
		float[] scaledVector = new float[vector.length];
		for (int i = 0; i < vector.length; i++){
			scaledVector[i] = vector[i] * scaleFactors[i];
		}
		return scaledVector;
	}
	
	
	public static String displayVector(float[] v){
		StringBuilder sb = new StringBuilder("[");
		if (v.length > 0){
			sb.append(v[0]);
		}
		for (int i = 1; i < v.length; i++){
			sb.append(", ");
			sb.append(v[i]);
		}
		sb.append("]");
		return sb.toString();
	}

	
	
}
