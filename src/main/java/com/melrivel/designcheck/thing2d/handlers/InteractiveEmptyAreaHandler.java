/*
 * Reacts to an empty-area result by undoing the item the editor holds and setting a message that
 * names the empty subject's class. It then shows a one-button notice whose answer is ignored, and
 * stops the handler chain so no later handler sees the same result.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.EmptyAreaCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveEmptyAreaHandler extends AbstractInteractiveResultHandler{

    public InteractiveEmptyAreaHandler(IsEditor isEditable){
        super(isEditable);
    }

    @Override
    public EmptyAreaCheckerResult getDesignCheckResult() {
        return (EmptyAreaCheckerResult)designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult desCheckRes) {
        return desCheckRes instanceof EmptyAreaCheckerResult;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult desCheckRes) {
        designCheckResult = desCheckRes;

        //Removing empty area after creation
        isEditable.undoHeldItem();

        // For a subject whose class is Polygon, the message reads "The area of the Polygon is
        // empty!".
        String errorMsg = "The area of the " +
                           desCheckRes.getFirstErrorSubject().getClass().getSimpleName() +
                           " is empty!";
        desCheckRes.setErrorMessage(errorMsg);
        
        getPlacementWarningDialog(desCheckRes);

        // shows the warning once, prevents repeat of other handlers
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.EmptyAreaPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.EmptyAreaTitle.toString();
    }

    @Override
    public int getConfigOption() {
        return 0;
    }

    @Override
    public boolean isConfigOptionSet(DesignCheckResult desCheckRes) {
        return false;
    }
}
