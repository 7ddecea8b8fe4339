/*
 * Base for conics that are a single line, given by a point and a direction that subclasses supply.
 * Every intersection request ends in intersectWith, which substitutes the line into the other
 * conic's coefficients and solves the resulting quadratic. A line meeting a line and a line
 * meeting a proper conic therefore go through the same code. The result lists the real
 * intersection points, or is marked OVERLAP when the line lies on the other conic.
 */
package com.melrivel.geom;

/**
 * A conic section that falls apart into lines (here a single line, whose quadratic coefficients
 * are zero).
 */
public abstract class DegenerateConic extends Conic {

    public DegenerateConic(double A, double B, double C, double D, double E, double F) {
        super(A, B, C, D, E, F);
    }

    /**
     * A point {x, y} on the conic.
     */
    public abstract double[] getPoint();

    /**
     * A direction {dx, dy} along the conic.
     */
    public abstract double[] getDirection();

    /**
     * Puts the line x = p + t*d into this conic: the intersection of a line with any conic.
     */
    @Override
    public IntersectionInfo findIntersections(DegenerateConic that) {
        // Double dispatch: the other line is substituted into this conic's coefficients.
        return that.intersectWith(this);
    }

    @Override
    public IntersectionInfo findIntersections(NondegenerateConic that) {
        return intersectWith(that);
    }

    /**
     * Intersects this line with the conic c. Substituting the line's points into c gives a
     * quadratic in the line parameter; a polynomial that vanishes identically means the line lies
     * on c.
     */
    IntersectionInfo intersectWith(Conic c) {
        double[] p = getPoint();
        double[] d = getDirection();
        // For Ax^2+Bxy+Cy^2+Dx+Ey+F with (x, y) = p+t*d, the values a, b and k are the t^2, t and
        // constant coefficients. Example: p = (0,0), d = (1,0) and the circle x^2+y^2-1 give a =
        // 1, b = 0 and k = -1, so t = ±1 and the points are (1,0) and (-1,0).
        double a = c.getA() * d[0] * d[0] + c.getB() * d[0] * d[1] + c.getC() * d[1] * d[1];
        double b = 2 * c.getA() * p[0] * d[0] + c.getB() * (p[0] * d[1] + p[1] * d[0]) + 2 * c.getC() * p[1] * d[1]
                + c.getD() * d[0] + c.getE() * d[1];
        double k = c.getA() * p[0] * p[0] + c.getB() * p[0] * p[1] + c.getC() * p[1] * p[1]
                + c.getD() * p[0] + c.getE() * p[1] + c.getF();
        java.util.List<double[]> points = new java.util.ArrayList<double[]>();
        RootInfo roots = Polynomial.solveQuadratic(a, b, k);
        for (Root root : roots.getRoots()) {
            // A quadratic that is zero for every t returns at once, with an empty point list and
            // OVERLAP.
            if (root.getMultiplicityType() == Root.MULTIPLICITY_TYPE.REAL_LINE) {
                return new IntersectionInfo(points, IntersectionInfo.INTERSECTION_TYPE.OVERLAP);
            }
            // Complex, missing, NaN or infinite roots are dropped, so a line that misses the conic
            // yields an empty list.
            if (!root.isComplex() && root.getVal() != null && !Double.isNaN(root.getDVal()) && !Double.isInfinite(root.getDVal())) {
                double t = root.getDVal();
                points.add(new double[]{p[0] + t * d[0], p[1] + t * d[1]});
            }
        }
        return new IntersectionInfo(points);
    }
}
