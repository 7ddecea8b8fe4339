/*
 * Shows and edits, as X and Y fields, an absolute point of a selected object implementing
 * HasDraggablePt, using PtTool's unit and face-to-view handling with the label "Mid Pt". Reads and
 * writes go only through the selected other object, while checkVisible also considers a single
 * selected Thing2D and renames the fields after the point's own name.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDraggablePt;

import java.awt.geom.Point2D;

public class DraggablePtTool extends PtTool {

    public DraggablePtTool(Editor editor, boolean autoUpdate) {
        super(editor, "Mid Pt", false, autoUpdate);
    }

    private HasDraggablePt getHasDraggableArcPt() {
        SelectionManager selMan = this.getSelectionManager();
        // Only the selected other object is consulted here, so with only a Thing2D selected getDPt
        // returns null and PtTool shows "..." in both fields.
        if (selMan.hasSelectedOther()) {
            Selectable2D s = selMan.getSelectedOther();
            if (s instanceof HasDraggablePt) {
                return (HasDraggablePt) s;
            }
        }
        return null;
    }

    @Override
    public Point2D getDPt() {
        HasDraggablePt hasDraggableArcPt = getHasDraggableArcPt();
        if (hasDraggableArcPt != null) {
            return hasDraggableArcPt.getPtAbsolute();
        } else {
            return null;
        }
    }

    @Override
    public void setDPt(Point2D point) {
        HasDraggablePt hasDraggableArcPt = getHasDraggableArcPt();
        if (hasDraggableArcPt != null) {
            hasDraggableArcPt.setPtAbsolute(point);
        }
    }

    //update labels if necessary
    @Override
    public void checkVisible() {
        // A single selected Thing2D is checked before a selected other object; a target whose
        // point is named "Center" relabels the fields "Center (X)" and "Center (Y)".
        getComponent().setVisible(false);
        HasDraggablePt hasDraggableArcPt = null;
        if (this.getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = this.getSelectionManager().getSelectedThing();
            if (t instanceof HasDraggablePt) {
                hasDraggableArcPt = (HasDraggablePt) t;
                getComponent().setVisible(true);
            }
        } else if (this.getSelectionManager().hasSelectedOther()) {
            Selectable2D s = this.getSelectionManager().getSelectedOther();
            if (s instanceof HasDraggablePt) {
                hasDraggableArcPt = (HasDraggablePt) s;
                getComponent().setVisible(true);
            }
        }
        if (hasDraggableArcPt != null) {
            changePtLabel(hasDraggableArcPt.getPtName());
        }
    }
}
