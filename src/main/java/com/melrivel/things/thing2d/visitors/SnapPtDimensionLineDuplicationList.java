package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class checks new SnapPtDimensionLines and catalogs them if they are duplicates of other SnapPtDimensionLines
 * A SnapPtDimensionLine can only exist if there are two existing SnapPts.
 * SnapPtDimensionLineDuplicationLists happen when you have a complex object that has multiple layers of folds.
 * This is especially true if the part in question has multi-thickness complex folding with dimension lines 
 * directly keyed to obscured corners.
 * 
 * In this case, we hope that whatever process was responsible for creating the snappts (autoSnapPtHolder for example)
 * has created snappts in duplicate at the corners on all of the sides of the part.
 * 
 */
class SnapPtDimensionLineDuplicationList {

    private final List<SnapPtDimensionLine> duplicateDimensionLines = new ArrayList<SnapPtDimensionLine>();

    public SnapPtDimensionLineDuplicationList() {
    }

    /**
     * Rejects null and any line that duplicates no member. Returns whether the line was added.
     */
    public boolean addDimensionLine(SnapPtDimensionLine dimensionLine) {
        if (null != dimensionLine) {
            if (this.canAdd(dimensionLine)) {
                this.duplicateDimensionLines.add(dimensionLine);
                return true;
            }
        }
        return false;
    }

    public boolean canAdd(SnapPtDimensionLine dimensionLine) {
        // An empty list accepts any line, so the first line seeds the group.
        if (this.duplicateDimensionLines.isEmpty()) {
            // If the list of duplicates is empty, then this dimension line is new and stands a chance of being added to the list.
            return true;
        } else {
            // A line joins if it duplicates any one member, not all of them. Membership can chain:
            // B joins through A, then C joins through B alone.
            for (SnapPtDimensionLine duplicateDimensionLine : duplicateDimensionLines) {
                if (duplicateDimensionLine.isDuplicateOf(dimensionLine)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Highest autogeneration priority first.
     */
    public void sortByAutogenerationType() {

        Collections.sort(this.duplicateDimensionLines, new SortByAutogenerationType());
    }

    public List<SnapPtDimensionLine> getDuplicateDimensionLines() {
        return this.duplicateDimensionLines;
    }

    public int size() {
        return this.duplicateDimensionLines.size();
    }

    /**
     * Throws IndexOutOfBoundsException unless idx is in 0..size()-1.
     */
    public SnapPtDimensionLine get(int idx) {
        return this.duplicateDimensionLines.get(idx);
    }
}
