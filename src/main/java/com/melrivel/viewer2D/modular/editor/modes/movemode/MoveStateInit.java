/*
 * Placeholder state of MoveSketchMode, with empty event handlers.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

/**
 * Exists only while MoveSketchMode is built and has no parent. Every event is ignored.
 */
public class MoveStateInit extends MoveState {

    public MoveStateInit(){
        // The parent is null here, so a handler that used parent would throw; this is why all of
        // them are empty.
        super( null, MoveSketchMode.MOVE_SKETCH_STATE.INIT);
    }

    @Override
    public void onMouseDragged(double[] deltaPos){
    }

    @Override
    public void onMouseMoved(double[] mousePos){
    }

    @Override
    public void onMousePressed(double[] mousePos){
    }

    @Override
    public void onMouseReleased(){
    }

    @Override
    public void onStateExited(){
    }
}
