/*
 * Handles graphic planar constraint results with the same ask-once flow as the other interactive
 * handlers. It shows a dialog on first sight, stores the index on the result, reuses the stored
 * choice later, then calls handleUserChoice and lets the chain continue. Like the matte-black
 * handler, its buttons come from the editor's current face: Accept and Reject when that face
 * prints in direct colour on the shown side, only Reject otherwise.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.GraphicPlanarConstraints2DResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveGraphicPlanarContraintsHandler extends AbstractInteractiveResultHandler
{
    public InteractiveGraphicPlanarContraintsHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public GraphicPlanarConstraints2DResult getDesignCheckResult() {
        return (GraphicPlanarConstraints2DResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult desCheckRes) {
        return desCheckRes instanceof GraphicPlanarConstraints2DResult;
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
            // Index 0 is Accept in the two-button list but Reject in the one-button list, so the
            // caption depends on the face state when this line runs.
            userChoice = getPlacementOptions()[result];
        }
        else userChoice = desCheckRes.getHandledType().getString();

        handleUserChoice(userChoice, isEditable);

        //allow handler chain to continue
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    @Override
    public String[] getPlacementOptions() {
        if(isEditable.getFace().isDirectColorPrinting(isEditable.showingBottom()))
            return IDCHandlerOptions.GraphicPlanarConstraintsPlacement.getPlacementOptions();
        else return IDCHandlerOptions.RejectPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.GraphicPlanarConstraintsTitle.toString();
    }
}
