/*
 * Represents a plane in 3-space as a stored point plus a normal and answers point queries against
 * it. Signed distance is computed in double precision as (v − P)·n / |n|, so the normal need not
 * be unit length, and classifyPoint turns the sign of that distance into above, below or on.
 * Projection instead converts to float vectors and delegates to a toxiclibs Plane that
 * getToxiPlane builds fresh on every call. Query points are copied or padded to three coordinates,
 * while the stored point and normal arrays are shared by reference with whoever passed or fetched
 * them.
 */
package com.melrivel.geom;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;

import java.util.Arrays;

import toxi.geom.Vec3D;

public class Plane {

    // encodes a plane in Euclidean 3-space by a point on it and its normal
    private double ptOnPlane[]; // point lying on chosen plane
    private double normal[]; // plane normal

    public static enum POINT_CLASSIFIER {
        ABOVE_PLANE, BELOW_PLANE, ON_PLANE, NONE;

        /**
         * Gives true for NONE as well as for ABOVE_PLANE and BELOW_PLANE; only ON_PLANE gives
         * false.
         */
        public boolean notOnPlane() {
            switch (this) {
                case ON_PLANE:
                    return false;
                default:
                    return true;
            }
        }
    }

    // getters and setters
    public double[] getNormal() {
        return normal;
    }

    public void setNormal(double[] normal) {
        this.normal = normal;
    }

    public double[] getPtOnPlane() {
        return ptOnPlane;
    }

    public void setPtOnPlane(double[] ptOnPlane) {
        this.ptOnPlane = ptOnPlane;
    }

    // constructors
    public Plane() {
        // The default plane is z = 0 with its normal along +z, so a positive signed distance means
        // a positive z.
        ptOnPlane = new double[]{0, 0, 0};
        normal = new double[]{0, 0, 1};
    }

    public Plane(double[] ptOnPlane, double[] normal) {
        this.ptOnPlane = ptOnPlane;
        this.normal = normal;
    }

    public double[] projectPoint(double[] point) {
        // Arrays.copyOf pads a two-element point with z = 0 and drops extra coordinates; the
        // result has float precision because the projection runs on Vec3D.
        point = Arrays.copyOf(point, 3);
        float x = (float) point[0];
        float y = (float) point[1];
        float z = (float) point[2];
        Vec3D v = new Vec3D(x, y, z);
        Vec3D p = getToxiPlane().getProjectedPoint(v);
        return new double[]{p.x, p.y, p.z};
    }

    private toxi.geom.Plane getToxiPlane() {
        Vec3D P = new Vec3D((float) ptOnPlane[0], (float) ptOnPlane[1], (float) ptOnPlane[2]);
        Vec3D n = new Vec3D((float) normal[0], (float) normal[1], (float) normal[2]);
        return new toxi.geom.Plane(P, n);
    }

    public POINT_CLASSIFIER classifyPoint(double[] v, double tolerance) {
        if (v == null) {
            return POINT_CLASSIFIER.NONE;
        }
        v = Arrays.copyOf(v, 3);
        double dist = getMinimumSignedDistanceToPoint(v);
        // The tolerance test runs before the sign test, so a point close enough to count as zero
        // is ON_PLANE whatever its sign; otherwise a positive distance means the side the normal
        // points toward.
        if (ScalarMath.isZero(dist, tolerance)) {
            return POINT_CLASSIFIER.ON_PLANE;
        }
        if (ScalarMath.isPositive(dist)) {
            return POINT_CLASSIFIER.ABOVE_PLANE;
        }
        return POINT_CLASSIFIER.BELOW_PLANE;
    }

    public double getMinimumDistanceToPoint(double[] v) {
        v = Arrays.copyOf(v, 3);
        v = VecMath.subtract(v, ptOnPlane);
        if (normal != null) {
            double[] n = normal;
            return Math.abs(VecMath.innerProduct(v, n)) / VecMath.magnitude(n);
        }
        return 0;
    }

    /**
     * Example: with P = (0,0,0), n = (0,0,2) and v = (1,1,3), (v − P)·n = 6 and |n| = 2, giving 3;
     * the point (1,1,−3) gives −3. A null normal yields 0.
     */
    public double getMinimumSignedDistanceToPoint(double[] v) {
        v = Arrays.copyOf(v, 3);
        v = VecMath.subtract(v, ptOnPlane);
        if (normal != null) {
            double[] n = normal;
            return VecMath.innerProduct(v, n) / VecMath.magnitude(n);
        }
        return 0;
    }

    /**
     * Float version of the same formula; the point is used as given, without padding, and both
     * plane arrays are first converted to new float arrays.
     */
    public float getMinimumSignedDistanceToPoint(float[] v) {
        v = VecMath.subtract(v, getPtOnPlaneF());
        if (getNormalF() != null) {
            float[] n = getNormalF();
            return VecMath.innerProduct(v, n) / VecMath.magnitude(n);
        }
        return 0;
    }

    public float[] getPtOnPlaneF() {
        return new float[]{(float) ptOnPlane[0], (float) ptOnPlane[1], (float) ptOnPlane[2]};
    }

    public float[] getNormalF() {
        return new float[]{(float) normal[0], (float) normal[1], (float) normal[2]};
    }
}
