/*
 * Flags a graphic printed directly in color onto a face whose metal color name is one of two
 * finishes. The match on the name is case-insensitive, so "no finish" counts as well.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DigitalPrintOnBareMetalCheckerResult;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

public class DigitalPrintOnBareMetalChecker extends AbstractThing2DChecker {

    public DigitalPrintOnBareMetalChecker() {
        super(null);
    }

    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if (checkTemplateObjects || !thing2DToCheck.isTemplate()) {
            // only check grpahics.
            if (thing2DToCheck.getType() == Thing2D.PATH_TYPE.GRAPHIC) {
                Face face = thing2DToCheck.getContainingFace();
                // isOnBottom chooses which side's print setting is tested, so a graphic on the
                // unprinted side of the face is not flagged.
                if ((face != null) && face.isDirectColorPrinting(thing2DToCheck.isOnBottom())) {
                    // equalsIgnoreCase needs the whole name to match: "GRAINED FINISH" matches,
                    // but a name with extra words or padding spaces does not.
                    if (face.getMetal().getColorName().equalsIgnoreCase("Grained Finish") ||
                            face.getMetal().getColorName().equalsIgnoreCase("No Finish")) {
                        // Each matching graphic gets its own result naming only itself.
                        DigitalPrintOnBareMetalCheckerResult digitalPrintOnBareMetalCheckerResult = new DigitalPrintOnBareMetalCheckerResult();
                        digitalPrintOnBareMetalCheckerResult.addErrorSubject(thing2DToCheck);
                        designCheckResults.addResult(digitalPrintOnBareMetalCheckerResult);
                    }
                }
            }
        }
    }

}
