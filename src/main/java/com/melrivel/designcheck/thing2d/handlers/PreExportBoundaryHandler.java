/*
 * In the pre-export chain, takes every OutsideBoundaryCheckerResult and passes each of its error
 * subjects to the inherited removeErrorSubject, then returns CONTINUE.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.OutsideBoundaryCheckerResult;
import com.melrivel.things.thing2d.Thing2D;

/**
 * Before an export, removes the things that lie wholly outside their face's boundary, so they are
 * not written out.
 */
public class PreExportBoundaryHandler extends ResultHandler
{
    public OutsideBoundaryCheckerResult getDesignCheckResult()
    {
        return (OutsideBoundaryCheckerResult)this.designCheckResult;
    }

    public boolean canHandleResult(DesignCheckResult result)
    {
        return (result instanceof OutsideBoundaryCheckerResult);
    }

    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        this.designCheckResult = result;

        // The subjects are read through getDesignCheckResult, which is why the result is stored on
        // the line above; a result with no subjects removes nothing.
        for (Thing2D errorSubject : getDesignCheckResult().getErrorSubjects())
        {
            removeErrorSubject(errorSubject);
        }

        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }
}
