/*
 * Handles direct-print-on-matte-black results by asking once and replaying the stored choice
 * afterwards, then passing the caption to handleUserChoice and letting the chain continue. The
 * buttons depend on the editor's current face rather than on the result. They are Accept and
 * Reject when that face prints in direct colour on the side being shown, and only Reject
 * otherwise.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.DirectPrintOnMatteBlack2DResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveDigitalPrintOnMatteBlackHandler extends AbstractInteractiveResultHandler {


    public InteractiveDigitalPrintOnMatteBlackHandler(IsEditor isEditable){
        super(isEditable);
    }

    @Override
    public DirectPrintOnMatteBlack2DResult getDesignCheckResult() {
        return (DirectPrintOnMatteBlack2DResult)designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult desCheckRes) {
        return desCheckRes instanceof DirectPrintOnMatteBlack2DResult;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult desCheckRes) {
        String userChoice;
        designCheckResult = desCheckRes;

        //If the user hasn't set a value
        if (!desCheckRes.hasHandledTypeSet()) {
            //Show a popup to ask the user what should be done
            int result = getPlacementWarningDialog(desCheckRes);
            //record the user's choice in the object
            desCheckRes.setHandledType(result);
            // The index is read against the list for the face state at this moment. With a face
            // that does not print directly, the list holds only "Reject", so index 0 means Reject;
            // in the two-item list, Reject is index 1.
            userChoice = getPlacementOptions()[result];
        } else {
            userChoice = desCheckRes.getHandledType().getString();
        }

        handleUserChoice(userChoice, isEditable);

        //allow rest of chain to run
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    @Override
    public String[] getPlacementOptions() {
        if(isEditable.getFace().isDirectColorPrinting(isEditable.showingBottom()))
            return IDCHandlerOptions.DigitalPrintOnMatteBlackPlacement.getPlacementOptions();
        else return IDCHandlerOptions.RejectPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.DigitalPrintOnMatteBlackTitle.toString();
    }

}
