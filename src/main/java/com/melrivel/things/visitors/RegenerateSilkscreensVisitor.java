package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;

public class RegenerateSilkscreensVisitor extends AbstractTopDownThing3DVisitor {

  /**
   * Instances are created only by performOn.
   */
  private RegenerateSilkscreensVisitor() {
    super(true);
  }

  @Override
  protected void visitOneThing3D(Thing3D thing3DToVisit) {
    if (thing3DToVisit instanceof Face) {
      ((Face)thing3DToVisit).generateSilkscreens();
    }
  }

  /**
   * Takes in the first thing to start visiting. Visits: Thing3Ds.
   * @param topLevelThing3D The root thing to start visiting at.
   */
  public static void performOn(Thing3D topLevelThing3D) {
    RegenerateSilkscreensVisitor visitor = new RegenerateSilkscreensVisitor();
    visitor.visitThing3Ds(topLevelThing3D);
  }
}
