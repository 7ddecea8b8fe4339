/*
 * Reacts to an empty-path result by undoing the item the editor holds and stopping the handler
 * chain, with no dialog or message. The options and title getters return the Ok list and a
 * usage-suggestion title, but handleResult does not call them.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.EmptyPathCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveEmptyPathHandler extends AbstractInteractiveResultHandler{

    public InteractiveEmptyPathHandler(IsEditor isEditable){
        super(isEditable);
    }

    @Override
    public EmptyPathCheckerResult getDesignCheckResult() {
        return (EmptyPathCheckerResult)designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult desCheckRes) {
        // Decided by instanceof alone, so any subclass of EmptyPathCheckerResult is also taken.
        return desCheckRes instanceof EmptyPathCheckerResult;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult desCheckRes) {
        designCheckResult = desCheckRes;

        //Undoing creation of empty path
        isEditable.undoHeldItem();

        // stop the handler chain here
        return ResultHandler.HANDLER_CHAIN_COMMAND.BREAK;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.EmptyPathPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.EmptyPathTitle.toString();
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
