package com.melrivel.viewer2D.modes.MoveMode;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;

/**
 * Entered on the first drag after pressing an object. Release keeps or reverts the whole move.
 */
public final class MoveStateDragging extends MoveState {
    //a state for dragging an item around

    public MoveStateDragging(MoveMode parent, double[] firstDelta, double[] firstLocalPos, double[] firstLocalDeltaPos) {
        this.parent = parent;
        this.name = MoveMode.MOVE_STATE.DRAGGING_SOMETHING;
        // Undo is stored before the first move is applied, so it holds the pre-drag positions.
        parent.storeUndoForMove();
        //i can call since we know the state changed.
        OnMouseDragged(firstDelta, firstLocalPos, firstLocalDeltaPos);
    }

    public void OnMouseDragged(double[] deltaPos, double[] localMousePos, double[] localDeltaPos) {
        if (parent.getHoverObj() != null) {
            //hover object can be more than the thing2d.  If the pointer is on the 
            //side of a rectangle, it will be that side that gets moved.
            parent.getHoverObj().move(localMousePos[0], localMousePos[1], localDeltaPos[0], localDeltaPos[1]);
        } else {
            //nothing moveable is under the pointer, so every selected thing2D
            //moves matching the direction of delta pos.
            for (Thing2D_v6 t : parent.getSelectedObj()) {
                t.moveDelta(deltaPos);
            }
        }


    }

    public void OnMouseMoved(double[] mousePos) {
        System.out.println("Dragging Move -- should never get here");
    }

    public void OnMousePressed(double[] mousePos) {
        System.out.println("Dragging Press -- should never get here");
    }

    /**
     * If any selected thing intersects something in the root after the move, the whole move is
     * reverted; otherwise it is accepted.
     */
    public void OnMouseReleased() {
        boolean badMove = false;
        for (Thing2D_v6 t : parent.getSelectedObj()) {
            if (parent.getRoot().hasIntersectionsWith(t)) {
                badMove = true;
                break;
            }
        }
        if (badMove) {
            parent.undoHeldItem();
        } else {
            parent.acceptHeldItem();
        }
        // Either way the selection stays, so return to NOT_EMPTY.
        parent.setState(MoveMode.MOVE_STATE.NOT_EMPTY);
    }

    @Override
    public void OnStateExited() {
        return;
    }

    public void draw2D(Graphics2D g2, Drawable2D dc) {
        return;
    }
}
