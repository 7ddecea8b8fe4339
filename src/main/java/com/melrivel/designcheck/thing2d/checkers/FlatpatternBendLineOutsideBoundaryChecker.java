/*
 * Reports a bend line of a flatpattern that lies completely outside the flatpattern's boundary,
 * with a message naming the line.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineOutsideBoundaryCheckerResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class FlatpatternBendLineOutsideBoundaryChecker extends AbstractFlatpatternBendLineChecker {

    public FlatpatternBendLineOutsideBoundaryChecker(Thing2D flatpatternThing2D) {
        super(flatpatternThing2D);
    }

    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        // With no template guard here, template bend lines are checked too, whatever
        // checkTemplateObjects holds.
        if ((rootThing2D instanceof FlatpatternThing2D) && (thing2DToCheck instanceof BendLine)) {
            BendLineOutsideBoundaryCheckerResult result = new BendLineOutsideBoundaryCheckerResult();

            BendLine bendLineToCheck = (BendLine) thing2DToCheck;

            if (outsideBoundary(bendLineToCheck)) {
                // The message uses the bend line's string form, so its text depends on BendLine's
                // toString.
                result.setErrorMessage("BendLine " + bendLineToCheck + " lies completely outside the flatpatterns boundary");
                result.addErrorSubject(bendLineToCheck);
                designCheckResults.addResult(result);
            }
        }
    }

}
