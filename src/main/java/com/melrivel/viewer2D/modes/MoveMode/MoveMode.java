package com.melrivel.viewer2D.modes.MoveMode;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.thing2d.paths.movers.moveable;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.modes.EditorMode;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Forwards mouse events to the current MoveState. Keeps the pressed object, the hover item and
 * positions in the pressed object's local coords for the states to read.
 */
public class MoveMode extends EditorMode {

    private MoveState currentState;
    //where the mouse first started being pushed
    private double[] OrigPos = new double[]{0, 0};
    /**
     * Set only on press, and only when something was pressed; otherwise it keeps the previous
     * press's value.
     */
    private double[] OrigPosInLocal = new double[]{0, 0};
    //the last location seen by OnMouseDragged() in local coords
    private double[] LastPosInLocal = new double[]{0, 0};
    //the current mouse location in the local coords of the pressed object
    //set on press and updated by OnMouseDragged
    private double[] localPos = new double[]{0, 0};
    //true while shift is held down
    private boolean shifted = false;
    //the thing that has been preseed
    private Thing2D_v6 pressedObj;
    //a thing that belongs to the pressed object like a path or attachment2D
    private moveable hoverObj;
    //the thing that is being dragged
    private moveable dragObj;

    public boolean isShifted() {
        return shifted;
    }

    public enum MOVE_STATE {

        INIT, EMPTY, SELECTING_BOX, DRAGGING_SOMETHING, NOT_EMPTY;
    }

    public Thing2D_v6 getPressedObj() {
        return pressedObj;
    }

    public moveable getDragObj() {
        return dragObj;
    }

    public void setDragObj(moveable dragObj) {
        this.dragObj = dragObj;
    }

    public moveable getHoverObj() {
        return hoverObj;
    }

    public void setHoverObj(moveable hoverObj) {
        this.hoverObj = hoverObj;
    }

    public boolean hasSelectedObj(Thing2D_v6 t) {
        return this.parent.hasSelectedObject(t);
    }

    public void addSelectedObj(Thing2D_v6 t) {
        this.parent.getParentViewer().addSelectedObject(t);
    }

    public void removeSelectedObj(Thing2D_v6 t) {
        this.parent.getParentViewer().removeSelectedObject(t);
    }

    public void toggleSelectedObj(Thing2D_v6 t) {
        this.parent.getParentViewer().toggleSelectedObject(t);
    }

    public void clearSelectedObjects() {
        parent.getParentViewer().clearSelectedObject();
    }

    public boolean isSelectedEmpty() {
        return this.parent.getSelectedObj() == null ||
                this.parent.getSelectedObj().isEmpty();
    }

    public ArrayList<Thing2D_v6> getSelectedObj() {
        return this.parent.getSelectedObj();
    }

    /**
     * Records undo entries for every part a move can change: each selected thing, its attachment
     * and each of its paths.
     */
    public void storeUndoForMove() {
        for(Thing2D_v6 t : parent.getSelectedObj()) {
            parent.addUndo(t);
            parent.addUndo(t.getAttach2D());
            for(PathObject_v6 p: t.getPaths()) {
                parent.addUndo(p);
            }
        }
    }

    public void undoHeldItem() {
        parent.undoHeldItem();
    }

    public void acceptHeldItem() {
        parent.acceptHeldItem();
    }

    /**
     * Does nothing if already in the requested state, so exit work and constructor side effects do
     * not repeat.
     */
    public void setState(MOVE_STATE newState) {
        if (currentState.getMoveName() != newState) {
            // The old state exits before the new one is built, so a selection box is removed
            // before another is added.
            currentState.OnStateExited();
            switch (newState) {
                case EMPTY:
                    currentState = new MoveStateEmpty(this);
                    break;
                case NOT_EMPTY:
                    currentState = new MoveStateNotEmpty(this);
                    break;
                case SELECTING_BOX:
                    currentState = new MoveStateSelection(this, OrigPos);
                    break;
                case DRAGGING_SOMETHING:
                    // The first local delta runs from the press to now, so the first drag step
                    // covers all movement since the press.
                    currentState = new MoveStateDragging(this, deltaPos, localPos, VecMath.subtract(localPos, OrigPosInLocal));
                    break;
            }
        }
    }

    protected Thing2D_v6 getRoot() {
        return parent.getRoot();
    }

    protected void setCursor(Cursor newCursor) {
        parent.setCursor(newCursor);
    }

    protected Canvas getParent() {
        return parent;
    }

