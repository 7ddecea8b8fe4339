package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.List;

/**
 * Depth first top down traversal.
 * <p>
 * Implement the {@link #visitOneThing3D(com.melrivel.things.Thing3D) } method
 * to take the appropriate action for the traversal. overriding the
 * {@link #visitThing3Ds(com.melrivel.things.Thing3D) } method to change the
 * turnaround point
 * <p>
 * NOTE: The value partOnly=true means that only child connections which exist
 * within a Part tree will be traversed (ignoring the connections across the
 * tree) - it does have the desired effect of listing unique things.
 *
 */
public abstract class AbstractTopDownThing3DVisitor {

    /**
     * Only traverse nodes where isExist() is true.
     */
    protected final boolean existsOnly;
    
    /**
     * Not final: setPartOnly can change it, so set it before calling visitThing3Ds.
     */
    protected boolean partOnly;

    /**
     * Creates a Top Down Visitor starting at the given Thing3D.
     *
     * @param existsOnly is used like the name says only, traverse nodes where
     * isExist() is true.
     */
    public AbstractTopDownThing3DVisitor(boolean existsOnly) {
        this(existsOnly, false);
    }

    public AbstractTopDownThing3DVisitor(boolean existsOnly, boolean partOnly) {
        this.existsOnly = existsOnly;
        this.partOnly = partOnly;
    }
    
    /**
     * Visits all nodes of type <code>Thing3D</code> from the topLevelThing3D to
     * the child whose child exist property is false. Implement the {@link #visitOneThing3D(com.melrivel.things.Thing3D)
     * } to take the appropriate action for the traversal. Use the
     * {@link #followThisConnection(com.melrivel.things.attachments.Connectable)
     * } to filter the nodes that should be visited.
     *
     * @param topLevelThing3D the tree to visit.
     */
    public void visitThing3Ds(Thing3D topLevelThing3D) {
        // Pre-order walk: a node is visited before any of its children. A null node is skipped.
        // With existsOnly, a non-existing node and its whole subtree are skipped.
        if (topLevelThing3D != null && (topLevelThing3D.isExist() || !existsOnly)) {
            visitOneThing3D(topLevelThing3D);
            List<Connectable> childConnections;
            // existsOnly chooses between the two child-connection lists. Without it, every
            // connection from getAllChildConnections is offered.
            if (existsOnly) {
                childConnections = topLevelThing3D.getChildConnections();
            } else {
                childConnections = topLevelThing3D.getAllChildConnections();
            }
            for (Connectable childConnection : childConnections) {
                // Built-in filter runs first. followThisConnection can only narrow it further,
                // never re-admit a connection it rejected.
                if (goodConnection(childConnection)) {
                    if (followThisConnection(childConnection)) {
                        //always keep walking the tree - its just that only a few things get acted on :(
                        visitThing3Ds(childConnection.getChild());
                    }
                }
            }
        }
    }
    
    /**
     * Rejects null connections and connections with no child. With partOnly, it never steps into
     * another Part. It only follows children whose parent part matches the parent's part, or the
     * parent itself when the parent is a Part.
     */
    private boolean goodConnection(Connectable connection) {
        if (connection != null && connection.getChild() != null) {
            if (partOnly) {
                if (connection.getChild() instanceof Part) {
                    return false;
                } else {
                    if (connection.getParent() instanceof Part) {
                        return connection.getChild().getParentPart() == connection.getParent();
                    } else {
                        return connection.getChild().getParentPart() == connection.getParent().getParentPart();
                    }
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Override to filter the connections to be visited.
     *
     * @param thingConnection
     * @return true if this child should be visited, the default is always
     * return true.
     */
    protected boolean followThisConnection(Connectable thingConnection) {
        return true;
    }

    /**
     * Action taken on each visited Thing3D.
     *
     * @param thing3DToVisit the Thing3D being visited
     */
    protected abstract void visitOneThing3D(Thing3D thing3DToVisit);

    public boolean isPartOnly() {
        return partOnly;
    }

    public void setPartOnly(boolean partOnly) {
        this.partOnly = partOnly;
    }
}
