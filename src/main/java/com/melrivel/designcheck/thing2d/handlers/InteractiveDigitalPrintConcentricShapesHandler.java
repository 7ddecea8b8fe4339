/*
 * Handles the three concentric-shape print result types by asking the user through a dialog, or
 * reusing an earlier stored answer, and passing the chosen caption to handleUserChoice. The result
 * is stored in the inherited designCheckResult first, because getPlacementOptions and getTitle
 * branch on it. A base concentric result gets Accept and Reject with a warning title; anything
 * else gets Ok with an error title. The chain always continues afterwards.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.DigitalPrintConcentricShapesBentPartSevereResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintConcentricShapesFlatPartSevereResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintConcentricShapesResult;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveDigitalPrintConcentricShapesHandler extends AbstractInteractiveResultHandler{

    public InteractiveDigitalPrintConcentricShapesHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public Thing2DDesignCheckResult getDesignCheckResult() {
        return (Thing2DDesignCheckResult)designCheckResult;

   }

    @Override
    public boolean canHandleResult(DesignCheckResult desCheckRes) {
        if (desCheckRes instanceof DigitalPrintConcentricShapesResult)return true;
        else if (desCheckRes instanceof DigitalPrintConcentricShapesBentPartSevereResult)return true;
        else if (desCheckRes instanceof DigitalPrintConcentricShapesFlatPartSevereResult)return true;
        else return false;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult desCheckRes)
    {
        String userChoice;
        // Must precede the option lookup below, which reads this field. While the field is still
        // null, both getters fall back to the Ok list and the error title.
        designCheckResult = desCheckRes;

        //If the user hasn't set a value
        if(!desCheckRes.hasHandledTypeSet()){
            //Show a popup to ask the user what should be done
            int result = getPlacementWarningDialog(desCheckRes);
            //record the user's choice in the object
            desCheckRes.setHandledType(result);
            // The dialog's return is an index into this same list. For example, index 1 of the
            // Accept/Reject list gives "Reject", while for the one-item Ok list only index 0 is in
            // range.
            userChoice = getPlacementOptions()[result];
        }
        else userChoice = desCheckRes.getHandledType().getString();

        handleUserChoice(userChoice, isEditable);

        //allow handler chain to continue
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    @Override
    public String[] getPlacementOptions() {
        if (getDesignCheckResult() instanceof DigitalPrintConcentricShapesResult){
            return IDCHandlerOptions.DigitalPrintConcentricShapesPlacement.getPlacementOptions();
        } 
        else {
            return IDCHandlerOptions.OkPlacement.getPlacementOptions();
        }
    }

    @Override
    public String getTitle() {
        if (getDesignCheckResult() instanceof DigitalPrintConcentricShapesResult){
            return IDCHandlerOptions.DigitalPrintConcentricShapesWarningTitle.toString();
        }
        else {
            return IDCHandlerOptions.DigitalPrintConcentricShapesErrorTitle.toString();
        }
    }
}
