package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.DigitalPrintOnFaceWithMaskResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

/**
 * Reacts to DigitalPrintOnFaceWithMaskResult, so it never takes the bare metal handler's results.
 */
public class InteractiveDigitalPrintOnFaceWithMaskHandler extends AbstractInteractiveResultHandler {


    public InteractiveDigitalPrintOnFaceWithMaskHandler(IsEditor isEditable){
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
        
        // React to result ONLY IF the parent exists

        designCheckResult = desCheckRes;
        String userChoice;

        // The assignment above must come first because this check reads the stored result. The
        // subject and its getAttach2D() must be non-null.
        if(getDesignCheckResult().getFirstErrorSubject().getAttach2D().hasParent())
        {
            //If the user hasn't set a value
            if(!desCheckRes.hasHandledTypeSet()){
                //Show a popup to ask the user what should be done
                int result = getPlacementWarningDialog(desCheckRes);
                //record the user's choice in the object
                desCheckRes.setHandledType(result);
                userChoice = getPlacementOptions()[result];
            }
            else userChoice = desCheckRes.getHandledType().getString();

            // Results without a parent skip this and leave no recorded choice.
            handleUserChoice(userChoice, isEditable);
        }
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    @Override
    public String[] getPlacementOptions() {
        // Uses OkPlacement directly; DigitalPrintOnFaceWithMaskPlacement shares that same array.
        return IDCHandlerOptions.OkPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.DigitalPrintOnFaceWithMaskTitle.toString();
    }

}
