/*
 * Acts as the 3D half of the clear traversal: each visited Thing3D has its own snap point manager
 * cleared, and faces also pass their flats to the wrapped 2D strategy so the 2D things on them are
 * cleared too. Connections are followed only when present, existing and not virtual.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

class ClearAllSnapPtsVisitorStrategy3D extends Thing2DOnThing3DVisitorStrategy {

    public ClearAllSnapPtsVisitorStrategy3D(ClearAllSnapPtsVisitorStrategy2D strategy2D) {
        super(strategy2D);
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        thing3DToVisit.clearSnapPointManager();
        
        if (thing3DToVisit instanceof Face) {
            // Face is the only kind of Thing3D whose flats are reached; any other kind only has
            // its own manager cleared.
            Thing2DVisitor.visit(getThing2DVisitorStrategy(), ((Face) thing3DToVisit).getFlats() );
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        return (connection != null) && (connection.isExist()) && (!connection.isVirtual());
    }

    @Override
    public ClearAllSnapPtsVisitorStrategy2D getThing2DVisitorStrategy() {
        // The constructor accepts only a ClearAllSnapPtsVisitorStrategy2D and passes it to super,
        // which is what this narrower cast relies on.
        return (ClearAllSnapPtsVisitorStrategy2D) super.getThing2DVisitorStrategy();
    }    
    
}
