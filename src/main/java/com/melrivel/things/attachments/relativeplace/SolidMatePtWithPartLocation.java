/*
 * Pairs a mate point with its location expressed in the coordinates of its enclosing part, so it
 * can be placed again inside a sheet metal part. The one-argument constructor lifts the
 * solid-local location up into the part frame. descendLocationInSheetMetalPart maps it back down
 * into the same-named solid of the given part and writes the resulting numbers into the mate
 * point.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.InvalidCreationException;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.Part;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.Thing3DRetriever;

public class SolidMatePtWithPartLocation {
    private final SolidMatePt solidMatePt;
    /**
     * Stays null when initPartLocation fails.
     */
    private double[] partLocation;//(in the part)

    public SolidMatePtWithPartLocation(SolidMatePt solidMatePt){
        this.solidMatePt = solidMatePt;
        this.initPartLocation();
    }

    /**
     * Uses the given array as it is, without converting it from any other frame.
     */
    public SolidMatePtWithPartLocation(SolidMatePt solidMatePt, double[] partLocation) {
        this.solidMatePt = solidMatePt;
        this.partLocation = partLocation;
    }

    /**
     * Ascends from the mate point's solid to its enclosing part with AS_IS connections. An
     * InvalidCreationException is only logged, leaving partLocation null.
     */
    private void initPartLocation() {
        try {
            Part parentPart = AttachPtFactory.getParentPartIn(this.solidMatePt);
            Solid matePtParent = this.solidMatePt.getParent();
            double[] matePtLocation = this.solidMatePt.getDLocation();
            this.partLocation = CoordinateChangeFactory.ascend(matePtLocation, matePtParent, parentPart, Connectable.CONNECTION_TYPE.AS_IS);
        } catch (InvalidCreationException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
    }

    public void descendLocationInSheetMetalPart(SheetMetalPart sheetPart){
        Solid matePtParent = this.solidMatePt.getParent();
        if (matePtParent != null){
            // The target solid is matched by class and name, not identity.
            Solid solid = (Solid) Thing3DRetriever.findThing3DByClassAndNameIn(sheetPart, Solid.class, matePtParent.getName());
            if (solid != null){
                double[] matePtLocation = CoordinateChangeFactory.descend(this.partLocation, sheetPart, solid, Connectable.CONNECTION_TYPE.AS_IS);
                // updateLocation stores plain numbers, replacing any formulas the coordinates
                // held.
                this.solidMatePt.updateLocation(matePtLocation);
            }
            else{
                Logger.getInstance().addEntry("debug", "Could not find solid " + matePtParent.getName() + " in " + sheetPart.getName());
            }
        }
        else{
            Logger.getInstance().addEntry("debug", "MatePt had no parent!");
        }
    }
}
