/*
 * Models an elliptic arc in root coordinates as a center, two radii, an axis angle phi and a polar
 * start and signed polar extent, and keeps its start, end and mid points in step with those
 * angles. Most geometry maps a point into the frame where the ellipse is the unit circle, where
 * position along the arc is a parametric angle measured from the start in the direction of travel.
 * The end setters re-derive the angles from the new points. Transforms, reflections and
 * projections instead move the center and axis endpoints and rebuild the radii and phi from them.
 * Splitting, length, tangents and line intersections all use the same parametric sweep, and
 * recalcMid must run after any change so the mid point matches the angles.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.NondegenerateConic;
import com.melrivel.geom.Plane;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.BasicStroke;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Absolute elliptic arc. As in EllipticArcSegment, phi is the rotation of the major axis from the
 * x axis, and theta0 and theta are the polar start angle and signed polar extent measured in the
 * ellipse's own frame, all in radians; a non-negative extent runs counter-clockwise. A point at
 * parametric angle t is center + R(phi)(a cos t, b sin t).
 */
public class EllipticArcSegmentAbsolute extends PathSegmentAbsolute implements UnCloneable, IsArcAbsolute {

    private static final double TWO_PI = Math.PI * 2.0;
    /**
     * Always two entries; getCenter hands out this array itself, so writing to it moves the
     * ellipse without touching the stored end points.
     */
    private double[] center;
    /**
     * majorRad lies along the direction phi, and minorRad along the direction a quarter turn
     * counter-clockwise from it.
     */
    private double majorRad;
    private double minorRad;
    private double phi;
    private double theta0;
    private double theta;

    /**
     * The arc of the relative segment in root coordinates. The axes are carried through the same
     * transform as the points, so a rotated, scaled or mirrored path gives the matching arc.
     */
    public EllipticArcSegmentAbsolute(EllipticArcSegment parent) {
        super(parent);
        // Each axis is sent through the parent's local-to-root mapping as a unit vector from the
        // center, so the mapped length is the scale factor for that radius; e.g. a mapping that
        // doubles x and keeps y turns an arc with phi 0 and radii 3 and 1 into one with radii 6
        // and 1.
        double[] c = parent.getCenter();
        double[] major = new double[]{Math.cos(parent.getPhi()), Math.sin(parent.getPhi())};
        double[] minor = VecMath.perpCCW(major);
        center = Arrays.copyOf(parent.fromSegmentLocalCoords(c), 2);
        double[] u = VecMath.subtract(Arrays.copyOf(parent.fromSegmentLocalCoords(VecMath.add(c, major)), 2), center);
        double[] v = VecMath.subtract(Arrays.copyOf(parent.fromSegmentLocalCoords(VecMath.add(c, minor)), 2), center);
        majorRad = parent.getMajorRad() * VecMath.magnitude(u);
        minorRad = parent.getMinorRad() * VecMath.magnitude(v);
        phi = Math.atan2(u[1], u[0]);
        theta0 = parent.getTheta0();
        theta = parent.getTheta();
        // The sign of the cross product of the mapped axes shows whether the mapping mirrors:
        // after a reflection, the mapped minor axis points opposite to a quarter turn from the
        // mapped major one, which flips the ellipse-frame y coordinate.
        if (u[0] * v[1] - u[1] * v[0] < 0) {
            // mirrored: angles in the ellipse's frame change sign
            theta0 = -theta0;
            theta = -theta;
        }
        recalcMid();
    }

    public EllipticArcSegmentAbsolute(double[] center, double majorRad, double minorRad, double phi, double theta0, double theta, SEG_TYPE segType) {
        super(new double[]{0, 0}, new double[]{0, 0}, segType);
        this.center = Arrays.copyOf(center, 2);
        this.majorRad = majorRad;
        this.minorRad = minorRad;
        this.phi = phi;
        this.theta0 = theta0;
        this.theta = theta;
        // center is already assigned, so the overriding setStart re-derives theta0 from this
        // point; setEnd then measures the extent from that theta0, which is why setStart must come
        // first.
        setStart(pointAtPolar(theta0));
        setEnd(pointAtPolar(theta0 + theta));
        recalcMid();
    }

