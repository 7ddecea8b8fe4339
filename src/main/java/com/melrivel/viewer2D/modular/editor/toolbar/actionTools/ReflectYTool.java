/*
 * Mirrors the current selection top to bottom as one unit. onButton measures the vertical extent
 * of all selected items, applying any scale factor to each rectangle. It then sets each item's y
 * location to its mirror position across the centre of that extent and flips the item with
 * reflectY. The result is true if any flipped item reports intersections afterwards.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.actionTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.geom.Rectangle2D;

public class ReflectYTool extends ContextButtonTool {

    public ReflectYTool(Editor editor) {
        this(editor, true);
    }

    public ReflectYTool(Editor editor, boolean autoUpdate) {
        super("Mirror Y", editor, autoUpdate);
        this.setIcon("/com/melrivel/icons/mirror_vertical.png");
        this.getComponent().setToolTipText("Mirror Parts Vertically");
    }

    @Override
    public boolean onButton() {
        SelectionManager sm = getSelectionManager();
        if (sm.hasSomethingSelected()) {
            double ymin = 10000.0;
            double ymax = -10000.0;
            boolean hasIntersections = false;
            for (Thing2D t : sm.getSelectedThing2Ds()) {
                Rectangle2D.Double r = t.getRect();
                if (t.getAttach2D() != null && t.getAttach2D().getScaleFactor() != null) {
                    double sf[] = t.getAttach2D().getScaleFactor().getDPoint();
                    // With a negative vertical scale, the top edge comes from the unscaled bottom
                    // edge. For y 1, height 4 and scale -2: y becomes 5, height becomes 8, then y
                    // becomes -10, spanning -10 to -2.
                    if (sf[1] < 0.0) {
                        r.y = r.height + r.y;
                        r.height = r.height * -sf[1];
                    } else {
                        r.height = r.height * sf[1];
                    }
                    r.y = r.y * sf[1];
                }

                double yo = t.getAttach2D().getLocation().getY().getVal();
                if (yo + r.y < ymin) {
                    ymin = yo + r.y;
                }
                if (yo + r.y + r.height > ymax) {
                    ymax = yo + r.y + r.height;
                }
            }
            // This is twice the vertical centre: with bounds 0 to 10, an item at y 3 moves to y 7.
            double ymid2 = ymin + ymax;
            for (Thing2D t : sm.getSelectedThing2Ds()) {
                double yo = ymid2 - t.getAttach2D().getLocation().getY().getVal();
                t.getAttach2D().getLocation().getY().setValStr(yo);
                t.reflectY();
                // This relies on the item's own hasIntersections, not on the editor's placement
                // check that the horizontal mirror uses.
                if (t.hasIntersections()) {
                    hasIntersections = true;
                }
            }
            return hasIntersections;
        }
        // With no selection nothing moves and true is returned.
        return true;
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(getSelectionManager().hasSomethingSelected());
    }
}
