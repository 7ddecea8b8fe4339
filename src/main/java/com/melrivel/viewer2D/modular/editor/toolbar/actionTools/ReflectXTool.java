/*
 * Mirrors the current selection left to right as one unit. onButton first measures the horizontal
 * extent of all selected items, applying any scale factor to each item's rectangle. It then moves
 * each item's x location to its mirror position across the centre of that extent and flips the
 * item itself with reflectX. Each moved item is run through the interactive placement check
 * against the drawing, and the result is true if any of them now collides.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.actionTools;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.geom.Rectangle2D;

public class ReflectXTool extends ContextButtonTool {

    public ReflectXTool(Editor editor) {
        this(editor, true);
    }

    public ReflectXTool(Editor editor, boolean AutoUpdate) {
        super("Mirror X", editor, AutoUpdate);
        this.setIcon("/com/melrivel/icons/mirror_horizontal.png");
        this.getComponent().setToolTipText("Mirror Parts Horizontally");
    }

    @Override
    public boolean onButton() {
        SelectionManager sm = getSelectionManager();
        if (sm.hasSomethingSelected()) {
            // The bounds start at opposite extremes so that the first item's edges replace them.
            double xmin = 10000.0;
            double xmax = -10000.0;
            boolean hasIntersections = false;
            for (Thing2D t : sm.getSelectedThing2Ds()) {
                Rectangle2D.Double r = t.getRect();
                if (t.getAttach2D() != null && t.getAttach2D().getScaleFactor() != null) {
                    double sf[] = t.getAttach2D().getScaleFactor().getDPoint();
                    // With a negative scale, the scaled left edge comes from the unscaled right
                    // edge. For x 1, width 4 and scale -2: x becomes 5, width becomes 8, then x
                    // becomes -10, giving the span -10 to -2, which mirrors 2 to 10.
                    if (sf[0] < 0.0) {
                        r.x = r.width + r.x;
                        r.width = r.width * -sf[0];
                    } else {
                        r.width = r.width * sf[0];
                    }
                    r.x = r.x * sf[0];
                }

                double xo = t.getAttach2D().getLocation().getX().getVal();
                if (xo + r.x < xmin) {
                    xmin = xo + r.x;
                }
                if (xo + r.x + r.width > xmax) {
                    xmax = xo + r.x + r.width;
                }
            }
            // This is twice the centre of the selection, so subtracting an x location from it
            // reflects that location: with bounds 0 to 10, an item at 3 moves to 7.
            double xmid2 = xmin + xmax;

            for (Thing2D t : sm.getSelectedThing2Ds()) {
                double xo = xmid2 - t.getAttach2D().getLocation().getX().getVal();
                t.getAttach2D().getLocation().getX().setValStr(xo);
                // Moving the anchor only mirrors positions, so the item's own shape is flipped
                // here as well.
                t.reflectX();
                if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(editor.getThing2DToDraw(), t, false).isEmpty()) {
                    hasIntersections = true;
                }
            }
            return hasIntersections;
        }
        // With nothing selected the drawing is left unchanged and the method returns true.
        return true;
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        // The flip changes existing items, so it is recorded for undo as a modification.
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(getSelectionManager().hasSomethingSelected());
    }
}