    public EllipticArcSegmentAbsolute(EllipticArcSegmentAbsolute arc) {
        super(arc);
        // center is still null here, so the overriding setters only store the copied points and
        // leave the angles to the assignments below.
        setStart(Arrays.copyOf(arc.getStart(), 2));
        setEnd(Arrays.copyOf(arc.getEnd(), 2));
        center = Arrays.copyOf(arc.center, 2);
        majorRad = arc.majorRad;
        minorRad = arc.minorRad;
        phi = arc.phi;
        theta0 = arc.theta0;
        theta = arc.theta;
        recalcMid();
    }

    public double[] getCenter() {
        return center;
    }

    public double getMajorRad() {
        return majorRad;
    }

    public double getMinorRad() {
        return minorRad;
    }

    public double getPhi() {
        return phi;
    }

    public double getTheta0() {
        return theta0;
    }

    public double getTheta() {
        return theta;
    }

    /**
     * A zero extent counts as counter-clockwise.
     */
    public boolean isCCW() {
        return theta >= 0;
    }

    // ***** frame of the ellipse: the ellipse becomes the unit circle *****

    private double[] toUnitFrame(double[] p) {
        // Translates to the center, rotates by -phi and divides by each radius; e.g. with center
        // (0,0), phi 0 and radii 2 and 1, the point (2,0) maps to (1,0), and every point of the
        // ellipse lands on the unit circle.
        double dx = p[0] - center[0], dy = p[1] - center[1];
        double c = Math.cos(phi), s = Math.sin(phi);
        return new double[]{(c * dx + s * dy) / majorRad, (-s * dx + c * dy) / minorRad};
    }

    private double[] fromUnitFrame(double[] q) {
        // Inverse of toUnitFrame: scales by the radii, rotates by phi and adds the center.
        double x = q[0] * majorRad, y = q[1] * minorRad;
        double c = Math.cos(phi), s = Math.sin(phi);
        return new double[]{center[0] + c * x - s * y, center[1] + s * x + c * y};
    }

    private double parametricAt(double polar) {
        // Turns a polar angle in the ellipse frame into the parametric angle t on the same ray,
        // since r cos p = a cos t and r sin p = b sin t give tan t = (a / b) tan p; e.g. with
        // radii 2 and 1, polar pi/4 gives atan2(2, 1), about 1.107, in (-pi, pi].
        return Math.atan2(majorRad * Math.sin(polar), minorRad * Math.cos(polar));
    }

    private double[] pointAtParametric(double t) {
        return fromUnitFrame(new double[]{Math.cos(t), Math.sin(t)});
    }

    private double[] pointAtPolar(double polar) {
        return pointAtParametric(parametricAt(polar));
    }

    private double startParametric() {
        return parametricAt(theta0);
    }

    /**
     * The signed parametric extent, matching the polar extent in direction and full turns.
     */
    private double parametricExtent() {
        // A full turn must be caught first: its start and end share one parametric angle, so the
        // remainder below would give 0 instead of 2 pi; the 1e-12 slack absorbs rounding in theta.
        if (Math.abs(theta) >= TWO_PI - 1e-12) {
            return theta >= 0 ? TWO_PI : -TWO_PI;
        }
        // The raw difference can have either sign because atan2 wraps at pi, so it is reduced into
        // one turn in the travel direction; e.g. radii 2 and 1, theta0 0 and theta pi/2 give pi/2,
        // and theta -pi/2 gives -pi/2.
        double delta = parametricAt(theta0 + theta) - startParametric();
        if (theta >= 0) {
            return ScalarMath.nonNegativeRemainder(delta, TWO_PI);
        }
        return -ScalarMath.nonNegativeRemainder(-delta, TWO_PI);
    }

    /**
     * How far, as a parametric angle along the direction of travel, pt lies from the start; in
     * [0, 2 pi).
     */
    private double parametricSweepTo(double[] pt) {
        double[] q = toUnitFrame(pt);
        // For a clockwise arc the difference is negated so the sweep grows along travel; e.g. on a
        // clockwise arc starting at t = 0, the point at t = -pi/2 is pi/2 along. The end of a
        // full-turn arc reduces to 0 like the start, so callers check the ends separately.
        double delta = Math.atan2(q[1], q[0]) - startParametric();
        if (theta < 0) {
            delta = -delta;
        }
        return ScalarMath.nonNegativeRemainder(delta, TWO_PI);
    }

