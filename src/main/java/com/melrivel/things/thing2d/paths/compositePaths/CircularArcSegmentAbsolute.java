/*
 * Represents a circular arc in absolute coordinates, storing center, radius, start angle and
 * signed sweep alongside the start, mid and end points held by the superclass. Most edits move the
 * end points through super.setStart and super.setEnd, bypassing the overrides, then rebuild center
 * and angles and call recalcMid, so the mid point sits at half the sweep. sweepTo turns a point
 * into an angle along the direction of travel; path length, on-arc tests, sorting of intersections
 * and splitting into pieces all rest on it. Intersections with lines and other arcs are solved
 * directly, then filtered by both segments' on-segment tests. A zero radius marks collinear input,
 * and the angle updates skip it.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.Circle;
import com.melrivel.geom.Plane;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.BasicStroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Absolute circular arc from a start to an end point about a center. theta0 is the angle of the
 * start seen from the center and theta the signed sweep, both in degrees; a positive sweep runs
 * counter-clockwise.
 */
public class CircularArcSegmentAbsolute extends PathSegmentAbsolute implements UnCloneable, IsArcAbsolute {

    /**
     * Null until a constructor assigns it; the copy constructor calls setStart and setEnd before
     * that, and the null guard in those overrides makes them only store the points.
     */
    private double[] center;
    /**
     * Zero marks an arc built from collinear points; setStart, setEnd, recalcMid and
     * isOnPathSegment skip the circle work then.
     */
    private double radius;
    private double theta0;
    /**
     * Signed sweep; a magnitude of 360 marks a full circle, which setStart and setEnd leave
     * untouched because start and end coincide.
     */
    private double theta;

    /**
     * The arc of the relative segment, in root coordinates. Center and angles are worked out again
     * from the absolute start, mid and end, so rotated or mirrored paths give the right arc.
     */
    public CircularArcSegmentAbsolute(ArcSegment parent) {
        super(parent);
        // The parent's mid point is mapped into the same absolute frame as getStart and getEnd.
        double[] mid = parent.fromSegmentLocalCoords(parent.getMid().getDPoint());
        if (parent.isFullArc()) {
            // Start and end coincide on a full circle, so three points cannot fix it; the mid is
            // taken as the point opposite the start, e.g. start (0,0) and mid (2,0) give center
            // (1,0) and radius 1.
            center = VecMath.scale(VecMath.add(getStart(), mid), 0.5);
            radius = VecMath.distance(center, getStart());
            theta0 = angleOf(getStart());
            // Only the sign of the parent's sweep is used, to choose the direction of the full
            // turn.
            theta = parent.getTheta() < 0 ? -360 : 360;
            recalcMid();
        } else {
            setFromThreePoints(getStart(), mid, getEnd());
        }
    }

    /**
     * An arc about center from start, sweeping theta degrees.
     */
    public CircularArcSegmentAbsolute(double[] center, double radius, double theta0, double theta, SEG_TYPE segType) {
        // The end points come from the angles, e.g. center (0,0), radius 2, theta0 90 and theta
        // -90 give start (0,2) and end (2,0).
        super(pointAt(center, radius, theta0), pointAt(center, radius, theta0 + theta), segType);
        this.center = Arrays.copyOf(center, 2);
        this.radius = radius;
        this.theta0 = theta0;
        this.theta = theta;
        recalcMid();
    }

    public CircularArcSegmentAbsolute(CircularArcSegmentAbsolute arc) {
        super(arc);
        // center is still null here, so the overridden setter only stores the copies; center and
        // angles are copied below.
        this.setStart(Arrays.copyOf(arc.getStart(), 2));
        this.setEnd(Arrays.copyOf(arc.getEnd(), 2));
        this.center = Arrays.copyOf(arc.center, 2);
        this.radius = arc.radius;
        this.theta0 = arc.theta0;
        this.theta = arc.theta;
        recalcMid();
    }

    public double[] getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public double getTheta0() {
        return theta0;
    }

    public double getTheta() {
        return theta;
    }

