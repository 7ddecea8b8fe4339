package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.PointNotOnConicException;
import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.DegenerateConic;
import com.melrivel.geom.IsConic;
import com.melrivel.geom.Line;
import com.melrivel.geom.Plane;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.sort.SortByVectorMagnitudeOnLine;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Absolute line segment between a start and an end point, with a cached relative LineSegment and a
 * midpoint that is recomputed whenever both endpoints are known.
 */
public class LineSegmentAbsolute extends PathSegmentAbsolute implements UnCloneable, IsConic {

    private LineSegment lineSegment; // the relative segment version of this object

    public enum SLOPE_TYPE {
        HORIZONTAL,
        INFINITE,
        POSITIVE,
        NEGATIVE
    }

    /**
     * Built on first call from the current endpoints and then cached, so later endpoint changes do
     * not rebuild it. Its parent is this segment's grandparent, not its parent.
     */
    public LineSegment getLineSegment() {
        if (lineSegment == null) {
            lineSegment = makeRelativeSegment(new Parser());
            if (getSegType() != null) {
                lineSegment.setSegType(getSegType());
            }
            if (super.getParent() != null) {
                lineSegment.setParent(super.getParent().getParent());
            }
        }
        return lineSegment;
    }

    public void setLineSegment(LineSegment lineSegment) {
        this.lineSegment = lineSegment;
    }

    /**
     * Never returns null: when no parent is set, a copy of the relative segment is stored as the
     * parent before it is returned.
     */
    @Override
    public LineSegment getParent() {
        if (super.getParent() == null) {
            LineSegment parent = (LineSegment) getLineSegment().copy();
            parent.setParent(getLineSegment().getParent());
            setParent(parent);
        }
        return (LineSegment) super.getParent();
    }

    @Override
    public void setEnd(double[] end) {
        super.setEnd(end);
        // Both endpoints are needed for the midpoint, and during construction or piecewise setup
        // one may still be null.
        if (getStart() != null) {
            recalcMid();
        }
    }

    @Override
    public void setStart(double[] start) {
        super.setStart(start);
        if (getEnd() != null) {
            recalcMid();
        }
    }

    public SLOPE_TYPE getSlopeType() {
        Double slope = slope();
        // Zero is tested before infinity, and both tests go through ScalarMath rather than exact
        // comparison.
        if (ScalarMath.isZero(slope)) {
            return SLOPE_TYPE.HORIZONTAL;
        }
        if (ScalarMath.isInfinite(slope)) {
            return SLOPE_TYPE.INFINITE;
        }
        if (slope > 0) {
            return SLOPE_TYPE.POSITIVE;
        } else {
            return SLOPE_TYPE.NEGATIVE;
        }
    }

    /**
     * create a LineSegmentAbsolute with default parameter settings
     */
    public LineSegmentAbsolute() {
    }

    /**
     * create a LineSegmentAbsolute from 2 points
     *
     * @param start the point to begin the line
     * @param end   the point to end the line
     */
    public LineSegmentAbsolute(double[] start, double[] end) {
        super(start, end);
        recalcMid();
    }

    /**
     * create a LineSegmentAbsolute from 4 coordinates
     *
     * @param sx the x value of the starting point
     * @param sy the y value of the starting point
     * @param ex the x value of the ending point
     * @param ey the y value of the ending point
     */
    public LineSegmentAbsolute(double sx, double sy, double ex, double ey) {
        this(new double[]{sx, sy}, new double[]{ex, ey});
    }

    /**
     * create a LineSegmentAbsolute from 2 points and a segment type
     *
     * @param start   the starting 3d point in the path
     * @param end     the ending 3d point in the path
     * @param segType the segment type enumerator
     */
    public LineSegmentAbsolute(double[] start, double[] end, PathSegmentAbsolute.SEG_TYPE segType) {
        super(start, end, segType);
        recalcMid();
    }

    /**
     * create a LineSegmentAbsolute from 2 points and a relative version of this line segment
     *
     * @param start  the starting 3d point in the path
     * @param end    the ending 3d point in the path
     * @param parent the relative parent of this line absolute path segment
     */
    public LineSegmentAbsolute(double[] start, double[] end, LineSegment parent) {
        super(start, end, parent);
        recalcMid();
    }

