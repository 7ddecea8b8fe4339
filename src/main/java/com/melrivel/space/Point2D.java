/*
 * Holds a mutable 2D point. Its constructors that take coordinates snap tiny values to zero, and
 * points are compared with a tolerance.
 */
package com.melrivel.space;

import com.melrivel.utils.Constants;

public class Point2D {
    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void scaleX(double scale) {
        this.x = this.x * scale;
    }

    public void scaleY(double scale) {
        this.y = this.y * scale;
    }

    public double[] getArray() {
        return new double[]{x, y};
    }

    public Point2D() {
        x = 0.0;
        y = 0.0;
    }

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
        cleanPoint();
    }

    public Point2D(double[] point) {
        assert point.length == 2 : "point2D must have 2 elements";
        x = point[0];
        y = point[1];
        cleanPoint();
    }

    /**
     * Any coordinate that ScalarMath.isZero judges zero within 1e-11 becomes exactly 0.0. The
     * setters and scale methods do not call this.
     */
    private void cleanPoint() {
        if (ScalarMath.isZero(x, 0.00000000001)) {
            x = 0.0;
        }
        if (ScalarMath.isZero(y, 0.00000000001)) {
            y = 0.0;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Objects of a subclass never equal a Point2D, because the classes must match exactly;
        // coordinates are compared within Constants.eps.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Point2D other = (Point2D) obj;
        return VecMath.equalVectors(getArray(), other.getArray(), Constants.eps);
    }

    @Override
    public String toString() {
        return "Point2D: " + VecMath.displayVector(getArray());
    }

    /**
     * @see #toString()
     */
    @Override
    public int hashCode() {
        // Hashes the displayed text, so the hash depends on how displayVector formats the
        // coordinates.
        return toString().hashCode();
    }
}