    /**
     * A zero sweep counts as counter-clockwise.
     */
    public boolean isCCW() {
        return theta >= 0;
    }

    private static double[] pointAt(double[] center, double radius, double angleDeg) {
        double a = Math.toRadians(angleDeg);
        return new double[]{center[0] + radius * Math.cos(a), center[1] + radius * Math.sin(a)};
    }

    private double[] pointAt(double angleDeg) {
        return pointAt(center, radius, angleDeg);
    }

    private double angleOf(double[] pt) {
        // Math.atan2 gives [-180, 180] after conversion; theta0 itself may leave that range
        // through later arithmetic.
        return Math.toDegrees(Math.atan2(pt[1] - center[1], pt[0] - center[0]));
    }

    /**
     * The angle, in degrees from the start along the direction of travel, at which pt is seen
     * from the center; in [0, 360).
     */
    private double sweepTo(double[] pt) {
        // Example: theta0 170 and a point at -170 give delta -340; a counter-clockwise arc yields
        // 20, while a clockwise one negates to 340 and yields 340.
        double delta = angleOf(pt) - theta0;
        if (theta < 0) {
            delta = -delta;
        }
        return ScalarMath.nonNegativeRemainder(delta, 360.0);
    }

    private void setFromThreePoints(double[] s, double[] m, double[] e) {
        double ax = s[0], ay = s[1], bx = m[0], by = m[1], cx = e[0], cy = e[1];
        // d is twice the signed area of the triangle s, m, e and is zero for collinear points.
        double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
        if (Math.abs(d) < 1e-12) {
            // collinear points: a straight arc of infinite radius is kept as a zero sweep
            center = Arrays.copyOf(m, 2);
            radius = 0;
            theta0 = 0;
            theta = 0;
            // recalcMid does nothing at radius 0, so the given mid is stored directly.
            setMid(m);
            return;
        }
        double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
        // Circumcenter of the three points, equally distant from s, m and e.
        center = new double[]{(a2 * (by - cy) + b2 * (cy - ay) + c2 * (ay - by)) / d,
            (a2 * (cx - bx) + b2 * (ax - cx) + c2 * (bx - ax)) / d};
        radius = VecMath.distance(center, s);
        theta0 = angleOf(s);
        // the sweep is counter-clockwise when start, mid, end turn left
        boolean ccw = ((bx - ax) * (cy - ay) - (by - ay) * (cx - ax)) > 0;
        // Example: theta0 90 and an end at angle 0 give ccwSweep 270, so a clockwise arc gets
        // theta -90.
        double ccwSweep = ScalarMath.nonNegativeRemainder(angleOf(e) - theta0, 360.0);
        theta = ccw ? ccwSweep : ccwSweep - 360.0;
        // A clockwise pass whose start and end share one angle is a full turn of -360.
        if (!ccw && ccwSweep == 0) {
            theta = -360.0;
        }
        recalcMid();
    }

    /**
     * Moves the start along the circle; the end stays, and the sweep keeps its direction.
     */
    @Override
    public void setStart(double[] start) {
        super.setStart(start);
        // Skipped while constructing, for collinear arcs and for full circles.
        if (center != null && radius > 0 && Math.abs(theta) < 360.0) {
            // The end angle is read from the old start before theta0 changes.
            double endAngle = theta0 + theta;
            theta0 = angleOf(getStart());
            // Math.signum(0) would wipe the sweep, so a zero sweep counts as counter-clockwise.
            // Example: theta0 0, theta -90, new start at -30 gives (-90 + 30) * -1 = 60, so theta
            // becomes -60; only the direction of the new point from the center is used.
            double sweep = ScalarMath.nonNegativeRemainder((endAngle - theta0) * Math.signum(theta == 0 ? 1 : theta), 360.0);
            theta = theta < 0 ? -sweep : sweep;
            recalcMid();
        }
    }