    public LineSegmentAbsolute(LineSegment parent) {
        super(parent);
        recalcMid();
        // The cached relative segment is a copy of the parent rather than the same object, but it
        // keeps the parent's own parent.
        lineSegment = (LineSegment) parent.copy();
        lineSegment.setParent(parent.getParent());
    }

    /**
     * create a LineSegmentAbsolute by copying another LineSegmentAbsolute
     *
     * @param lineSegmentAbsolute the copied line
     */
    public LineSegmentAbsolute(LineSegmentAbsolute lineSegmentAbsolute) {
        super(lineSegmentAbsolute);
        // An existing midpoint is carried over unchanged; it is only recomputed when the source
        // has none.
        if (lineSegmentAbsolute.getMid() != null) {
            super.setMid(lineSegmentAbsolute.getMid());
        } else {
            recalcMid();
        }
        // The relative segment is shared with the source, not copied.
        lineSegment = lineSegmentAbsolute.getLineSegment();
    }

    /**
     * determine whether another linear absolute path segment can be combined with this one when editing paths
     * @param other the segment to test for collinearity
     * @return false if the other segment is not linear, or not collinear with this linear segment
     */
    @Override
    public boolean canCombineWith(PathSegmentAbsolute other) {
        // The cast runs only when the base check passes, because && short-circuits, so that check
        // must reject non-line segments.
        return super.canCombineWith(other) && isCollinearWith((LineSegmentAbsolute) other);
    }

    @Override
    public void translateBy(double[] pt) {
        setStart(VecMath.add(getStart(), pt));
        setEnd(VecMath.add(getEnd(), pt));
        recalcMid();
    }

    @Override
    public SegmentInfo breakSegmentAtIntersections(List<double[]> intersections) {
        SegmentInfo retInfo = new SegmentInfo();

        if (intersections.size() > 0) {
            // The sort reorders the caller's list in place, along this line. Pieces whose ends
            // coincide are skipped. For example, a segment from (0,0) to (4,0) with intersections
            // (3,0) and (1,0) gives (0,0)-(1,0), (1,0)-(3,0) and (3,0)-(4,0).
            Collections.sort(intersections, new SortByVectorMagnitudeOnLine(this));
            if (!VecMath.equal2D(getStart(), intersections.get(0))) {
                retInfo.addSegment(new LineSegmentAbsolute(getStart(), intersections.get(0), getSegType()));
            }
            for (int i = 0; i < intersections.size() - 1; i++) {
                if (!VecMath.equal2D(intersections.get(i), intersections.get(i + 1))) {
                    retInfo.addSegment(new LineSegmentAbsolute(intersections.get(i), intersections.get(i + 1), getSegType()));
                }
            }
            if (!VecMath.equal2D(intersections.get(intersections.size() - 1), getEnd())) {
                retInfo.addSegment(new LineSegmentAbsolute(intersections.get(intersections.size() - 1), getEnd(), getSegType()));
            }
        } else { // just add the original segment to the return list (no changes)
            retInfo.addSegment(this);
        }
        return retInfo;
    }

    @Override
    public List<PathSegmentAbsolute> getSegmentsBetweenIntersections(List<double[]> intersections) {
        List<PathSegmentAbsolute> retSegments = new ArrayList<PathSegmentAbsolute>();

        if (intersections.size() > 0) {
            // Only the pieces between consecutive intersections are produced, with nothing from
            // start or end. One intersection yields an empty list, and coincident points yield
            // zero-length pieces. The caller's list is sorted in place.
            Collections.sort(intersections, new SortByVectorMagnitudeOnLine(this));
            for (int i = 0; i < intersections.size() - 1; i++) {
                retSegments.add(new LineSegmentAbsolute(intersections.get(i), intersections.get(i + 1), getSegType()));
            }
        } else { // there were no intersections
            // just add the original segment to the return list (no changes)
            retSegments.add(this);
        }
        return retSegments;
    }