    public String getModeHelpText() {
        return "<html><b>Move Mode</b><font size=2>"
                + "<ul><li>Use the cursor to drag objects or corners"
                + "<li>Drag a rectangle or Shift-Click to select many objects"
                + "</ul></font></html>";
    }

    //need someone to initialize the state
    public MoveMode(Canvas parent) {
        super(parent);
        // Placeholder so setState has a non-null current state to compare and exit.
        currentState = new MoveStateInit();
        if (isSelectedEmpty()) {
            setState(MOVE_STATE.EMPTY);
        } else {
            setState(MOVE_STATE.NOT_EMPTY);
        }
    }

    @Override
    public void OnMouseMoved(MouseEvent me) {
        if (parent.getRoot() != null) {
            // Unhighlight the old item first so at most one item stays highlighted.
            if (hoverObj != null) {
                hoverObj.unHighlight();
            }
            //get the items under the mouse
            hoverObj =
                    parent.getRoot().getTopMoveableContainingPt(mousePos[0], mousePos[1]);
            //highlight whatever is under the cursor
            if (hoverObj != null) {
                hoverObj.highlight();
            }
        }
        currentState.OnMouseMoved(mousePos);
    }

    /**
     * Moves the mouse.  Called when the mouse moves in the Drawable2D with a
     * button down.
     * @param me MouseEvent from Drawable2D
     */
    @Override
    public void OnMouseDragged(MouseEvent me) {
        parent.setWhere(mousePos);
        // Without a pressed object the local positions keep their last values.
        if (pressedObj != null) {

            // Values are copied because localPos is replaced by a new array just below.
            LastPosInLocal[0] = localPos[0];
            LastPosInLocal[1] = localPos[1];

            //set localPos to mousePos in the local coords of the pressed object
            localPos = pressedObj.toLocalCoords(this.mousePos);
        }
        // Movement since the last drag event in the object's own coords. Example: last (2,3), now
        // (5,7) gives (3,4).
        double localDeltaPos[] = VecMath.subtract(localPos, LastPosInLocal);
        currentState.OnMouseDragged(this.deltaPos, localPos, localDeltaPos);
    }

    /**
     * The mouse has stopped moving.  Called when the mouse is released in the
     * Drawable2D after being pushed.
     * @param me MouseEvent from Drawable2D
     */
    @Override
    public void OnMouseReleased(MouseEvent me) {
        currentState.OnMouseReleased();
        // Cleared only after the state has handled the release, since states read getPressedObj.
        pressedObj = null;
    }

    /**
     * The mouse has started moving.  Called when the mouse is pushed in the
     * Drawable2D.
     * @param me MouseEvent from Drawable2D
     */
    @Override
    public void OnMousePressed(MouseEvent me) {
        // Copied into OrigPos rather than aliased, so later mousePos changes do not move the
        // stored press point.
        System.arraycopy(this.mousePos, 0, OrigPos, 0, 2);
        shifted = me.isShiftDown();

        if (parent.getRoot() != null) {
            //if there is nothing under the mouse at the press, set to null
            if (parent.getRoot().getTopObjectContainingPt(mousePos[0], mousePos[1]) == null) {
                // A hover item can lie outside every object's area, such as an edge; its owning
                // thing2D then counts as pressed.
                if (hoverObj == null) {
                    //nothing is under the mouse
                    pressedObj = null;
                } else {
                    //the current hover object is the pressed
                    pressedObj = hoverObj.getParentThing2D();
                }
            } else {
                //the clicked on object is the pressed
                pressedObj = parent.getRoot().getTopObjectContainingPt(mousePos[0], mousePos[1]);
            }
        } else {
            //if there is nothing there
            pressedObj = null;
        }
        if (pressedObj != null) {
            //set the first pressed position in local coords
            //always set on press never changed by drag
            OrigPosInLocal = pressedObj.toLocalCoords(OrigPos);
            // localPos restarts at the press point so the first drag delta is measured from the
            // press.
            System.arraycopy(OrigPosInLocal, 0, localPos, 0, 2);
        }

        // Runs last, because states read pressedObj and shifted, which are set above.
        currentState.OnMousePressed(mousePos);
    }

    @Override
    public void draw2D(Graphics2D g2, Drawable2D drawCan) {
        super.draw2D(g2, drawCan);
        currentState.draw2D(g2, drawCan);
    }

    @Override
    public void OnExitMode() {
        super.OnExitMode();
        // Leave nothing highlighted once the mode is left.
        if (hoverObj != null) {
            hoverObj.unHighlight();
        }
    }
}