    private double polarOfParametric(double t) {
        // Inverse of parametricAt: the polar angle of the ray through the point at parametric
        // angle t.
        return Math.atan2(minorRad * Math.sin(t), majorRad * Math.cos(t));
    }

    private double polarOf(double[] pt) {
        // The point is taken along its ray from the center in the unit frame, so a point off the
        // ellipse gets the polar angle of that ray.
        double[] q = toUnitFrame(pt);
        return polarOfParametric(Math.atan2(q[1], q[0]));
    }

    /**
     * Moves the start along the ellipse; the end stays, and the extent keeps its direction.
     */
    @Override
    public void setStart(double[] start) {
        super.setStart(start);
        // Full-turn arcs keep their angles because their start and end coincide and re-deriving
        // would collapse the extent to 0; the null check skips this while fields are unset during
        // construction.
        if (center != null && Math.abs(theta) < TWO_PI - 1e-12) {
            // The old end angle is saved before theta0 changes, and the new extent is the distance
            // to it in the travel direction; e.g. a counter-clockwise arc from polar 0 to pi/2
            // whose start moves to -pi/2 gets extent pi. A start moved onto the end gives extent
            // 0.
            double endPolar = theta0 + theta;
            theta0 = polarOf(getStart());
            double extent = ScalarMath.nonNegativeRemainder((endPolar - theta0) * (theta < 0 ? -1 : 1), TWO_PI);
            theta = theta < 0 ? -extent : extent;
            recalcMid();
        }
    }

    /**
     * Moves the end along the ellipse; the start stays, and the extent keeps its direction.
     */
    @Override
    public void setEnd(double[] end) {
        super.setEnd(end);
        if (center != null && Math.abs(theta) < TWO_PI - 1e-12) {
            // Same rule with theta0 fixed: a clockwise arc from polar 0 whose end moves to pi/2
            // gets extent -3 pi / 2, because the clockwise way from 0 to pi/2 is three quarters of
            // a turn.
            double extent = ScalarMath.nonNegativeRemainder((polarOf(getEnd()) - theta0) * (theta < 0 ? -1 : 1), TWO_PI);
            theta = theta < 0 ? -extent : extent;
            recalcMid();
        }
    }

    @Override
    public void setOrientation(boolean isCCW) {
        if (isCCW() != isCCW) {
            // The base setters swap the points without re-deriving angles; the old end angle
            // becomes the start and the extent is negated, tracing the same curve backwards.
            double[] oldStart = getStart();
            super.setStart(getEnd());
            super.setEnd(oldStart);
            theta0 = theta0 + theta;
            theta = -theta;
            recalcMid();
        }
    }

    @Override
    public EllipticArcSegment getParent() {
        // The relative segment is made on first use with a new Parser and stored, so later calls
        // return that same object.
        if (super.getParent() == null) {
            setParent(makeRelativeSegment(new Parser()));
        }
        return (EllipticArcSegment) super.getParent();
    }

    @Override
    public void recalcMid() {
        if (center != null) {
            // The mid point is halfway in parametric angle, not in arc length; on a circle the two
            // agree.
            setMid(pointAtParametric(startParametric() + 0.5 * parametricExtent()));
        }
    }

    @Override
    public EllipticArcSegmentAbsolute copy() {
        return new EllipticArcSegmentAbsolute(this);
    }

    private void resetFromPoints(double[] s, double[] m, double[] e, double[] c, double[] majorEnd, double[] minorEnd) {
        // The caller passes the mapped start, end, center and axis endpoints; phi and both radii
        // come from the mapped axes, and the angle fields change only when the mapping mirrors,
        // detected by the cross product as in the first constructor.
        double[] u = VecMath.subtract(majorEnd, c);
        double[] v = VecMath.subtract(minorEnd, c);
        center = c;
        phi = Math.atan2(u[1], u[0]);
        majorRad = VecMath.magnitude(u);
        minorRad = VecMath.magnitude(v);
        if (u[0] * v[1] - u[1] * v[0] < 0) {
            theta0 = -theta0;
            theta = -theta;
        }
        clearEndPoints();
        // The base setters store the mapped ends without the overriding setters re-deriving theta0
        // and theta.
        super.setStart(s);
        super.setEnd(e);
        recalcMid();
    }

