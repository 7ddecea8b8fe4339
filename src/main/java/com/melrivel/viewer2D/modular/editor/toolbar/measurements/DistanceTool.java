/*
 * Shows and edits the straight-line distance between the two selected items, measured on their
 * attachment locations without any face transform. getVal returns the length of the vector from
 * the first selected item to the second, or NaN unless exactly two items are selected. setValStr
 * keeps that vector's direction and moves the second item along it to the entered distance. It
 * then passes the shift to the item's attachment movers, each with an undo record.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.measurements;

import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.movers.AttachPtMoveDeltaListener;
import com.melrivel.things.thing2d.paths.movers.PointMoveListener;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;

import java.util.List;

import javax.swing.JOptionPane;

public class DistanceTool extends ValueTool {

    /**
     * setPts reloads these on each access; they are null unless exactly two items are selected.
     */
    Thing2D pt1;
    Thing2D pt2;

    public DistanceTool(Editor editor) {
        super(editor, "distance", false,true);
    }

    public DistanceTool(Editor editor, boolean autoUpdate) {
        super(editor, "distance", false,autoUpdate);
    }

    private void setPts() {
        if (this.getSelectionManager().has2SelectedThing2Ds()) {
            List<Thing2D> selectedThing2Ds = this.getSelectionManager().getSelectedThing2Ds();
            pt1 = selectedThing2Ds.get(0);
            pt2 = selectedThing2Ds.get(1);
        } else {
            pt1 = null;
            pt2 = null;
        }
    }

    @Override
    public Double getVal() {
        this.setPts();
        if (pt1 != null && pt2 != null) {
            return VecMath.magnitude(VecMath.subtract(pt2.getAttach2D().getDLocation(), pt1.getAttach2D().getDLocation()));
        } else {
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String vStr) {
        this.setPts();
        if (pt1 != null && pt2 != null) {
            double[] dv = VecMath.subtract(pt2.getAttach2D().getDLocation(), pt1.getAttach2D().getDLocation());
            // If both items sit at the same spot, atan2(0, 0) is 0, so the second item is pushed
            // along positive x.
            double angle = Math.atan2(dv[1], dv[0]);
            double d;
            try {
                // Bad input logs a minor entry, shows a dialog and leaves everything unchanged.
                d = Double.parseDouble(vStr);
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("minor", "bad input: " + vStr);
                JOptionPane.showMessageDialog(editor, "Invalid Entry: " + vStr);
                return;
            }
            Value x = new Value(pt1.getAttach2D().getLocation().getX());
            Value y = new Value(pt1.getAttach2D().getLocation().getY());
            // Example: pt1 at (0, 0), pt2 at (3, 4) and input 10 give angle atan2(4, 3), a new pt2
            // at (6, 8), and deltas diffX 3 and diffY 4. A negative input places pt2 on the
            // opposite side of pt1.
            x = x.add(Math.cos(angle) * d);
            y = y.add(Math.sin(angle) * d);
            // The deltas are taken before setX and setY overwrite pt2's location.
            double diffX = x.getVal() - pt2.getAttach2D().getLocation().getX().getVal();
            double diffY = y.getVal() - pt2.getAttach2D().getLocation().getY().getVal();
            pt2.getAttach2D().getLocation().setX(x);
            pt2.getAttach2D().getLocation().setY(y);
            if (pt2 instanceof Pt) {
                editor.clearHeldItem();
                for(PointMoveListener p: ((Pt) pt2).getMovers()){
                    if(p instanceof AttachPtMoveDeltaListener){
                        editor.addUndo(((AttachPtMoveDeltaListener)p).getAttachment2D(), UndoItem.UNDO_ACTION_TYPE.MODIFIED);
                        p.OnMoved(0, 0, diffX, diffY);
                    }
                }
                 editor.refreshPoints();
            }
            editor.refreshTools();
        }
    }

    @Override
    public void checkVisible() {
        this.getComponent().setVisible(this.getSelectionManager().has2SelectedThing2Ds());
    }
}
