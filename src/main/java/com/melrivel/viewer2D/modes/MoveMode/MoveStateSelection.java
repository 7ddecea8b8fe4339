/*
 * Runs a rubber-band selection. The constructor builds a zero-size rectangle anchored at the press
 * point and adds its attachment to the root so the root draws it. Drags grow it, and a release
 * toggles every root item it intersects before switching to EMPTY or NOT_EMPTY.
 */
package com.melrivel.viewer2D.modes.MoveMode;

import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Rectangle_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;

public class MoveStateSelection extends MoveState {

    //a state for dragging a box to select items
    private Thing2D_v6 SelectionRect;
    private Rectangle_v6 r;

    public MoveStateSelection(MoveMode parent, double[] OriginalPosition) {
        this.parent = parent;
        this.name = MoveMode.MOVE_STATE.SELECTING_BOX;
        //add new rectangle to this state and add it to the Root Canvas

        SelectionRect = new Thing2D_v6("Selection Rectangle");
        SelectionRect.setAttach2D(new Attachment2D_v6(OriginalPosition[0], OriginalPosition[1], 0, SelectionRect.getParser()));
        this.r = new Rectangle_v6(0, 0, SelectionRect.getParser(), PathObject_v6.PATH_TYPE.DRAW_OBJ);
        SelectionRect.addPath(r);
        (parent.getRoot()).addAttach2D(SelectionRect.getAttach2D());
    }

    public void OnMouseDragged(double[] deltaPos, double[] localMousePos, double[] localDeltaPos) {
        r.growDelta(deltaPos);
    }

    public void OnMouseMoved(double[] mousePos) {
        System.out.println("Selection Move -- should never be here");
    }

    public void OnMousePressed(double[] mousePos) {
        System.out.println("Selection Press -- should never be here");
    }

    public void OnMouseReleased() {
        //select items
        for (Thing2D_v6 t : parent.getRoot().getRoots2DIntersects(SelectionRect)) {
            // Toggling rather than adding means that with shift held, items already selected
            // inside the box become deselected.
            parent.toggleSelectedObj(t);
        }

        //switch state depending on whether anything is selected
        if (parent.isSelectedEmpty()) {
            parent.setState(MoveMode.MOVE_STATE.EMPTY);
        } else {
            parent.setState(MoveMode.MOVE_STATE.NOT_EMPTY);
        }
    }

    @Override
    public void OnStateExited() {
        // setState calls this before installing the next state, so the rectangle leaves the root
        // right after the release.
        parent.getRoot().removeAttach2D(SelectionRect.getAttach2D());
    }

    /**
     * Empty because the rectangle is drawn as part of the root.
     */
    public void draw2D(Graphics2D g2, Drawable2D dc) {
    }
}
