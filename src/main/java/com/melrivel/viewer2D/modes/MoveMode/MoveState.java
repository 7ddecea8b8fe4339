/*
 * Defines the contract each MoveMode state implements: MoveMode forwards every mouse event and
 * draw call to its current state, compares getMoveName to skip switches to the same state, and
 * calls OnStateExited before replacing it.
 */
package com.melrivel.viewer2D.modes.MoveMode;

import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;

public abstract class MoveState {

    protected MoveMode parent;
    protected MoveMode.MOVE_STATE name;

    public MoveMode.MOVE_STATE getMoveName() {
        return name;
    }

    public abstract void OnMouseMoved(double[] mousePos);

    public abstract void OnMouseDragged(double[] deltaPos, double[] localMousePos, double[] localDeltaPos);

    public abstract void OnMousePressed(double[] mousePos);

    public abstract void OnMouseReleased();
    //called before the State is changed

    public abstract void OnStateExited();

    public abstract void draw2D(Graphics2D g2, Drawable2D dc);
}