    @Override
    public String toString() {
        String s = "  line: (" + getStart()[0] + "," + getStart()[1] + ")" + " to (" + getEnd()[0] + "," + getEnd()[1] + ")";
        if (getSegType() != null) {
            s += "   (" + getSegType() + ")";
        }
        return s;
    }

    double roundTwoDecimals(double d) {
        // Rounds to at most two decimals, for example 3.14159 to 3.14.
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        return Double.valueOf(twoDForm.format(d));
    }

    public Double slope() {
        return VecMath.slope(getStart(), getEnd());
    }

    public Double yIntercept() {
        return VecMath.yIntercept(slope(), getStart());
    }

    @Override
    public double pathLengthTo(double pt[]) throws PointNotOnPathSegmentException {
        if (!isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot calculate path length to (" + pt[0] + "," + pt[1] + ") as this point does not lie on this line segment.");
        } else {
            // Only x and y are kept, so a 3D point is measured in the plane. For example, start
            // (1,1) and pt (4,5) give 5.
            pt = new double[]{pt[0], pt[1]};

            return VecMath.magnitude(VecMath.subtract(pt, getStart()));
        }
    }

    /**
     * Find the signed distance from the start of this line segment to the indicated point along the line. The distance is positive if the point lies
     * in the direction of the end point from the start. The distance is also not limited to this line segment, as it can be any point along the line.
     *
     * @param pt to test, the distance will be from the start of this line to the test point
     * @return the signed distance from the start of the line to the testing point (pt)
     */
    public double directionalPathLengthTo(double[] pt) {
        // The start is handled first so that the direction of a zero-length offset is never
        // needed.
        if (VecMath.equal2D(pt, getStart())) {
            return 0;
        }
        final double[] v0 = VecMath.normalize(VecMath.subtract(getEnd(), getStart()));
        final double[] v1 = VecMath.normalize(VecMath.subtract(pt, getStart()));
        final double pathLength = VecMath.magnitude(VecMath.subtract(pt, getStart()));
        // The sign comes from an exact direction match, so a point off the line also counts as
        // negative. For example, with start (0,0) and end (2,0), (3,0) gives 3 and (-3,0) gives
        // -3.
        return VecMath.equal2D(v0, v1) ? pathLength : -pathLength;
    }

    /**
     * Check if the point pair between two line segments are all collinear with each other
     *
     * @param that is the line to compare to this one
     * @return true if the start and end point of that line segment and the start and end points of this line are all collinear
     */
    public boolean isCollinearWith(LineSegmentAbsolute that) {
        double[] s1 = this.getStart();
        double[] e1 = this.getEnd();

        double[] s2 = that.getStart();
        double[] e2 = that.getEnd();

        // Both endpoints of that segment must lie on the infinite line through this one; the
        // segments need not overlap.
        return VecMath.isCollinear(s1, e1, s2) && VecMath.isCollinear(s1, e1, e2);
    }

    public boolean isParallelWith(LineSegmentAbsolute that) {
        // Infinity is handled first because infinity minus infinity is NaN, and a NaN difference
        // would never pass the tolerance test.
        if (this.slope().isInfinite()) {
            return that.slope().isInfinite();
        }
        return Math.abs(this.slope() - that.slope()) < 1.e-11;
    }

    @Override
    public LineSegmentAbsolute copy() {
        return new LineSegmentAbsolute(this);
    }

    /**
     * Negate the start and end of this path segment in the x dimension
     */
    @Override
    public void reflectX() {
        setStart(new double[]{-getStart()[0], getStart()[1]});
        setEnd(new double[]{-getEnd()[0], getEnd()[1]});
    }

    /**
     * Negate the start and end of this path segment in the y dimension
     */
    @Override
    public void reflectY() {
        setStart(new double[]{getStart()[0], -getStart()[1]});
        setEnd(new double[]{getEnd()[0], -getEnd()[1]});
    }

