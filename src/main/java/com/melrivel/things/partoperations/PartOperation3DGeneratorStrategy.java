/*
 * Visitor strategy that walks a three-dimensional thing tree and collects part operations for one
 * connection type into a manager it creates itself. Each PathBend adds its bend line, and each
 * PathFace adds one operation per child of its flats. Bend lines are appended as BendLinePartOps;
 * anything else is put into part coordinates and inserted at the front as an Attachment2DPartOp.
 * After the visit, getPartOps hands back the collected operations grouped by connection type.
 */
package com.melrivel.things.partoperations;

import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.List;
import java.util.Map;

class PartOperation3DGeneratorStrategy implements Thing3DVisitorStrategy {
    private final PartOperationsManager partOpsManager;
    private final Connectable.CONNECTION_TYPE connectionType;
    private final boolean existsOnly;

    public PartOperation3DGeneratorStrategy(Connectable.CONNECTION_TYPE connectionType) {
        // existsOnly defaults to true, so connections that do not exist are skipped.
        this(connectionType, true);
    }

    public PartOperation3DGeneratorStrategy(Connectable.CONNECTION_TYPE connectionType, boolean existsOnly) {
        this.partOpsManager = new PartOperationsManager();
        this.connectionType = connectionType;
        this.existsOnly = existsOnly;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        // The PathBend and PathFace checks are independent, so a thing that is both adds
        // operations from both branches.
        if(thing3DToVisit instanceof PathBend) {
            addBendLinePartOps((PathBend) thing3DToVisit);
        }

        if(thing3DToVisit instanceof PathFace) {
            for(Thing2D child: ((PathFace) thing3DToVisit).getFlats().getChildren()) {
                addPartOp(child);
            }
        }
    }

    private void addPartOp(Thing2D thing) {
        if(thing instanceof BendLine) {
            addBendLinePartOp((BendLine) thing);
        } else {
            addAttachment2DPartOpToFront(thing);
        }
    }

    private void addAttachment2DPartOpToFront(Thing2D thing) {
        if(thing != null) {
            thing = CoordinateChangeFactory.putThing2DInPartCoords(thing, connectionType);
            partOpsManager.add(0, connectionType, new Attachment2DPartOp(thing, connectionType));
        }
    }

    private void addBendLinePartOps(PathBend bend) {
        if(bend != null) {
            BendLine bendLine = bend.getBendLine();
            addBendLinePartOp(bendLine);
        }
    }

    private void addBendLinePartOp(BendLine bendLine) {
        bendLine = CoordinateChangeFactory.putBendLineInPartCoords(bendLine, connectionType);
        partOpsManager.add(connectionType, new BendLinePartOp(bendLine, connectionType));
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        // existsOnly only governs the connection's own exists flag. Virtual connections,
        // connections without a child and connections whose child does not exist are skipped in
        // every case.
        return (!(existsOnly && !connection.isExist()) && !connection.isVirtual() && connection.getChild() != null && connection.getChild().isExist());
    }

    public Map<Connectable.CONNECTION_TYPE, List<PartOperation>> getPartOps() {
        return partOpsManager.getPartOperations();
    }
}