    @Override
    public void projectOnto(Plane plane) {
        // Axis endpoints sit a radius from the center along phi and a quarter turn
        // counter-clockwise from it; they are projected with the ends and center, keeping two
        // coordinates of each.
        double[] major = VecMath.add(center, VecMath.scale(new double[]{Math.cos(phi), Math.sin(phi)}, majorRad));
        double[] minor = VecMath.add(center, VecMath.scale(new double[]{-Math.sin(phi), Math.cos(phi)}, minorRad));
        resetFromPoints(Arrays.copyOf(plane.projectPoint(getStart()), 2), getMid(), Arrays.copyOf(plane.projectPoint(getEnd()), 2),
                Arrays.copyOf(plane.projectPoint(center), 2), Arrays.copyOf(plane.projectPoint(major), 2), Arrays.copyOf(plane.projectPoint(minor), 2));
    }

    @Override
    public void projectOntoSubspace(Subspace2D subspace) {
        double[] major = VecMath.add(center, VecMath.scale(new double[]{Math.cos(phi), Math.sin(phi)}, majorRad));
        double[] minor = VecMath.add(center, VecMath.scale(new double[]{-Math.sin(phi), Math.cos(phi)}, minorRad));
        resetFromPoints(Arrays.copyOf(subspace.projectOntoNonOrientedSubspace(getStart()), 2), getMid(),
                Arrays.copyOf(subspace.projectOntoNonOrientedSubspace(getEnd()), 2),
                Arrays.copyOf(subspace.projectOntoNonOrientedSubspace(center), 2),
                Arrays.copyOf(subspace.projectOntoNonOrientedSubspace(major), 2),
                Arrays.copyOf(subspace.projectOntoNonOrientedSubspace(minor), 2));
    }

    /**
     * Moves the arc with its center and axes; a mirroring transform turns the direction of travel
     * around.
     */
    private void transformArc(UnaryOperator<double[]> transform) {
        // The axis endpoints go through the same operator as the ends, so a rotated or scaled path
        // gets the matching phi and radii.
        double[] major = VecMath.add(center, VecMath.scale(new double[]{Math.cos(phi), Math.sin(phi)}, majorRad));
        double[] minor = VecMath.add(center, VecMath.scale(new double[]{-Math.sin(phi), Math.cos(phi)}, minorRad));
        resetFromPoints(Arrays.copyOf(transform.apply(getStart()), 2), getMid(), Arrays.copyOf(transform.apply(getEnd()), 2),
                Arrays.copyOf(transform.apply(center), 2), Arrays.copyOf(transform.apply(major), 2), Arrays.copyOf(transform.apply(minor), 2));
    }

    @Override
    public void applyTransformsToSegment(final List<? extends Transform3D> transforms) {
        // These three wrap a transform list into one point operator and differ only in order and
        // inversion.
        transformArc(v -> VecMath.applyTransformsToVector(transforms, v));
    }

    @Override
    public void applyTransformsToSegmentReverseOrder(final List<? extends Transform3D> transforms) {
        transformArc(v -> VecMath.applyTransformsToVectorReverseOrder(transforms, v));
    }

    @Override
    public void applyInverseTransformsToSegment(final List<? extends Transform3D> transforms) {
        transformArc(v -> VecMath.applyInverseTransformsToVector(transforms, v));
    }

    @Override
    public void translateBy(double[] offset) {
        // A translation leaves phi and the ellipse-frame angles unchanged, so only points and
        // center move, through the base setters.
        super.setStart(VecMath.add(getStart(), offset));
        super.setEnd(VecMath.add(getEnd(), offset));
        center = VecMath.add(center, offset);
        recalcMid();
    }

    @Override
    public void reflectX() {
        // Mirroring x sends phi to pi - phi, and the mirrored minor axis then points opposite to a
        // quarter turn from the new major one, so the ellipse-frame y coordinate, and every angle,
        // changes sign.
        super.setStart(new double[]{-getStart()[0], getStart()[1]});
        super.setEnd(new double[]{-getEnd()[0], getEnd()[1]});
        center = new double[]{-center[0], center[1]};
        phi = Math.PI - phi;
        theta0 = -theta0;
        theta = -theta;
        recalcMid();
    }

