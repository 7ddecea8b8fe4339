/*
 * A Thing3DVisitor strategy that calls doneDraw on each visited node and doneMakeDisplayList on
 * each connection it examines. It follows only connections that exist to children that exist.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

class DoneDrawVisitorStrategy implements Thing3DVisitorStrategy {

    @Override
    public void actOn(Thing3D thing3DToVisit, int level) {
        if (thing3DToVisit != null) {
            thing3DToVisit.doneDraw();
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        if(connection != null) {
            connection.doneMakeDisplayList();
        }
        return (connection != null && connection.isExist() && connection.getChild().isExist());
    }
}
