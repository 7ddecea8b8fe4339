/*
 * Spreads two or more selected 2D things so the vertical midpoints of their rects sit at even
 * intervals between the two outermost midpoints. Midpoints are measured in the coordinates of the
 * thing being drawn. It follows the same steps as the horizontal-centre tool, but along Y, and no
 * view flip is consulted. After the move, each selected thing goes through the interactive
 * placement check, and any non-empty result makes onButton return true.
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

public class DistributeCenterVerticalTool extends GroupingPositionTool {

  public DistributeCenterVerticalTool(Editor ed) {
    this(ed, true);
  }

  public DistributeCenterVerticalTool(Editor ed, boolean isTop) {
    super("", ed, isTop);
    this.setIcon("/com/melrivel/icons/shape_distribute_center_vertical.png");
    this.getComponent().setToolTipText("Distribute Centers Vertically");
  }

  public boolean onButton() {
    PositionThing pt;
    double y;

    Thing2D thing2DToDraw = editor.getThing2DToDraw();

    if (getSelectionManager().hasAtLeast2SelectedThing2Ds()) {
      LinkedList<PositionThing> positions2 = new LinkedList<PositionThing>();
      List<Thing2D> selectedThing2Ds2 = getSelectionManager().getSelectedThing2Ds();
      // This repeats the two-selection guard, which keeps the division by size - 1 from being a
      // division by zero.
      if (selectedThing2Ds2.size() > 1) {

        for (Thing2D selectedThing2D : selectedThing2Ds2) {
          Thing2D t = selectedThing2D;
          Rectangle2D.Double r = t.getRect();
          double[] mins = {r.getMinX(), r.getMinY()};
          double[] maxs = {r.getMaxX(), r.getMaxY()};
          double[] point1 = CoordinateChangeFactory.ascend(mins, t, thing2DToDraw);
          double[] point2 = CoordinateChangeFactory.ascend(maxs, t, thing2DToDraw);
          // The midpoint averages the two mapped corner Y values, so a flip that swaps which
          // corner is lower leaves it unchanged.
          double thingCenter = (point1[1] + point2[1]) / 2;
          pt = new PositionThing(t, thingCenter);
          positions2.add(pt);
        }

        Collections.sort(positions2);

        double y0 = positions2.getFirst().getPosition();
        y = positions2.getLast().getPosition();
        // Example: if sorting leaves midpoints 1, 6 and 9 in that order, spacing is (9 - 1) / 2 =
        // 4. The targets are then 1, 5 and 9, and the shifts are 0, -1 and 0.
        double spacing = (y - y0) / (selectedThing2Ds2.size() - 1);
        for (PositionThing p : positions2) {
          Thing2D t = (Thing2D) p.getThing();
          double dy = y0 - p.getPosition();
          // The gap between the target and the current midpoint is added to the attachment
          // location's Y.
          t.getAttach2D().getLocation().getY().addInPlace(dy);
          y0 = y0 + spacing;
        }

      }
    }

    boolean badMove = false;

    // This runs for the whole selection even if nothing moved.
    for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
      if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(thing2DToDraw, t, false).isEmpty()) {
        badMove = true;
      }
    }

    return badMove;
  }

}
