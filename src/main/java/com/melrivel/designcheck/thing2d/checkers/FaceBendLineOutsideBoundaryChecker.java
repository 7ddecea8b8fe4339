/*
 * Reports a bend line that lies entirely outside the boundary of its face-flats root. It adds one
 * BendLineOutsideBoundaryCheckerResult with the line as its subject and a message built from the
 * line. Other roots or things, and lines that touch the face, produce nothing.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineOutsideBoundaryCheckerResult;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class FaceBendLineOutsideBoundaryChecker extends AbstractFaceBendLineChecker {

    public FaceBendLineOutsideBoundaryChecker(FaceFlats faceFlats) {
        super(faceFlats);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if ((rootThing2D instanceof FaceFlats) && (thing2DToCheck instanceof BendLine)) {
            BendLineOutsideBoundaryCheckerResult result = new BendLineOutsideBoundaryCheckerResult();

            BendLine bendLineToCheck = (BendLine) thing2DToCheck;

            if (outsideBoundary(bendLineToCheck)) {
                // The message uses the line's string form, so its wording follows
                // BendLine.toString.
                result.setErrorMessage("BendLine " + bendLineToCheck + " lies completely outside the face's boundary");
                result.addErrorSubject(bendLineToCheck);
                designCheckResults.addResult(result);
            }
        }
    }

}
