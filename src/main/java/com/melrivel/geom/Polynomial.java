/*
 * Closed-form real-root solvers for polynomials of degree one to four, plus plain evaluators. Each
 * solver treats a near-zero leading coefficient as absent and hands off to the next lower degree,
 * and a near-zero constant term factors out x = 0, which RootInfo.addRoot merges into the
 * lower-degree result. A negative discriminant yields no root rather than complex ones. Near-zero
 * tests go through ScalarMath's tolerance, so tiny coefficients change which branch runs.
 */
package com.melrivel.geom;

import com.melrivel.geom.Root.ROOT_TYPE;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;

import java.util.ArrayList;
import java.util.List;

import static java.lang.Math.PI;
import static java.lang.Math.acos;
import static java.lang.Math.cbrt;
import static java.lang.Math.cos;
import static java.lang.Math.signum;
import static java.lang.Math.sqrt;

public class Polynomial {

    public Polynomial() {
    }

    /**
     * solves a * x + b
     */
    public static RootInfo solveLinear(double a, double b) {
        Root.ROOT_TYPE rootType = Root.ROOT_TYPE.REAL;
        /* if a and b == zero, the linear poly is identically zero: return the range. */
        if (isZero(b) && isZero(a)) {
            // One root at 0 with multiplicity Integer.MAX_VALUE, which Root records as REAL_LINE:
            // every x solves it.
            return new RootInfo(0.0, Integer.MAX_VALUE, rootType);
        }
        if (isZero(a)) {
            // A nonzero constant with no x term has no solution, so the result is an empty
            // RootInfo.
            return new RootInfo();
        }
        return new RootInfo(-b / a, new Integer(1), rootType);
    }

    /**
     * solves ax^2 + bx + c
     */
    public static RootInfo solveQuadratic(double a, double b, double c) {
        if (isZero(a)) {
            return solveLinear(b, c);
        }
        ROOT_TYPE rootType = ROOT_TYPE.REAL;

        // if c is zero, quit early
        if (isZero(c)) {
            // ax^2 + bx = x(ax + b): the linear root −b/a plus 0. For b = 0 both roots are 0 and
            // addRoot merges them, so a x^2 gives 0 with multiplicity 2.
            RootInfo roots = solveLinear(a, b);
            roots.addRoot(new Root(0.0, 1, rootType));
            return roots;
        }
        List<Root> roots = new ArrayList<Root>();

        double discriminant = (b * b) - 4 * a * c;
        double half_a;

        // if discriminant is very close to zero, set it to zero
        if (isZero(discriminant)) {
            // Snapping to exactly zero lets the tangent branch below report one double root
            // instead of two nearly equal ones.
            discriminant = 0.0;
        }

        half_a = 1 / (2 * a);

        // Example x^2 − 3x + 2: discriminant 9 − 8 = 1, half_a = 0.5, roots 0.5·(3 + 1) = 2 and
        // 0.5·(3 − 1) = 1. A negative discriminant adds nothing to the list.
        if (isExactlyZero(discriminant)) {
            roots.add(new Root(-half_a * b, 2, rootType));
        } else if (discriminant > 0.0) {
            roots.add(new Root(half_a * (-b + Math.sqrt(discriminant)), 1, rootType));
            roots.add(new Root(half_a * (-b - Math.sqrt(discriminant)), 1, rootType));
        }
        return new RootInfo(roots);
    }

