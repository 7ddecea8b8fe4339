/*
 * Spaces the selected items vertically so the gaps between neighbouring items are equal, with the
 * lowest bottom and the highest top as fixed ends. onButton measures each item's vertical extent
 * in the coordinates of the drawn root and sorts the items by bottom edge. It then moves them in
 * that order, adding up the next target bottom as it goes. Each moved item gets a placement design
 * check, and the method returns true when any check reports findings.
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

public class DistributeSpacingVerticalTool extends GroupingPositionTool {

    public DistributeSpacingVerticalTool(Editor editor) {
        this(editor, true);
    }

    public DistributeSpacingVerticalTool(Editor editor, boolean autoUpdate) {
        super("", editor, autoUpdate);
        this.setIcon("/com/melrivel/icons/shape_distribute_space_vertical.png");
        this.getComponent().setToolTipText("Distribute Space Vertically");
    }

    @Override
    public boolean onButton() {
        boolean badMove = false;
        if (this.getSelectionManager().hasAtLeast2SelectedThing2Ds()) {
            Thing2D thing2DToDraw = editor.getThing2DToDraw();

            double totalHeight = 0;
            // The first measured bottom and top replace these start values, provided the items lie
            // within plus or minus 100000.
            double y0 = 100000;
            double y1 = -100000;
            LinkedList<PositionThing> positions = new LinkedList<PositionThing>();
            List<Thing2D> selectedThing2Ds = this.getSelectionManager().getSelectedThing2Ds();
            for (Thing2D selectedThing2D : selectedThing2Ds) {
                Thing2D t = selectedThing2D;
                Rectangle2D.Double r = t.getRect();
                double[] mins = CoordinateChangeFactory.ascend(new double[]{r.getMinX(), r.getMinY()}, t, thing2DToDraw);
                double[] maxs = CoordinateChangeFactory.ascend(new double[]{r.getMaxX(), r.getMaxY()}, t, thing2DToDraw);
                double bottom, top;
                // Each corner is converted on its own, so a flipped axis can swap which one is
                // lower; this comparison puts the lower value in bottom.
                if (mins[1] < maxs[1]) {
                    bottom = mins[1];
                    top = maxs[1];
                } else {
                    bottom = maxs[1];
                    top = mins[1];
                }
                positions.add(new PositionThing(t, (Double) bottom, Math.abs(r.height)));

                if (bottom < y0) {
                    y0 = bottom;
                }

                if (top > y1) {
                    y1 = top;
                }

                totalHeight += top - bottom;
            }
            Collections.sort(positions);

            double total = y1 - y0;
            // The free space is split over the gaps. For example, bottoms 0, 10 and 30, each with
            // height 5, give total 35, totalHeight 15 and spacing (35 - 15) / 2 = 10. The divisor
            // is at least 1 because two or more items are selected.
            double spacing = (total - totalHeight) / (selectedThing2Ds.size() - 1);

            for (PositionThing p : positions) {
                Thing2D t = (Thing2D) p.getThing();
                double dy = (y0 - p.getPosition());
                t.getAttach2D().getLocation().getY().addInPlace(dy);
                if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(thing2DToDraw, t, false).isEmpty()) {
                    badMove = true;
                }
                // This is the next target bottom; in the example the items land at 0, 15 and 30.
                y0 += spacing + p.getSize();
            }
        }
        return badMove;
    }
}
