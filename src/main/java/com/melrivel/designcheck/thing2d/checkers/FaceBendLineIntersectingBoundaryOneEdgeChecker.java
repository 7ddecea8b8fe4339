/*
 * Reports a bend line that crosses the boundary of its face-flats root while one of its ends still
 * lies inside the face, adding a BendLineIntersectingBoundaryOneEdgeCheckerResult that names the
 * line. Template things are not skipped here, and any other kind of root or thing is ignored.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.BendLineIntersectingBoundaryOneEdgeCheckerResult;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class FaceBendLineIntersectingBoundaryOneEdgeChecker extends AbstractFaceBendLineChecker {

    public FaceBendLineIntersectingBoundaryOneEdgeChecker(FaceFlats faceFlats) {
        super(faceFlats);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
        if (rootThing2D instanceof FaceFlats && thing2DToCheck instanceof BendLine) {
            // A fresh result is made on every call, but it reaches designCheckInfo only when the
            // test below holds.
            BendLineIntersectingBoundaryOneEdgeCheckerResult result = new BendLineIntersectingBoundaryOneEdgeCheckerResult();

            BendLine bendLineToCheck = (BendLine) thing2DToCheck;

            // crossing the face's edge with one end left inside the face
            if (intersectsBoundary(bendLineToCheck) && containsAnEndPt(bendLineToCheck)) {
                result.addErrorSubject(bendLineToCheck);
                designCheckInfo.addResult(result);
            }
        }
    }
}
