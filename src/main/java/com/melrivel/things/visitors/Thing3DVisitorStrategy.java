/*
 * Callback pair for Thing3DVisitor: actOn runs on each reached node with its depth, and
 * followThisConnection decides whether a child connection and its subtree are entered.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.flatpattern.BadBendException;

public interface Thing3DVisitorStrategy {
    void actOn(Thing3D thing3DToVisit, final int depth) throws BadBendException;
    boolean followThisConnection(Connectable connection);
}
