/*
 * Handles dimensional-constraint print results with a single Ok button. It asks once, stores the
 * picked index on the result, and on later passes reuses the stored choice instead of showing the
 * dialog again. Either way the caption goes to handleUserChoice with the editor, and the chain
 * continues.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.DigitalPrintDimensionalConstraints2DResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveDigitalPrintDimensionalContraintsHandler extends AbstractInteractiveResultHandler
{
    public InteractiveDigitalPrintDimensionalContraintsHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public DigitalPrintDimensionalConstraints2DResult getDesignCheckResult() {
        // Throws ClassCastException if a result of another type was stored in the shared field.
        return (DigitalPrintDimensionalConstraints2DResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult desCheckRes) {
        return desCheckRes instanceof DigitalPrintDimensionalConstraints2DResult;
    }

    @Override

    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult desCheckRes) {
        String userChoice;
        designCheckResult = desCheckRes;

        //If the user hasn't set a value
        if(!desCheckRes.hasHandledTypeSet()){
            //Show a popup to ask the user what should be done
            int result = getPlacementWarningDialog(desCheckRes);
            //record the user's choice in the object
            desCheckRes.setHandledType(result);
            // The list is the copied OkPlacement array holding only "Ok", so the only index that
            // resolves is 0; any other value throws ArrayIndexOutOfBoundsException.
            userChoice = getPlacementOptions()[result];
        }
        else userChoice = desCheckRes.getHandledType().getString();

        handleUserChoice(userChoice, isEditable);

        //allow handler chain to continue
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.DigitalPrintDimensionalConstraintPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.DigitalPrintDimensionalConstraintTitle.toString();
    }
}
