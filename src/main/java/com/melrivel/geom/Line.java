package com.melrivel.geom;

/**
 * A straight line as a degenerate conic Dx+Ey+F = 0, given by its slope, its y intercept and a
 * point on it. A vertical line has an infinite slope (and a NaN intercept); the point fixes where
 * it is.
 */
public class Line extends DegenerateConic {

    private final double slope;
    private final double yIntercept;
    private final double[] point;

    public Line(double slope, double yIntercept, double[] pointOnLine) {
        this(slope, yIntercept, pointOnLine[0], pointOnLine[1]);
    }

    public Line(double slope, double yIntercept, double x0, double y0) {
        super(0, 0, 0,
                Double.isInfinite(slope) ? 1d : slope,
                Double.isInfinite(slope) ? 0d : -1d,
                Double.isInfinite(slope) ? -x0 : (Double.isNaN(yIntercept) ? y0 - slope * x0 : yIntercept));
        this.slope = slope;
        this.yIntercept = yIntercept;
        this.point = Double.isInfinite(slope) ? new double[]{x0, y0}
                : new double[]{x0, Double.isNaN(yIntercept) ? y0 : slope * x0 + yIntercept};
    }

    public double getSlope() {
        return slope;
    }

    public double getYIntercept() {
        return yIntercept;
    }

    @Override
    public double[] getPoint() {
        return point.clone();
    }

    @Override
    public double[] getDirection() {
        return Double.isInfinite(slope) ? new double[]{0d, 1d} : new double[]{1d, slope};
    }
}
