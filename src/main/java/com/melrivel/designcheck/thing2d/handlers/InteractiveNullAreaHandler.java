/*
 * Reacts to a null-area result without offering a choice. It undoes the held item, names the
 * subject's class in the error message and shows the warning dialog for information only. It then
 * returns BREAK instead of the CONTINUE returned by the other handlers. The config hooks are
 * fixed: the option is reported as not set, the option value is always 0, and setting it does
 * nothing.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.NullAreaCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveNullAreaHandler extends AbstractInteractiveResultHandler
{
    public InteractiveNullAreaHandler(IsEditor isEditable)
    {
        super(isEditable);
    }


    public NullAreaCheckerResult getDesignCheckResult()
    {
        return (NullAreaCheckerResult)this.designCheckResult;
    }


    public boolean canHandleResult(DesignCheckResult result)
    {
        return (result instanceof NullAreaCheckerResult);
    }


    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        this.designCheckResult = result;

        // The undo happens before the dialog, so the held item is already gone whatever the user
        // clicks.
        this.isEditable.undoHeldItem();
        result.setErrorMessage("The area of the " + result.getFirstErrorSubject().getClass().getSimpleName() + " is null!");
        // The dialog's return value is ignored and nothing is recorded on the result.
        getPlacementWarningDialog(result);
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }


    public String[] getPlacementOptions()
    {
        return IDCHandlerOptions.NullAreaPlacement.getPlacementOptions();
    }


    public String getTitle()
    {
        return IDCHandlerOptions.NullAreaTitle.toString();
    }


    /**
     * Constant values mean no Config setting can suppress this dialog.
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