    /**
     * Find the area contribution of this line segment to the polygon it is a part of.
     *
     * @return the area contribution of the line segment
     */
    @Override
    public double areaContribution() {
        double x0 = getStart()[0];
        double y0 = getStart()[1];
        double x1 = getEnd()[0];
        double y1 = getEnd()[1];
        // Shoelace term: summed over a closed loop it gives the signed area, positive for
        // counter-clockwise order. For the square (0,0),(1,0),(1,1),(0,1) the terms are 0, 0.5,
        // 0.5 and 0, which sum to 1.
        return 0.5 * (x0 * y1 - x1 * y0);
    }

    /**
     * create a LineSegment that is the relative version of this absolute segment and set its segment type to match
     *
     * @param parser the formula parser to use in the relative segment
     * @return the line segment object that is the relative version of this absolute segment
     */
    @Override
    public LineSegment makeRelativeSegment(Parser parser) {
        // With an endpoint missing, a default LineSegment is returned and the segment type is not
        // copied.
        if (getStart() == null || getEnd() == null) {
            return new LineSegment();
        }
        // The relative form stores only the offset from start to end. For example, start (1,2) and
        // end (4,6) give (3,4).
        double[] e = VecMath.subtract(getEnd(), getStart());
        LineSegment line = new LineSegment(new ValuePoint2D(Double.valueOf(e[0]), Double.valueOf(e[1]), parser));
        if (getSegType() != null) {
            line.setSegType(getSegType());
        }
        return line;
    }

    @Override
    public LineSegmentAbsolute getTangentLine(double[] pt) throws PointNotOnPathSegmentException {
        if (!this.isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot find tangent line at a point not on this line segment");
        }
        return new LineSegmentAbsolute(pt, VecMath.add(pt, getTangentVec(getEnd())));
    }

    @Override
    public double getTangentSlope(double[] pt) throws PointNotOnPathSegmentException {
        if (!this.isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot find tangent slope at a point not on this line segment");
        }
        return slope();
    }

    @Override
    public double[] getTangentVec(double[] pt) throws PointNotOnPathSegmentException {
        if (!this.isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot find tangent vector at a point not on this line segment");
        }
        return VecMath.nScale(VecMath.subtract(getEnd(), getStart()), 1e-05);
    }

    @Override
    public double[] getGradientVec(double[] pt) throws PointNotOnPathSegmentException {
        if (!this.isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot find tangent vector at a point not on this absolute path segment");
        }
        try {
            return makeConic().getGradientVec(pt);
        } catch (PointNotOnConicException ex) {
            throw new PointNotOnPathSegmentException("Cannot find tangent vector at a point not on this absolute path segment", ex);
        }
    }

    @Override
    public void rotate(double angle) {
        // rotate
        double[] s = VecMath.apply2DRotationDegrees(angle, getStart());
        double[] e = VecMath.apply2DRotationDegrees(angle, getEnd());
        setStart(s);
        setEnd(e);
    }

    @Override
    public void recalcMid() {
        List<double[]> list = new ArrayList<double[]>();
        list.add(getStart());
        list.add(getEnd());
        Collections.sort(list, new SortByVectorMagnitudeOnLine(this));
        // Halfway between the two sorted endpoints, so the result does not depend on direction.
        // For example, (0,0) and (4,2) give (2,1).
        setMid(VecMath.add(list.get(0), VecMath.scale(VecMath.subtract(list.get(1), list.get(0)), 0.5)));
    }

    @Override
    public LineSegmentAbsolute reverse() {
        // The reversed line keeps this segment's id and view type. The cached relative segment and
        // parent are not carried over.
        LineSegmentAbsolute line = new LineSegmentAbsolute(this.getEnd(), this.getStart(), getSegType());
        line.setID(id);
        line.setViewSegType(viewSegType);
        return line;
    }

    /**
     * Take the start and end points and find and set their projection onto the plane.
     *
     * @param plane on which to set the projected points
     */
    @Override
    public void projectOnto(Plane plane) {
        // The fields are assigned directly, bypassing setStart and setEnd, so the midpoint must be
        // recomputed here.
        start = plane.projectPoint(start);
        end = plane.projectPoint(end);
        recalcMid();
    }

