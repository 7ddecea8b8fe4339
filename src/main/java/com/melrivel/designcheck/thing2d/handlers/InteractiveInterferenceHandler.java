/*
 * Handles interference results by asking the user how to treat the placement, unless the result
 * already carries a recorded choice. It then passes the choice string and the editor to the
 * inherited choice handling. No parent check is made here, so every interference result gets a
 * dialog or a stored choice, and the chain always continues.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.InterferenceCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveInterferenceHandler extends AbstractInteractiveResultHandler
{
    public InteractiveInterferenceHandler(IsEditor isEditable)
    {
        super(isEditable);
    }

    public InterferenceCheckerResult getDesignCheckResult()
    {
        return (InterferenceCheckerResult)this.designCheckResult;
    }

    public boolean canHandleResult(DesignCheckResult result)
    {
        return (result instanceof InterferenceCheckerResult);
    }

    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        this.designCheckResult = result;

        String choice;
        // Storing the picked index on the result lets repeated handling reuse the answer. The same
        // index selects the choice string from getPlacementOptions, so the dialog's options and
        // that array must line up.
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
        return IDCHandlerOptions.InterferencePlacement.getPlacementOptions();
    }

    public String getTitle()
    {
        return IDCHandlerOptions.InterferanceTitle.toString();
    }
}
