/*
 * Flags a Thing2D whose absolute area encloses nothing, but only for objects that report
 * themselves valid for this check.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.EmptyAreaCheckerResult;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Area;

public class EmptyAreaChecker extends AbstractThing2DChecker {

    public EmptyAreaChecker() {
        super(null);
    }

    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if (checkTemplateObjects || !thing2DToCheck.isTemplate()) {
            if (thing2DToCheck.isValidForEmptyAreaCheck()) {
                Area a = thing2DToCheck.getAbsoluteArea();
                // Area.isEmpty is true when no region is enclosed, so for example a straight line
                // or a zero-width rectangle produces an empty area and is reported.
                if (a.isEmpty()) {
                    EmptyAreaCheckerResult emptyAreaCheckerResult = new EmptyAreaCheckerResult();
                    emptyAreaCheckerResult.addErrorSubject(thing2DToCheck);
                    designCheckResults.addResult(emptyAreaCheckerResult);
                }
            }
        }
    }
}
