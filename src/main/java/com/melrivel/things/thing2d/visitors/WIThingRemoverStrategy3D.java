/*
 * Drives the 2D WI remover over each Face reached in a 3D visit by running it on that face's
 * flats. Any 3D thing that is not a Face is passed over.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

class WIThingRemoverStrategy3D extends Thing2DOnThing3DVisitorStrategy {

    public WIThingRemoverStrategy3D(WIThingRemoverStrategy2D wIThingRemoverStrategy2D) {
        super(wIThingRemoverStrategy2D);
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        if (thing3DToVisit instanceof Face) {
            // Starts a separate 2D visit rooted at the face's flats, using the same remover
            // instance for every face.
            Thing2DVisitor.visit(getThing2DVisitorStrategy(), ((Face)thing3DToVisit).getFlats());
        }
    }

    @Override
    public WIThingRemoverStrategy2D getThing2DVisitorStrategy() {
        // The cast holds because the only constructor hands super a WIThingRemoverStrategy2D.
        return (WIThingRemoverStrategy2D)super.getThing2DVisitorStrategy();
    }
}
