/*
 * When a graphic or masking path sits on a direct-color-printed face that has both masking and
 * graphics, reports every masking path on that face. Each qualifying path on the same face adds
 * its own result, so a face with several graphics and masks yields several results that list the
 * same masks.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DigitalPrintOnFaceWithMaskResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.ListHelpers;

import java.util.List;

public class DigitalPrintOnFaceWithMaskChecker extends AbstractThing2DChecker {
    public DigitalPrintOnFaceWithMaskChecker() {
        super(null);
    }

    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if (checkTemplateObjects || !thing2DToCheck.isTemplate()) {
            Thing2D.PATH_TYPE type = thing2DToCheck.getType();
            // A path with no type is never checked.
            if (type != null) {
                if (type.equals(Thing2D.PATH_TYPE.GRAPHIC) || type.equals(Thing2D.PATH_TYPE.MASKING)) {
                    Face face = thing2DToCheck.getContainingFace();
                    if (face != null &&
                            face.isDirectColorPrinting(thing2DToCheck.isOnBottom()) &&
                            ThingInterrogator.hasMasking(face) &&
                            ThingInterrogator.hasGraphics(face)) {
                        DigitalPrintOnFaceWithMaskResult result = new DigitalPrintOnFaceWithMaskResult();
                        // The error subjects are the masks collected from the face's flats, not
                        // the path being checked, so a graphic that triggers the check is not
                        // itself named in the result.
                        List<Thing2D> masks = ListHelpers.asArrayList(Thing2DByPathTypeCollector.getThing2Ds(face.getFlats(), Thing2D.PATH_TYPE.MASKING));
                        result.addAllErrorSubjects(masks);
                        designCheckResults.addResult(result);
                    }
                }
            }
        }
    }
}
