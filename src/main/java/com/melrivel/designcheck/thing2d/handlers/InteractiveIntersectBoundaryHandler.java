/*
 * Handles intersects-boundary results with the same ask-once flow as the other interactive
 * handlers, but its Config mapping also takes cutout subjects and the cut-face setting into
 * account. handleResult must run first, because getConfigOption and setConfigOption read the
 * stored designCheckResult to find the subject's type. A chosen index of 0 on a cutout also
 * switches cut-face on, and later calls to getConfigOption honour that.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.config.Config;
import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.IntersectsBoundaryCheckerResult;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveIntersectBoundaryHandler extends AbstractInteractiveResultHandler
{
    public InteractiveIntersectBoundaryHandler(IsEditor isEditable)
    {
        super(isEditable);
    }
    
    
    public IntersectsBoundaryCheckerResult getDesignCheckResult()
    {
        return (IntersectsBoundaryCheckerResult)this.designCheckResult;
    }
    
    
    public boolean canHandleResult(DesignCheckResult result)
    {
        // Compares simple class names rather than using instanceof, so a subclass of
        // IntersectsBoundaryCheckerResult, whose simple name differs, is not accepted here.
        return (result.getClass().getSimpleName().equals(IntersectsBoundaryCheckerResult.class.getSimpleName()));
    }
    
    
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
    {   
        this.designCheckResult = result;
        
        // Subjects without a parent attachment skip the dialog entirely and fall through to
        // CONTINUE.
        if(getDesignCheckResult().getFirstErrorSubject().getAttach2D().hasParent())
        {
            String choice;
            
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
        return IDCHandlerOptions.IntersectBoundaryPlacement.getPlacementOptions();
    }

    
    public String getTitle()
    {
        return IDCHandlerOptions.IntersectBoundaryTitle.toString();
    }
    
    
    /**
     * Cut-face is checked first. A cutout with cut-face on yields 0 even when validation is
     * REJECT, while a non-cutout under REJECT yields 1 and otherwise 0.
     */
    public int getConfigOption()
    {
        int configPlacementOption = -1;
        Thing2D subject = getDesignCheckResult().getFirstErrorSubject();
        if(Config.Instance().isCutFace() && subject.getType() == Thing2D.PATH_TYPE.CUTOUT)
        {
            configPlacementOption = 0;
        }
        else if(Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.REJECT))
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
        // Cutouts depend on the cut-face prompt flag and other subjects on the reject prompt flag;
        // the option counts as set when the matching prompt is off.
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
            // Accepting a cutout also enables cut-face, so getConfigOption keeps returning 0 for
            // cutouts afterwards, whatever the validation setting.
            if(((Thing2D)designCheckResult.getFirstErrorSubject()).getType() == Thing2D.PATH_TYPE.CUTOUT)
            {
                Config.Instance().setCutFace(true);
            }
            Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.ACCEPT);
        }
        else if(optionValue == 1)
        {
            Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.REJECT);
        }
        else
        {
            Logger.getInstance().addEntry("debug", "There is a new option for boundary checks in the Config.");
        }

        // Runs for every option value, including 1 and unknown ones, so after any call the user is
        // no longer asked about cutting faces.
        Config.Instance().setAskWhetherToCutFace(false);
    }
}
