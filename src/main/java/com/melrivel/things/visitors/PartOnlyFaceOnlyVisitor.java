/*
 * Thing3D visitor that narrows traversal to seams and to links from a part to a solid, so a walk
 * leaves a part only into its solids and along seams. The static visit helpers build a fresh
 * visitor for each call and start it at the given thing.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.Solid;

public class PartOnlyFaceOnlyVisitor extends Thing3DVisitor {

  public PartOnlyFaceOnlyVisitor(Thing3DVisitorStrategy strategy) {
    super(strategy);
  }

  public PartOnlyFaceOnlyVisitor(Thing3DVisitorStrategy strategy, boolean useReverseWhileLoop) {
    super(strategy, useReverseWhileLoop);
  }

  @Override
  protected void followConnection(Connectable connection) {
    // Any other connection is not handed to the base class, so it is not followed.
    if (connection instanceof Seam || (connection.getParent() instanceof Part && connection.getChild() instanceof Solid)) {
      super.followConnection(connection);
    }
  }

  public static void visit(Thing3DVisitorStrategy strategy, Thing3D thing3D) {
    PartOnlyFaceOnlyVisitor pofov = new PartOnlyFaceOnlyVisitor(strategy);
    pofov.visitThing3Ds(thing3D);
  }

  public static void visit(Thing3DVisitorStrategy strategy, Thing3D thing3D, boolean useReverseWhileLoop) {
    PartOnlyFaceOnlyVisitor pofov = new PartOnlyFaceOnlyVisitor(strategy, useReverseWhileLoop);
    pofov.visitThing3Ds(thing3D);
  }
}
