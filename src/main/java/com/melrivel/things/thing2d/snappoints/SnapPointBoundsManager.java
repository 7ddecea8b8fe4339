/*
 * Collects several SnapPointBounds2D and merges them into one. combineBySortAlongPerpendicular
 * builds each merged corner on its own: it gathers that corner from every stored bound, sorts the
 * candidates with SortSnapPointsByPerpendicular for the given normal, and takes the first for the
 * left corners and the last for the right corners.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.utils.ListHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SnapPointBoundsManager {

    private final List<SnapPointBounds2D> snapPointBounds;

    public SnapPointBoundsManager() {
        this.snapPointBounds = new ArrayList<SnapPointBounds2D>();
    }

    public List<SnapPointBounds2D> getSnapPointBounds() {
        // Returns the live list, so callers can add bounds through it as well as through
        // addSnapPointBound.
        return snapPointBounds;
    }

    public void addSnapPointBound(SnapPointBounds2D snapPointBound) {
        this.snapPointBounds.add(snapPointBound);
    }

    public SnapPointBounds2D combineBySortAlongPerpendicular(double[] normal) {
        SnapPointBounds2D snapPointBound = new SnapPointBounds2D();

        // With no bounds the result is a fresh bound whose corners are all null, so its isValid is
        // false.
        if (snapPointBounds.isEmpty()) {
            return snapPointBound;
        }

        // A single bound is returned as is, not copied, so later edits to it also change the
        // result.
        if (snapPointBounds.size() == 1) {
            return snapPointBounds.get(0);
        }

        // The four merged corners can come from different source bounds, and each is the same
        // SnapPoint2D object as in its source bound, not a copy.
        snapPointBound.setLowerLeftSnapPt(sortAllLowerLeftSnapPts(normal));
        snapPointBound.setLowerRightSnapPt(sortAllLowerRightSnapPts(normal));
        snapPointBound.setUpperLeftSnapPt(sortAllUpperLeftSnapPts(normal));
        snapPointBound.setUpperRightSnapPt(sortAllUpperRightSnapPts(normal));

        return snapPointBound;
    }

    private SnapPoint2D sortAllLowerLeftSnapPts(double[] normal) {
        List<SnapPoint2D> lowerLeftSnapPts = new ArrayList<SnapPoint2D>();

        for (SnapPointBounds2D snapPointBound : snapPointBounds) {
            lowerLeftSnapPts.add(snapPointBound.getLowerLeftSnapPt());
        }

        Collections.sort(lowerLeftSnapPts, new SortSnapPointsByPerpendicular(normal));
        // Left corners take the first entry after sorting and right corners the last: for left
        // candidates sorted to [a, b, c] the result is a, and for right candidates sorted to [d,
        // e, f] it is f.
        return lowerLeftSnapPts.get(0);
    }

    private SnapPoint2D sortAllLowerRightSnapPts(double[] normal) {
        List<SnapPoint2D> lowerRightSnapPts = new ArrayList<SnapPoint2D>();

        for (SnapPointBounds2D snapPointBound : snapPointBounds) {
            lowerRightSnapPts.add(snapPointBound.getLowerRightSnapPt());
        }

        Collections.sort(lowerRightSnapPts, new SortSnapPointsByPerpendicular(normal));
        // Same sort as the lower left corner, but the right side takes the opposite end of the
        // ordering.
        return ListHelpers.getLast(lowerRightSnapPts);        
    }

    private SnapPoint2D sortAllUpperLeftSnapPts(double[] normal) {
        List<SnapPoint2D> upperLeftSnapPts = new ArrayList<SnapPoint2D>();

        for (SnapPointBounds2D snapPointBound : snapPointBounds) {
            upperLeftSnapPts.add(snapPointBound.getUpperLeftSnapPt());
        }

        Collections.sort(upperLeftSnapPts, new SortSnapPointsByPerpendicular(normal));
        // The upper left corner is chosen the same way as the lower left one, from the first
        // entry.
        return upperLeftSnapPts.get(0);
    }

    private SnapPoint2D sortAllUpperRightSnapPts(double[] normal) {
        List<SnapPoint2D> upperRightSnapPts = new ArrayList<SnapPoint2D>();

        for (SnapPointBounds2D snapPointBound : snapPointBounds) {
            upperRightSnapPts.add(snapPointBound.getUpperRightSnapPt());
        }

        Collections.sort(upperRightSnapPts, new SortSnapPointsByPerpendicular(normal));
        // The upper right corner mirrors the lower right one and takes the last entry.
        return ListHelpers.getLast(upperRightSnapPts);
    }

}
