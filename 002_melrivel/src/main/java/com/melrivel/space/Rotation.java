package com.melrivel.space;

// Rotation.java - an axis-angle rotation representation

public class Rotation {

    private double normal[] = null;
    private Double angle = null;

    public Rotation() {
        this.normal = new double[]{0.0, 0.0, 1.0}; // about the screen-space z axis
        this.angle = 0.0;
    }

    public Rotation(Point3D vFrom, Point3D vTo) {
        this(vFrom.getDPoint(), vTo.getDPoint());
    }

    public Rotation(Point3D normal, Value angle) {
        this.normal = normal.getDPoint();
        this.angle = angle.getVal();
    }

    /**
     * The array is kept, not copied.
     */
    public Rotation(double normal[], double angle) {
        this.normal = normal;
        this.angle = angle;
    }

    /**
     * The angle is compared against 0, 180 and 360, so it is in degrees.
     */
    public Rotation(double[] vFrom, double[] vTo) {
        this.angle = VecMath.angle(vTo, vFrom);
        // Parallel vectors give a zero cross product, so the z axis stands in.
        if (this.angle == 0.0 || this.angle == 360.0) {
            this.normal = new double[]{0.0, 0.0, 1.0}; // for safety, if vectors are parallel, assume rotation is about z-axis
        } else if (this.angle == 180.0) {
            // degenerate normal is replaced by one that is perpendicular to input
            double[] v;
            // decide which component is dominant and build a helper vector from the rest for the cross product
            if (Math.abs(vFrom[0]) > Math.abs(vFrom[1])) {
                // Anti-parallel vectors also give a zero cross product. Crossing vFrom with a
                // helper that has no weight on vFrom's dominant component gives a perpendicular
                // axis. For example, vFrom (1,0,0) uses the helper (0,1,1) and yields an axis
                // along (0,1,-1).
                if (Math.abs(vFrom[0]) > Math.abs(vFrom[2])) {
                    // x dominant - x component = 0, y component = 1, z component = 1
                    v = new double[]{0, 1, 1};
                } else {
                    // z dominant
                    v = new double[]{0, 1, 0};
                }
            } else if (Math.abs(vFrom[1]) > Math.abs(vFrom[2])) {
                // y dominant - y component = 0, x component = 1, z component = 1
                v = new double[]{1, 0, 1};
            } else {
                // z dominant
                v = new double[]{1, 0, 0};
            }
            this.normal = VecMath.cross(v, vFrom);
        } else {
            this.normal = VecMath.cross(vFrom, vTo); // create the cross product of the two vectors
        }

        // On this path, the axis is always stored at unit length.
        this.normal = VecMath.normalize(this.normal);
    }

    public Rotation(Point3D normal, double angle) {
        this.normal = normal.getDPoint();
        this.angle = new Double(angle);
    }

    public Rotation(Rotation r) {
        // The normal array is shared with r.
        this.normal = r.normal;
        this.angle = r.angle;
    }

    // these methods make it easy to quickly create standard rotations
    public static Rotation makeXYrotation(double angle) { // rotation about z/screen-axis
        return new Rotation(new double[]{0, 0, 1}, angle);
    }

    public static Rotation makeXZrotation(double angle) { // rotation about y axis
        return new Rotation(new double[]{0, 1, 0}, angle);
    }

    public static Rotation makeYZrotation(double angle) { // rotation about x axis
        return new Rotation(new double[]{1, 0, 0}, angle);
    }

    public double[] getNormal() {
        return this.normal;
    }

    public double getAngle() {
        return this.angle;
    }

    public void flip() {
        // Only the angle's sign changes; the axis stays the same.
        angle *= -1.0;
    }

    @Override
    public String toString() {
        return String.format("%f\u00b0 araound (%f,%f,%f)", this.angle, this.normal[0], this.normal[1], this.normal[2]);
    }
}