    /**
     * Moves the end along the circle; the start stays, and the sweep keeps its direction.
     */
    @Override
    public void setEnd(double[] end) {
        super.setEnd(end);
        if (center != null && radius > 0 && Math.abs(theta) < 360.0) {
            // Example: theta0 0, theta -90 and a new end at -45 give sweepTo 45, so theta becomes
            // -45.
            double sweep = sweepTo(getEnd());
            theta = theta < 0 ? -sweep : sweep;
            recalcMid();
        }
    }

    @Override
    public void setOrientation(boolean isCCW) {
        if (isCCW() != isCCW) {
            double[] oldStart = getStart();
            // The super setters swap the points without letting the overrides recompute angles
            // before theta0 and theta are swapped below.
            super.setStart(getEnd());
            super.setEnd(oldStart);
            // The new start angle is the old end angle, e.g. theta0 30 and theta 60 become theta0
            // 90 and theta -60.
            theta0 = theta0 + theta;
            theta = -theta;
            recalcMid();
        }
    }

    @Override
    public ArcSegment getParent() {
        // The relative segment is built once, with a new Parser, and kept through setParent.
        if (super.getParent() == null) {
            setParent(makeRelativeSegment(new Parser()));
        }
        return (ArcSegment) super.getParent();
    }

    @Override
    public void recalcMid() {
        // Collinear arcs keep the mid set by setFromThreePoints or transformArc.
        if (center != null && radius > 0) {
            setMid(pointAt(theta0 + 0.5 * theta));
        }
    }

    @Override
    public CircularArcSegmentAbsolute copy() {
        return new CircularArcSegmentAbsolute(this);
    }

    @Override
    public void projectOnto(Plane plane) {
        // All three points are projected before anything changes, since the getters read the old
        // state; the arc is then rebuilt through the projected points.
        double[] s = plane.projectPoint(getStart());
        double[] m = plane.projectPoint(getMid());
        double[] e = plane.projectPoint(getEnd());
        clearEndPoints();
        // Super setters avoid the overrides moving angles about the old center.
        super.setStart(Arrays.copyOf(s, 2));
        super.setEnd(Arrays.copyOf(e, 2));
        setFromThreePoints(getStart(), Arrays.copyOf(m, 2), getEnd());
    }

    @Override
    public void projectOntoSubspace(Subspace2D subspace) {
        double[] s = subspace.projectOntoNonOrientedSubspace(getStart());
        double[] m = subspace.projectOntoNonOrientedSubspace(getMid());
        double[] e = subspace.projectOntoNonOrientedSubspace(getEnd());
        clearEndPoints();
        super.setStart(Arrays.copyOf(s, 2));
        super.setEnd(Arrays.copyOf(e, 2));
        setFromThreePoints(getStart(), Arrays.copyOf(m, 2), getEnd());
    }

    /**
     * Moves the arc with its center; a mirroring transform turns the direction of travel around.
     */
    private void transformArc(UnaryOperator<double[]> transform) {
        // A point a quarter turn from the start in the direction of travel; after the transform
        // its side relative to the start shows whether the direction was kept or mirrored.
        double[] quarter = pointAt(theta0 + (theta < 0 ? -90.0 : 90.0));
        double[] s = Arrays.copyOf(transform.apply(getStart()), 2);
        double[] e = Arrays.copyOf(transform.apply(getEnd()), 2);
        double[] c = Arrays.copyOf(transform.apply(center), 2);
        double[] q = Arrays.copyOf(transform.apply(quarter), 2);
        clearEndPoints();
        super.setStart(s);
        super.setEnd(e);
        center = c;
        // A collinear arc has no angles to rebuild.
        if (radius <= 0) {
            // a straight arc keeps its zero sweep; its center stands at the mid point
            setMid(Arrays.copyOf(c, 2));
            return;
        }
        // Radius is measured again, so scaling transforms change it.
        radius = VecMath.distance(c, s);
        theta0 = angleOf(s);
        // Positive cross product of (s - c) and (q - c) means q lies counter-clockwise from s.
        boolean ccw = ((s[0] - c[0]) * (q[1] - c[1]) - (s[1] - c[1]) * (q[0] - c[0])) > 0;
        // Start and end coincide on a full circle and give no sweep, so only its direction is
        // updated.
        if (Math.abs(theta) >= 360.0) {
            theta = ccw ? 360.0 : -360.0;
        } else {
            double ccwSweep = ScalarMath.nonNegativeRemainder(angleOf(e) - theta0, 360.0);
            // Example: theta0 0, end at 90 and a clockwise direction give theta -270.
            theta = ccw ? ccwSweep : ccwSweep - 360.0;
        }
        recalcMid();
    }

