/*
 * Intersects proper conics with coefficients read as A x^2 + B xy + C y^2 + D x + E y + F, the
 * order yValues passes to solveQuadratic. A degenerate partner gets the work handed to it. Against
 * another proper conic, the x of each common point is a root of a resultant built with the helpers
 * mul and sub. Each x is then turned back into points using this conic's y values, and a point is
 * kept only if the other conic also holds it.
 */
package com.melrivel.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * A proper conic section (ellipse, circle, parabola or hyperbola).
 */
public abstract class NondegenerateConic extends Conic {

    public NondegenerateConic(double A, double B, double C, double D, double E, double F) {
        super(A, B, C, D, E, F);
    }

    public NondegenerateConic(double[] P0, double[] P1, double[] P2, double[] P3, double[] P4) {
        super(P0, P1, P2, P3, P4);
    }

    @Override
    public IntersectionInfo findIntersections(DegenerateConic that) {
        // Hands the work to the degenerate conic's intersectWith.
        return that.intersectWith(this);
    }

    /**
     * Both conics are quadratics in y, a y^2 + b(x) y + c(x). Their common points have an x where
     * the resultant (a1c2-a2c1)^2 - (a1b2-a2b1)(b1c2-b2c1), a quartic in x, vanishes; the y then
     * follows from the two quadratics. A resultant that vanishes identically means the conics
     * coincide.
     */
    @Override
    public IntersectionInfo findIntersections(NondegenerateConic that) {
        // Coefficients as polynomials in x, lowest power first: a = C, b(x) = E + B x, c(x) = F +
        // D x + A x^2.
        double[] a1 = {getC()}, b1 = {getE(), getB()}, c1 = {getF(), getD(), getA()};
        double[] a2 = {that.getC()}, b2 = {that.getE(), that.getB()}, c2 = {that.getF(), that.getD(), that.getA()};
        double[] p = sub(mul(a1, c2), mul(a2, c1));
        double[] q = sub(mul(a1, b2), mul(a2, b1));
        double[] r = sub(mul(b1, c2), mul(b2, c1));
        // When both C are zero, p and q are zero, so p^2 - qr would vanish for every x. Both
        // conics are then linear in y (b y + c), and r = b1c2 - b2c1 alone is the resultant whose
        // roots give the common x.
        double[] res = getC() == 0 && that.getC() == 0 ? r : sub(mul(p, p), mul(q, r));
        double[] co = new double[5];
        // res has at most five coefficients (degree 4). The four-coefficient r of the linear case
        // leaves co[4] at 0.
        System.arraycopy(res, 0, co, 0, Math.min(5, res.length));
        List<double[]> points = new ArrayList<double[]>();
        RootInfo roots = Polynomial.solveQuartic(co[4], co[3], co[2], co[1], co[0]);
        for (Root root : roots.getRoots()) {
            // REAL_LINE means the resultant holds for every x. The search stops and returns
            // OVERLAP together with the points already collected.
            if (root.getMultiplicityType() == Root.MULTIPLICITY_TYPE.REAL_LINE) {
                return new IntersectionInfo(points, IntersectionInfo.INTERSECTION_TYPE.OVERLAP);
            }
            // Complex, missing or NaN roots give no real x.
            if (root.isComplex() || root.getVal() == null || Double.isNaN(root.getDVal())) {
                continue;
            }
            double x = root.getDVal();
            for (double y : yValues(x)) {
                // The resultant only guarantees a shared x, so of this conic's y values above it,
                // only those that also satisfy the other conic are kept. A point already found
                // within ScalarMath tolerance, for example from a repeated root, is not added
                // twice.
                if (that.isOnConic(x, y) && !contains(points, x, y)) {
                    points.add(new double[]{x, y});
                }
            }
        }
        return new IntersectionInfo(points);
    }

    /**
     * The y of this conic's points above x.
     */
    private List<Double> yValues(double x) {
        List<Double> ys = new ArrayList<Double>();
        // Solves C y^2 + (B x + E) y + (A x^2 + D x + F) = 0 for y and keeps only the real finite
        // roots. REAL_LINE, where every y would fit, is dropped.
        RootInfo roots = Polynomial.solveQuadratic(getC(), getB() * x + getE(), getA() * x * x + getD() * x + getF());
        for (Root root : roots.getRoots()) {
            if (!root.isComplex() && root.getVal() != null && !Double.isNaN(root.getDVal())
                    && root.getMultiplicityType() != Root.MULTIPLICITY_TYPE.REAL_LINE) {
                ys.add(root.getDVal());
            }
        }
        return ys;
    }

    private static boolean contains(List<double[]> points, double x, double y) {
        for (double[] pt : points) {
            // Compares with a tolerance, so roots that differ only by rounding count as one point.
            if (com.melrivel.space.ScalarMath.equal(pt[0], x) && com.melrivel.space.ScalarMath.equal(pt[1], y)) {
                return true;
            }
        }
        return false;
    }

    // polynomials in x as coefficient arrays, lowest power first
    private static double[] mul(double[] u, double[] v) {
        // The product has length u.length + v.length - 1 and each term adds into w[i+j]; e.g.
        // {1,2}*{3,1}, i.e. (1+2x)(3+x), gives {3,7,2}.
        double[] w = new double[u.length + v.length - 1];
        for (int i = 0; i < u.length; i++) {
            for (int j = 0; j < v.length; j++) {
                w[i + j] += u[i] * v[j];
            }
        }
        return w;
    }

    private static double[] sub(double[] u, double[] v) {
        // The shorter operand is padded with zeros and the result is never shortened; e.g. {1,2,3}
        // - {1,1} gives {0,1,3}.
        double[] w = new double[Math.max(u.length, v.length)];
        for (int i = 0; i < w.length; i++) {
            w[i] = (i < u.length ? u[i] : 0) - (i < v.length ? v[i] : 0);
        }
        return w;
    }
}
