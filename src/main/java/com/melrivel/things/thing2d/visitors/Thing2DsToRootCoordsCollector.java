/*
 * Builds lists of cloned Thing2Ds re-expressed in a root's coordinates. Each clone comes from
 * cloneWithAttach2D, has its attachment composed with the parent attachment and is then reparented
 * directly onto the root or FaceFlats. The sources are the WI children of a FaceFlats, the cutouts
 * found by Thing2DByPathTypeCollector, and a root's direct children. A clone that fails is logged
 * and left out, and each list is reversed before it is returned.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Thing2DsToRootCoordsCollector {

    /*
     * These return lists of clones that have followed the
     * attach2D chain and landed in root coordinates.
     */
    
    public static List<Thing2D> getWIThing2Ds(FaceFlats flats) {
        // Only the direct children of flats are tested with ThingInterrogator.isWIThing2D; deeper
        // descendants are not searched.
        List<Thing2D> wIThing2DsInRootCoords = new ArrayList<Thing2D>();
        for (Thing2D thing2D : flats.getChildren()) {
            if (ThingInterrogator.isWIThing2D(thing2D)) {
                try {
                    Thing2D wIThing2DInRootCoords = thing2D.cloneWithAttach2D();
                    // Composition runs before setParent, so anything it reads from the clone's
                    // current parent still sees the original parent, not flats.
                    wIThing2DInRootCoords.getAttach2D().composeWithParentAttachment();
                    wIThing2DInRootCoords.getAttach2D().setParent(flats);
                    wIThing2DsInRootCoords.add(wIThing2DInRootCoords);
                } catch (CloneNotSupportedException ex) {
                    // A failed clone gives two error log entries and is skipped; the loop goes on
                    // with the next child.
                    Logger.getInstance().addEntry("error", "programmer missed something.");
                    Logger.getInstance().addEntry("error", ex.getMessage());
                }
            }
        }
        // Reversed, so the list runs opposite to the getChildren order.
        Collections.reverse(wIThing2DsInRootCoords);
        return wIThing2DsInRootCoords;
    }

    public static List<Thing2D> getCutouts(Thing2D root,boolean useMergedFlats) {
        List<Thing2D> cutoutsInRootCoords = new ArrayList<Thing2D>();
        // Resolves to the Thing-typed overload, which for a Thing2D root follows Footprints; the
        // cutouts come from a HashSet, so their order is set iteration order.
        for (Thing2D cutout : Thing2DByPathTypeCollector.getThing2Ds(root, Thing2D.PATH_TYPE.CUTOUT, useMergedFlats)) {
            try {
                Thing2D cutoutInRootCoords = cutout.cloneWithAttach2D();
                cutoutInRootCoords.getAttach2D().composeWithParentAttachment();
                cutoutInRootCoords.getAttach2D().setParent(root);
                cutoutsInRootCoords.add(cutoutInRootCoords);
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("error", "programmer missed something.");
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
        // Reversing a set-ordered list gives no tree order either.
        Collections.reverse(cutoutsInRootCoords);
        return cutoutsInRootCoords;
    }

    public static List<Thing2D> getChildrenInRootCoords(Thing2D root,boolean useMergedFlats) {
        List<Thing2D> fundamentalChildrenInRootCoords = new ArrayList<Thing2D>();
        for (Thing2D cutout : root.getChildren()) {
            try {
                Thing2D childInRootCoords = cutout.cloneWithAttach2D();
                // This overload is given root explicitly, unlike the no-argument compose used for
                // WI items and cutouts.
                childInRootCoords.getAttach2D().composeWithParentAttachment(root);
                childInRootCoords.getAttach2D().setParent(root);
                fundamentalChildrenInRootCoords.add(childInRootCoords);
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("error", "programmer missed something.");
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
        // Every direct child is included whatever its type, reversed from getChildren order.
        Collections.reverse(fundamentalChildrenInRootCoords);
        return fundamentalChildrenInRootCoords;
    }
}
