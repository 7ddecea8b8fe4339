/*
 * Lets a toolbar point field show and move the location of the current selection, through
 * HasLocation's getDLoc and setDLoc. getHasLocation picks the target and prefers the selected
 * other over the selected thing. getDPt and setDPt go through that target; without one, getDPt
 * gives null and setDPt does nothing. checkVisible decides on its own whether the field shows.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLocation;

import java.awt.geom.Point2D;

/**
 * Edits the location of the selected object's attachment.
 */
public class OriginTool extends PtTool {

    public OriginTool(Editor editor) {
        super(editor, "Origin", false, true);
    }

    public OriginTool(Editor editor, boolean autoUpdate) {
        super(editor, "Origin", false, autoUpdate);
    }

    /**
     * The selected other takes precedence over the selected thing. Returns null when neither has
     * the point.
     */
    private HasLocation getHasLocation() {
        Selectable2D s = this.getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasLocation) {
            return (HasLocation) s;
        }
        Thing2D t = this.getSelectionManager().getSelectedThing();
        if (t instanceof HasLocation) {
            return (HasLocation) t;
        }
        return null;
    }

    @Override
    public Point2D getDPt() {
        HasLocation h = getHasLocation();
        if (h != null) {
            return h.getDLoc();
        } else {
            return null;
        }
    }

    @Override
    public void setDPt(Point2D point) {
        HasLocation h = getHasLocation();
        if (h != null) {
            h.setDLoc(point);
        }
    }

    @Override
    public void checkVisible() {
        // The field is hidden first, so every case not matched below leaves it hidden.
        getComponent().setVisible(false);
        if (this.getSelectionManager().has1SelectedThing2D()) {
            if (this.getSelectionManager().getSelectedThing() instanceof HasLocation) {
                getComponent().setVisible(true);
            }
        } else if (this.getSelectionManager().hasSelectedOther()) {
            if (this.getSelectionManager().getSelectedOther() instanceof HasLocation) {
                getComponent().setVisible(true);
            }
        }
    }
}
