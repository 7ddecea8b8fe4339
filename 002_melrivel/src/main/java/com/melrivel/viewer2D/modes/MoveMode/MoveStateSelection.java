package com.melrivel.viewer2D.modes.MoveMode;

import com.melrivel.thing2d.attachment2D;
import com.melrivel.thing2d.paths.PathObject;
import com.melrivel.thing2d.paths.rectangle;
import com.melrivel.thing2d.thing2D;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;

/**
 * State for dragging a box to select items.
 */
public class MoveStateSelection extends MoveState {

    //a state for dragging a box to select items
    private thing2D SelectionRect;
    private rectangle r;

    public MoveStateSelection(MoveMode parent, double[] OriginalPosition) {
        this.parent = parent;
        this.name = MoveMode.MOVE_STATE.SELECTING_BOX;
        //add new rectangle to this state and add it to the Root Canvas

        SelectionRect = new thing2D("Selection Rectangle");
        // The box is anchored at the press point and starts at 0x0.
        SelectionRect.setAttach2D(new attachment2D(OriginalPosition[0], OriginalPosition[1], 0, SelectionRect.getParser()));
        this.r = new rectangle(0, 0, SelectionRect.getParser(), PathObject.PATH_TYPE.DRAW_OBJ);
        // Added to the root's attachments and removed again in OnStateExited.
        SelectionRect.addPath(r);
        (parent.getRoot()).addAttach2D(SelectionRect.getAttach2D());
    }

    public void OnMouseDragged(double[] deltaPos, double[] localMousePos, double[] localDeltaPos) {
        // Grows by each drag step, so the box follows the pointer from the press point.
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
        for (thing2D t : parent.getRoot().getRoots2DIntersects(SelectionRect)) {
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
        // Removes the box from the root whichever state comes next.
        parent.getRoot().removeAttach2D(SelectionRect.getAttach2D());
    }

    public void draw2D(Graphics2D g2, Drawable2D dc) {
    }
}
