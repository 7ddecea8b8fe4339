/*
 * Visitor strategy that walks a tree of two-dimensional things and turns each fundamental thing
 * that is not an assembly into a part operation for one connection type, after moving it into part
 * coordinates. Bend lines become BendLinePartOps appended to the manager. Every other qualifying
 * thing becomes an Attachment2DPartOp inserted at index 0, so attachments visited later end up
 * ahead of earlier ones. The manager starts null and must be given through setPartOpsManager
 * before the visit, since every add goes through it.
 */
package com.melrivel.things.partoperations;

import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

class PartOperation2DGeneratorStrategy implements Thing2DVisitorStrategy {
    private PartOperationsManager partOpsManager = null;
    private final Connectable.CONNECTION_TYPE connectionType;
    private final boolean existsOnly;

    public PartOperation2DGeneratorStrategy(boolean existsOnly, Connectable.CONNECTION_TYPE connectionType) {
        this.connectionType = connectionType;
        this.existsOnly = existsOnly;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        addPartOp(thing2DToVisit);
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // Only attachments with a child are followed. With existsOnly set the child must also
        // exist, so subtrees that do not exist are not visited.
        if(attachment2D == null) {
            return false;
        }
        Thing2D child = attachment2D.getChild();
        return (child != null && (!existsOnly || child.isExist()));
    }

    private void addPartOp(Thing2D thing) {
        if(!thing.isAssembly() && thing.isFundamentalThing2D()) {
            if(thing instanceof BendLine) {
                addBendLinePartOp((BendLine) thing);
            } else {
                addAttachment2DPartOpToFront(thing);
            }
        }
    }

    private void addAttachment2DPartOpToFront(Thing2D thing) {
        if(thing != null) {
            thing = CoordinateChangeFactory.putThing2DInPartCoords(thing, connectionType);
            partOpsManager.add(0, connectionType, new Attachment2DPartOp(thing, connectionType));
        }
    }

    private void addBendLinePartOp(BendLine bendLine) {
        bendLine = CoordinateChangeFactory.putBendLineInPartCoords(bendLine, connectionType);
        partOpsManager.add(connectionType, new BendLinePartOp(bendLine, connectionType));
    }

    /**
     * @return the partOpsManager
     */
    public PartOperationsManager getPartOpsManager() {
        return partOpsManager;
    }

    /**
     * @param partOpsManager the partOpsManager to set
     */
    public void setPartOpsManager(PartOperationsManager partOpsManager) {
        this.partOpsManager = partOpsManager;
    }
}
