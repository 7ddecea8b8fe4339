package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer2D.LayerDrawOptions;

public class RedrawWithSyncDrawOptionsVisitor {
  public static void performOn(Thing3D thingToVisit, LayerDrawOptions drawOptions) {
    // get the strategy
    RedrawWithSyncDrawOptionsVisitorStrategy strategy = new RedrawWithSyncDrawOptionsVisitorStrategy(drawOptions);

    // determine which visitor to use based on the type of the starting thing
    if (thingToVisit instanceof Part) {
      // A Part root uses the main-part-only walk, and any other root uses the general walk.
      // Neither uses the reverse loop.
      MainPartOnlyVisitor.visit(strategy, thingToVisit, false);
    } else {
      Thing3DVisitor.visit(strategy, thingToVisit, false);
    }
  }
}