    /**
     * Take the start and end points and find and set their projection onto the subspace.
     *
     * @param subspace2D onto which to project the points
     */
    @Override
    public void projectOntoSubspace(Subspace2D subspace2D) {
        start = subspace2D.projectOntoNonOrientedSubspace(start);
        end = subspace2D.projectOntoNonOrientedSubspace(end);
        recalcMid();
    }

    @Override
    public int hashCode() {
        return 3;
    }

    @Override
    public LineSegmentAbsolute clone() throws CloneNotSupportedException {
        // Shallow clone: the relative segment is shared by reference.
        LineSegmentAbsolute lineSegmentAbsolute = (LineSegmentAbsolute) super.clone();

        if (lineSegment != null) {
            lineSegmentAbsolute.setLineSegment(this.lineSegment);
        }

        return lineSegmentAbsolute;
    }

    @Override
    public void unClone(Object obj) {
        super.unClone(obj);
        assert (obj instanceof LineSegmentAbsolute) : "Trying to unclone a LineSegmentAbsolute from a non-LineSegmentAbsolute";
        LineSegmentAbsolute lineSegmentAbsolute = (LineSegmentAbsolute) obj;
        // Restores the relative segment reference from the snapshot object.
        this.lineSegment = lineSegmentAbsolute.lineSegment;
    }

    @Override
    public void addShapeToGeneralPath(GeneralPath gp) {
        Line2D.Double line = new Line2D.Double(getStart()[0], getStart()[1], getEnd()[0], getEnd()[1]);
        gp.append(line, true);
    }

    @Override
    public GeneralPath makeGeneralPath() {
        GeneralPath gp = new GeneralPath();
        double[] s = getStart();
        double[] e = getEnd();
        float width = strokeSize;

        // outline the line as a rectangle of the stroke width
        double[] v = VecMath.normalize(VecMath.subtract(e, s));

        double[] perp1 = VecMath.scale(VecMath.perpCCW(v), width / 2);
        double[] perp2 = VecMath.scale(VecMath.perpCCW(v), -width / 2);

        double[] vs = VecMath.add(s, perp1);
        double[] ve = VecMath.add(e, perp1);

        gp.moveTo(vs[0], vs[1]);
        gp.lineTo(ve[0], ve[1]);

        ve = VecMath.add(e, perp2);

        gp.lineTo(ve[0], ve[1]);

        ve = VecMath.add(s, perp2);
        gp.lineTo(ve[0], ve[1]);
        gp.lineTo(vs[0], vs[1]);

        return gp;
    }

    @Override
    public List<double[]> findIntersections(PathSegmentAbsolute that) {
        if (that instanceof LineSegmentAbsolute) {
            // Non-crossing lines return an empty list early. Arcs delegate to the arc's own
            // routine with roles swapped, and anything else falls through to the base routine.
            if (!this.intersects(that)) {
                return new ArrayList<double[]>();
            }
        } else if (that instanceof CircularArcSegmentAbsolute) {
            return that.findIntersections(this);
        }
        return super.findIntersections(that);
    }

