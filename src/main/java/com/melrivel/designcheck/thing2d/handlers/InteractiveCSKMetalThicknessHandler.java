/*
 * Handles CSKMetalThicknessResult results by asking the user once, through a placement warning
 * dialog, to accept or reject, and recording the answer on the result so a repeat pass reuses it.
 * The chosen option's text and the editor go to the inherited handleUserChoice, and the chain
 * always continues.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.CSKMetalThicknessResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

/**
 * Warns that a countersink is too deep for the metal and lets the user accept or reject it.
 */
public class InteractiveCSKMetalThicknessHandler extends AbstractInteractiveResultHandler
{
    public InteractiveCSKMetalThicknessHandler(IsEditor isEditable)
    {
        super(isEditable);
    }

    public CSKMetalThicknessResult getDesignCheckResult()
    {
        return (CSKMetalThicknessResult)this.designCheckResult;
    }

    public boolean canHandleResult(DesignCheckResult result)
    {
        return (result instanceof CSKMetalThicknessResult);
    }

    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        // Stored first so that getDesignCheckResult returns this result while it is being handled.
        this.designCheckResult = result;

        String choice;
        // A choice already recorded on the result is reused instead of asking again.
        if(!result.hasHandledTypeSet())
        {
            int userResult = getPlacementWarningDialog(result);
            result.setHandledType(userResult);
            // The dialog's return value is used as an index into the accept/reject options, so it
            // must lie within that array.
            choice = getPlacementOptions()[userResult];
        }
        else
        {
            choice = result.getHandledType().getString();
        }

        handleUserChoice(choice, this.isEditable);

        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    public String[] getPlacementOptions()
    {
        return IDCHandlerOptions.AcceptRejectPlacement.getPlacementOptions();
    }

    public String getTitle()
    {
        return IDCHandlerOptions.GenericResultTitle.toString();
    }
}
