/*
 * Searches a part's tree of 3D things for a face in which a part operation's subject can be
 * placed, walking child connections depth-first from the part. Each Face reached is passed to
 * placeSubjectInSolid, and once a placement is accepted no further connection is followed. The
 * operation's state is snapshotted with clone on entering each node and restored with unClone
 * after each child branch. placePartOpIn is the only public entry point and redraws the part
 * afterwards.
 */
package com.melrivel.things.partoperations;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.RedrawVisitor;

public class PlacePartOperationVisitor {
    private final PartOperation partOperation;
    private boolean foundPlacement ;
    
    private PlacePartOperationVisitor(PartOperation partOperation) {
        this.partOperation = partOperation;
        foundPlacement = false;
    }
    
    private void visitThing3Ds(Thing3D topLevelThing3D) {
        try {
            // Taken before acting on this node, so every child branch after the first starts from
            // the state the operation had on entering this node.
            final PartOperation oldPartOp = partOperation.clone();
            actOn(topLevelThing3D);
            for (Connectable connection : topLevelThing3D.getAllChildConnections()) {
                followConnection(connection);
                partOperation.unClone(oldPartOp);
            }
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("error", "Wow, something really went wrong. Can't clone an attachment2D!");
        }    
    }
    
    private void actOn(Thing3D thing3DToVisit) {
        if ((thing3DToVisit instanceof Face)) {
            DesignCheckResults results = partOperation.placeSubjectInSolid((Face) thing3DToVisit);
            Thing2D subject = partOperation.getSubject();
            // A placement counts when the check returns no results, or when the subject passes
            // ThingInterrogator.isWIThing2D and isWIType, whatever the results.
            if (results.isEmpty() 
                    || (ThingInterrogator.isWIThing2D(subject) && subject.isWIType())) {
                foundPlacement = true;
            }
        }
    }

    private void followConnection(Connectable connection) {
        if (followThisConnection(connection)) {
            visitThing3Ds(connection.getChild());
        }
    }
    
    private boolean followThisConnection(Connectable connection) {
        // foundPlacement is shared across the whole walk, so once it is set no connection is
        // followed in this or any enclosing node.
        return (goodConnection(connection) && !foundPlacement);
    }
    
    private boolean goodConnection(Connectable connection) {
        boolean good = false;
        if ( (connection != null) && (connection.getChild() != null)) {
            if (connection.isExist() && connection.getChild().isExist() && !connection.isVirtual()) {
                if (connection.getChild() instanceof Part) {
                    // parts etc have a parent connection but its not real
                    good = false;
                } else {
                    // The child must belong to the same part as the parent (the parent itself when
                    // it is a Part), which keeps the walk inside the starting part's own things.
                    if (connection.getParent() instanceof Part) {
                        good = (connection.getChild().getParentPart() == connection.getParent());
                    } else {
                        good = (connection.getChild().getParentPart() == connection.getParent().getParentPart());
                    }
                }
            }
        }
        return good;
    }

    public static boolean placePartOpIn(Part partToCheck, PartOperation partOperation) {
        PlacePartOperationVisitor visitor = new PlacePartOperationVisitor(partOperation);
        // Clone failure is only logged, leaving foundPlacement as it was when the failure
        // occurred.
        visitor.visitThing3Ds(partToCheck);
        RedrawVisitor.performOn(partToCheck, false);
        return visitor.foundPlacement();
    }
    
    public boolean foundPlacement() {
        return foundPlacement;
    }
}
