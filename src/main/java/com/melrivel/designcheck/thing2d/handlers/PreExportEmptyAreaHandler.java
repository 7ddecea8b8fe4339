/*
 * Takes every EmptyAreaCheckerResult in the pre-export chain and hands each of its error subjects
 * to the inherited removeErrorSubject before returning CONTINUE.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.EmptyAreaCheckerResult;
import com.melrivel.things.thing2d.Thing2D;

/**
 * Before an export, removes the things whose area is empty, as there is nothing to write for them.
 */
public class PreExportEmptyAreaHandler extends ResultHandler
{
    public EmptyAreaCheckerResult getDesignCheckResult()
    {
        return (EmptyAreaCheckerResult)this.designCheckResult;
    }

    public boolean canHandleResult(DesignCheckResult result)
    {
        return (result instanceof EmptyAreaCheckerResult);
    }

    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        this.designCheckResult = result;

        // This depends on designCheckResult being set first, since getDesignCheckResult supplies
        // the subjects; an empty subject list leaves the design as it was.
        for (Thing2D errorSubject : getDesignCheckResult().getErrorSubjects())
        {
            removeErrorSubject(errorSubject);
        }

        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }
}