    /**
     * Solves a x^3 + b x^2 + c x + d
     */
    public static RootInfo solveCubic(double a, double b, double c, double d) {
        if (isZero(a)) {
            return solveQuadratic(b, c, d);
        }
        ROOT_TYPE rootType = ROOT_TYPE.REAL;

        double A = b / a;
        double sq_A = A * A;
        double B = c / a;
        double C = d / a;

        // x(x^2 + A x + B): solve the monic quadratic and merge in 0.
        if (isZero(C)) {
            RootInfo roots = solveQuadratic(1, A, B);
            roots.addRoot(new Root(0.0, 1, rootType));
            return roots;
        }

        List<Root> roots = new ArrayList<Root>();

        // xN is the x of the inflection point and yN the cubic's value there; written with a, b, c
        // and d it equals 2b^3/(27a^2) − bc/(3a) + d. delta_sq is the squared distance from xN to
        // the turning points and h = 2a·delta^3.
        double xN = -A / 3.0;
        double yN = (2.0 / 27.0) * sq_A * b - (1.0 / 3.0) * A * c + d;
        double delta_sq = sq_A / 9 - (B / 3);
        double delta = sqrt(delta_sq);
        double h_sq = 4 * a * a * delta_sq * delta_sq * delta_sq;
        double h = signum(a) * sqrt(h_sq);

        // D = yN^2 − h^2 picks the case: zero gives repeated roots, negative gives three distinct
        // real roots, positive gives one real root.
        double D = yN * yN - h_sq;

        if (isZero(D)) {
            // When h_sq is zero as well the root is a triple one at the inflection point;
            // otherwise there is a double root at xN + delta and a single one at xN − 2·delta,
            // with delta recomputed from yN.
            if (isZero(h_sq)) {
                roots.add(new Root(xN, 3, rootType));

            } else {
                delta = cbrt(.5 * yN / a);
                roots.add(new Root(xN + delta, 2, rootType));
                roots.add(new Root(xN - 2.0 * delta, 1, rootType));
            }
        } else if (D < 0) {
            // Example x^3 − 7x + 6: xN = 0, yN = 6, delta_sq = 7/3, h_sq = 4·(7/3)^3 ≈ 50.8, so D
            // ≈ 36 − 50.8 < 0 and the three cosines spaced 2π/3 apart give 2, −3 and 1.
            delta = 2 * delta;
            double theta = (1.0 / 3.0) * acos(-yN / h);
            double phi = 2.0 * PI / 3.0;
            double x1 = delta * cos(theta);
            double x2 = delta * cos(theta + phi);
            double x3 = delta * cos(theta + 2 * phi);
            roots.add(new Root(xN + x1, 1, rootType));
            roots.add(new Root(xN + x2, 1, rootType));
            roots.add(new Root(xN + x3, 1, rootType));
        } else {
            // The single real root is a sum of two cube roots; the signum factors take the cube
            // root of a magnitude and restore its sign, so u = −cbrt(p/(2a)) and v =
            // −cbrt(q/(2a)).
            double sqrt_D = sqrt(D);
            double p = yN - sqrt_D;
            double q = yN + sqrt_D;
            double sgn_p = signum(p);
            double sgn_q = signum(q);
            double half_a = 1 / (2 * a);
            double u = -sgn_p * cbrt(half_a * (sgn_p * p));
            double v = -sgn_q * cbrt(half_a * (sgn_q * q));
            roots.add(new Root(xN + u + v, 1, rootType));

        }
        return new RootInfo(roots);
    }

