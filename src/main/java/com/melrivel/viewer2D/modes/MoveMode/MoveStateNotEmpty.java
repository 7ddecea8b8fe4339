/*
 * Handles the mode while a selection exists, turning a press into a click toggle, a drag or a box
 * selection. A press clears the selection unless shift is held. A drag makes sure the pressed
 * object is selected and then switches to dragging. A release without a drag toggles the pressed
 * object and falls back to EMPTY once nothing is selected.
 */
package com.melrivel.viewer2D.modes.MoveMode;

import com.melrivel.viewer2D.Drawable2D;

import java.awt.Cursor;
import java.awt.Graphics2D;

public class MoveStateNotEmpty extends MoveState {

    public MoveStateNotEmpty(MoveMode parent) {
        this.parent = parent;
        this.name = MoveMode.MOVE_STATE.NOT_EMPTY;
    }

    public void OnMouseDragged(double[] deltaPos, double[] localMousePos, double[] localDeltaPos) {
        // Reached on the first drag event after a press on an object; the dragging state's
        // constructor stores undo data and applies this first movement.
        if (parent.hasSelectedObj(parent.getPressedObj())) {
            //selected items always get dragged
        } else {
            //push it and drag it
            parent.addSelectedObj(parent.getPressedObj());
        }
        parent.setState(MoveMode.MOVE_STATE.DRAGGING_SOMETHING);
    }

    public void OnMouseMoved(double[] mousePos) {
        if (parent.getHoverObj() != null) {
            parent.setCursor(parent.getHoverObj().getHoverCursor(parent.getParent(), mousePos));
        } else {
            parent.setCursor(Cursor.getDefaultCursor());
        }
    }

    public void OnMousePressed(double[] mousePos) {
        //if nothing is clicked on
        if (parent.getPressedObj() == null) {
            //if shift is not down
            if (!parent.isShifted()) {
                parent.clearSelectedObjects();
            }
            parent.setState(MoveMode.MOVE_STATE.SELECTING_BOX);
        } else {
            //something is clicked on 
            if (parent.getHoverObj() == null) {
                // A press on an object with no moveable part under it replaces the selection
                // unless shift is held; the toggle itself happens on release.
                if (!parent.isShifted()) {
                    parent.clearSelectedObjects();
                }
            }
        }
    }

    public void OnMouseReleased() {
        parent.setCursor(Cursor.getDefaultCursor());
        //if the pressed object is selected
        if (parent.hasSelectedObj(parent.getPressedObj())) {
            //remove the item.
            parent.removeSelectedObj(parent.getPressedObj());
        } else {
            parent.addSelectedObj(parent.getPressedObj());
        }
        if (parent.isSelectedEmpty()) {
            parent.setState(MoveMode.MOVE_STATE.EMPTY);
        }
    }

    @Override
    public void OnStateExited() {
        parent.setCursor(Cursor.getDefaultCursor());
    }

    public void draw2D(Graphics2D g2, Drawable2D dc) {
        return;
    }
}
