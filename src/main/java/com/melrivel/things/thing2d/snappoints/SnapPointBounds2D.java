/*
 * Holds the four corner snap points of a group of 2D snap points. recalcBoundsFrom fills the
 * corners either from a plain list, sorted by x and then by y through SortedSnapPoints, or from a
 * SnapPointSolidPair, sorted relative to a normal through SortSnapPointsByNormal. isValid reports
 * whether all four corners are set, and getClosetSnapPointBound picks the corner nearest a point.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.VecMath;

import java.util.List;

public class SnapPointBounds2D {

    private SnapPoint2D lowerLeftSnapPt;
    private SnapPoint2D lowerRightSnapPt;
    private SnapPoint2D upperLeftSnapPt;
    private SnapPoint2D upperRightSnapPt;

    public SnapPointBounds2D() {
        this.lowerLeftSnapPt = null;
        this.lowerRightSnapPt = null;
        this.upperLeftSnapPt = null;
        this.upperRightSnapPt = null;
    }

    public void recalcBoundsFrom(List<SnapPoint2D> snapPts) {
        // An empty list leaves the current corners as they were, so a fresh instance stays
        // invalid.
        if (!snapPts.isEmpty()) {
            SortedSnapPoints sortedSnapPts = sortSnapPointsAlongX(snapPts);
            // The second sort must run after every point has been added along x, because the
            // corner getters read the state left by both passes.
            sortedSnapPts.sortValuesAlongY();

            lowerLeftSnapPt = sortedSnapPts.getLowerLeftSnapPt();
            lowerRightSnapPt = sortedSnapPts.getLowerRightSnapPt();
            upperLeftSnapPt = sortedSnapPts.getUpperLeftSnapPt();
            upperRightSnapPt = sortedSnapPts.getUpperRightSnapPt();
        }
    }

    public void recalcBoundsFrom(SnapPointSolidPair snapPointSolidPair, double[] normal) {
        // An empty pair also leaves the corners unchanged.
        if (!snapPointSolidPair.isEmpty()) {
            SortSnapPointsByNormal sortedSnapPts = sortSnapPointsByProjOfNormal(snapPointSolidPair, normal);
            // As with the list overload, the perpendicular pass must finish before any corner is
            // read.
            sortedSnapPts.sortValuesByPerpendicular();

            lowerLeftSnapPt = sortedSnapPts.getLowerLeftSnapPt();
            lowerRightSnapPt = sortedSnapPts.getLowerRightSnapPt();
            upperLeftSnapPt = sortedSnapPts.getUpperLeftSnapPt();
            upperRightSnapPt = sortedSnapPts.getUpperRightSnapPt();
        }
    }
    
    private static SortSnapPointsByNormal sortSnapPointsByProjOfNormal(SnapPointSolidPair snapPointSolidPair, double[] normal) {
        // The inversion flag comes from the pair; the last argument is true here and false in
        // sortSnapPointsByPerpOfNormal, which is the only difference between the two builders.
        SortSnapPointsByNormal sortedSnapPts = new SortSnapPointsByNormal(normal, snapPointSolidPair.needsInvertedSort(), true);

        for (SnapPoint2D snapPt : snapPointSolidPair.getSnapPts()) {
            sortedSnapPts.addSnapPt(snapPt);
        }

        return sortedSnapPts;
    }

    private static SortSnapPointsByNormal sortSnapPointsByPerpOfNormal(SnapPointSolidPair snapPointSolidPair, double[] normal) {
        SortSnapPointsByNormal sortedSnapPts = new SortSnapPointsByNormal(normal, snapPointSolidPair.needsInvertedSort(), false);

        for (SnapPoint2D snapPt : snapPointSolidPair.getSnapPts()) {
            sortedSnapPts.addSnapPt(snapPt);
        }

        return sortedSnapPts;
    }

    private static SortedSnapPoints sortSnapPointsAlongX(List<SnapPoint2D> snapPts) {
        // Points are added one at a time, and the comparator passed in decides their order inside
        // SortedSnapPoints.
        SortedSnapPoints sortedSnapPts = new SortedSnapPoints(new SortSnapPointXCoords());

        for (SnapPoint2D snapPt : snapPts) {
            sortedSnapPts.addSnapPt(snapPt);
        }

        return sortedSnapPts;
    }

    private static SortedSnapPoints sortSnapPointsAlongY(List<SnapPoint2D> snapPts) {
        SortedSnapPoints sortedSnapPts = new SortedSnapPoints(new SortSnapPointYCoords());

        for (SnapPoint2D snapPt : snapPts) {
            sortedSnapPts.addSnapPt(snapPt);
        }

        return sortedSnapPts;
    }

    public SnapPoint2D getLowerLeftSnapPt() {
        return lowerLeftSnapPt;
    }

    public void setLowerLeftSnapPt(SnapPoint2D lowerLeftSnapPt) {
        this.lowerLeftSnapPt = lowerLeftSnapPt;
    }

    public SnapPoint2D getLowerRightSnapPt() {
        return lowerRightSnapPt;
    }

    public void setLowerRightSnapPt(SnapPoint2D lowerRightSnapPt) {
        this.lowerRightSnapPt = lowerRightSnapPt;
    }

    public SnapPoint2D getUpperLeftSnapPt() {
        return upperLeftSnapPt;
    }

    public void setUpperLeftSnapPt(SnapPoint2D upperLeftSnapPt) {
        this.upperLeftSnapPt = upperLeftSnapPt;
    }

    public SnapPoint2D getUpperRightSnapPt() {
        return upperRightSnapPt;
    }

    public void setUpperRightSnapPt(SnapPoint2D upperRightSnapPt) {
        this.upperRightSnapPt = upperRightSnapPt;
    }

    public boolean isValid() {
        // recalcBoundsFrom sets all four corners together, but the setters can leave some of them
        // null; getClosetSnapPointBound needs all four.
        return lowerLeftSnapPt != null && lowerRightSnapPt != null && upperRightSnapPt != null && upperLeftSnapPt != null;
    }

    /**
     * Checks the corners in the order lower left, lower right, upper right, upper left and keeps a
     * later one only if it is strictly nearer, so ties go to the earlier corner: a point
     * equidistant from lower left and upper right returns lower left. A null corner throws
     * NullPointerException at its getPt call, so check isValid first.
     */
    public SnapPoint2D getClosetSnapPointBound(double[] point) {
        Double minDist = Double.MAX_VALUE;
        SnapPoint2D closestSnapPt = null;
        double dist;

        dist = VecMath.distance(point, lowerLeftSnapPt.getPt());
        if (dist < minDist) {
            closestSnapPt = lowerLeftSnapPt;
            minDist = dist;
        }

        dist = VecMath.distance(point, lowerRightSnapPt.getPt());
        if (dist < minDist) {
            closestSnapPt = lowerRightSnapPt;
            minDist = dist;
        }

        dist = VecMath.distance(point, upperRightSnapPt.getPt());
        if (dist < minDist) {
            closestSnapPt = upperRightSnapPt;
            minDist = dist;
        }

        dist = VecMath.distance(point, upperLeftSnapPt.getPt());
        if (dist < minDist) {
            // minDist is not updated here because no corner is compared after this one.
            closestSnapPt = upperLeftSnapPt;
        }

        return closestSnapPt;
    }
}
