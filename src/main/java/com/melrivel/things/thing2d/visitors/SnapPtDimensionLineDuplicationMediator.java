package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits dimension lines into groups of duplicates, then orders each group by autogeneration
 * priority.
 */
class SnapPtDimensionLineDuplicationMediator {
    
    private final List<SnapPtDimensionLineDuplicationList> dimensionLineDuplicationLists = new ArrayList<SnapPtDimensionLineDuplicationList>();

    public SnapPtDimensionLineDuplicationMediator() {}
    
    /**
     * A second call adds to the existing groups rather than starting over.
     */
    public void sortDimensionLinesByDuplication(List<SnapPtDimensionLine> dimensionLines) {
        
        for (SnapPtDimensionLine dimensionLine : dimensionLines) {
            addDimensionLine(dimensionLine);
        }
        
        // sort them 
        for (SnapPtDimensionLineDuplicationList dimensionLineList : dimensionLineDuplicationLists) {
            dimensionLineList.sortByAutogenerationType();
        }
    }
    
    private void addDimensionLine(SnapPtDimensionLine dimensionLine) {
        
        // if it is found to be a duplicate, then allow the list to add it.
        for (SnapPtDimensionLineDuplicationList dimensionLineDuplicationList : dimensionLineDuplicationLists) {
            // The line goes to the first group that accepts it. When it duplicates lines in
            // several groups, the earliest group wins.
            if (dimensionLineDuplicationList.addDimensionLine(dimensionLine)) {
                return;
            }
        }
        
        // if they are all unique, then a new list besides all the others in the masterlist.
        // this new dup list will either add this line, or not add the line and return.
        SnapPtDimensionLineDuplicationList newDuplicationList = new SnapPtDimensionLineDuplicationList();
        newDuplicationList.addDimensionLine(dimensionLine);
        this.dimensionLineDuplicationLists.add(newDuplicationList);
    }

    public List<SnapPtDimensionLineDuplicationList> getDimensionLineDuplicationLists() {
        return this.dimensionLineDuplicationLists;
    }
    
}
