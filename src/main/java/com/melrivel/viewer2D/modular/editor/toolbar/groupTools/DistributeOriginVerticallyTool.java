/*
 * Spreads two or more selected 2D things so the Y values of their attachment locations become
 * evenly spaced between the smallest and largest of them. It uses the stored location values
 * directly, with no coordinate mapping and no flip handling. Each thing is assigned its new Y and
 * is then checked for placement before the next one moves. With fewer than two things selected, it
 * does nothing and returns false.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DistributeOriginVerticallyTool extends GroupingPositionTool {

  public DistributeOriginVerticallyTool(Editor ed) {
    this(ed, true);
  }

  public DistributeOriginVerticallyTool(Editor ed, boolean isTop) {
    super("", ed, isTop);
    this.setIcon("/com/melrivel/icons/shape_distribute_origin_vertical.png");
    this.getComponent().setToolTipText("Distribute Origins Vertically");
  }

  public boolean onButton() {
    double y;
    Thing2D root;

    boolean badMove = false;

    if (getSelectionManager().hasAtLeast2SelectedThing2Ds()) {
      root = editor.getThing2DToDraw();
      LinkedList<PositionThing> positions2 = new LinkedList<PositionThing>();
      List<Thing2D> selectedThing2Ds2 = getSelectionManager().getSelectedThing2Ds();

      for (int i = 0; i < selectedThing2Ds2.size(); i++) {
        Thing2D t = selectedThing2Ds2.get(i);
        // The raw stored Y value is read, so no coordinate mapping is involved.
        positions2.add(new PositionThing(t, t.getAttach2D().getLocation().getY().getVal().doubleValue()));
      }

      Collections.sort(positions2);

      y = positions2.getFirst().getPosition();
      double total = positions2.getLast().getPosition() - y;
      // Example: if sorting leaves origins -4, 0 and 2 in that order, spacing is 3. The new values
      // are -4, -1 and 2.
      double spacing = total / (selectedThing2Ds2.size() - 1);
      for (PositionThing p : positions2) {
        Thing2D t = (Thing2D) p.getThing();
        // The target is written as an absolute value through setValStr, not added as an offset.
        t.getAttach2D().getLocation().getY().setValStr(y);
        y = y + spacing;
        // The check runs before later things have moved, so it sees a partly moved group. Any
        // non-empty result sets the returned flag.
        if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(root, t, false).isEmpty()) {
          badMove = true;
        }
      }
    }

    return badMove;
  }
}
