/*
 * Models a plane through two basis vectors, a left axis e1 and an up axis e2, whose cross product
 * is the normal. Points are classified against the plane by their signed distance along that
 * normal. Ranges of normal directions are classified by comparing angular intervals built from the
 * plane's own normal. Factory methods build planes from a normal and an up direction or from pairs
 * of the current axes, and orthogonalizeBasis rewrites the stored axes in place.
 */
package com.melrivel.space;

import com.melrivel.things.solids.NormalVectorInterval;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Plane2D extends Subspace2D {

    /**
     * The result of classifying a point or a range of normals; classifyPoint returns NONE only for
     * a null point.
     */
    public static enum POINT_CLASSIFIER {
        ABOVE_PLANE, BELOW_PLANE, ON_PLANE, NONE;

        /**
         * NONE counts as not on the plane here, whereas the instance method notOnPlane(double[],
         * double) returns false for a null point.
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

    public Plane2D() {
        super();
    }

    public Plane2D(double[] leftAxis, double[] upAxis) {
        super(leftAxis, upAxis);
    }

    /**
     * Returns ON_PLANE when the signed distance is zero within tolerance, ABOVE_PLANE when it is
     * positive, and BELOW_PLANE otherwise, so the side the normal points to is above.
     */
    public POINT_CLASSIFIER classifyPoint(double[] v, double tolerance) {
        if (v == null) {
            return POINT_CLASSIFIER.NONE;
        }
        // Copying to length 3 pads a 2D point with z = 0 and leaves the caller's array untouched;
        // a longer array is cut to its first three values.
        v = Arrays.copyOf(v, 3);

        // we can just get the logical distance of the vertex to the plane
        double dist = getMinimumSignedDistanceToPoint(v);
        if (ScalarMath.isZero(dist, tolerance)) {
            return POINT_CLASSIFIER.ON_PLANE;
        }
        if (ScalarMath.isPositive(dist)) {
            return POINT_CLASSIFIER.ABOVE_PLANE;
        }
        return POINT_CLASSIFIER.BELOW_PLANE;
    }

    public boolean notOnPlane(double[] v, double tolerance) {
        POINT_CLASSIFIER pointClassifier = classifyPoint(v, tolerance);
        return (pointClassifier == POINT_CLASSIFIER.ABOVE_PLANE || pointClassifier == POINT_CLASSIFIER.BELOW_PLANE);
    }

    /**
     * A degenerate interval is treated as its start normal and classified as a point. Otherwise
     * the plane's own range of normals is compared with the given one: any overlap gives
     * ABOVE_PLANE, and both ends of the plane's range lying on the other interval's boundary gives
     * ON_PLANE. Everything else falls to BELOW_PLANE.
     */
    public POINT_CLASSIFIER classifyNormalVectorInterval(NormalVectorInterval normalVectorInterval, double tolerance) {
        if (normalVectorInterval.isDegenerate(tolerance)) {
            return classifyPoint(normalVectorInterval.getStartNormal(), tolerance);
        }

        // Get the ranges of the two intervals in terms of angle
        RealOpenInterval thisInterval = makeNormalInterval();
        RealOpenInterval thatInterval = normalVectorInterval.makeOpenInterval();

        // If they intersect at all
        if (thatInterval.intersects(thisInterval)) {
            return POINT_CLASSIFIER.ABOVE_PLANE;
        }

        // if they're both on the boundary of the ranges
        if (thatInterval.isOnBoundary(thisInterval.getMin())
                && thatInterval.isOnBoundary(thisInterval.getMax())) {
            return POINT_CLASSIFIER.ON_PLANE;
        }

        // If they don't intersect but are all in the same range of values
        return POINT_CLASSIFIER.BELOW_PLANE;
    }

    /**
     * Makes a plane where normal is the normal of the plane, and upDir is a
     * vector that points up along the plane.
     *
     * @param normal
     * @param upDir
     */
    public static Plane2D makePlane(double[] normal, double[] upDir) {
        // The left axis starts as up × normal, so that left × up points along the normal again.
        // The vectors go to orthogonalizeVectors in the order normal, up, left, and the second and
        // third results become the new up and left axes.
        double[] leftAxis = VecMath.cross(upDir, normal);

        List<double[]> vectors = new ArrayList();
        vectors.add(normal);
        vectors.add(upDir);
        vectors.add(leftAxis);

        List<double[]> orthogonalVectors = VecMath.orthogonalizeVectors(vectors);

        leftAxis = orthogonalVectors.get(2);
        upDir = orthogonalVectors.get(1);


        return new Plane2D(leftAxis, upDir);
    }

    /**
     * Builds the half-turn of normals reached by rotating this plane's normal from +90 to -90
     * degrees about the left axis, with the up axis passed as a reference.
     */
    private NormalVectorInterval makeNormalVectorInterval() {
        double[] normal = getNormal();
        double[] leftAxis = getLeftAxis();
        double[] startNormal = VecMath.applyRotationDegrees(90.0, leftAxis, normal);
        double[] endNormal = VecMath.applyRotationDegrees(-90.0, leftAxis, normal);

        return new NormalVectorInterval(startNormal, endNormal, this.getUpAxis());
    }

    private RealOpenInterval makeNormalInterval() {
        return makeNormalVectorInterval().makeOpenInterval();
    }

    /**
     * The new plane's left axis is this up axis and its up axis is this normal, so its normal is
     * up × normal.
     */
    public Plane2D makeNormalUpPlane() {
        return new Plane2D(getUpAxis(), getNormal());
    }

    /**
     * The new plane's left axis is this left axis and its up axis is this normal, so its normal is
     * left × normal.
     */
    public Plane2D makeNormalLeftPlane() {
        return new Plane2D(getLeftAxis(), getNormal());
    }

    public double getMinimumDistanceToPoint(double[] v) {
        v = Arrays.copyOf(v, 3);
        v = VecMath.subtract(v, getLeftAxis());

        double[] n = getNormal();
        if (n != null) {
            return Math.abs(VecMath.innerProduct(v, n)) / VecMath.magnitude(n);
        } else {
            return 0.0;
        }
    }

    public double getMinimumSignedDistanceToPoint(double[] v) {
        v = Arrays.copyOf(v, 3);
        v = VecMath.subtract(v, getLeftAxis());

        double[] n = getNormal();
        if (n != null) {
            // Dividing by the normal's length turns the dot product into a distance even when e1
            // and e2 are not unit length. The sign is positive on the side that e1 × e2 points to.
            return VecMath.innerProduct(v, n) / VecMath.magnitude(n);
        } else {
            return 0.0;
        }
    }

    public double[] getLeftAxis() {
        return e1;
    }

    public double[] getUpAxis() {
        return e2;
    }

    /**
     * Computed on each call from e1 × e2, so it follows any change made by orthogonalizeBasis. Its
     * length is |e1||e2| times the sine of the angle between them.
     */
    public double[] getNormal() {
        return VecMath.cross(e1, e2);
    }

    /**
     * Only e1 and e2 are passed, in that order, and both fields are replaced by the results.
     */
    public void orthogonalizeBasis() {
        List<double[]> basisVectors = new ArrayList();
        basisVectors.add(e1);
        basisVectors.add(e2);

        List<double[]> orthogonalBasis = VecMath.orthogonalizeVectors(basisVectors);

        e1 = orthogonalBasis.get(0);
        e2 = orthogonalBasis.get(1);
    }

    /**
     * True only when e1 and e2 are perpendicular (90 or -90 degrees) and e1 lies along the x, y or
     * z axis in either direction, because the axis angles are compared mod 180. The direction of
     * e2 is not checked against the coordinate axes.
     */
    public boolean isAxisAligned() {
        double theta0 = VecMath.angleDegrees(this.e1, this.e2);
        if (!(ScalarMath.equal(theta0, 90) || ScalarMath.equal(theta0, -90))) {
            return false;
        }

        double theta1 = VecMath.angleDegrees(new double[]{1,0,0}, this.e1);
        double theta2 = VecMath.angleDegrees(new double[]{0,1,0}, this.e1);
        double theta3 = VecMath.angleDegrees(new double[]{0,0,1}, this.e1);
        return ScalarMath.equalMod180(theta1,0,Constants.eps) || ScalarMath.equalMod180(theta2,0,Constants.eps) || ScalarMath.equalMod180(theta3,0,Constants.eps);
    }

    @Override
    public String toString() {
        return "Plane2D{" + "e1=" + VecMath.displayVector(e1) + ", e2=" + VecMath.displayVector(e2) + '}';
    }
}