    @Override
    public void applyTransformsToSegment(final List<? extends Transform3D> transforms) {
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
        // Translation leaves radius and angles unchanged.
        super.setStart(VecMath.add(getStart(), offset));
        super.setEnd(VecMath.add(getEnd(), offset));
        center = VecMath.add(center, offset);
        recalcMid();
    }

    /**
     * Mirrors in x, which turns the direction of travel around.
     */
    @Override
    public void reflectX() {
        super.setStart(new double[]{-getStart()[0], getStart()[1]});
        super.setEnd(new double[]{-getEnd()[0], getEnd()[1]});
        center = new double[]{-center[0], center[1]};
        // Angle a maps to 180 - a, e.g. 30 becomes 150.
        theta0 = 180.0 - theta0;
        theta = -theta;
        recalcMid();
    }

    @Override
    public void reflectY() {
        super.setStart(new double[]{getStart()[0], -getStart()[1]});
        super.setEnd(new double[]{getEnd()[0], -getEnd()[1]});
        center = new double[]{center[0], -center[1]};
        // Angle a maps to -a.
        theta0 = -theta0;
        theta = -theta;
        recalcMid();
    }

    @Override
    public void rotate(double angle) {
        super.setStart(VecMath.apply2DRotationDegrees(angle, getStart()));
        super.setEnd(VecMath.apply2DRotationDegrees(angle, getEnd()));
        center = VecMath.apply2DRotationDegrees(angle, center);
        // The sweep is unchanged; only the start angle turns with the points.
        theta0 += angle;
        recalcMid();
    }

    /**
     * The arc's share of the signed area of a closed loop: the integral of (x dy - y dx) / 2 along
     * the arc.
     */
    @Override
    public double areaContribution() {
        // With x = cx + r cos t and y = cy + r sin t the integral is r^2 (t1 - t0) + cx r (sin t1
        // - sin t0) - cy r (cos t1 - cos t0), halved; a unit counter-clockwise circle about the
        // origin gives pi.
        double t0 = Math.toRadians(theta0);
        double t1 = Math.toRadians(theta0 + theta);
        return 0.5 * (radius * radius * (t1 - t0)
                + center[0] * radius * (Math.sin(t1) - Math.sin(t0))
                - center[1] * radius * (Math.cos(t1) - Math.cos(t0)));
    }

    @Override
    public ArcSegment makeRelativeSegment(Parser parser) {
        // End and mid are given to the relative segment as offsets from the start.
        double[] e = VecMath.subtract(getEnd(), getStart());
        double[] m = VecMath.subtract(getMid(), getStart());
        ArcSegment arc = new ArcSegment(e, m, parser);
        // A full circle's relative end is the zero vector, so it is marked as a full arc
        // explicitly.
        if (Math.abs(theta) >= 360.0) {
            arc.setFullArc(true);
            arc.recalcThetas();
        }
        // segType is copied only when set, leaving the relative segment's own value otherwise.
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
        // Whatever the superclass test accepts is taken at once.
        if (super.isOnPathSegment(point, tolerance)) {
            return true;
        }
        // Past this, the point must lie within tolerance of the circle itself.
        if (radius <= 0 || !ScalarMath.isZero(VecMath.distance(Arrays.copyOf(point, 2), center) - radius, tolerance)) {
            return false;
        }
        double sweep = sweepTo(point);
        // Tolerance as an arc length turned into degrees at this radius, e.g. 0.01 at radius 10 is
        // about 0.057 degrees.
        double angleTolerance = Math.toDegrees(tolerance / radius);
        // The second clause accepts points just before the start, whose sweepTo wraps to near 360.
        return sweep <= Math.abs(theta) + angleTolerance || sweep >= 360.0 - angleTolerance;
    }

