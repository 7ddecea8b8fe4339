/*
 * Builds an elliptical arc once, in the constructor, as a Path2D of cubic curves, and answers
 * every Shape query by delegating to that path, so the object never changes after construction.
 * The end angle is first moved up by whole turns so that the sweep runs counter-clockwise from
 * lambda1. buildPath then splits the sweep into equal steps and approximates each step by a cubic
 * whose handles follow the ellipse's tangents.
 */
package com.melrivel.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An arc of an ellipse as a java.awt.Shape: centre (cx, cy), semi-axes a and b, the a axis turned
 * theta radians from the x axis, drawn from parametric angle lambda1 to lambda2 (radians,
 * counter-clockwise). As a pie slice it is closed through the centre. The outline is made of cubic
 * Bezier pieces of at most a quarter turn each.
 */
public class EllipticalArc implements Shape {

    /**
     * Centre, semi-axes, rotation and the normalised parametric range; after construction lambda2
     * is always at least lambda1.
     */
    private final double cx, cy, a, b, theta, lambda1, lambda2;
    private final boolean isPieSlice;
    private final Path2D.Double path;

    public EllipticalArc(double cx, double cy, double a, double b, double theta, double lambda1, double lambda2, boolean isPieSlice) {
        this.cx = cx;
        this.cy = cy;
        this.a = a;
        this.b = b;
        this.theta = theta;
        this.lambda1 = lambda1;
        // An end before the start gets just enough turns of 2*PI added to pass it: lambda1 = PI
        // and lambda2 = PI/2 give PI/2 + 2*PI*ceil(0.25) = 5*PI/2, a sweep of 3*PI/2. Equal angles
        // are kept as they are and give a zero sweep.
        this.lambda2 = (lambda2 < lambda1) ? lambda2 + 2 * Math.PI * Math.ceil((lambda1 - lambda2) / (2 * Math.PI)) : lambda2;
        this.isPieSlice = isPieSlice;
        // Must come last, because buildPath reads every other field.
        this.path = buildPath();
    }

    /**
     * The point of the ellipse at parametric angle eta.
     */
    public double[] pointAt(double eta) {
        double x = a * Math.cos(eta);
        double y = b * Math.sin(eta);
        // Rotates (a cos eta, b sin eta) by theta, then moves it to the centre.
        return new double[]{cx + x * Math.cos(theta) - y * Math.sin(theta), cy + x * Math.sin(theta) + y * Math.cos(theta)};
    }

    /**
     * The derivative of pointAt at eta.
     */
    private double[] derivativeAt(double eta) {
        double x = -a * Math.sin(eta);
        double y = b * Math.cos(eta);
        return new double[]{x * Math.cos(theta) - y * Math.sin(theta), x * Math.sin(theta) + y * Math.cos(theta)};
    }

    private Path2D.Double buildPath() {
        Path2D.Double p = new Path2D.Double();
        double sweep = lambda2 - lambda1;
        // At most a quarter turn per piece. The 1e-9 keeps an exact 3*PI/2 sweep at 3 pieces when
        // floating-point error puts the ratio just above 3. A zero sweep still gives one piece,
        // with step 0 and k 0.
        int n = Math.max(1, (int) Math.ceil(Math.abs(sweep) / (Math.PI / 2) - 1e-9));
        double step = sweep / n;
        // handle length for a cubic that follows an arc of this parametric step
        double k = 4.0 / 3.0 * Math.tan(step / 4);
        double[] start = pointAt(lambda1);
        if (isPieSlice) {
            // A pie slice starts at the centre and draws a straight edge to the arc's start;
            // closePath adds the return edge at the end.
            p.moveTo(cx, cy);
            p.lineTo(start[0], start[1]);
        } else {
            p.moveTo(start[0], start[1]);
        }
        for (int i = 0; i < n; i++) {
            double e0 = lambda1 + i * step;
            double e1 = e0 + step;
            double[] p0 = pointAt(e0), d0 = derivativeAt(e0);
            double[] p1 = pointAt(e1), d1 = derivativeAt(e1);
            // Handles run along the tangent from each end. The ellipse is an affine image of a
            // circle, so the circle's handle length k = 4/3*tan(step/4) carries over; a
            // quarter-turn step gives k ≈ 0.5523.
            p.curveTo(p0[0] + k * d0[0], p0[1] + k * d0[1], p1[0] - k * d1[0], p1[1] - k * d1[1], p1[0], p1[1]);
        }
        if (isPieSlice) {
            p.closePath();
        }
        return p;
    }

    @Override
    public Rectangle getBounds() {
        return path.getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return path.getBounds2D();
    }

    @Override
    public boolean contains(double x, double y) {
        return path.contains(x, y);
    }

    @Override
    public boolean contains(Point2D p) {
        return path.contains(p);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return path.intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return path.intersects(r);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return path.contains(x, y, w, h);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return path.contains(r);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return path.getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return path.getPathIterator(at, flatness);
    }
}
