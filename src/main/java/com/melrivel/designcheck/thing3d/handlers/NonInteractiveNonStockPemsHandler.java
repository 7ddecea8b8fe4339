/*
 * Claims PemNotInStockResults results for the handler chain. handleResult only stores the result
 * as current and returns CONTINUE, leaving the result itself unchanged.
 */
package com.melrivel.designcheck.thing3d.handlers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing3d.results.PemNotInStockResults;

/**
 * Takes the result without asking the user, so the manager reports that the design check did not pass.
 */
public class NonInteractiveNonStockPemsHandler extends ResultHandler
{
    public PemNotInStockResults getDesignCheckResult()
    {
        // The cast is valid only once handleResult has stored a PemNotInStockResults; any other
        // stored type throws ClassCastException here.
        return (PemNotInStockResults)this.designCheckResult;
    }

    public boolean canHandleResult(DesignCheckResult result)
    {
        return (result instanceof PemNotInStockResults);
    }

    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        this.designCheckResult = result;

        // Nothing is shown or changed; taking the result is what makes the check fail.
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }
}
