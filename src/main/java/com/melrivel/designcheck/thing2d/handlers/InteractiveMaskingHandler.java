/*
 * Handles masking results by showing the placement dialog once per result and reusing the recorded
 * choice on later passes. In both cases the choice string goes to the inherited handling with the
 * editor. No parent check is made, and the chain always continues.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.HasMaskingCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveMaskingHandler extends AbstractInteractiveResultHandler
{
    public InteractiveMaskingHandler(IsEditor isEditable)
    {
        super(isEditable);
    }


    public HasMaskingCheckerResult getDesignCheckResult()
    {
        return (HasMaskingCheckerResult)this.designCheckResult;
    }


    public boolean canHandleResult(DesignCheckResult result)
    {
        return (result instanceof HasMaskingCheckerResult);
    }


    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        this.designCheckResult = result;

        String choice;
        // The chosen index is stored on the result and also indexes getPlacementOptions, so both
        // must agree on the order of the options.
        if(!result.hasHandledTypeSet())
        {
            int userResult = getPlacementWarningDialog(result);
            result.setHandledType(userResult);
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
        return IDCHandlerOptions.MaskingPlacement.getPlacementOptions();
    }


    public String getTitle()
    {
        return IDCHandlerOptions.MaskingTitle.toString();
    }
}
