/*
 * Walks a Thing3D graph and sets the metal thickness of each Part found in the given map to its
 * mapped value. For each such part it records the new value minus the old one. Only connections
 * that exist and are not virtual are followed.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.HashMap;
import java.util.Map;

public class ThicknessBendRadAdjustmentStrategy implements Thing3DVisitorStrategy {

    private final Map<Part, Double> partThicknesses;
    /**
     * Per-part difference between the new and the old thickness. For example, 2.0 requested over
     * 1.5 records 0.5.
     */
    private final Map<Part, Double> partThicknessAdjustments;

    public ThicknessBendRadAdjustmentStrategy(Map<Part, Double> partThicknesses) {
        this.partThicknesses = partThicknesses;
        this.partThicknessAdjustments = new HashMap<>();
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        if (thing3DToVisit instanceof Part) {
            Part part = (Part) thing3DToVisit;
            if (partThicknesses.containsKey(part)) {
                // The difference must be taken before the thickness is overwritten; afterwards it
                // would always be zero.
                partThicknessAdjustments.put(part, partThicknesses.get(part) - part.getMetal().getThickness());
                part.getMetal().setThickness(partThicknesses.get(part).toString());
            }
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        return connection.isExist() && !(connection.isVirtual());
    }

    public static void adjustThicknessAndBendRad(Thing3D thing3D, Map<Part, Double> partThicknesses) {
        ThicknessBendRadAdjustmentStrategy strategy = new ThicknessBendRadAdjustmentStrategy(partThicknesses);
        Thing3DVisitor.visit(strategy, thing3D);
    }
}
