/*
 * Handles bare-metal print results, but acts only when the first error subject's attached 2D item
 * has a parent. Otherwise it shows nothing, records no handled type and skips handleUserChoice.
 * When it does act, it follows the usual flow: ask once, store the index, reuse the choice, with a
 * single Ok button.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.DigitalPrintOnBareMetalCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveDigitalPrintOnBareMetalHandler extends AbstractInteractiveResultHandler {


    public InteractiveDigitalPrintOnBareMetalHandler(IsEditor isEditable){
        super(isEditable);
    }

    @Override
    public DigitalPrintOnBareMetalCheckerResult getDesignCheckResult() {
        return (DigitalPrintOnBareMetalCheckerResult)designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult desCheckRes) {
        return desCheckRes instanceof DigitalPrintOnBareMetalCheckerResult;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult desCheckRes) {
        String userChoice;
        designCheckResult = desCheckRes;
        // getDesignCheckResult casts the field assigned just above, so these two lines must keep
        // this order.
        if(getDesignCheckResult().getFirstErrorSubject().getAttach2D().hasParent()){
            //If the user hasn't set a value
            if(!desCheckRes.hasHandledTypeSet()){
                //Show a popup to ask the user what should be done
                int result = getPlacementWarningDialog(desCheckRes);
                //record the user's choice in the object
                desCheckRes.setHandledType(result);
                // The Ok list has one entry, so the dialog must return 0 for this lookup to
                // succeed.
                userChoice = getPlacementOptions()[result];
            }
            else userChoice = desCheckRes.getHandledType().getString();

            handleUserChoice(userChoice, isEditable);
        }
        // Reached on both branches, so an unparented subject still lets the rest of the chain run.
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.DigitalPrintOnBareMetalPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.DigitalPrintOnBareMetalTitle.toString();
    }

}
