/*
 * Spreads the selected items so their top edges are evenly spaced between the lowest top and the
 * highest top. onButton chooses the routine from the editor's face transform. If there is no
 * transform, or its second visual flip flag is set, it calls the bottom-edge routine of
 * DistributeBottomTool; otherwise it calls distributeTopWithNoReversal. Every selected item then
 * gets a placement design check, and the method returns true if any check reports findings.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DistributeTopTool extends GroupingPositionTool {

    public DistributeTopTool(Editor editor) {
        this(editor, true);
    }

    public DistributeTopTool(Editor editor, boolean autoUpdate) {
        super("", editor, autoUpdate);
        this.setIcon("/com/melrivel/icons/shape_distribute_top.png");
        this.getComponent().setToolTipText("Distribute Distance Between Tops");
    }

    @Override
    public boolean onButton() {
        if (this.getSelectionManager().hasAtLeast2SelectedThing2Ds()) {
            boolean reflect = editor.getFaceTrans()==null?true:editor.getFaceTrans().getVisualFlipsRelativeTo3D()[1];
            
            if (reflect) {
                DistributeBottomTool.distributeBottomWithNoReversal(editor);
            } else {
                distributeTopWithNoReversal(editor);
            }
        }
        // This check loop also runs when fewer than two items are selected; in that case nothing
        // has been moved.
        Thing2D root= editor.getThing2DToDraw();
        boolean badMove=false;
        for (Thing2D t : this.getSelectionManager().getSelectedThing2Ds()) {
            if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(root, t, false).isEmpty())
                badMove=true;
        }
        return badMove;
    }

    /**
     * Needs at least two selected items. An empty selection makes getFirst throw
     * NoSuchElementException, and a single item makes the divisor zero; onButton guards against
     * both.
     */
    public static void distributeTopWithNoReversal(Editor editor) {
        LinkedList<PositionThing> positions = new LinkedList<PositionThing>();
        Thing2D thing2DToDraw = editor.getThing2DToDraw();
        List<Thing2D> selectedThing2Ds = editor.getSelectionManager().getSelectedThing2Ds();
        for (int i = 0; i < selectedThing2Ds.size(); i++) {
            Thing2D t = selectedThing2Ds.get(i);
            Rectangle2D.Double r = t.getRect();
            double[] mins = CoordinateChangeFactory.ascend(new double[]{r.getMinX(), r.getMinY()}, t, thing2DToDraw);
            double[] maxs = CoordinateChangeFactory.ascend(new double[]{r.getMaxX(), r.getMaxY()}, t, thing2DToDraw);
            // The larger converted y is the top, whichever corner it came from.
            double top = Math.max(mins[1], maxs[1]);

            positions.add(new PositionThing(t, top));
        }
        Collections.sort(positions);
        double y0 = positions.getFirst().getPosition();
        double y = positions.getLast().getPosition();
        // Example: tops 0, 4 and 12 give spacing (12 - 0) / 2 = 6, so the tops move to 0, 6 and
        // 12; the lowest and the highest stay where they are.
        double spacing = (y - y0) / (selectedThing2Ds.size() - 1);
        for (PositionThing p : positions) {
            Thing2D t = (Thing2D) p.getThing();
            double dy = (y0 - p.getPosition());
            t.getAttach2D().getLocation().getY().addInPlace(dy);
            y0 += spacing;
        }
    }
}
