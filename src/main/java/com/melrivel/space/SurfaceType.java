/*
 * Pairs a solid's edge type with a list of side numbers that can be extended by range and queried
 * one number at a time.
 */
package com.melrivel.space;

import com.melrivel.things.solids.Solid;

import java.util.ArrayList;
import java.util.List;

/**
 * Which surfaces of a solid are meant: one edge type (BOTTOM, TOP or SIDE) and the numbers of the
 * profile sides it covers.
 */
public class SurfaceType {

    private final Solid.EDGE_TYPE edgeType;
    private final List<Integer> sideNumbers;

    public SurfaceType(Solid.EDGE_TYPE edgeType) {
        this.edgeType = edgeType;
        this.sideNumbers = new ArrayList<>();
    }

    public SurfaceType(Solid.EDGE_TYPE edgeType, List<Integer> sideNumbers) {
        this.edgeType = edgeType;
        // ArrayList's copy constructor makes a separate list, so later changes to the caller's
        // list do not reach this one.
        this.sideNumbers = new ArrayList<>(sideNumbers);
    }

    public Solid.EDGE_TYPE getEdgeType() {
        return edgeType;
    }

    public List<Integer> getSideNumbers() {
        // Returns the internal list itself, so callers can change the side numbers directly.
        return sideNumbers;
    }

    /**
     * Adds the side numbers from first to last, both included; none when last is below first.
     */
    public void addSideNumbers(int first, int last) {
        // For example, addSideNumbers(2, 4) adds 2, 3 and 4. Overlapping ranges add duplicates,
        // which hasSideNumber ignores.
        for (int i = first; i <= last; i++) {
            sideNumbers.add(i);
        }
    }

    public boolean hasSideNumber(int sideNumber) {
        return sideNumbers.contains(sideNumber);
    }
}