    /*
     * Solves a x^4 + b x^3 + c x^2 + d x + e.
     *
     * The quartic is normalized and depressed through the substitution
     * x = y - A/4; the depressed quartic y^4 + p y^2 + q y + r is then solved
     * directly when r or q vanishes, and otherwise through a resolvent cubic
     * that splits it into two quadratics.
     */
    public static RootInfo solveQuartic(double a, double b, double c, double d, double e) {
        if (isZero(a)) {
            return solveCubic(b, c, d, e);
        }
        ROOT_TYPE rootType = ROOT_TYPE.REAL;

        // drop the leading coefficient
        double A = b / a;
        double B = c / a;
        double C = d / a;
        double D = e / a;

        // if the constant term is zero, x = 0 is a root
        if (isZero(D)) {
            RootInfo roots = solveCubic(1, A, B, C);
            roots.addRoot(new Root(0.0, 1, rootType));
            return roots;
        }

        List<Root> roots = new ArrayList<Root>();

        double sq_A = A * A;
        double p = B - (3.0 / 8.0) * sq_A;
        double q = C - 0.5 * A * B + 0.125 * A * sq_A;
        double r = D - 0.25 * A * C + 0.0625 * sq_A * B - (3.0 / 256.0) * sq_A * sq_A;

        // With r = 0 the depressed quartic factors as y(y^3 + p y + q); these roots are appended
        // to the list directly rather than merged through addRoot.
        if (isZero(r)) {
            List<Root> cubicRoots = Polynomial.solveCubic(1, 0, p, q).getRoots();
            cubicRoots.add(new Root(0.0, 1, ROOT_TYPE.REAL));
            roots.addAll(cubicRoots);
        } else if (!isZero(q)) {
            double sq_p = p * p;
            // Resolvent cubic t^3 + 2.5p t^2 + (2p^2 − r) t + (p^3 − p r − q^2/4)/2. A root t with
            // w = p + 2t nonzero splits the depressed quartic into (y^2 + √w y + p + t − m)(y^2 −
            // √w y + p + t + m) with m = q/(2√w).
            double c0 = 0.5 * (sq_p * p - p * r - 0.25 * q * q);
            double c1 = 2 * sq_p - r;
            double c2 = 2.5 * p;
            double c3 = 1;
            List<Root> cubicRoots = Polynomial.solveCubic(c3, c2, c1, c0).getRoots();
            double w = 0.0;
            Double t = null;
            // Takes the first root whose p + 2t is not near zero, because √w divides q when m is
            // formed.
            for (Root root : cubicRoots) {
                t = root.getDVal();

                if (!isZero(p + 2.0 * t)) {
                    w = p + 2.0 * t;
                    break;
                }
            }
            if (t == null) {
                Logger.getInstance().addEntry("silly", new Object() {}.getClass().getEnclosingClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "Cubic resolvent had no roots t such p + 2t is nonzero. This should never happen!");
                return new RootInfo();
            }
            double z = w;
            double sqrt_z = sqrt(z);
            double m = q / (2.0 * sqrt_z);

            c0 = p + t - m;
            c1 = sqrt_z;
            c2 = 1.0;

            roots.addAll(Polynomial.solveQuadratic(c2, c1, c0).getRoots());
            c0 = p + t + m;
            c1 = -sqrt_z;
            c2 = 1.0;

            roots.addAll(Polynomial.solveQuadratic(c2, c1, c0).getRoots());
        } else {
            // q = 0 leaves y^4 + p y^2 + r, a quadratic in z = y^2; a negative z has no real
            // square root and is skipped, and every other z yields ±√z.
            RootInfo biquadraticRoots = Polynomial.solveQuadratic(1, p, r);
            for (Root biquadraticRoot : biquadraticRoots.getRoots()) {
                double val = biquadraticRoot.getDVal();
                if (val < 0) {
                    continue;
                }
                double v_sqrt = sqrt(val);
                roots.add(new Root(v_sqrt, 1, rootType));
                roots.add(new Root(-v_sqrt, 1, rootType));
            }
        }

        // unwind the substitution
        double sub = (1.0 / 4.0) * A;
        for (Root root : roots) {
            root.translate(-sub);
        }
        return new RootInfo(roots);
    }

    /**
     * evaluates m * x + b at x0
     */
    public static double evaluateLinear(double m, double b, double x0) {
        return m * x0 + b;
    }

    /**
     * evaluates -(a / b) * x0 - c
     *
     * returns 0 if b is zero
     */
    public static double evaluateLinear(double a, double b, double c, double x0) {
        if (isZero(b)) {
            return 0;
        }
        return -(a / b) * x0 - c;
    }

    /**
     * evaluates a * x^2 + b * x + c at x0
     */
    public static double evaluateQuadratic(double a, double b, double c, double x0) {
        return a * x0 * x0 + b * x0 + c;
    }

    /**
     * evaluates a * x^3 + b * x^2 + c * x + d at x0
     */
    public static double evaluateCubic(double a, double b, double c, double d, double x0) {
        return a * x0 * x0 * x0 + b * x0 * x0 + c * x0 + d;
    }

    /**
     * evaluates a * x^4 + b * x^3 + c * x^2 + d * x + e at x0
     */
    public static double evaluateQuartic(double a, double b, double c, double d, double e, double x0) {
        return a * x0 * x0 * x0 * x0 + b * x0 * x0 * x0 + c * x0 * x0 + d * x0 + e;
    }

    public static boolean isZero(double d) {
        return ScalarMath.isZero(d);
    }

    public static boolean isExactlyZero(double d) {
        return ScalarMath.isExactlyZero(d);
    }
}