    private void checkOnSegment(double[] point) throws PointNotOnPathSegmentException {
        // Uses 1e-6, looser than the 1e-8 of the one-argument isOnPathSegment.
        if (!isOnPathSegment(point, 1e-6)) {
            throw new PointNotOnPathSegmentException("point is not on this arc");
        }
    }

    @Override
    public double[] getTangentVec(double[] point) throws PointNotOnPathSegmentException {
        checkOnSegment(point);
        // Unit vector from the center to the point.
        double[] radial = VecMath.normalize(VecMath.subtract(Arrays.copyOf(point, 2), center));
        double[] tangent = isCCW() ? VecMath.perpCCW(radial) : VecMath.perpCW(radial);
        // The tangent is scaled by 1e-05, so getTangentLine builds a line that short from the
        // point.
        return VecMath.scale(tangent, 1e-05);
    }

    @Override
    public double getTangentSlope(double[] point) throws PointNotOnPathSegmentException {
        double[] v = getTangentVec(point);
        // Slope of the tangent vector taken from the origin.
        return VecMath.slope(new double[]{0, 0}, v);
    }

    @Override
    public LineSegmentAbsolute getTangentLine(double[] point) throws PointNotOnPathSegmentException {
        return new LineSegmentAbsolute(point, VecMath.add(point, getTangentVec(point)));
    }

    /**
     * The gradient of (x - cx)^2 + (y - cy)^2 - r^2.
     */
    @Override
    public double[] getGradientVec(double[] point) throws PointNotOnPathSegmentException {
        checkOnSegment(point);
        // At a point on the circle this has length 2r and points away from the center.
        return VecMath.scale(VecMath.subtract(Arrays.copyOf(point, 2), center), 2.0);
    }

    @Override
    public double pathLengthTo(double[] point) throws PointNotOnPathSegmentException {
        checkOnSegment(point);
        // The end is checked first so a full circle, whose start and end coincide, gives its full
        // length rather than 0; e.g. radius 2 and theta 90 give pi.
        if (VecMath.equal2D(point, getEnd())) {
            return radius * Math.toRadians(Math.abs(theta));
        }
        if (VecMath.equal2D(point, getStart())) {
            return 0.0;
        }
        return radius * Math.toRadians(sweepTo(point));
    }

    @Override
    public CircularArcSegmentAbsolute reverse() {
        // The new start angle is the old end angle with the sweep negated, e.g. theta0 0, theta 90
        // become 90 and -90.
        CircularArcSegmentAbsolute arc = new CircularArcSegmentAbsolute(center, radius, theta0 + theta, -theta, getSegType());
        arc.setID(getID());
        arc.setViewSegType(getViewSegType());
        return arc;
    }

    private List<double[]> sortAlongArc(List<double[]> points) {
        List<double[]> sorted = new ArrayList<>();
        for (double[] point : points) {
            // Points equal to start or end are dropped so no zero-length pieces form at the ends;
            // the rest sort by distance along the direction of travel.
            if (!VecMath.equal2D(point, getStart()) && !VecMath.equal2D(point, getEnd())) {
                sorted.add(point);
            }
        }
        Collections.sort(sorted, new Comparator<double[]>() {
            @Override
            public int compare(double[] p1, double[] p2) {
                return Double.compare(sweepTo(p1), sweepTo(p2));
            }
        });
        return sorted;
    }

