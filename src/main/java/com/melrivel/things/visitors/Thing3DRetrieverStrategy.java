/*
 * Remembers a visited Thing3D whose ID equals the given one. It follows all connections, or only
 * those where both the connection and its child exist. actOn overwrites on every match, so
 * getThing3D returns the last match in visit order, or null if none.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

public class Thing3DRetrieverStrategy implements Thing3DVisitorStrategy {

    private final boolean existingOnly; // indicates whether to follow only existing connections
    private final String ID;
    private Thing3D thing3D;

    public Thing3DRetrieverStrategy(String ID, boolean existingOnly) {
        this.ID = ID;
        this.existingOnly = existingOnly;
        this.thing3D = null;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        if (thing3DToVisit.getID().equals(ID)) {
            this.thing3D = thing3DToVisit;
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        // With existingOnly true, the child must be non-null because isExist is called on it.
        return (!existingOnly || (connection.isExist() && connection.getChild().isExist()));
    }

    public Thing3D getThing3D() {
        return thing3D;
    }
}
