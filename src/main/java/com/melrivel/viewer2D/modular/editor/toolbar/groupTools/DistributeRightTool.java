/*
 * Spreads two or more selected 2D things so their right edges sit at even intervals between the
 * two outermost right edges, measured in the coordinates of the thing being drawn. onButton uses
 * the same reversal test as the left-edge tool. It reads the first flip flag of the face
 * transform, or false when there is none, and inverts that when the bottom is not shown. When the
 * result is true it runs DistributeLeftTool's left-edge routine instead. Every selected thing is
 * then put through the interactive placement check.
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

public class DistributeRightTool extends GroupingPositionTool {

  public DistributeRightTool(Editor ed) {
    this(ed, true);
  }

  public DistributeRightTool(Editor ed, boolean isTop) {
    super("", ed, isTop);
    this.setIcon("/com/melrivel/icons/shape_distribute_right.png");
    this.getComponent().setToolTipText("Distribute Right Side of Objects");
  }

  public boolean onButton() {
    if (this.getSelectionManager().hasAtLeast2SelectedThing2Ds()) {
      boolean reflect;
      if (editor.getFaceTrans() == null) {
        reflect = false;
      } else {
        reflect = this.editor.getFaceTrans().getVisualFlipsRelativeTo3D()[0];
      }
      // Example: with no face transform and the bottom shown, reflect stays false and right edges
      // are distributed. With the bottom hidden, reflect becomes true and left edges are
      // distributed.
      if (!editor.showingBottom()) { reflect = !reflect; }
      if (reflect) {
        DistributeLeftTool.distributeLeftWithNoReversal(this.editor);
      }
      else {
        distributeRightWithNoReversal(this.editor);
      }
    }

    Thing2D root = editor.getThing2DToDraw();
    boolean badMove = false;

    // This runs even when fewer than two things were selected. Any non-empty check result makes
    // the method return true.
    for (Thing2D t : this.getSelectionManager().getSelectedThing2Ds()) {
      if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(root, t, false).isEmpty()) {
        badMove = true;
      }
    }

    return badMove;
  }

  /**
   * Expects at least two selected things. With one, spacing is 0/0, which is NaN. With none,
   * getFirst throws.
   */
  public static void distributeRightWithNoReversal(Editor ed) {
    PositionThing pt;

    LinkedList<PositionThing> positions = new LinkedList<PositionThing>();
    Thing2D thing2DToDraw = ed.getThing2DToDraw();
    List<Thing2D> selectedThing2Ds = ed.getSelectionManager().getSelectedThing2Ds();

    for (Thing2D selectedThing2D : selectedThing2Ds) {
      Thing2D t = selectedThing2D;
      Rectangle2D.Double r = t.getRect();
      double[] mins = {r.getMinX(), r.getMinY()};
      double[] maxs = {r.getMaxX(), r.getMaxY()};
      double[] point1 = CoordinateChangeFactory.ascend(mins, t, thing2DToDraw);
      double[] point2 = CoordinateChangeFactory.ascend(maxs, t, thing2DToDraw);
      // The larger mapped X is taken because, after mapping, either corner can be the rightmost.
      double thingRight = Math.max(point1[0], point2[0]);
      pt = new PositionThing(t, thingRight);
      positions.add(pt);
    }

    Collections.sort(positions);

    double x0 = positions.getFirst().getPosition();
    double x = positions.getLast().getPosition();
    // Example: if sorting leaves rights 2, 8 and 10 in that order, spacing is 4. The targets are
    // then 2, 6 and 10, and the shifts are 0, -2 and 0.
    double spacing = (x - x0) / (selectedThing2Ds.size() - 1);
    for (PositionThing p : positions) {
      Thing2D t = (Thing2D) p.getThing();
      double dx = x0 - p.getPosition();
      // The gap is added to the attachment location's X, so each thing moves as a whole.
      t.getAttach2D().getLocation().getX().addInPlace(dx);
      x0 = x0 + spacing;
    }
  }
}
