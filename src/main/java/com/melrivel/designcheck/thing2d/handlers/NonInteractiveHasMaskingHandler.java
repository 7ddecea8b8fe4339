/*
 * Claims HasMaskingCheckerResult results. canHandleResult is a plain instanceof test, and
 * handleResult keeps the result without reading it, then returns CONTINUE.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.HasMaskingCheckerResult;

/**
 * Takes the result without asking the user, so the manager reports that the design check did not pass.
 */
public class NonInteractiveHasMaskingHandler extends ResultHandler
{
    public HasMaskingCheckerResult getDesignCheckResult()
    {
        // The cast holds only after handleResult stored a HasMaskingCheckerResult; another type
        // here throws ClassCastException.
        return (HasMaskingCheckerResult)this.designCheckResult;
    }

    public boolean canHandleResult(DesignCheckResult result)
    {
        return (result instanceof HasMaskingCheckerResult);
    }

    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        this.designCheckResult = result;

        // Nothing is shown or changed; taking the result is what makes the check fail.
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }
}
