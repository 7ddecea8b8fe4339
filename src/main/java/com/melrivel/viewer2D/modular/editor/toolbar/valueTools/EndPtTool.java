/*
 * Lets a toolbar point field show and change the absolute end point of the current selection.
 * getHasEndPt picks the target and prefers the selected other over the selected thing. getDPt
 * reads through that target and setDPt writes through it. When no selection has an end point,
 * getDPt gives null and setDPt does nothing. checkVisible decides on its own whether the field
 * shows at all.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;

import java.awt.geom.Point2D;

/**
 * Edits the end point of the selected path or path segment, in absolute coordinates.
 */
public class EndPtTool extends PtTool {

    public EndPtTool(Editor editor) {
        super(editor, "End Pt", false, true);
    }

    public EndPtTool(Editor editor, boolean autoUpdate) {
        super(editor, "End Pt", false, autoUpdate);
    }

    /**
     * The selected other takes precedence over the selected thing. Returns null when neither has
     * the point.
     */
    private HasEndPt getHasEndPt() {
        Selectable2D s = this.getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasEndPt) {
            return (HasEndPt) s;
        }
        Thing2D t = this.getSelectionManager().getSelectedThing();
        if (t instanceof HasEndPt) {
            return (HasEndPt) t;
        }
        return null;
    }

    @Override
    public Point2D getDPt() {
        HasEndPt h = getHasEndPt();
        if (h != null) {
            return h.getEndAbsolute();
        } else {
            return null;
        }
    }

    @Override
    public void setDPt(Point2D point) {
        HasEndPt h = getHasEndPt();
        if (h != null) {
            h.setEndAbsolute(point);
        }
    }

    @Override
    public void checkVisible() {
        // The field is hidden first, so every case not matched below leaves it hidden.
        getComponent().setVisible(false);
        if (this.getSelectionManager().has1SelectedThing2D()) {
            if (this.getSelectionManager().getSelectedThing() instanceof HasEndPt) {
                getComponent().setVisible(true);
            }
        } else if (this.getSelectionManager().hasSelectedOther()) {
            if (this.getSelectionManager().getSelectedOther() instanceof HasEndPt) {
                getComponent().setVisible(true);
            }
        }
    }
}