    @Override
    public void reflectY() {
        // Mirroring y sends phi to -phi, and for the same reason as in reflectX the angles and
        // direction flip.
        super.setStart(new double[]{getStart()[0], -getStart()[1]});
        super.setEnd(new double[]{getEnd()[0], -getEnd()[1]});
        center = new double[]{center[0], -center[1]};
        phi = -phi;
        theta0 = -theta0;
        theta = -theta;
        recalcMid();
    }

    @Override
    public void rotate(double angle) {
        // angle is in degrees for the points and is converted to radians for phi; ellipse-frame
        // angles rotate with the ellipse and stay unchanged.
        super.setStart(VecMath.apply2DRotationDegrees(angle, getStart()));
        super.setEnd(VecMath.apply2DRotationDegrees(angle, getEnd()));
        center = VecMath.apply2DRotationDegrees(angle, center);
        phi += Math.toRadians(angle);
        recalcMid();
    }

    /**
     * The arc's share of the signed area of a closed loop: the integral of (x dy - y dx) / 2.
     */
    @Override
    public double areaContribution() {
        // Uses the same parametric range as the drawn arc, so a clockwise arc counts negatively.
        double t0 = startParametric();
        double t1 = t0 + parametricExtent();
        double c = Math.cos(phi), s = Math.sin(phi);
        double a = majorRad, b = minorRad;
        // x(t) = cx + a c cos t - b s sin t, y(t) = cy + a s cos t + b c sin t
        double ellipsePart = a * b * (t1 - t0);
        // The center adds cx dy - cy dx, which integrates to cx times the change in y minus cy
        // times the change in x over the arc.
        double centerPart = center[0] * ((a * s) * (Math.cos(t1) - Math.cos(t0)) + (b * c) * (Math.sin(t1) - Math.sin(t0)))
                - center[1] * ((a * c) * (Math.cos(t1) - Math.cos(t0)) - (b * s) * (Math.sin(t1) - Math.sin(t0)));
        return 0.5 * (ellipsePart + centerPart);
    }

    @Override
    public EllipticArcSegment makeRelativeSegment(Parser parser) {
        EllipticArcSegment arc = new EllipticArcSegment(this, parser);
        // The segment type is copied only when set.
        if (getSegType() != null) {
            arc.setSegType(getSegType());
        }
        return arc;
    }

    @Override
    public boolean isOnPathSegment(double[] point) {
        return isOnPathSegment(point, 1e-8);
    }

    @Override
    public boolean isOnPathSegment(double[] point, double tolerance) {
        // A true from the base check is final.
        if (super.isOnPathSegment(point, tolerance)) {
            return true;
        }
        // The point is compared with the ellipse point on the same ray from the center in the unit
        // frame.
        double[] q = toUnitFrame(point);
        double[] onEllipse = pointAtParametric(Math.atan2(q[1], q[0]));
        if (VecMath.distance(onEllipse, Arrays.copyOf(point, 2)) > tolerance) {
            return false;
        }
        double sweep = parametricSweepTo(point);
        // The distance tolerance becomes an angle by dividing by the smaller radius, and a sweep
        // just short of a full turn counts as just before the start.
        double angleTolerance = tolerance / Math.min(majorRad, minorRad);
        return sweep <= Math.abs(parametricExtent()) + angleTolerance || sweep >= TWO_PI - angleTolerance;
    }

    private void checkOnSegment(double[] point) throws PointNotOnPathSegmentException {
        // Looser than the one-argument isOnPathSegment; tangent, gradient and length queries throw
        // when it fails.
        if (!isOnPathSegment(point, 1e-6)) {
            throw new PointNotOnPathSegmentException("point is not on this elliptic arc");
        }
    }

    /**
     * A short vector along the arc at the point, in the direction of travel.
     */
    @Override
    public double[] getTangentVec(double[] point) throws PointNotOnPathSegmentException {
        checkOnSegment(point);
        // The derivative of (a cos t, b sin t) is (-a sin t, b cos t); it is rotated by phi,
        // normalized, flipped for clockwise travel and scaled to length 1e-5.
        double[] q = toUnitFrame(point);
        double t = Math.atan2(q[1], q[0]);
        double dx = -majorRad * Math.sin(t), dy = minorRad * Math.cos(t);
        double c = Math.cos(phi), s = Math.sin(phi);
        double[] tangent = VecMath.normalize(new double[]{c * dx - s * dy, s * dx + c * dy});
        if (!isCCW()) {
            tangent = VecMath.scale(tangent, -1.0);
        }
        return VecMath.scale(tangent, 1e-05);
    }

