/*
 * Strategy for the Thing3DVisitor walk started by DeleteVBOsVisitor: actOn is called for each
 * visited thing with its depth, and followThisConnection decides which connections the walk goes
 * through.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

class DeleteVBOsVisitorStrategy implements Thing3DVisitorStrategy {


    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) throws BadBendException {
        VBOManager.getInstance();
        if (thing3DToVisit instanceof Solid) {
        }
    }


    /**
     * Only connections that are non-null, existing, non-virtual and have a child are followed, so
     * virtual links and detached connections are not walked.
     */
    @Override
    public boolean followThisConnection(Connectable connectionToVisit) {
        return connectionToVisit != null && connectionToVisit.getChild() != null && connectionToVisit.isExist()
                && !connectionToVisit.isVirtual();
    }
}