    private CircularArcSegmentAbsolute makePiece(double[] from, double[] to) {
        // End points are special-cased because sweepTo gives 0 for both on a full circle, while
        // the end must stand at |theta|.
        double sweepFrom = VecMath.equal2D(from, getStart()) ? 0.0 : sweepTo(from);
        double sweepTo = VecMath.equal2D(to, getEnd()) ? Math.abs(theta) : sweepTo(to);
        double sign = theta < 0 ? -1.0 : 1.0;
        // Example: theta0 10, theta -90, from-sweep 20 and to-sweep 50 give a piece with theta0
        // -10 and theta -30.
        CircularArcSegmentAbsolute piece = new CircularArcSegmentAbsolute(center, radius,
                theta0 + sign * sweepFrom, sign * (sweepTo - sweepFrom), getSegType());
        // The exact given points are then set through the overrides, which derive the piece's
        // angles from them again.
        piece.setStart(Arrays.copyOf(from, 2));
        piece.setEnd(Arrays.copyOf(to, 2));
        piece.recalcMid();
        return piece;
    }

    @Override
    public SegmentInfo breakSegmentAtIntersections(List<double[]> intersections) {
        SegmentInfo info = new SegmentInfo();
        List<double[]> sorted = sortAlongArc(intersections);
        // With no inner points the arc itself is returned, not a copy.
        if (sorted.isEmpty()) {
            info.addSegment(this);
            return info;
        }
        double[] from = getStart();
        for (double[] point : sorted) {
            // Equal consecutive points are skipped, since sortAlongArc keeps duplicates.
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
        // Unlike breakSegmentAtIntersections, end points are not dropped and pieces run only from
        // the first to the last given point; a single point yields an empty list.
        List<double[]> sorted = new ArrayList<>(intersections);
        Collections.sort(sorted, new Comparator<double[]>() {
            @Override
            public int compare(double[] p1, double[] p2) {
                return Double.compare(sweepTo(p1), sweepTo(p2));
            }
        });
        for (int i = 0; i < sorted.size() - 1; i++) {
            pieces.add(makePiece(sorted.get(i), sorted.get(i + 1)));
        }
        return pieces;
    }

    private Arc2D.Double makeArc2D() {
        // Arc2D measures angles with y flipped, so the angles are negated.
        Arc2D.Double arc = new Arc2D.Double();
        // OPEN draws no chord between the ends.
        arc.setArcByCenter(center[0], center[1], radius, -theta0, -theta, Arc2D.OPEN);
        return arc;
    }

    @Override
    public void addShapeToGeneralPath(GeneralPath gp) {
        // connect true joins the arc to the path's current point with a line.
        gp.append(makeArc2D(), true);
    }

    @Override
    public GeneralPath makeGeneralPath() {
        // The result is the outline of the arc stroked at strokeSize, not the arc itself.
        return new GeneralPath(new BasicStroke(strokeSize).createStrokedShape(makeArc2D()));
    }

    /**
     * Lines and arcs are met here directly; other segments go through their conics.
     */
    @Override
    public List<double[]> findIntersections(PathSegmentAbsolute that) {
        List<double[]> candidates;
        if (that instanceof LineSegmentAbsolute) {
            candidates = intersectCircleWithLine(that.getStart(), that.getEnd());
        } else if (that instanceof CircularArcSegmentAbsolute) {
            CircularArcSegmentAbsolute arc = (CircularArcSegmentAbsolute) that;
            // Two arcs on one circle share whole stretches, so only the end points of the overlap
            // are returned.
            if (VecMath.equal2D(center, arc.center) && ScalarMath.equal(radius, arc.radius)) {
                return getIntersectionsFromOverlap(that);
            }
            // Candidates lie on the whole circle and the whole line through the end points; the
            // loop below keeps those on both segments.
            candidates = intersectCircles(arc.center, arc.radius);
        } else {
            return super.findIntersections(that);
        }
        List<double[]> intersectionPoints = new ArrayList<>();
        for (double[] candidate : candidates) {
            // Duplicates are removed with VecMath.equal2D.
            if (isOnPathSegments(this, that, candidate, 0.0001) && !containsPoint(intersectionPoints, candidate)) {
                addToIntersectionLists(that, intersectionPoints, candidate);
            }
        }
        return intersectionPoints;
    }

    private static boolean containsPoint(List<double[]> points, double[] point) {
        for (double[] p : points) {
            if (VecMath.equal2D(p, point)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Substitutes p + t (q - p) into the circle equation, giving a t^2 + b t + c = 0; t is not
     * limited to [0, 1].
     */
    private List<double[]> intersectCircleWithLine(double[] p, double[] q) {
        List<double[]> points = new ArrayList<>();
        double dx = q[0] - p[0], dy = q[1] - p[1];
        double fx = p[0] - center[0], fy = p[1] - center[1];
        double a = dx * dx + dy * dy;
        // p equal to q gives no line.
        if (a == 0) {
            return points;
        }
        double b = 2 * (fx * dx + fy * dy);
        double c = fx * fx + fy * fy - radius * radius;
        double disc = b * b - 4 * a * c;
        // A slightly negative discriminant from rounding is treated as a tangent.
        if (disc < -1e-10) {
            return points;
        }
        disc = Math.sqrt(Math.max(disc, 0));
        double t1 = (-b - disc) / (2 * a);
        double t2 = (-b + disc) / (2 * a);
        points.add(new double[]{p[0] + t1 * dx, p[1] + t1 * dy});
        // A tangent gives a single point.
        if (disc > 0) {
            points.add(new double[]{p[0] + t2 * dx, p[1] + t2 * dy});
        }
        return points;
    }

    private List<double[]> intersectCircles(double[] c2, double r2) {
        List<double[]> points = new ArrayList<>();
        double d = VecMath.distance(center, c2);
        // Concentric circles give nothing here; findIntersections handles equal circles before
        // calling this.
        if (d == 0 || d > radius + r2 + 1e-10 || d < Math.abs(radius - r2) - 1e-10) {
            return points;
        }
        // a is the distance from this center to the common chord along the center line and h half
        // the chord, e.g. radii 5 and 5 at distance 6 give a 3 and h 4.
        double a = (radius * radius - r2 * r2 + d * d) / (2 * d);
        double h = Math.sqrt(Math.max(radius * radius - a * a, 0));
        double[] u = new double[]{(c2[0] - center[0]) / d, (c2[1] - center[1]) / d};
        double[] base = new double[]{center[0] + a * u[0], center[1] + a * u[1]};
        points.add(new double[]{base[0] - h * u[1], base[1] + h * u[0]});
        if (h > 0) {
            points.add(new double[]{base[0] + h * u[1], base[1] - h * u[0]});
        }
        return points;
    }

    /**
     * For two arcs on one circle: the ends of each that lie on the other.
     */
    @Override
    public List<double[]> getIntersectionsFromOverlap(PathSegmentAbsolute that) {
        List<double[]> intersectionPoints = new ArrayList<>();
        // All four end points are tested against both arcs.
        for (double[] point : new double[][]{getStart(), getEnd(), that.getStart(), that.getEnd()}) {
            if (isOnPathSegment(point, 0.0001) && that.isOnPathSegment(point, 0.0001) && !containsPoint(intersectionPoints, point)) {
                addToIntersectionLists(that, intersectionPoints, point);
            }
        }
        return intersectionPoints;
    }

    /**
     * pctAlong is the fraction of the sweep: 0 gives the start and 1 the end.
     */
    @Override
    public double[] getPointAlongSegment(double pctAlong) {
        // Example: theta0 0, theta -180 and 0.5 give the point at angle -90; values outside [0, 1]
        // run on along the circle.
        return pointAt(theta0 + pctAlong * theta);
    }

    @Override
    public Circle makeConic() {
        // The conic is the whole circle, not just the arc.
        return new Circle(radius, center);
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor pathEditor) {
        return new EditorPropertiesPanel(1, pathEditor);
    }

    @Override
    public String toString() {
        return "  arc: (" + getStart()[0] + "," + getStart()[1] + ") to (" + getEnd()[0] + "," + getEnd()[1]
                + ") about (" + center[0] + "," + center[1] + ") sweep " + theta;
    }
}
