/*
 * Carries the result of intersecting two conics: a kind (none, finitely many points, or overlap)
 * and a list of {x, y} points. NondegenerateConic.findIntersections builds it in one of two ways:
 * from a point list alone, where the one-argument constructor picks NONE or POINTS, or with
 * OVERLAP given along with the points gathered before the overlap was found.
 */
package com.melrivel.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * The intersection set of two conic sections: no point, a finite set of points, or an overlap
 * (the conics share a whole curve, so there are infinitely many common points).
 */
public class IntersectionInfo {

    public static enum INTERSECTION_TYPE {
        NONE, // no common point
        POINTS, // a finite set of common points
        OVERLAP // the conics coincide along a curve
    }

    /**
     * A new list made from the constructor's argument; the {x, y} arrays inside it are the
     * caller's own arrays.
     */
    private final List<double[]> intersections;
    private final INTERSECTION_TYPE intersectionType;

    /**
     * The type is kept as given and is not checked against the list.
     */
    public IntersectionInfo(List<double[]> intersections, INTERSECTION_TYPE intersectionType) {
        this.intersections = new ArrayList<double[]>(intersections);
        this.intersectionType = intersectionType;
    }

    /**
     * NONE or POINTS, as the list of points is empty or not.
     */
    public IntersectionInfo(List<double[]> intersections) {
        this(intersections, intersections.isEmpty() ? INTERSECTION_TYPE.NONE : INTERSECTION_TYPE.POINTS);
    }

    public INTERSECTION_TYPE getIntersectionType() {
        return intersectionType;
    }

    /**
     * The common points as {x, y}; empty for NONE, and for an OVERLAP unless given.
     */
    public List<double[]> getDIntersections() {
        // Returns the internal list itself, so a caller that adds or removes entries changes this
        // object.
        return intersections;
    }
}
