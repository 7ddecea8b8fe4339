/*
 * Lets a toolbar point field show and change the absolute mid point of the current selection.
 * getHasMidPt picks the target and prefers the selected other over the selected thing. getDPt
 * reads through that target and setDPt writes through it. When no selection has a mid point,
 * getDPt gives null and setDPt does nothing. checkVisible decides on its own whether the field
 * shows.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasMidPt;

import java.awt.geom.Point2D;

/**
 * Edits the mid point of the selected arc or arc segment, in absolute coordinates.
 */
public class MidPtTool extends PtTool {

    public MidPtTool(Editor editor) {
        super(editor, "Mid Pt", false, true);
    }

    public MidPtTool(Editor editor, boolean autoUpdate) {
        super(editor, "Mid Pt", false, autoUpdate);
    }

    /**
     * The selected other takes precedence over the selected thing. Returns null when neither has
     * the point.
     */
    private HasMidPt getHasMidPt() {
        Selectable2D s = this.getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasMidPt) {
            return (HasMidPt) s;
        }
        Thing2D t = this.getSelectionManager().getSelectedThing();
        if (t instanceof HasMidPt) {
            return (HasMidPt) t;
        }
        return null;
    }

    @Override
    public Point2D getDPt() {
        HasMidPt h = getHasMidPt();
        if (h != null) {
            return h.getMidAbsolute();
        } else {
            return null;
        }
    }

    @Override
    public void setDPt(Point2D point) {
        HasMidPt h = getHasMidPt();
        if (h != null) {
            h.setMidAbsolute(point);
        }
    }

    @Override
    public void checkVisible() {
        // The field is hidden first, so every case not matched below leaves it hidden.
        getComponent().setVisible(false);
        if (this.getSelectionManager().has1SelectedThing2D()) {
            if (this.getSelectionManager().getSelectedThing() instanceof HasMidPt) {
                getComponent().setVisible(true);
            }
        } else if (this.getSelectionManager().hasSelectedOther()) {
            if (this.getSelectionManager().getSelectedOther() instanceof HasMidPt) {
                getComponent().setVisible(true);
            }
        }
    }
}
