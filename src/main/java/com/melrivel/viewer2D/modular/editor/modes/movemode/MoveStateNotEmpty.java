/*
 * Handles move mode while something is selected. A press on an object picks it and a press on
 * empty space starts a box selection. A drag hands over to the dragging state, and a release
 * toggles or adds the pressed object.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.viewer2D.SelectionManager;

import java.awt.Cursor;

public class MoveStateNotEmpty extends MoveState {

    public MoveStateNotEmpty(MoveSketchMode parent){
        super( parent, MoveSketchMode.MOVE_SKETCH_STATE.NOT_EMPTY);
    }

    @Override
    public void onMouseDragged(double[] deltaPos){
        // The pressed object is selected before dragging starts, because the dragging state builds
        // its drag from the selection.
        getSelectionManager().addSelectedObject(parent.getPressedObj());
        parent.setState(MoveSketchMode.MOVE_SKETCH_STATE.DRAGGING_SOMETHING);
    }

    @Override
    public void onMouseMoved(double[] mousePos){
        if( parent.getHoverObj() != null){
            parent.setCursor(parent.getHoverObj().getCursor());
        }
        else {
            parent.setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public void onMousePressed(double[] mousePos){
        //there is something selected and now there is either another object selected or nothing
        if( !parent.isShifted()){
            // Without Shift the old selection is dropped, so a plain click ends with only the
            // pressed object selected.
            getSelectionManager().clearSelectionQuietly();
        }
        if( parent.getPressedObj() == null){
            parent.setState(MoveSketchMode.MOVE_SKETCH_STATE.SELECTING_BOX);
        }
    }

    @Override
    public void onMouseReleased(){
        SelectionManager selectionManager = getSelectionManager();

        parent.setCursor(Cursor.getDefaultCursor());

        // A Shift-click on a selected object unselects it. Any other release adds the pressed
        // object, which puts it back after the selection was cleared on press.
        if( selectionManager.hasSelectable(parent.getPressedObj() ) && parent.isShifted()){
            selectionManager.unselectObject(parent.getPressedObj());
        }
        else {
            selectionManager.addSelectedObject(parent.getPressedObj());
        }

        // Falls back to EMPTY when the release left nothing selected.
        if( !selectionManager.hasSomethingSelected()){
            parent.setState(MoveSketchMode.MOVE_SKETCH_STATE.EMPTY);
        }
    }

    @Override
    public void onStateExited(){
        parent.setCursor(Cursor.getDefaultCursor());
    }
}
