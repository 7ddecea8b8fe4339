/*
 * Represents an unbounded line in slope–intercept form, either given directly or derived from a
 * line segment. It finds where the line meets path segments or another line by turning both sides
 * into conics and intersecting them. Points found against a segment are kept only when both
 * coordinates are numbers and the point lies on that segment.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.geom.Conic;
import com.melrivel.geom.IntersectionInfo;
import com.melrivel.geom.IsConic;
import com.melrivel.geom.Line;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

public class InfiniteLine implements IsConic {

    private Double slope;
    private Double yIntercept;
    /**
     * This is the source of the slope and intercept when the line is built from a segment.
     * makeConic also reads its start point, so it must be set before any intersection call.
     */
    private LineSegmentAbsolute inducingSegment;

    public LineSegmentAbsolute getInducingSegment() {
        return inducingSegment;
    }

    public void setInducingSegment(LineSegmentAbsolute inducingSegment) {
        this.inducingSegment = inducingSegment;
    }

    public Double getSlope() {
        return slope;
    }

    public void setSlope(Double slope) {
        this.slope = slope;
    }

    public Double getyIntercept() {
        return yIntercept;
    }

    public void setyIntercept(Double yIntercept) {
        this.yIntercept = yIntercept;
    }

    private Double calcSlope() {
        return VecMath.slope(inducingSegment.getStart(), inducingSegment.getEnd());
    }

    private Double calcYIntercept() {
        return VecMath.yIntercept(slope, inducingSegment.getStart());
    }

    public InfiniteLine(Double slope, Double yIntercept) {
        this.slope = slope;
        this.yIntercept = yIntercept;
    }

    public InfiniteLine(LineSegmentAbsolute inducingSegment) {
        this.inducingSegment = inducingSegment;
        // The slope has to be computed before the intercept, because calcYIntercept reads the
        // slope field.
        this.slope = calcSlope();
        this.yIntercept = calcYIntercept();

    }

    @Override
    public Conic makeConic() {
        return new Line(slope, yIntercept, inducingSegment.getStart());
    }

    /**
     * Concatenates the per-segment results in segment order; an empty list gives an empty result.
     */
    public List<double[]> findIntersections(List<PathSegmentAbsolute> segments) {
        List<double[]> intersections = new ArrayList<double[]>();
        for (PathSegmentAbsolute s : segments) {
            intersections.addAll(findIntersections(s));
        }
        return intersections;
    }

    public List<double[]> findIntersections(PathSegmentAbsolute segment) {
        Conic C1 = this.makeConic();
        Conic C2 = segment.makeConic();

        IntersectionInfo intersections = C1.findIntersections(C2);
        List<double[]> intersectionPoints = new ArrayList<double[]>();

        for (double[] i : intersections.getDIntersections()) {
            // Entries with a NaN coordinate are dropped, and then points that are not on the
            // segment itself are discarded.
            if ((!Double.isNaN(i[0])) && (!Double.isNaN(i[1]))) {
                if (segment.isOnPathSegment(i)) {
                    intersectionPoints.add(i);
                }

            }
        }

        return intersectionPoints;
    }

    /**
     * Returns the solver's points unfiltered: no NaN check and no extent check, since neither line
     * is bounded.
     */
    public List<double[]> findIntersections(InfiniteLine line) {
        Conic C1 = this.makeConic();
        Conic C2 = line.makeConic();

        IntersectionInfo intersections = C1.findIntersections(C2);

        return intersections.getDIntersections();
    }
}
