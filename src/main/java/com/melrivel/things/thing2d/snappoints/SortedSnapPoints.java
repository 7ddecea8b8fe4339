package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ListHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This data structure acts as a wrapper for a TreeMap. It hides all issues 
 * with sorting the snapPts by a comparator.
 */
class SortedSnapPoints extends TreeMap<Double, List<SnapPoint2D>> {
    
    //true if the keys are ordered by a SortSnapPointYCoords comparator.
    private final boolean ySortedFirst;
    
    /**
     * Keys are compared only along one axis; the values are not sorted
     * automatically in 2D.
     * 
     * @param comparator orders the keys, e.g. SortSnapPointXCoords or
     * SortSnapPointYCoords.
     */
    public SortedSnapPoints(Comparator<Double> comparator) {
        super(comparator);
        // Any comparator other than SortSnapPointYCoords counts as x-first.
        ySortedFirst = comparator instanceof SortSnapPointYCoords;
    }
    
    /**
     * @return This relys on the user to pass in sort X then Y, or 
     * sort Y then X.
     */
    public SnapPoint2D getLowerLeftSnapPt() {return get(firstKey()).get(0);}
    
    /**
     * @return This relys on the user to pass in sort X then Y, or 
     * sort Y then X.
     */
    public SnapPoint2D getLowerRightSnapPt() {
        // Which list end is lower-right depends on the axis the keys follow.
        if (ySortedFirst) return ListHelpers.getLast(get(firstKey()));
        else return get(lastKey()).get(0);
    }
    
    /**
     * @return This relys on the user to pass in sort X then Y, or 
     * sort Y then X.
     */
    public SnapPoint2D getUpperLeftSnapPt() {
        if (ySortedFirst) return get(lastKey()).get(0);
        else return ListHelpers.getLast(get(firstKey()));
    }
    
    /**
     * @return This relys on the user to pass in sort X then Y, or 
     * sort Y then X.
     */
    public SnapPoint2D getUpperRightSnapPt() {return ListHelpers.getLast(get(lastKey()));}
    
    /**
     * The first key is sorted by the TreeMap. We just need to sort the 
     * associated list.
     */
    public void sortValuesAlongX() {
        for (Map.Entry<Double, List<SnapPoint2D>> entry : entrySet())
            Collections.sort(entry.getValue(), new SortSnapPointsByXCoord());
    }
    
    /**
     * The first key is sorted by the TreeMap. We just need to sort the 
     * associated list.
     */
    public void sortValuesAlongY() {
        for (Map.Entry<Double, List<SnapPoint2D>> entry : entrySet())
            Collections.sort(entry.getValue(), new SortSnapPointsByYCoord());
    }
    
    public void addSnapPt(SnapPoint2D snapPtToAdd) {
        // The key is the point's y if the keys are y-sorted, else its x. A value within the
        // comparator's tolerance of an existing key joins that key's list.
        Double snapPtX = ySortedFirst ? snapPtToAdd.getY() : snapPtToAdd.getX();
        
        if (!containsKey(snapPtX)) put(snapPtX, new ArrayList<>());
        
        checkForDuplicateSnapPt(snapPtX, snapPtToAdd);

        get(snapPtX).add(snapPtToAdd);
    }
    
    /**
     * Removes equal points with lower priority than the new one. The new point is then added even
     * if an equal one remains.
     */
    private void checkForDuplicateSnapPt(Double snapPtX, SnapPoint2D snapPtToAdd) {
        int idx = get(snapPtX).size();
        while(--idx >= 0) {
            final SnapPoint2D snapPt = get(snapPtX).get(idx);
            if (snapPt.equalTo(snapPtToAdd) && snapPt.getPriority() < snapPtToAdd.getPriority()) get(snapPtX).remove(idx);
        }
    }
        
    /**
     * Scans every key with a Constants.eps tolerance. Non-Double arguments give false.
     */
    @Override
    public boolean containsKey(Object d) {
        if (d instanceof Double) {
            for(Double key : keySet()) if (ScalarMath.equal((Double) d, key, Constants.eps)) return true;
        }
        return false;
    }
    
}
