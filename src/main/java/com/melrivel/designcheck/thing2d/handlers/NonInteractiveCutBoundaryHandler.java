/*
 * Resolves a boundary result without asking the user, when the result's only subject is a cutout
 * path. It cuts that path out of its containing face and then detaches the path. handleResult
 * returns BREAK after acting.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.BoundaryCheckerResult;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;

public class NonInteractiveCutBoundaryHandler extends NonInteractiveBoundaryHandler
{
    @Override
    public boolean canHandleResult(DesignCheckResult result)
    {
        // Three conditions must all hold: the inherited check passes, there is exactly one error
        // subject, and that subject is a PathObject of type CUTOUT. For example, two cutout
        // subjects give false.
        if(super.canHandleResult(result) && result.getErrorSubjects().size() == 1)
        {
            Thing2D t = (Thing2D)result.getErrorSubjects().get(0);
            if(t instanceof PathObject)
            {
                if(((PathObject)t).getType() == Thing2D.PATH_TYPE.CUTOUT)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public BoundaryCheckerResult getDesignCheckResult()
    {
        return (BoundaryCheckerResult)this.designCheckResult;
    }

    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        // The cast assumes canHandleResult accepted this result; a result that is not a
        // BoundaryCheckerResult would throw ClassCastException here.
        this.designCheckResult = (BoundaryCheckerResult)result;

        Thing2D t = getDesignCheckResult().getFirstErrorSubject();
        CutFaceOperation cutFaceOp = new CutFaceOperation(t);
        cutFaceOp.performCutFaceOp(t.getContainingFace());

        // Detaching comes last, after the containing face has been read from the subject and cut.
        t.removeFromParent();
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }
}
