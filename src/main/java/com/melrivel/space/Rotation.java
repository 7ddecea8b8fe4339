/*
 * Represents a rotation as an axis vector and an angle. It is built directly, through the
 * coordinate-plane helpers, or from a pair of vectors, in which case the angle is in degrees. flip
 * negates the angle in place and leaves the axis unchanged.
 */
package com.melrivel.space;

public class Rotation {

    private double[] normal = null;
    private Double angle = null;


    public Rotation() {
        // Defaults to a zero angle about +z.
        normal = new double[] {0.0D, 0.0D, 1.0D};
        angle = 0.0;
    }

    public Rotation(ValuePoint3D vFrom, ValuePoint3D vTo) {
        this(vFrom.getDPoint(), vTo.getDPoint());
    }

    public Rotation(ValuePoint3D normal, Value angle) {
        this.normal = normal.getDPoint();
        this.angle = angle.getVal();
    }

    public Rotation(double[] normal, double angle) {
        this.normal = normal;
        this.angle = angle;
    }

    /**
     * Builds the rotation that takes vFrom onto vTo, with a normalized axis. Parallel and opposite
     * vectors are also detected by a zero cross product. Parallel vectors get the +z axis. Opposite vectors need an axis
     * perpendicular to vFrom.
     */
    public Rotation(double[] vFrom, double[] vTo) {
        // The angle comes from angleDegrees, and an exactly zero cross product marks the vectors
        // as parallel. The helper v is picked from vFrom's largest-magnitude component, so for any
        // nonzero vFrom it is not parallel to vFrom and v × vFrom is a nonzero perpendicular axis.
        // Example: from (1,0,0) to (-1,0,0), x dominates, so v = (0,1,1), the axis is (0,1,-1),
        // and normalizing gives about (0,0.707,-0.707).
        angle = VecMath.angleDegrees(vTo, vFrom);
        double[] c = VecMath.cross(vFrom, vTo);
        boolean parallel = c[0] == 0.0D && c[1] == 0.0D && c[2] == 0.0D;

        if (angle == 0.0D || angle == 360.0D || (parallel && angle < 90.0D)) {
            normal = new double[] {0.0D, 0.0D, 1.0};
        } else if (angle == 180.0D || parallel) {
            double[] v = new double[3];
            if (Math.abs(vFrom[0]) > Math.abs(vFrom[1])) {
                if (Math.abs(vFrom[0]) > Math.abs(vFrom[2])) {
                    v = new double[] {0.0D, 1.0D, 1.0D};
                } else {
                    v = new double[] {0.0D, 1.0D, 0.0D};
                }
            } else {
                if (Math.abs(vFrom[1]) > Math.abs(vFrom[2])) {
                    v = new double[] {1.0D, 0.0D, 1.0D};
                } else {
                    v = new double[] {1.0D, 0.0D, 0.0D};
                }
            }
            normal = VecMath.cross(v, vFrom);
        } else {
            normal = VecMath.cross(vFrom, vTo);
        }
        normal = VecMath.normalize(normal);

    }

    public Rotation(ValuePoint3D normal, double angle) {
        this.normal = normal.getDPoint();
        this.angle = new Double(angle);
    }

    public Rotation(Rotation r) {
        // Shares r's normal array rather than copying it, so a change to one array's elements
        // shows in the other.
        this.normal = r.normal;
        this.angle = r.angle;
    }

    public static Rotation makeXYrotation(double angle) {
        // Each helper fixes the axis normal to the named coordinate plane: +z for XY, +y for XZ
        // and +x for YZ.
        return new Rotation(new double[] {0.0D, 0.0D, 1.0D}, angle);
    }

    public static Rotation makeXZrotation(double angle) {
        return new Rotation(new double[] {0.0D, 1.0D, 0.0D}, angle);
    }

    public static Rotation makeYZrotation(double angle) {
        return new Rotation(new double[] {1.0D, 0.0D, 0.0D}, angle);
    }

    public double[] getNormal() {
        return normal;
    }

    public double getAngle() {
        return angle;
    }

    public void flip() {
        // Negating only the angle gives the inverse rotation about the same axis.
        angle = angle * -1.0D;
    }

    @Override
    public String toString() {
        return String.format("%f° araound (%f,%f,%f)", angle, normal[0], normal[1], normal[2]);
    }

}