    @Override
    public double getTangentSlope(double[] point) throws PointNotOnPathSegmentException {
        // Slope from the origin to the tangent vector; its small length does not change it.
        return VecMath.slope(new double[]{0, 0}, getTangentVec(point));
    }

    @Override
    public LineSegmentAbsolute getTangentLine(double[] point) throws PointNotOnPathSegmentException {
        return new LineSegmentAbsolute(point, VecMath.add(point, getTangentVec(point)));
    }

    /**
     * The gradient of the ellipse's implicit equation at the point.
     */
    @Override
    public double[] getGradientVec(double[] point) throws PointNotOnPathSegmentException {
        checkOnSegment(point);
        double[] q = toUnitFrame(point);
        // The gradient of (x'/a)^2 + (y'/b)^2 is (2 x' / a^2, 2 y' / b^2), and q[0] already equals
        // x' / a, hence one division; rotating by phi gives root coordinates, unnormalized and
        // pointing outward.
        double gx = 2 * q[0] / majorRad, gy = 2 * q[1] / minorRad;
        double c = Math.cos(phi), s = Math.sin(phi);
        return new double[]{c * gx - s * gy, s * gx + c * gy};
    }

    /**
     * Arc length by Simpson's rule over the parametric angle.
     */
    private double arcLength(double t0, double t1) {
        // n must stay even for Simpson weights 1, 4, 2, ..., 4, 1; the integrand is the speed of
        // (a cos t, b sin t). E.g. a circle of radius r over [0, pi] sums to 600 r, times (pi /
        // 200) / 3 gives pi r. abs keeps a decreasing range positive.
        int n = 200;
        double h = (t1 - t0) / n;
        double sum = 0;
        for (int i = 0; i <= n; i++) {
            double t = t0 + i * h;
            double f = Math.sqrt(majorRad * majorRad * Math.sin(t) * Math.sin(t) + minorRad * minorRad * Math.cos(t) * Math.cos(t));
            sum += (i == 0 || i == n) ? f : (i % 2 == 1 ? 4 * f : 2 * f);
        }
        return Math.abs(sum * h / 3.0);
    }

    @Override
    public double pathLengthTo(double[] point) throws PointNotOnPathSegmentException {
        checkOnSegment(point);
        double t0 = startParametric();
        // The end takes the whole extent, since on a full-turn arc its sweep would reduce to 0,
        // and the start takes 0 rather than a sweep rounding might put near 2 pi.
        double sweep = VecMath.equal2D(point, getEnd()) ? Math.abs(parametricExtent())
                : VecMath.equal2D(point, getStart()) ? 0.0 : parametricSweepTo(point);
        return arcLength(t0, t0 + (theta < 0 ? -sweep : sweep));
    }

    @Override
    public EllipticArcSegmentAbsolute reverse() {
        // Built from the old end angle and negated extent, then the ends are set to copies of the
        // old points, re-deriving the angles; ID and view type carry over.
        EllipticArcSegmentAbsolute arc = new EllipticArcSegmentAbsolute(center, majorRad, minorRad, phi, theta0 + theta, -theta, getSegType());
        arc.setStart(Arrays.copyOf(getEnd(), 2));
        arc.setEnd(Arrays.copyOf(getStart(), 2));
        arc.setID(getID());
        arc.setViewSegType(getViewSegType());
        return arc;
    }

    private EllipticArcSegmentAbsolute makePiece(double[] from, double[] to) {
        double sign = theta < 0 ? -1.0 : 1.0;
        // Pieces are placed by sweep from this arc's start; a piece ending at this arc's end gets
        // the full extent, not the 0 a full turn reduces to.
        double sweepFrom = VecMath.equal2D(from, getStart()) ? 0.0 : parametricSweepTo(from);
        double sweepTo = VecMath.equal2D(to, getEnd()) ? Math.abs(parametricExtent()) : parametricSweepTo(to);
        double tFrom = startParametric() + sign * sweepFrom;
        double tTo = startParametric() + sign * sweepTo;
        // The parametric ends are turned back into polar angles, and their difference is reduced
        // into one turn in the travel direction.
        double polarFrom = polarOfParametric(tFrom);
        double polarExtent = polarOfParametric(tTo) - polarFrom;
        polarExtent = sign > 0 ? ScalarMath.nonNegativeRemainder(polarExtent, TWO_PI) : -ScalarMath.nonNegativeRemainder(-polarExtent, TWO_PI);
        EllipticArcSegmentAbsolute piece = new EllipticArcSegmentAbsolute(center, majorRad, minorRad, phi, polarFrom, polarExtent, getSegType());
        // Setting the ends re-derives the piece's angles from the exact given points.
        piece.setStart(Arrays.copyOf(from, 2));
        piece.setEnd(Arrays.copyOf(to, 2));
        piece.recalcMid();
        return piece;
    }

