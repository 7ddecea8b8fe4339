package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.DigitalPrintOnFaceWithMaskResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

/**
 * Handles DigitalPrintOnFaceWithMaskResult, as InteractiveDigitalPrintOnFaceWithMaskHandler also
 * does.
 */
public class InteractiveDigitalPrintWithMaskingHandler extends AbstractInteractiveResultHandler {


    public InteractiveDigitalPrintWithMaskingHandler(IsEditor isEditable){
        super(isEditable);
    }

    @Override
    public DigitalPrintOnFaceWithMaskResult getDesignCheckResult() {
        return (DigitalPrintOnFaceWithMaskResult)designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult desCheckRes) {
        return desCheckRes instanceof DigitalPrintOnFaceWithMaskResult;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult desCheckRes) {
        String userChoice;
        // Set before the parent check, which reads it through getDesignCheckResult(). That cast
        // fails for any other result type.
        designCheckResult = desCheckRes;

        // React to result ONLY IF the parent exists
        
        if(getDesignCheckResult().getFirstErrorSubject().getAttach2D().hasParent())
        {
            //If the user hasn't set a value
            if(!desCheckRes.hasHandledTypeSet()){
                //Show a popup to ask the user what should be done
                // Result - Index in Options (OK Choice placed in index 0)
                int result = getPlacementWarningDialog(desCheckRes);
                //record the user's choice in the object
                desCheckRes.setHandledType(result);
                // Get real choice by index - OK Choice
                userChoice = getPlacementOptions()[result];
            }
            else userChoice = desCheckRes.getHandledType().getString();
        
            // Runs only for subjects with a parent. Other results pass on with CONTINUE and no
            // recorded choice.
            handleUserChoice(userChoice, isEditable);
        }
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.DigitalPrintWithMaskingPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.DigitalPrintWithMaskingTitle.toString();
    }

}
