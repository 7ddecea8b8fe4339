/*
 * Placeholder state that the MoveMode constructor installs before its first setState call, so
 * there is a current state to compare against and exit; every handler does nothing.
 */
package com.melrivel.viewer2D.modes.MoveMode;

import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;

public class MoveStateInit extends MoveState {

    /**
     * parent is left null, and no handler here reads it.
     */
    public MoveStateInit() {
        this.name = MoveMode.MOVE_STATE.INIT;
    }

    public void OnMouseDragged(double[] deltaPos, double[] localMousePos, double[] localDeltaPos) {
        return;
    }

    public void OnMouseMoved(double[] mousePos) {
        return;
    }

    public void OnMousePressed(double[] mousePos) {
        return;
    }

    public void OnMouseReleased() {
        return;
    }

    @Override
    public void OnStateExited() {
        return;
    }

    public void draw2D(Graphics2D g2, Drawable2D dc) {
        return;
    }
}