    private List<double[]> sortAlongArc(List<double[]> points, boolean dropEnds) {
        // With dropEnds, points equal to this arc's start or end are left out; the rest are
        // ordered by sweep from the start, recomputed for each comparison, and the input list is
        // not changed.
        List<double[]> sorted = new ArrayList<>();
        for (double[] point : points) {
            if (!dropEnds || (!VecMath.equal2D(point, getStart()) && !VecMath.equal2D(point, getEnd()))) {
                sorted.add(point);
            }
        }
        Collections.sort(sorted, new Comparator<double[]>() {
            @Override
            public int compare(double[] p1, double[] p2) {
                return Double.compare(parametricSweepTo(p1), parametricSweepTo(p2));
            }
        });
        return sorted;
    }

    @Override
    public SegmentInfo breakSegmentAtIntersections(List<double[]> intersections) {
        SegmentInfo info = new SegmentInfo();
        // Only interior points split the arc; with none, the arc itself, not a copy, is the one
        // piece.
        List<double[]> sorted = sortAlongArc(intersections, true);
        if (sorted.isEmpty()) {
            info.addSegment(this);
            return info;
        }
        double[] from = getStart();
        for (double[] point : sorted) {
            // A point equal to the previous one adds no piece, so duplicates give no zero-length
            // pieces; two distinct interior points give three pieces.
            if (!VecMath.equal2D(from, point)) {
                info.addSegment(makePiece(from, point));
            }
            from = point;
        }
        info.addSegment(makePiece(from, getEnd()));
        return info;
    }

    @Override
    public List<PathSegmentAbsolute> getSegmentsBetweenIntersections(List<double[]> intersections) {
        List<PathSegmentAbsolute> pieces = new ArrayList<>();
        if (intersections.isEmpty()) {
            pieces.add(this);
            return pieces;
        }
        // Ends are kept and only stretches between consecutive points become pieces, so n points
        // give n - 1 pieces and a single point gives none.
        List<double[]> sorted = sortAlongArc(intersections, false);
        for (int i = 0; i < sorted.size() - 1; i++) {
            pieces.add(makePiece(sorted.get(i), sorted.get(i + 1)));
        }
        return pieces;
    }

    /**
     * The arc as a polyline of short chords.
     */
    private GeneralPath makeArcPath() {
        GeneralPath gp = new GeneralPath();
        // 64 equal steps of parametric angle give 65 points, so chord lengths vary around an
        // ellipse.
        int n = 64;
        double t0 = startParametric();
        double extent = parametricExtent();
        double[] p = pointAtParametric(t0);
        gp.moveTo(p[0], p[1]);
        for (int i = 1; i <= n; i++) {
            p = pointAtParametric(t0 + extent * i / n);
            gp.lineTo(p[0], p[1]);
        }
        return gp;
    }

    @Override
    public void addShapeToGeneralPath(GeneralPath gp) {
        // With connect true, the arc's opening moveTo becomes a lineTo from the path's current
        // point.
        gp.append(makeArcPath(), true);
    }

    @Override
    public GeneralPath makeGeneralPath() {
        // Returns the outline of the polyline stroked at strokeSize, a filled shape rather than
        // the centerline.
        return new GeneralPath(new BasicStroke(strokeSize).createStrokedShape(makeArcPath()));
    }

