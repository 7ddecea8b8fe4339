/*
 * Bridges the 3D and 2D visitors: as a Thing3D strategy, it hands the flats of each visited
 * PathFace to a wrapped Thing2D strategy, so one 2D strategy sees the 2D content of a whole 3D
 * tree. Virtual connections are never followed, and non-existing ones are skipped when
 * existingOnly is set. The static helpers build the strategy and run it over the full tree through
 * Thing3DVisitor, or over one part through PartOnlyFaceOnlyVisitor.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

public class Thing2DOnThing3DVisitorStrategy implements Thing3DVisitorStrategy {

    protected Thing2DVisitorStrategy thing2DVisitorStrategy;
    protected boolean existingOnly; // indicates whether to follow only existing connections

    public Thing2DOnThing3DVisitorStrategy(Thing2DVisitorStrategy thing2DVisitorStrategy) {
        // Defaults to following only existing connections.
        this(thing2DVisitorStrategy, true);
    }

    public Thing2DOnThing3DVisitorStrategy(Thing2DVisitorStrategy thing2DVisitorStrategy, boolean existingOnly) {
        this.thing2DVisitorStrategy = thing2DVisitorStrategy;
        this.existingOnly = existingOnly;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        // Only PathFace instances pass their flats on, so other faces' flats are not visited here.
        if (thing3DToVisit instanceof PathFace) {
            Thing2DVisitor.visit(thing2DVisitorStrategy, ((Face) thing3DToVisit).getFlats());
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        // Example: with existingOnly false, a non-existing, non-virtual connection is followed,
        // while a virtual one is always refused. There is no null check, so connection must be
        // non-null.
        return ((!existingOnly || connection.isExist()) && !connection.isVirtual());
    }

    public Thing2DVisitorStrategy getThing2DVisitorStrategy() {
        return thing2DVisitorStrategy;
    }

    /**
     * Swapping the wrapped strategy or the flag affects the next actOn or followThisConnection
     * call.
     */
    public void setThing2DVisitorStrategy(Thing2DVisitorStrategy thing2DVisitorStrategy) {
        this.thing2DVisitorStrategy = thing2DVisitorStrategy;
    }

    public boolean isExistingOnly() {
        return existingOnly;
    }

    public void setExistingOnly(boolean existingOnly) {
        this.existingOnly = existingOnly;
    }

    public static void applyStrategyToThing3D(Thing3D thing3DToDo, Thing2DVisitorStrategy thing2DVisitorStrategy, boolean existingOnly) {
        Thing2DOnThing3DVisitorStrategy strategy = new Thing2DOnThing3DVisitorStrategy(thing2DVisitorStrategy, existingOnly);
        Thing3DVisitor.visit(strategy, thing3DToDo);
    }

    public static void applyStrategyToPartOnly(Part partToDo, Thing2DVisitorStrategy thing2DVisitorStrategy, boolean existingOnly) {
        Thing2DOnThing3DVisitorStrategy strategy = new Thing2DOnThing3DVisitorStrategy(thing2DVisitorStrategy, existingOnly);
        PartOnlyFaceOnlyVisitor.visit(strategy, partToDo);
    }
}
