/*
 * Shows and edits the vertical offset between the two selected items in view coordinates. Each
 * call to getVal or setValStr first reloads pt1 and pt2 from the current selection, with the first
 * selected item as the fixed reference. When the editor has a face transform, both locations are
 * converted to view coordinates, so the value matches the screen. Setting a value moves only pt2,
 * maps it back to face coordinates and passes the shift to pt2's attachment movers.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.measurements;

import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.movers.AttachPtMoveDeltaListener;
import com.melrivel.things.thing2d.paths.movers.PointMoveListener;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;

import java.util.List;

public class DiffYTool extends ValueTool {

    /**
     * setPts refills these on each access; both are null unless exactly two items are selected.
     */
    Thing2D pt1;
    Thing2D pt2;

    public DiffYTool(Editor editor) {
        super(editor, "y difference", false, true);
    }

    public DiffYTool(Editor editor, boolean autoUpdate) {
        super(editor, "y difference", false, autoUpdate);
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
            double loc1[] = pt1.getDLocation();
            double loc2[] = pt2.getDLocation();
            FaceToViewCoordinateTransform faceTrans = editor.getFaceTrans();
            if(null != faceTrans){
                loc1 = faceTrans.convertCoordinateFromFaceToView(loc1);
                loc2 = faceTrans.convertCoordinateFromFaceToView(loc2);
            }
            // The result is pt2 minus pt1, so the selection order decides the sign; NaN marks a
            // selection that is not a pair.
            return loc2[1] - loc1[1];
        } else {
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String vStr) {
        this.setPts();
        if (pt1 != null && pt2 != null) {
        	double loc1[] = pt1.getDLocation();
            double loc2[] = pt2.getDLocation();
            // Captured in face coordinates before conversion, so the deltas below measure the move
            // in face space.
            double oldX = loc2[0];
            double oldY = loc2[1];
            FaceToViewCoordinateTransform faceTrans = editor.getFaceTrans();
            if(null != faceTrans){
                loc1 = faceTrans.convertCoordinateFromFaceToView(loc1);
                loc2 = faceTrans.convertCoordinateFromFaceToView(loc2);
            }
            try{
                // Example: with pt1 at view y 3, input "-4" places pt2 at view y -1 and keeps its
                // view x. Input that cannot be parsed logs an error and leaves pt2 where it was.
                loc2[1] = loc1[1] + Double.parseDouble(vStr);
            }
            catch(NumberFormatException ex){
                Logger.getInstance().addEntry("error", "Bad value type passed in!");
                return;
            }
            if(null != faceTrans){
                loc2 = faceTrans.convertCoordinateFromViewToFace(loc2);
            }
            double newX = loc2[0];
            double newY = loc2[1];
            // Mapping back through the transform can shift both face axes, which is why diffX is
            // computed as well.
            double diffX = newX - oldX;
            double diffY = newY - oldY;
            pt2.getLocation().getX().setValStr(newX);
            pt2.getLocation().getY().setValStr(newY);
            // For points, each attachment listener is recorded for undo and then moved by the same
            // face-space delta.
            if (pt2 instanceof Pt) {
                editor.clearHeldItem();
                for (PointMoveListener m : ((Pt) pt2).getMovers()) {
                    if (m instanceof AttachPtMoveDeltaListener) {
                        editor.addUndo(((AttachPtMoveDeltaListener) m).getAttachment2D(), UndoItem.UNDO_ACTION_TYPE.MODIFIED);
                        m.OnMoved(0, 0, diffX, diffY);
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