    /**
     * Lines are met here directly, through the frame in which the ellipse is the unit circle;
     * other segments go through their conics.
     */
    @Override
    public List<double[]> findIntersections(PathSegmentAbsolute that) {
        if (!(that instanceof LineSegmentAbsolute)) {
            return super.findIntersections(that);
        }
        // An affine map keeps lines straight with their parameters, so the line is p + t d in the
        // unit frame and meets the ellipse where |p + t d|^2 = 1; e.g. the unit circle and the
        // line from (-2,0) to (2,0) give a = 16, b = -16, c = 3, disc 64, t = 0.25 and 0.75, so
        // (-1,0) and (1,0).
        double[] p = toUnitFrame(that.getStart());
        double[] q = toUnitFrame(that.getEnd());
        double dx = q[0] - p[0], dy = q[1] - p[1];
        double a = dx * dx + dy * dy;
        List<double[]> intersectionPoints = new ArrayList<>();
        // A zero-length line gives no points.
        if (a == 0) {
            return intersectionPoints;
        }
        double b = 2 * (p[0] * dx + p[1] * dy);
        double c = p[0] * p[0] + p[1] * p[1] - 1;
        double disc = b * b - 4 * a * c;
        // A slightly negative discriminant counts as a tangent and is clamped to 0, giving one
        // point twice; the known check keeps it once.
        if (disc < -1e-10) {
            return intersectionPoints;
        }
        disc = Math.sqrt(Math.max(disc, 0));
        for (double t : new double[]{(-b - disc) / (2 * a), (-b + disc) / (2 * a)}) {
            double[] candidate = fromUnitFrame(new double[]{p[0] + t * dx, p[1] + t * dy});
            boolean known = false;
            for (double[] point : intersectionPoints) {
                known |= VecMath.equal2D(point, candidate);
            }
            // t is not limited to [0, 1]; isOnPathSegments keeps points on both the arc and the
            // line within 1e-4.
            if (!known && isOnPathSegments(this, that, candidate, 0.0001)) {
                addToIntersectionLists(that, intersectionPoints, candidate);
            }
        }
        return intersectionPoints;
    }

    /**
     * For two arcs of one ellipse: the ends of each that lie on the other.
     */
    @Override
    public List<double[]> getIntersectionsFromOverlap(PathSegmentAbsolute that) {
        List<double[]> intersectionPoints = new ArrayList<>();
        // Only the four end points are tested, each kept once if it lies on both arcs within 1e-4.
        for (double[] point : new double[][]{getStart(), getEnd(), that.getStart(), that.getEnd()}) {
            boolean known = false;
            for (double[] p : intersectionPoints) {
                known |= VecMath.equal2D(p, point);
            }
            if (!known && isOnPathSegment(point, 0.0001) && that.isOnPathSegment(point, 0.0001)) {
                addToIntersectionLists(that, intersectionPoints, point);
            }
        }
        return intersectionPoints;
    }

    /**
     * pctAlong is the fraction of the parametric extent: 0 gives the start and 1 the end.
     */
    @Override
    public double[] getPointAlongSegment(double pctAlong) {
        // Equal steps in pctAlong are equal in parametric angle, not length; 0.5 gives the
        // recalcMid point.
        return pointAtParametric(startParametric() + pctAlong * parametricExtent());
    }

    /**
     * The ellipse (x' / a)^2 + (y' / b)^2 = 1, with x', y' measured along the axes from the
     * center, expanded into conic coefficients.
     */
    @Override
    public NondegenerateConic makeConic() {
        // Expanding A dx^2 + B dx dy + C dy^2 = 1 with dx = x - cx and dy = y - cy gives the
        // linear and constant terms below; with phi 0 it is x^2 / a^2 + y^2 / b^2 = 1 moved to the
        // center.
        double c = Math.cos(phi), s = Math.sin(phi);
        double ia = 1.0 / (majorRad * majorRad), ib = 1.0 / (minorRad * minorRad);
        double A = c * c * ia + s * s * ib;
        double B = 2 * c * s * (ia - ib);
        double C = s * s * ia + c * c * ib;
        double cx = center[0], cy = center[1];
        return new NondegenerateConic(A, B, C, -2 * A * cx - B * cy, -2 * C * cy - B * cx,
                A * cx * cx + B * cx * cy + C * cy * cy - 1) {
        };
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor pathEditor) {
        return new EditorPropertiesPanel(1, pathEditor);
    }

    @Override
    public String toString() {
        // Prints only the end points, not center, radii or angles.
        return "  elliptic arc: (" + getStart()[0] + "," + getStart()[1] + ") to (" + getEnd()[0] + "," + getEnd()[1] + ")";
    }
}
