/*
 * Groups SnapPoint2D objects under scalar keys measured against a direction vector. Each key is
 * the signed distance of the point's projection onto the normal or of its component perpendicular
 * to it, as sortKeysByProjection chooses. SortOnRealLine orders the keys, so distances within eps
 * share one key, and invertedSort=true gives ascending keys. Callers first add points with
 * addSnapPt, then sort each list along the other axis, then read the corner getters.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ListHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SortSnapPointsByNormal extends TreeMap<Double, List<SnapPoint2D>> {
    
    private final double[]  normal;
    private final boolean   sortKeysByProjection;
    
    public SortSnapPointsByNormal(double[] normal, boolean invertedSort, boolean sortKeysByProjection) {
        super(new SortOnRealLine(invertedSort));
        this.normal                 = normal;
        this.sortKeysByProjection   = sortKeysByProjection;
    }
    
    /**
     * The corner getters take the first or last entry of the first or last key's list. They depend
     * on the lists being sorted beforehand, and on an empty map they throw NoSuchElementException.
     */
    public SnapPoint2D getLowerLeftSnapPt() {return get(firstKey()).get(0);}
    public SnapPoint2D getLowerRightSnapPt() {
        if (sortKeysByProjection) return ListHelpers.getLast(get(firstKey()));
        else return get(lastKey()).get(0);
    }
    public SnapPoint2D getUpperLeftSnapPt() {
        if (sortKeysByProjection) return get(lastKey()).get(0);
        else return ListHelpers.getLast(get(firstKey()));
    }
    public SnapPoint2D getUpperRightSnapPt() {return ListHelpers.getLast(get((lastKey())));}
    
    public void sortValuesByProjection() {
        for (Map.Entry<Double, List<SnapPoint2D>> entry : entrySet())
            Collections.sort(entry.getValue(), new SortSnapPointsByProjection(normal));
    }
    
    public void sortValuesByPerpendicular() {
        for (Map.Entry<Double, List<SnapPoint2D>> entry : entrySet())
            Collections.sort(entry.getValue(), new SortSnapPointsByPerpendicular(normal));
    }
    
    public void addSnapPt(SnapPoint2D snapPt) {
        double x, y;
        
        if (sortKeysByProjection) {
            final double[] proj = VecMath.project(snapPt.getPt(), normal);
            x = VecMath.signedDistanceAlong(normal, proj);
            // Both containsKey and get match within eps, so a distance less than eps from an
            // existing key joins that key's list and no new key is made.
            if (!containsKey(x)) put(x, new ArrayList<>());
            // Runs before the add: an equal point of lower priority is removed, so an existing
            // 30001 point gives way to a new 30003 one. An equal point of equal or higher priority
            // stays beside the new one.
            checkForDuplicateSnapPt(x, snapPt);
            get(x).add(snapPt);
        } else {
            final double[] perp = VecMath.perpendicularComponent(snapPt.getPt(), normal);
            y = VecMath.signedDistanceAlongPerp(normal, perp);
            if (!containsKey(y)) put(y, new ArrayList<>());
            checkForDuplicateSnapPt(y, snapPt);
            get(y).add(snapPt);
        }
    }
    
    private void checkForDuplicateSnapPt(Double x, SnapPoint2D snapPtToAdd) {
        // Walks backwards so each remove leaves the indexes still to be visited unchanged.
        int idx = get(x).size();
        while(--idx >= 0) {
            final SnapPoint2D snapPt = get(x).get(idx);
            if (snapPt.equalTo(snapPtToAdd) && snapPt.getPriority() < snapPtToAdd.getPriority()) get(x).remove(idx);
        }
    }
    
    private static void    addSnapPtTo     (SnapPoint2D snapPtToAdd, List<SnapPoint2D> snapPts) {
        if (!hasSnapPt2D(snapPtToAdd, snapPts)) snapPts.add(snapPtToAdd);
    }
    
    private static boolean hasSnapPt2D         (SnapPoint2D other, List<SnapPoint2D> snapPts) {
        return hasSnapPt2D(other.getPt(), snapPts);
    }
    
    private static boolean hasSnapPt2D         (double[] other, List<SnapPoint2D> snapPts) {
            for (double[] snapPt : getDSnapPts2D(snapPts)) if (VecMath.equal2D(snapPt, other)) return true;
        return false;
    }
    
    private static List<double[]> getDSnapPts2D    (List<SnapPoint2D> snapPts) {
        List<double[]> dSnapPts2D = new ArrayList<>();
        for (SnapPoint2D snapPt2D : snapPts) {dSnapPts2D.add(snapPt2D.getPt());}
        return dSnapPts2D;
    }
    
    @Override
    public boolean containsKey(Object d) {
        if (d instanceof Double) {
            for(Double key : keySet()) if (ScalarMath.equal((Double) d, key, Constants.eps)) return true;
        }
        return false;
    }
}
