/*
 * Spreads two or more selected 2D things so their lower edges sit at even intervals between the
 * two outermost lower edges, measured in the coordinates of the thing being drawn. onButton reads
 * the editor's face transform to choose a routine. When the second flip flag is set, or there is
 * no face transform, it hands off to DistributeTopTool's top-edge routine. Otherwise it runs the
 * static bottom routine here. Afterwards every selected thing goes through the interactive
 * placement check, and the returned flag says whether any check reported something.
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

public class DistributeBottomTool extends GroupingPositionTool {

  public DistributeBottomTool(Editor ed) {
    this(ed, true);
  }

  public DistributeBottomTool(Editor ed, boolean isTop) {
    super("", ed, isTop);
    this.setIcon("/com/melrivel/icons/shape_distribute_bottom.png");
    this.getComponent().setToolTipText("Distribute Bottoms of Objects");
  }

  public boolean onButton() {
    if (this.getSelectionManager().hasAtLeast2SelectedThing2Ds()) {
      boolean reflect;
      // With no face transform, reflect defaults to true, so the top routine is the one that runs.
      if (editor.getFaceTrans() == null) {
        reflect = true;
      } else {
        reflect = this.editor.getFaceTrans().getVisualFlipsRelativeTo3D()[1];
      }
      if (reflect) {
        // if view is reversed, then top and bottom must also be reversed
        DistributeTopTool.distributeTopWithNoReversal(this.editor);
      }
      else {
        distributeBottomWithNoReversal(editor);
      }
    }

    Thing2D root = editor.getThing2DToDraw();
    boolean badMove = false;

    // This loop runs even when fewer than two things were selected and nothing moved. Any
    // non-empty check result makes the method return true.
    for (Thing2D t : this.getSelectionManager().getSelectedThing2Ds()) {
      if (!Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(root, t, false).isEmpty()) {
        badMove = true;
      }
    }

    return badMove;
  }

  /**
   * Expects at least two selected things. With one, spacing becomes 0/0, which is NaN. With none,
   * getFirst throws.
   */
  public static void distributeBottomWithNoReversal(Editor ed) {
    PositionThing pt;

    LinkedList<PositionThing> positions = new LinkedList<PositionThing>();
    Thing2D thing2DToDraw = ed.getThing2DToDraw();
    List<Thing2D> selectedThing2Ds = ed.getSelectionManager().getSelectedThing2Ds();

    for (Thing2D selectedThing2D : selectedThing2Ds) {
      Thing2D t = selectedThing2D;
      Rectangle2D.Double r = t.getRect();
      double[] mins = {r.getMinX(), r.getMinY()};
      double[] maxs = {r.getMaxX(), r.getMaxY()};
      // Only the min and max corners of the local rect are mapped up to the drawn thing's
      // coordinates.
      double[] point1 = CoordinateChangeFactory.ascend(mins, t, thing2DToDraw);
      double[] point2 = CoordinateChangeFactory.ascend(maxs, t, thing2DToDraw);
      // The smaller of the two mapped Y values is taken because, after mapping, the min corner
      // need not still be the lower one.
      double thingBottom = Math.min(point1[1], point2[1]);
      pt = new PositionThing(t, thingBottom);
      positions.add(pt);
    }

    Collections.sort(positions);

    double y0 = positions.getFirst().getPosition();
    double y = positions.getLast().getPosition();
    // Example: if sorting leaves bottoms 0, 3 and 10 in that order, spacing is (10 - 0) / 2 = 5.
    // The targets are then 0, 5 and 10, so the shifts are 0, 2 and 0, and the two end things stay
    // put.
    double spacing = (y - y0) / (selectedThing2Ds.size() - 1);
    for (PositionThing p : positions) {
      Thing2D t = (Thing2D) p.getThing();
      double dy = y0 - p.getPosition();
      // The gap between the target and the current bottom is added to the attachment location's Y,
      // moving the thing rather than resizing it.
      t.getAttach2D().getLocation().getY().addInPlace(dy);
      y0 = y0 + spacing;
    }
  }
}
