/*
 * Turns a group-intersects-boundary result into a user decision and maps the accept/reject setting
 * in Config to option indices and back. handleResult first stores the result in the inherited
 * designCheckResult field, because getDesignCheckResult only casts that field. Each result is
 * asked about at most once, since the picked index is recorded on it. getConfigOption and
 * setConfigOption use index 0 for ACCEPT and 1 for REJECT, so reading and writing the setting
 * round-trips.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.config.Config;
import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.GroupIntersectsBoundaryCheckerResult;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveGroupIntersectBoundaryHandler extends AbstractInteractiveResultHandler
{
    public InteractiveGroupIntersectBoundaryHandler(IsEditor isEditable)
    {
        super(isEditable);
    }


    public GroupIntersectsBoundaryCheckerResult getDesignCheckResult()
    {
        return (GroupIntersectsBoundaryCheckerResult)this.designCheckResult;
    }


    public boolean canHandleResult(DesignCheckResult result)
    {
        return (result instanceof GroupIntersectsBoundaryCheckerResult);
    }


    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {
        this.designCheckResult = result;
        // Only a first error subject whose attachment has a parent leads to a dialog or choice;
        // otherwise nothing is done and the chain still continues.
        if(getDesignCheckResult().getFirstErrorSubject().getAttach2D().hasParent())
        {
            String choice;

            // The dialog's index is saved on the result, so a later pass over the same result
            // reuses the stored choice's string instead of asking again.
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
        return IDCHandlerOptions.GroupIntersectBoundaryPlacement.getPlacementOptions();
    }


    public String getTitle()
    {
        return IDCHandlerOptions.GroupIntersectBoundaryPlacement.toString();
    }

    /**
     * Returns 1 when validation is REJECT and 0 for any other setting; for example, with ACCEPT
     * stored this returns 0, and setConfigOption(0) writes ACCEPT back.
     */
    public int getConfigOption()
    {
        int configPlacementOption = -1;
        if(Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.REJECT))
        {
            configPlacementOption = 1;
        }
        else if(!Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.REJECT))
        {
            configPlacementOption = 0;
        }
        return configPlacementOption;
    }

    public boolean isConfigOptionSet(DesignCheckResult designCheckResult)
    {
        // Cutout subjects are governed by the ask-whether-to-cut-face flag and all other subjects
        // by the ask-whether-to-reject flag; the option counts as set when asking is turned off.
        if(((Thing2D)designCheckResult.getFirstErrorSubject()).getType() == Thing2D.PATH_TYPE.CUTOUT)
        {
            return !Config.Instance().isAskWhetherToCutFace();
        }
        return !Config.Instance().isAskWhetherToRejectBadPlacement();
    }

    public void setConfigOption(int optionValue)
    {
        if(optionValue == 0)
        {
            Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.ACCEPT);
        }
        else if(optionValue == 1)
        {
            Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.REJECT);
        }
        else
        {
            // Indices other than 0 and 1 leave Config unchanged and only add a debug log entry.
            Logger.getInstance().addEntry("debug", "There is a new option for boundary checks in the Config.");
        }
    }
}
