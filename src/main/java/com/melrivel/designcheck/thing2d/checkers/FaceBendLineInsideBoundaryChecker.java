/*
 * Flags a bend line lying inside a face-flats root when either of its ends touches neither the
 * face's outer profile nor a cutout. It adds one BendLineInsideBoundaryCheckerResult naming the
 * line to the shared results. The boundary tests and the rootThing2D and checkTemplateObjects
 * fields are inherited.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineInsideBoundaryCheckerResult;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class FaceBendLineInsideBoundaryChecker extends AbstractFaceBendLineChecker {

    public FaceBendLineInsideBoundaryChecker(FaceFlats faceFlats) {
        super(faceFlats);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        // Template things are checked only when checkTemplateObjects is set; non-template things
        // always are.
        if (checkTemplateObjects || !thing2DToCheck.isTemplate()) {
            if ((rootThing2D instanceof FaceFlats) && (thing2DToCheck instanceof BendLine)) {
                BendLineInsideBoundaryCheckerResult result = new BendLineInsideBoundaryCheckerResult();

                BendLine bendLineToCheck = (BendLine) thing2DToCheck;

                // a bend line inside the face must reach the face's edge or a cutout at both ends
                if (insideBoundary(bendLineToCheck)) {
                    if (!onProfileBoundaryAtEndPoint(bendLineToCheck) && !onCutoutBoundaryAtEndPoint(bendLineToCheck)) {
                        result.addErrorSubject(bendLineToCheck);
                        designCheckResults.addResult(result);
                        // Returning here keeps a line with two bad ends from being reported twice,
                        // because the start point is tested only when the end point passed.
                        return;
                    }

                    if (!onProfileBoundaryAtStartPoint(bendLineToCheck) && !onCutoutBoundaryAtStartPoint(bendLineToCheck)) {
                        result.addErrorSubject(bendLineToCheck);
                        designCheckResults.addResult(result);
                    }
                }
            }
        }
    }
}
