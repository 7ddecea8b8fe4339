/*
 * Rearranges two or more selected 2D things along X so the empty gaps between neighbours are
 * equal. The overall span from the leftmost left edge to the rightmost right edge stays the same.
 * One pass maps each rect's corners to the drawn thing's coordinates, records each left edge and
 * stored size, and accumulates the span and the summed widths. After sorting, a second pass places
 * the things one after another, each followed by the common gap. Each thing is checked for
 * placement as soon as it moves, and any non-empty result sets the returned flag.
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

public class DistributeSpacingHorizontalTool extends GroupingPositionTool {

  public DistributeSpacingHorizontalTool(Editor ed) {
    this(ed, true);
  }

  public DistributeSpacingHorizontalTool(Editor ed, boolean isTop) {
    super("", ed, isTop);
    this.setIcon("/com/melrivel/icons/shape_distribute_space_horizontal.png");
    this.getComponent().setToolTipText("Distribute Space Horizontally");
  }

  public boolean onButton() {
    double x;
    Thing2D thing2DToDraw;
    double maxX2;
    double minX2;
    double thingLeft;
    double thingRight;

    boolean blockedMove = false;

    if (getSelectionManager().hasAtLeast2SelectedThing2Ds()) {
      // These are starting sentinels. A left edge is recorded only if it is below 100000, and a
      // right edge only if it is above -100000.
      minX2 = 100000;
      thing2DToDraw = this.editor.getThing2DToDraw();
      maxX2 = -100000;
      double totalWidth = 0;
      LinkedList<PositionThing> positions2 = new LinkedList<PositionThing>();
      List<Thing2D> selectedThing2Ds2 = getSelectionManager().getSelectedThing2Ds();
      for (Thing2D selectedThing2D : selectedThing2Ds2) {
        Thing2D t = selectedThing2D;

        Rectangle2D.Double r = t.getRect();
        double[] mins = {r.getMinX(), r.getMinY()};
        double[] maxs = {r.getMaxX(), r.getMaxY()};
        double[] point1 = CoordinateChangeFactory.ascend(mins, t, thing2DToDraw);
        double[] point2 = CoordinateChangeFactory.ascend(maxs, t, thing2DToDraw);

        if (point1[0] < point2[0]) { // in CAD, x increases to the right
          thingLeft = point1[0];
          thingRight = point2[0];
        }
        else {
          thingLeft = point2[0];
          thingRight = point1[0];
        }

        // The size stored here is the absolute local rect width, while totalWidth below sums the
        // mapped widths.
        positions2.add(new PositionThing(t,thingLeft,Math.abs(r.width)));
        if (thingLeft < minX2) {
          minX2 = thingLeft;
        }
        if (thingRight > maxX2) {
          maxX2 = thingRight;
        }

        // This sums the widths of the things alone, so total - totalWidth is the empty space left
        // to share out.
        totalWidth += (thingRight - thingLeft);

      }

      Collections.sort(positions2);

      x = minX2;
      double total = maxX2 - minX2;
      // Example: for edges [0,2], [3,4] and [8,10], total is 10 and totalWidth is 5, so spacing is
      // 2.5. When local and mapped widths match, the things go to 0, 4.5 and 8, and the shifts are
      // 0, 1.5 and 0.
      double spacing = (total - totalWidth) / (selectedThing2Ds2.size() - 1);
      for (PositionThing p : positions2) {
        Thing2D t = (Thing2D) p.getThing();
        double dx = x - p.getPosition();
        t.getAttach2D().getLocation().getX().addInPlace(dx);
        // The cursor steps past the thing's stored size plus the gap, which gives the left edge
        // for the next thing in sorted order.
        x = x + p.getSize() + spacing;
        // The check runs before later things have moved.
        if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(thing2DToDraw, t, false).isEmpty()) {
          blockedMove = true;
        }
      }
    }

    return blockedMove;
  }
}
