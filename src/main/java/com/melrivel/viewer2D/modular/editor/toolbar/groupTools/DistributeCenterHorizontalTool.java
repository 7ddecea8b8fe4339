/*
 * Spreads two or more selected 2D things so the horizontal midpoints of their rects sit at even
 * intervals between the two outermost midpoints. Midpoints are measured in the coordinates of the
 * thing being drawn. No view flip is consulted. The first and last midpoints after sorting fix the
 * ends, and everything in between is shifted along X. Every selected thing then goes through the
 * interactive placement check, and the result tells whether any check reported something.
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

public class DistributeCenterHorizontalTool extends GroupingPositionTool {

  public DistributeCenterHorizontalTool(Editor ed) {
    this(ed, true);
  }

  public DistributeCenterHorizontalTool(Editor ed, boolean isTop) {
    super("", ed, isTop);
    this.setIcon("/com/melrivel/icons/shape_distribute_center_horizontal.png");
    this.getComponent().setToolTipText("Distribute Centers Horizontally");
  }

  public boolean onButton() {
    PositionThing pt;
    double x;

    Thing2D thing2DToDraw = editor.getThing2DToDraw();

    if (getSelectionManager().hasAtLeast2SelectedThing2Ds()) {
      LinkedList<PositionThing> positions2 = new LinkedList<PositionThing>();
      List<Thing2D> selectedThing2Ds2 = getSelectionManager().getSelectedThing2Ds();
      // This repeats the two-selection guard, which keeps the later division by size - 1 from
      // being a division by zero.
      if (selectedThing2Ds2.size() > 1) {

        for (Thing2D selectedThing2D : selectedThing2Ds2) {
          Thing2D t = selectedThing2D;
          Rectangle2D.Double r = t.getRect();
          double[] mins = {r.getMinX(), r.getMinY()};
          double[] maxs = {r.getMaxX(), r.getMaxY()};
          double[] point1 = CoordinateChangeFactory.ascend(mins, t, thing2DToDraw);
          double[] point2 = CoordinateChangeFactory.ascend(maxs, t, thing2DToDraw);
          // The midpoint is the average of the two mapped corner X values, so it does not matter
          // which corner ends up on the left after mapping.
          double thingCenter = (point1[0] + point2[0]) / 2;
          pt = new PositionThing(t, thingCenter);
          positions2.add(pt);
        }

        Collections.sort(positions2);

        double x0 = positions2.getFirst().getPosition();
        x = positions2.getLast().getPosition();
        // Example: if sorting leaves midpoints 2, 4 and 12 in that order, spacing is (12 - 2) / 2
        // = 5. The targets are then 2, 7 and 12, and the shifts are 0, 3 and 0.
        double spacing = (x - x0) / (selectedThing2Ds2.size() - 1);
        for (PositionThing p : positions2) {
          Thing2D t = (Thing2D) p.getThing();
          double dx = x0 - p.getPosition();
          // The shift is added to the attachment location's X, moving each thing by the gap
          // between its target and its current midpoint.
          t.getAttach2D().getLocation().getX().addInPlace(dx);
          x0 = x0 + spacing;
        }
      }
    }

    boolean badMove = false;

    // The check covers the whole selection even when nothing was moved. Any non-empty result makes
    // the method return true.
    for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
      if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(thing2DToDraw, t, false).isEmpty()) {
        badMove = true;
      }
    }

    return badMove;
  }

}
