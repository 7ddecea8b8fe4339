/*
 * Removes from its parent each graphic Thing2D on the chosen side of a tree. performOn builds a
 * visitor for that side and runs one top-down traversal from the given root.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2D.PATH_TYPE;

public class RemoveSilkscreensVisitor extends AbstractTopDownThing2DVisitor {

    private final boolean onBottom;

    private RemoveSilkscreensVisitor(boolean onBottom) {
        super(true, false);
        this.onBottom = onBottom;
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        // The null-type test comes first, so isSameType is never called on an untyped item.
        // Graphics on the other side stay.
        if (thing2DToVisit.getType() != null && thing2DToVisit.isSameType(PATH_TYPE.GRAPHIC) && 
                (onBottom == thing2DToVisit.isOnBottom())) {
            thing2DToVisit.removeFromParent();
        }
    }

    public static void performOn(Thing2D topLevelThing2D, boolean onBottom) {
        RemoveSilkscreensVisitor visitor = new RemoveSilkscreensVisitor(onBottom);
        visitor.visitThing2Ds(topLevelThing2D);
    }
}
