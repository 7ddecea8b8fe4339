/*
 * Draws a selection box from the press point while the mouse is dragged. On release it toggles the
 * selection of every object the box intersects and switches to the empty or not-empty state. The
 * box is a rectangle attached to the root object while this state lasts and detached at the end of
 * the release.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.visitors.IntersectingThing2DsCollector;
import com.melrivel.viewer2D.SelectionManager;

import java.util.List;

public class MoveStateSelection extends MoveState {
    private final Rectangle selectionRect;

    public MoveStateSelection(MoveSketchMode parent, double[] origPos ){
        super( parent, MoveSketchMode.MOVE_SKETCH_STATE.SELECTING_BOX);
        // The rectangle has its own new Parser and is marked as SELECTION_RECT.
        selectionRect = new Rectangle( 0, 0, new Parser() );
        selectionRect.setType( Thing2D.PATH_TYPE.SELECTION_RECT);

        // attaches the selection rectangle to the root; it is removed again on release
        new Attachment2D(  getRoot(), selectionRect, origPos[0], origPos[1], 0, selectionRect.getParser());
    }

    @Override
    public void onMouseDragged(double[] deltaPos){
        // Grows by the unsnapped delta, so the box follows the raw cursor rather than the grid,
        // and the delta passed in is not used.
        selectionRect.growDelta( parent.getUncorrectedDeltaPos() );
    }

    @Override
    public void onMouseMoved(double[] mousePos){
        Logger.getInstance().addEntry("debug", "Selection Move -- should never be here");
    }

    @Override
    public void onMousePressed(double[] mousePos){
        Logger.getInstance().addEntry("debug", "Selection Press -- should never be here");
    }

    @Override
    public void onMouseReleased(){
        List<Thing2D> intersectingThing2Ds = IntersectingThing2DsCollector.getThing2DsIntersectingSelectionRect( getRoot(), selectionRect );
        SelectionManager selectionManager = getSelectionManager();

        for( Thing2D t : intersectingThing2Ds){
            // Because each object is toggled, objects that were already selected and kept by a
            // Shift press become deselected. Listeners get a single change event after the loop.
            selectionManager.toggleSelectableQuietly(t);
        }

        selectionManager.fireSelectionChangedListeners();

        if (selectionManager.hasSomethingSelected()) {
            parent.setState(MoveSketchMode.MOVE_SKETCH_STATE.NOT_EMPTY);
        } else {
            parent.setState(MoveSketchMode.MOVE_SKETCH_STATE.EMPTY);
        }

        // Removal comes after setState and still works, because this object keeps its own
        // rectangle.
        removeFromRoot();
    }

    private void removeFromRoot() {
        getRoot().removeAttach2D( selectionRect.getAttach2D() );
    }


    @Override
    public void onStateExited() {
    }
}
