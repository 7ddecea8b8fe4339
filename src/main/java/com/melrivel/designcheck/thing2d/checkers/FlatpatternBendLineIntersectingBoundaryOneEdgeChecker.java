/*
 * Reports a bend line in a flatpattern that crosses the boundary while containsAnEndPt also holds
 * for it.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineIntersectingBoundaryOneEdgeCheckerResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class FlatpatternBendLineIntersectingBoundaryOneEdgeChecker extends AbstractFlatpatternBendLineChecker {

    public FlatpatternBendLineIntersectingBoundaryOneEdgeChecker(Thing2D flatpatternThing2D) {
        super(flatpatternThing2D);
    }

    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
        // There is no template guard here, so template bend lines are checked whatever
        // checkTemplateObjects is set to.
        if (rootThing2D instanceof FlatpatternThing2D && thing2DToCheck instanceof BendLine) {
            BendLineIntersectingBoundaryOneEdgeCheckerResult result = new BendLineIntersectingBoundaryOneEdgeCheckerResult();

            BendLine bendLineToCheck = (BendLine) thing2DToCheck;

            // Both conditions must hold; a line that crosses the boundary but fails
            // containsAnEndPt is not reported.
            if (intersectsBoundary(bendLineToCheck) && containsAnEndPt(bendLineToCheck)) {
                result.addErrorSubject(bendLineToCheck);
                designCheckInfo.addResult(result);
            }
        }
    }
}
