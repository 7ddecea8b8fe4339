/*
 * One state of MoveSketchMode's state machine, used while nothing is selected. Only a press does
 * anything: it moves the mode to NOT_EMPTY or SELECTING_BOX, depending on whether the parent
 * recorded an object under the mouse.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.logger.Logger;

/**
 * State while nothing is selected. Pressing an object goes to NOT_EMPTY; pressing empty space
 * starts a selection box.
 */
public class MoveStateEmpty extends MoveState {

    public MoveStateEmpty(MoveSketchMode parent){
        super( parent, MoveSketchMode.MOVE_SKETCH_STATE.EMPTY);
    }

    /**
     * Only logged, because every press leaves this state before a drag can arrive.
     */
    @Override
    public void onMouseDragged(double[] deltaPos){
        Logger.getInstance().addEntry("debug", "Empty drag -- should never be here");
    }

    /**
     * Moving the mouse with nothing selected changes no state.
     */
    @Override
    public void onMouseMoved(double[] mousePos){
    }

    @Override
    public void onMousePressed(double[] mousePos){
        // The parent must set its pressed object before this callback, because the choice of the
        // next state reads it.
        if( parent.getPressedObj() != null){
            //something was clicked on
            parent.setState(MoveSketchMode.MOVE_SKETCH_STATE.NOT_EMPTY);
        }
        else {
            //nothing was pressed on
            parent.setState(MoveSketchMode.MOVE_SKETCH_STATE.SELECTING_BOX);
        }
    }

    @Override
    public void onMouseReleased(){
    }

    /**
     * Nothing was set up on entry, so there is nothing to undo on exit.
     */
    @Override
    public void onStateExited(){
    }
}
