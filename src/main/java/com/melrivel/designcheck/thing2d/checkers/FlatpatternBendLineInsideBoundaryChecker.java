/*
 * For a flatpattern root, checks that every bend line lying inside the boundary ends on the
 * profile or on a cutout at both its end and start point. A line that fails is reported once, even
 * when both ends fail.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineInsideBoundaryCheckerResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class FlatpatternBendLineInsideBoundaryChecker extends AbstractFlatpatternBendLineChecker {

    public FlatpatternBendLineInsideBoundaryChecker(Thing2D flatpatternThing2D) {
        super(flatpatternThing2D);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if (checkTemplateObjects || !thing2DToCheck.isTemplate()) {
            // Any other root or path type is ignored, so this checker only acts when built for a
            // flatpattern.
            if ((rootThing2D instanceof FlatpatternThing2D) && (thing2DToCheck instanceof BendLine)) {
                BendLineInsideBoundaryCheckerResult result = new BendLineInsideBoundaryCheckerResult();

                BendLine bendLineToCheck = (BendLine) thing2DToCheck;

                // a bend line inside the boundary must reach the profile or a cutout at both ends
                if (insideBoundary(bendLineToCheck)) {
                    // The end point is tested first; returning after a failure keeps a line that
                    // is bad at both ends from being reported twice.
                    if (!onProfileBoundaryAtEndPoint(bendLineToCheck) && !onCutoutBoundaryAtEndPoint(bendLineToCheck)) {
                        result.addErrorSubject(bendLineToCheck);
                        designCheckResults.addResult(result);
                        return;
                    }

                    // Reached only when the end point passed, so this reports a line whose start
                    // point alone touches neither the profile nor a cutout.
                    if (!onProfileBoundaryAtStartPoint(bendLineToCheck) && !onCutoutBoundaryAtStartPoint(bendLineToCheck)) {
                        result.addErrorSubject(bendLineToCheck);
                        designCheckResults.addResult(result);
                    }
                }
            }
        }
    }
}
