/*
 * Flags a sheet part with a finish other than "No Finish" when none of its cutouts is larger than
 * 0.1 in both height and width. checkThing3D ignores parts that are not sheet parts, and
 * getPowderCoatAllowedErrors returns either a PowderCoatAllowedResult naming the part or null.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.PowderCoatAllowedResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class PowderCoatAllowedChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part) thing3DToCheck;
            if (part.isSheetPart()) {
                designCheckInfo.addResults(checkThisPart(part));
            }
        }
    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        designCheckResults.addResult(getPowderCoatAllowedErrors(part));
        return designCheckResults;
    }

    private DesignCheckResult getPowderCoatAllowedErrors(Part p) {
        MetalInfo metal = p.getMetal();
        ArrayList<Thing2D> cutouts = new ArrayList<Thing2D>();
        // A part without metal is never flagged.
        if (metal != null) {
            String colorName = metal.getColorName();
            // The comparison ignores case, so any capitalisation of "No Finish" skips the cutout
            // test.
            if (!colorName.equalsIgnoreCase("No Finish")) {
                cutouts.addAll(Thing2DByPathTypeCollector.getThing2Ds(p, Thing2D.PATH_TYPE.CUTOUT, true));

                for (Thing2D cutout : cutouts) {
                    Rectangle2D rectBounds = cutout.getRect();
                    // Both sides must be strictly greater than 0.1, and one such cutout ends the
                    // check with no error. For example, cutouts of 0.05 by 0.5 and 0.2 by 0.08
                    // both fail the test, so the part is flagged; a part with no cutouts is
                    // flagged as well.
                    if (rectBounds.getHeight() > .1 && rectBounds.getWidth() > .1) {
                        return null;
                    }
                }
                PowderCoatAllowedResult powderCoatAllowedResult = new PowderCoatAllowedResult();
                powderCoatAllowedResult.addErrorSubject(p);
                return powderCoatAllowedResult;
            }
        }
        return null;
    }
}
