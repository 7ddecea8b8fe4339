/*
 * Handles outside-boundary results only when the first error subject's attachment has a parent. In
 * that case the user picks once per result, or the recorded choice is reused. The resulting string
 * and the editor go to the inherited choice handling. The handler always returns CONTINUE,
 * including when it does nothing.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.OutsideBoundaryCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveOutsideBoundaryHandler extends AbstractInteractiveResultHandler
{
    public InteractiveOutsideBoundaryHandler(IsEditor isEditable)
    {
        super(isEditable);
    }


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
        // A subject with no parent attachment produces neither a dialog nor any choice handling.
        if(getDesignCheckResult().getFirstErrorSubject().getAttach2D().hasParent())
        {
            String choice;

            // The index is saved on the result before it is used to look up the option string, so
            // a repeated pass takes the else branch.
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
        }
        
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }


    public String[] getPlacementOptions()
    {
        return IDCHandlerOptions.OutsideBoundaryPlacement.getPlacementOptions();
    }


    public String getTitle()
    {
        return IDCHandlerOptions.OutsideBoundaryTitle.toString();
    }
}
