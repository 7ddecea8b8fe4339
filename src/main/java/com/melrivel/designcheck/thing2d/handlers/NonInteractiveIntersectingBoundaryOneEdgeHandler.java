/*
 * Accepts the BendLineIntersectingBoundaryOneEdgeCheckerResult that
 * FaceBendLineIntersectingBoundaryOneEdgeChecker adds. It stores that result as the current one
 * and returns CONTINUE so the chain carries on.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.BendLineIntersectingBoundaryOneEdgeCheckerResult;

/**
 * Takes the result without asking the user, so the manager reports that the design check did not pass.
 */
public class NonInteractiveIntersectingBoundaryOneEdgeHandler extends ResultHandler
{
    public BendLineIntersectingBoundaryOneEdgeCheckerResult getDesignCheckResult()
    {
        return (BendLineIntersectingBoundaryOneEdgeCheckerResult)this.designCheckResult;
    }

    public boolean canHandleResult(DesignCheckResult result)
    {
        // This is an instanceof match, so subclass results are taken as well, and a null result is
        // never taken.
        return (result instanceof BendLineIntersectingBoundaryOneEdgeCheckerResult);
    }

    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        this.designCheckResult = result;

        // Nothing is shown or changed; taking the result is what makes the check fail.
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }
}
