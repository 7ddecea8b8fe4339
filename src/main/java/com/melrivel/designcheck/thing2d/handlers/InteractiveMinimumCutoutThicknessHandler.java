/*
 * Handles minimum-cutout-thickness results with the ask-once flow and adds its own Accept/Reject
 * action in checkPlacementAndDealWithUndo. The dialog's index, or the stored choice, yields a
 * string that goes to the inherited handleUserChoice. Accepting marks every error subject as
 * moved, while rejecting delegates to rejectErrorSubject. handleResult must have stored the result
 * first, because the accept branch reads the error subjects from it.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.MinimumCutoutThicknessResult;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveMinimumCutoutThicknessHandler extends AbstractInteractiveResultHandler
{
    public InteractiveMinimumCutoutThicknessHandler(IsEditor isEditable)
    {
        super(isEditable);
    }


    public String[] getPlacementOptions()
    {
        return IDCHandlerOptions.MinimumCutoutThicknessPlacement.getPlacementOptions();
    }


    public String getTitle()
    {
        return IDCHandlerOptions.MinimumCutoutThicknessTitle.toString();
    }

    public MinimumCutoutThicknessResult getDesignCheckResult()
    {
        return (MinimumCutoutThicknessResult) designCheckResult;
    }

    public boolean canHandleResult(DesignCheckResult result)
    {
        return (result instanceof MinimumCutoutThicknessResult);
    }

    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        designCheckResult = result;

        String choice;
        // A stored choice skips the dialog, so one decision applies to every pass over the same
        // result.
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

        handleUserChoice(choice, isEditable);
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    /**
     * Matching is by exact, case-sensitive strings, so option strings other than "Accept" and
     * "Reject" reach only the logging branch.
     */
    public void checkPlacementAndDealWithUndo(String choice, IsEditor isEditable)
    {
        if(choice.equals("Accept"))
        {
            isEditable.acceptHeldItem();
            isEditable.refreshTools();
            isEditable.updateThingToDrawAfterPlace();
            // Each error subject is notified with wasMoved after the held item is accepted and the
            // editor is refreshed.
            for(Thing2D thing2D : getDesignCheckResult().getErrorSubjects())
            {
                thing2D.wasMoved();
            }
        }
        else if(choice.equals("Reject"))
        {
            rejectErrorSubject(isEditable);
        }
        else
        {
            // Any unrecognised choice only adds a debug entry and leaves the held item as it is.
            Logger.getInstance().addEntry("debug", "Programmer forgot a case");
        }
    }
}
