/*
 * Handles the mode while nothing is selected. A press moves to NOT_EMPTY when MoveMode found an
 * object under the pointer, or else starts a box selection; all other events are ignored.
 */
package com.melrivel.viewer2D.modes.MoveMode;

import com.melrivel.logger.Logger;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;

public class MoveStateEmpty extends MoveState {

    public MoveStateEmpty(MoveMode parent) {
        this.parent = parent;
        this.name = MoveMode.MOVE_STATE.EMPTY;
    }

    /**
     * Only logs: both branches of a press switch to another state, so the drag that follows a
     * press reaches that state instead.
     */
    public void OnMouseDragged(double[] deltaPos, double[] localMousePos, double[] localDeltaPos) {
        Logger.getInstance().addEntry("debug", "MoveStateEmpty", "OnMouseDragged", "empty drag - should not get this");
    }

    public void OnMouseMoved(double[] mousePos) {
        return;
    }

    public void OnMousePressed(double[] mousePos) {
        if (parent.getPressedObj() != null) {
            //something was clicked on
            parent.setState(MoveMode.MOVE_STATE.NOT_EMPTY);
        } else {
            //nothing was pressed on
            parent.setState(MoveMode.MOVE_STATE.SELECTING_BOX);
        }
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
