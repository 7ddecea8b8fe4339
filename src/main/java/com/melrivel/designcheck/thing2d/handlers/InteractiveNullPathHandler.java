/*
 * Reacts to a null-path result much like the null-area case. It undoes the held item, builds an
 * error message from the subject's simple class name and shows the dialog without using its
 * answer. It returns BREAK to the chain. The config hooks report the option as never set and
 * ignore writes.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.NullPathCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveNullPathHandler extends AbstractInteractiveResultHandler
{
    public InteractiveNullPathHandler(IsEditor isEditable)
    {
        super(isEditable);
    }


    public NullPathCheckerResult getDesignCheckResult()
    {
        return (NullPathCheckerResult)this.designCheckResult;
    }


    public boolean canHandleResult(DesignCheckResult result)
    {
        return (result instanceof NullPathCheckerResult);
    }


    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        this.designCheckResult = result;

        // The held item is undone first, so the dialog is shown after the editor has already
        // dropped it.
        this.isEditable.undoHeldItem();
        result.setErrorMessage("The " + result.getFirstErrorSubject().getClass().getSimpleName() + " is null!");
        // The answer is discarded and no handled type is set, so the dialog appears every time
        // this handler runs.
        getPlacementWarningDialog(result);
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }


    public String[] getPlacementOptions()
    {
        return IDCHandlerOptions.NullPathPlacement.getPlacementOptions();
    }


    public String getTitle()
    {
        return IDCHandlerOptions.NullPathTitle.toString();
    }


    /**
     * Always 0, and isConfigOptionSet always returns false, so Config never decides this case.
     */
    public int getConfigOption()
    {
        return 0;
    }


    public boolean isConfigOptionSet(DesignCheckResult designCheckResult)
    {
        return false;
    }


    public void setConfigOption(int optionValue)
    {

    }
}
