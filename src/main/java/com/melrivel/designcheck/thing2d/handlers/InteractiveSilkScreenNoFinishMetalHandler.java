/*
 * Handles silkscreen-without-finish-metal results for subjects whose attachment has a parent. A
 * first pass asks the user through the placement dialog and records the chosen index on the
 * result; later passes read the recorded type's string instead. The choice then goes to the
 * inherited handling with the editor, and the chain always continues.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.SilkscreenNoFinishMetalCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveSilkScreenNoFinishMetalHandler extends AbstractInteractiveResultHandler
{
    public InteractiveSilkScreenNoFinishMetalHandler(IsEditor isEditable)
    {
        super(isEditable);
    }


    public SilkscreenNoFinishMetalCheckerResult getDesignCheckResult()
    {
        return (SilkscreenNoFinishMetalCheckerResult)this.designCheckResult;
    }


    public boolean canHandleResult(DesignCheckResult result)
    {
        return (result instanceof SilkscreenNoFinishMetalCheckerResult);
    }


    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        this.designCheckResult = result;
        // Subjects without a parent attachment are skipped silently, but CONTINUE is still
        // returned.
        if(getDesignCheckResult().getFirstErrorSubject().getAttach2D().hasParent())
        {
            String choice;

            // hasHandledTypeSet decides between asking and reusing, so one dialog answer covers
            // all passes over this result.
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
        return IDCHandlerOptions.SilkScreenNoFinishMetalPlacement.getPlacementOptions();
    }


    public String getTitle()
    {
        return IDCHandlerOptions.SilkScreenNoFinishMetalTitle.toString();
    }
}