    @Override
    public List<double[]> getIntersectionsFromOverlap(PathSegmentAbsolute that) {
        List<double[]> intersectionPoints = new ArrayList<double[]>();
        // Treats both segments as lying on one line and measures that segment's endpoints along
        // this one. Only x and y are kept.
        double[] s1 = Arrays.copyOf(start, 2);
        double[] e1 = Arrays.copyOf(end, 2);
        double[] s2 = Arrays.copyOf(that.start, 2);
        double[] e2 = Arrays.copyOf(that.end, 2);
        double[] B = VecMath.subtract(e1, s1);
        double[] C = VecMath.subtract(s2, s1);
        double[] D = VecMath.subtract(e2, s1);
        double distB = VecMath.magnitude(B);
        double distC = VecMath.signedDistanceAlong(B, C);
        double distD = VecMath.signedDistanceAlong(B, D);
        // Ordering makes distC no greater than distD, so C is the near end of the other segment
        // along this direction.
        if (ScalarMath.greaterThan(distC, distD, 1e-08)) { // swap segments to the correct order
            s2 = Arrays.copyOf(that.end, 2);
            e2 = Arrays.copyOf(that.start, 2);
            C = VecMath.subtract(s2, s1);
            D = VecMath.subtract(e2, s1);
            distC = VecMath.signedDistanceAlong(B, C);
            distD = VecMath.signedDistanceAlong(B, D);
        }
        // Overlap exists when the near end is not past this end and the far end is not before this
        // start, with a tolerance of 1e-08.
        if (ScalarMath.greaterThanEqual(distB, distC, 1e-08) && ScalarMath.isNonNegative(distD, 1e-08)) {
            // The overlap runs from the later start to the earlier end. For example, this
            // (0,0)-(4,0) and that (6,0)-(2,0) swap to C=2 and D=6, giving (2,0) and (4,0). A
            // single touching point is added once.
            double[] intersection1 = ScalarMath.isPositive(distC) ? s2 : s1;
            addToIntersectionLists(that, intersectionPoints, intersection1);
            double[] intersection2 = ScalarMath.greaterThan(distD, distB) ? e1 : e2;
            if (!VecMath.equal2D(intersection1, intersection2)) {
                addToIntersectionLists(that, intersectionPoints, intersection2);
            }
        }
        return intersectionPoints;
    }

    @Override
    public double[] getPointAlongSegment(double d) {
        // d is a fraction of the segment and is not clamped: 0 gives the start and 1 gives the
        // end. For example, 0.25 on (0,0)-(4,8) gives (1,2).
        double[] v = VecMath.subtract(getEnd(), getStart());
        v = VecMath.nScale(v, d);
        return VecMath.add(getStart(), v);
    }

    public boolean isBetween2D(double[] pt) {
        return  VecMath.isBetween2D(pt, getStart(), getEnd());
    }

    @Override
    public boolean intersects(PathSegmentAbsolute that) {
        if (that instanceof LineSegmentAbsolute) {
            // The endpoint tests with Constants.eps also accept segments that only touch within
            // tolerance.
            return intersects((LineSegmentAbsolute) that) || isOnPathSegment(that.getStart(), Constants.eps) || isOnPathSegment(that.getEnd(), Constants.eps);
        } else {
            return super.intersects(that);
        }
    }

    public boolean intersects(LineSegmentAbsolute that) {
        double[] p1 = getStart();
        double[] q1 = getEnd();
        double[] p2 = that.getStart();
        double[] q2 = that.getEnd();
        // Orientation test: the segments cross when each one's endpoints fall on different sides
        // of the other.
        int o1 = VecMath.orientation2D(p1, q1, p2);
        int o2 = VecMath.orientation2D(p1, q1, q2);
        int o3 = VecMath.orientation2D(p2, q2, p1);
        int o4 = VecMath.orientation2D(p2, q2, q1);
        // Check the general case
        if (o1 != o2 && o3 != o4) {
            return true;
        }
        //Check special cases
        if (o1 == 0 && this.isBetween2D(p2)) {
            return true;
        }
        if (o2 == 0 && this.isBetween2D(q2)) {
            return true;
        }
        if (o3 == 0 && that.isBetween2D(p1)) {
            return true;
        }
        if (o4 == 0 && that.isBetween2D(q1)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOnPathSegment(double[] point) {
        // Copying to two coordinates compares in the plane and leaves the caller's array
        // untouched.
        point = Arrays.copyOf(point, 2);
        return super.isOnPathSegment(point) || VecMath.intersects(point, getStart(), getEnd());
    }

    @Override
    public boolean isOnPathSegment(double[] point, double tolerance) {
        point = Arrays.copyOf(point, 2);
        return super.isOnPathSegment(point, tolerance) || VecMath.intersects(point, getStart(), getEnd(), tolerance);
    }

    @Override
    public DegenerateConic makeConic() {
        // A vertical line has an infinite slope, so the start point is passed as well to fix the
        // line's position.
        return new Line(slope(), yIntercept(), getStart());
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor pathEditor) {
        return new EditorPropertiesPanel(1, pathEditor);
    }
}
